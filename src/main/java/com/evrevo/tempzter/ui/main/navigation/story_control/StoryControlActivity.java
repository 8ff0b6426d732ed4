/*
 * Shows three mutually exclusive story choices (everyone, people you follow, off) and marks the
 * active one with a highlight color and a visible indicator image. On creation the saved status
 * code is read from preferences and the matching choice is painted. A tap sends that choice's code
 * through the controller, and the screen does not change until the controller calls
 * onChangestorysuccess. That method then repaints the selection and saves the new code. The
 * progress callbacks switch the screen between the progress bar and the content.
 */
package com.evrevo.tempzter.ui.main.navigation.story_control;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Html;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;

import com.evrevo.tempzter.R;
import com.evrevo.tempzter.app_prefs.GlobalPreferManager;
import com.evrevo.tempzter.ui.BaseActivity;
import com.evrevo.tempzter.utils.CommonUtils;

public class StoryControlActivity extends BaseActivity implements  IStory_ControlActivityControllerCallback, View.OnClickListener {



    private TextView tv_you_follow,tv_everyone,tv_off;
    private ImageView img_you_follow,img_off,img_everyone;
    /**
     * story_status holds the saved code "0", "1" or "2". userId is the logged-in id, read with "0"
     * as the fallback.
     */
    private String story_status,userId;
    private static final String TAG = "StoryControlActivity";
    private IStory_ControlActivityController iStoryControlActivityController;
    /**
     * These codes are sent to the server and stored under "story_controll": "0" is everyone, "1"
     * is people you follow and "2" is off.
     */
    private static final String EVERYONE = "0";
    private static final String PEOPLE_YOU_FOLLOW = "1";
    private static final String OFF = "2";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.story_activity);
        initProgressBarUtil(R.id.progressBar, R.id.content_layout);
        setupToolbar();
        // initViews must run before the status branches below, because it assigns the TextView and
        // ImageView fields they paint.
        initViews();
        showContent();
        userId = GlobalPreferManager.getString("logged_id", "0");
        // "0" is passed as the fallback, so with nothing saved the Everyone branch is painted.
        story_status=GlobalPreferManager.getString("story_controll","0");


        // Any value other than "0" or "1" falls to the else branch and shows Off, as "2" does.
        if (story_status.equals(EVERYONE)) {

            tv_everyone.setTextColor(getResources().getColor(R.color.colorPrimaryLight));
            tv_you_follow.setTextColor(getResources().getColor(R.color.black));
            tv_off.setTextColor(getResources().getColor(R.color.black));

            img_everyone.setVisibility(View.VISIBLE);
            img_you_follow.setVisibility(View.GONE);
            img_off.setVisibility(View.GONE);

        } else if (story_status.equals(PEOPLE_YOU_FOLLOW)) {

            tv_you_follow.setTextColor(getResources().getColor(R.color.colorPrimaryLight));
            tv_off.setTextColor(getResources().getColor(R.color.black));
            tv_everyone.setTextColor(getResources().getColor(R.color.black));

            img_you_follow.setVisibility(View.VISIBLE);
            img_everyone.setVisibility(View.GONE);
            img_off.setVisibility(View.GONE);

        }
        else{
            tv_off.setTextColor(getResources().getColor(R.color.colorPrimaryLight));
            tv_everyone.setTextColor(getResources().getColor(R.color.black));
            tv_you_follow.setTextColor(getResources().getColor(R.color.black));

            img_off.setVisibility(View.VISIBLE);
            img_everyone.setVisibility(View.GONE);
            img_you_follow.setVisibility(View.GONE);
        }

        // The controller keeps this activity as its callback for progress and results.
        iStoryControlActivityController = new Story_ControlActivityController(this);
    }

    @Override
    protected void initViews() {
        tv_everyone=findViewById(R.id.tv_everyone);
        tv_you_follow=findViewById(R.id.tv_you_follow);
        tv_off=findViewById(R.id.tv_off);
        img_everyone=findViewById(R.id.img_everyone);
        img_you_follow=findViewById(R.id.img_you_follow);
        img_off=findViewById(R.id.img_off);

        tv_everyone.setOnClickListener(this);
        tv_you_follow.setOnClickListener(this);
        tv_off.setOnClickListener(this);



    }

    /**
     * Installs the layout toolbar as the action bar with a custom up arrow and a bold title built
     * from HTML; nothing is set if no action bar is returned.
     */
    private void setupToolbar() {
        Toolbar mToolbar = findViewById(R.id.toolbar);
        setSupportActionBar(mToolbar);
        final ActionBar ab = getSupportActionBar();
        if (ab != null) {
            ab.setDisplayHomeAsUpEnabled(true);
            Drawable upArrow = getResources().getDrawable(R.drawable.backarroww);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setHomeAsUpIndicator(upArrow);
            getSupportActionBar().setTitle(Html.fromHtml("<b>Story control</b>"));
        }
    }

    @Override
    public void onResponseFailed(String errorMessage) {
        Log.e(TAG, "onResponseFailed: " + errorMessage);
        CommonUtils.showToast(this,errorMessage);
    }

    @Override
    public void onResponseSuccess(long livedPeopleCount) {

    }

    @Override
    public void onShowProgress(boolean show) {
        if (show) {
            showProgressBar();
        } else {
            showContent();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.tv_you_follow:
                iStoryControlActivityController.changeStoryControl(PEOPLE_YOU_FOLLOW,userId);
                break;
            case R.id.tv_everyone:
                iStoryControlActivityController.changeStoryControl(EVERYONE,userId);
                break;
            case R.id.tv_off:
                iStoryControlActivityController.changeStoryControl(OFF,userId);
                break;

        }
    }
    @Override
    public void onChangestorysuccess( String message ,String story_status) {

        if (story_status.equals(EVERYONE)) {

            tv_everyone.setTextColor(getResources().getColor(R.color.colorPrimaryLight));
            tv_you_follow.setTextColor(getResources().getColor(R.color.black));
            tv_off.setTextColor(getResources().getColor(R.color.black));

            img_everyone.setVisibility(View.VISIBLE);
            img_you_follow.setVisibility(View.GONE);
            img_off.setVisibility(View.GONE);
            // Saving the code makes a reopened screen start from this choice.
            GlobalPreferManager.setString("story_controll", "0");

        }
        else  if (story_status.equals(PEOPLE_YOU_FOLLOW)) {

            tv_you_follow.setTextColor(getResources().getColor(R.color.colorPrimaryLight));
            tv_off.setTextColor(getResources().getColor(R.color.black));
            tv_everyone.setTextColor(getResources().getColor(R.color.black));

            img_you_follow.setVisibility(View.VISIBLE);
            img_everyone.setVisibility(View.GONE);
            img_off.setVisibility(View.GONE);
            GlobalPreferManager.setString("story_controll", "1");

        }
        else{
            tv_off.setTextColor(getResources().getColor(R.color.colorPrimaryLight));
            tv_everyone.setTextColor(getResources().getColor(R.color.black));
            tv_you_follow.setTextColor(getResources().getColor(R.color.black));

            img_off.setVisibility(View.VISIBLE);
            img_everyone.setVisibility(View.GONE);
            img_you_follow.setVisibility(View.GONE);
            GlobalPreferManager.setString("story_controll", "2");
        }

    }

    @Override
    public void onChangestoryFailed(String error) {
        Log.e(TAG, "onChangestoryFailed: " + error);
        CommonUtils.showToast(this,error);
    }

}
