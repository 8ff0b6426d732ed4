package com.evrevo.tempzter.app_prefs;

/**
 * Class to define all the Key values to access
 * preferences stored...
 */

public class Keys {
  /**
   * Hidden constructor
   */
  private Keys() {
  }

  /**
   * Key to save whether user logged in or not...
   **/
  public static final String IS_LOGGED_IN = "is_logged_in";

  /**
   * Key to save access token
   **/
  public static final String ACCESS_TOKEN = "access_token";

  /**
   * Key to save server key...
   **/
  public static final String SERVER_KEY = "server_key";

  /**
   * Key to save user having access token or not...
   **/
  public static final String HAS_ACCESS_TOKEN = "has_access_token";

  /**
   * Key to save ID of active fragment...
   **/
  public static final String ACTIVE_FRAGMENT_ID = "active_fragment_id";

  /**
   * Key to save amount of days
   **/
  public static final String EXPERY_DAY = "expery_days";

  /**
   * Key to save country code
   **/
  public static final String COUNTRY_CODE = "country_code";

  /**
   * Key to save mobile phone number
   **/
  public static final String MOBILE_NUMBER = "mobile_number";

  /**
   * Key to store what sign in method we used...
   **/
  public static final String SIGN_IN_METHOD = "sign_in_method";


  /**
   * Key to store the type...
   **/
  public static final String TYPE = "type";

  /**
   * Key to store logged in user id...
   **/
  public static final String KEY_LOGGED_ID = "logged_id";

  /**
   * Key to store Email of the logged in user...
   **/
  public static final String KEY_EMAIL_ID = "email_id";
  /**
   * Key to store Email where we are editing...
   **/
  public static final String KEY_CHANGED_EMAIL_ID = "changed_email_id";
  /**
   * Key to store saved count....
   **/
  public static final String KEY_SAVED_COUNT = "saved_count";
  /**
   * Key to store whether on compose screen...
   **/
  public static final String KEY_ON_COMPOSE_SCREEN = "compose_screen";
  /**
   * Key to store user clicked story item..
   **/
  public static final String KEY_ITEM_ID = "item_id";
  /**
   * Key to store photos count..
   **/
  public static final String KEY_PHOTOS_COUNT = "photos_count";
  /**
   * Key to store user name id..
   **/
  public static final String KEY_USERNAME = "username";
  /**
   * Key to store user full name..
   **/
  public static final String KEY_USER_NAME = "user_name";

  /**
   * Key to store user Profile picture..
   **/
  public static final String KEY_USER_PROFILE_PIC = "user_profile_pic";

  /**
   * Key to store selected date
   **/
  public static final String KEY_SELECTED_DATE = "selected_date";
  /**
   * Key to store if dob is mandatory or not
   **/
  public static final String KEY_IS_DOB = "is_dob";
  /**
   * Key to store country code
   **/
  public static final String KEY_COUNTRY_CODE = "country_code";
  /**
   * Key to store Registration details
   **/
  public static final String KEY_REGISTRATION_DATA = "registration_data";

  /**
   * Key to store position of viewed status
   **/
  public static final String VIEW_STATUS_POSITION = "view_status_position";
  /**
   * Key to store other user's profile
   **/
  public static final String OTHERSPROFILE = "others_profile";
  /**
   * Key to store position of removed item
   **/
  public static final String REMOVED_ITEM_POSITION = "removed_item_position";
  /**
   * Key to store removed view
   **/
  public static final String REMOVED_VIEW = "removed_view";
  /**
   * Key to store trending items to remove
   **/
  public static final String REMOVE_TRENDING_ITEMS = "remove_trending_items";
  /**
   * Key to store top items to remove
   **/
  public static final String REMOVE_TOP_ITEMS = "remove_top_items";
  /**
   * Key to store story control
   **/
  public static final String STORY_CONTROL = "story_controll";
  /**
   * Key to store privacy status
   **/
  public static final String PRIVACY_STATUS = "privacy_status";
}
