/*
 * Holds shared argument keys and three registration mode codes; the mode key carries one of those
 * codes between screens.
 */
package com.evrevo.tempzter.ui.account.register;

public class RegisterConstants  {
    public static final String ACCESS_TOKEN = "access_token";
    public static final String REGISTER_MODE = "register_mode";
    public static final int REGISTER_DIRECT = 100;
    public static final int REGISTER_WITH_FACEBOOK = 101;
    public static final int REGISTER_WITH_GOOGLE=102;
}
