/*
 * Serializable holder for a Google login result. A new instance starts unregistered with an empty
 * profile image, and the other fields take their Java defaults.
 */
package com.evrevo.tempzter.ui.account.main_ui;

import java.io.Serializable;

public class ItemGoogleData implements Serializable {

    boolean is_registered = false;
    String google_id;
    String email_id;
    String profile_name;
    String profile_image = "";
    boolean success;
}
