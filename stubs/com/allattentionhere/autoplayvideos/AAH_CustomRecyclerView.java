// Stand-in for autoplayvideos' AAH_CustomRecyclerView (not served here): a RecyclerView that can stop the videos playing in its rows.
package com.allattentionhere.autoplayvideos;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.VideoView;

import androidx.recyclerview.widget.RecyclerView;

public class AAH_CustomRecyclerView extends RecyclerView {

    public AAH_CustomRecyclerView(Context context) {
        super(context);
    }

    public AAH_CustomRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** The rows start their own videos, so the list needs nothing from the activity. */
    public void setActivity(Activity activity) {
    }

    /** Stops every VideoView shown in the list's rows. */
    public void stopVideos() {
        stopIn(this);
    }

    private static void stopIn(ViewGroup group) {
        for (int i = 0; i < group.getChildCount(); i++) {
            View child = group.getChildAt(i);
            if (child instanceof VideoView) {
                ((VideoView) child).stopPlayback();
            } else if (child instanceof ViewGroup) {
                stopIn((ViewGroup) child);
            }
        }
    }
}
