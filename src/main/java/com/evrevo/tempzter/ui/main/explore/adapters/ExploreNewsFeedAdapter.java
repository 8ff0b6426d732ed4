/*
 * Reuses the trending explore adapter for the top-stories row and changes only where a tap on a
 * story leads. setClickListener wraps the caller's listener in one of the parent listener type.
 * That wrapper forwards every callback unchanged except showStatusTrendStoriesScreen, which it
 * sends to showStatusStoriesScreen. The parent adapter keeps calling only the wrapper.
 */
package com.evrevo.tempzter.ui.main.explore.adapters;

import android.app.Activity;
import android.content.Context;
import android.view.View;

/**
 * The explore top-stories row. It shows items as ExploreTrendingNewsFeedAdapter does, but a tap
 * opens the top stories: the listener gets showStatusStoriesScreen instead of
 * showStatusTrendStoriesScreen.
 */
public class ExploreNewsFeedAdapter extends ExploreTrendingNewsFeedAdapter {

    public ExploreNewsFeedAdapter(Context context, Activity activity) {
        super(context, activity);
    }

    /**
     * This overloads the parent method rather than overriding it, because its parameter is the
     * narrower interface. Java picks it only when the argument's static type is this class's
     * listener. A listener typed as the parent interface goes straight to the parent method, and
     * then taps reach showStatusTrendStoriesScreen.
     */
    public void setClickListener(final OnFeedAdapterInteractionListener listener) {
        super.setClickListener(new ExploreTrendingNewsFeedAdapter.OnFeedAdapterInteractionListener() {
            @Override
            public void onClickProfile(int position, String item) {
                // The wrapper methods, from here down to showStatusScreen, pass their arguments
                // through unchanged. Only the trend-stories callback below is redirected.
                listener.onClickProfile(position, item);
            }

            @Override
            public void onClickLike(View view, int position, String item, boolean action) {
                listener.onClickLike(view, position, item, action);
            }

            @Override
            public void onClickComments(int position, String item) {
                listener.onClickComments(position, item);
            }

            @Override
            public void onClickReportMenu(View view, int position, String item) {
                listener.onClickReportMenu(view, position, item);
            }

            @Override
            public void onClickShare(int position, String item) {
                listener.onClickShare(position, item);
            }

            @Override
            public void onClickSave(View view, int position, String item, int status) {
                listener.onClickSave(view, position, item, status);
            }

            @Override
            public void onClickTagUsers(int position, String item) {
                listener.onClickTagUsers(position, item);
            }

            @Override
            public void onClickHighlight(View view, int position, String item) {
                listener.onClickHighlight(view, position, item);
            }

            @Override
            public void updateCount(int newStatusId) {
                listener.updateCount(newStatusId);
            }

            @Override
            public void loadMoreProgress(boolean isProgress) {
                listener.loadMoreProgress(isProgress);
            }

            @Override
            public void showStatusTrendStoriesScreen(int position, View view, View transitionView) {
                // The redirect that makes this row open top stories: same position and views,
                // different target screen.
                listener.showStatusStoriesScreen(position, view, transitionView);
            }

            @Override
            public void showStatusScreen(int position, View view, View transitionView) {
                listener.showStatusScreen(position, view, transitionView);
            }
        });
    }

    /**
     * Extends the parent listener, so one object can receive the forwarded callbacks and the extra
     * stories callback.
     */
    public interface OnFeedAdapterInteractionListener extends ExploreTrendingNewsFeedAdapter.OnFeedAdapterInteractionListener {
        void showStatusStoriesScreen(int position, View view, View transitionView);
    }
}
