package com.evrevo.tempzter.utils;

/**
 * App-wide constants.
 */
public class Constants {

    private Constants() {
    }

    /** Labels of the profile tabs, in tab order. */
    public static final String[] TAB_ICON = {"POSTS", "STORIES", "HIGHLIGHTS"};
}
