/*
 * Stores a theme id in the default SharedPreferences and turns it into a Theme holding only an
 * accent color. One shared instance is built on the first getInstance call, which reads the stored
 * id; setTheme writes the new id and rebuilds the Theme at once.
 */
package com.evrevo.tempzter.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import androidx.core.content.ContextCompat;

import com.evrevo.tempzter.R;

public class ThemeManager {

    private static final String KEY_THEME = "KEY_THEME";
    public static final int THEME_ID_DEFAULT = 0;
    public static final int THEME_ID_BLUE = 1;
    private static ThemeManager s_manager;


    private SharedPreferences m_preferences;
    private Theme m_theme;

    /**
     * Only the first caller's context is used; later contexts are ignored.
     */
    public static ThemeManager getInstance(Context context){
        if(null != s_manager)
            return s_manager;
        s_manager = new ThemeManager(context);
        return s_manager;
    }


    private static Theme generateTheme(int theme_id, Context context){
        int accent_color;
        // Any id other than 1, including unknown ones, falls through to the default accent color.
        switch (theme_id){
            case THEME_ID_BLUE:
                accent_color = ContextCompat.getColor(context, android.R.color.holo_blue_light);
                break;

            default:
            case THEME_ID_DEFAULT:
                accent_color = ContextCompat.getColor(context, R.color.colorPrimaryLight);
                break;

        }
        Theme theme = new Theme();

        theme.setAccentColor(accent_color);
        return theme;
    }


    private ThemeManager(Context context){
        m_preferences = PreferenceManager.getDefaultSharedPreferences(context);

        // A missing key yields 1, so a fresh install starts with the holo blue accent.
        m_theme = generateTheme(m_preferences.getInt(KEY_THEME, 1), context);
    }


    public Theme getTheme(){
        return m_theme;
    }

    public void setTheme(int theme_id, Context context){
        SharedPreferences.Editor editor = m_preferences.edit();

        editor.putInt(KEY_THEME, theme_id);

        // commit writes synchronously, so the id is saved before the Theme is rebuilt.
        editor.commit();

        m_theme = generateTheme(theme_id, context);
    }


    public static class Theme {

        private int accentColor;

        public int getAccentColor() {
            return accentColor;
        }

        public void setAccentColor(int accentColor) {
            this.accentColor = accentColor;
        }

    }




}
