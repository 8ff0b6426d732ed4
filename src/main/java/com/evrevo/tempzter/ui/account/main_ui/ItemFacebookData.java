/*
 * Serializable holder for a Facebook login result. A new instance starts unregistered with an
 * empty access token, and every other field takes its Java default.
 */
package com.evrevo.tempzter.ui.account.main_ui;

import java.io.Serializable;

public class ItemFacebookData implements Serializable {

    boolean is_registered = false;
    String fb_id;
    String email_id;
    String profile_name;
    String profile_image;
    String access_token = "";
    boolean has_email;
    boolean success;
}
