/*
 * Lazily builds one Picasso instance on the application context and caches it in a static field.
 * getPicassoInstance is synchronized so that two first calls cannot build two instances.
 */
package com.evrevo.tempzter.ui.main.profile.others_profile;

import android.content.Context;

import com.squareup.picasso.Picasso;

/**
 * One shared Picasso instance for the sharing helpers.
 */
public class PicassoClient {

    private static Picasso sPicasso;

    private PicassoClient() {
    }

    public static synchronized Picasso getPicassoInstance(Context context) {
        if (sPicasso == null)
            sPicasso = new Picasso.Builder(context.getApplicationContext()).build();
        return sPicasso;
    }
}
