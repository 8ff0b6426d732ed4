/*
 * Lets the user type a problem, attach up to three gallery images and submit them through the
 * controller. Tapping a plus icon sets tag to "one", "two" or "three" and opens a GET_CONTENT
 * image picker. onActivityResult turns the returned Uri into a file path, and setScreenshot stores
 * it in the matching slot and previews it with Picasso. The tag is saved in the instance-state
 * bundle, so a recreated activity still knows which slot a result belongs to. The done menu item
 * sends the text and all three paths; the controller callbacks hide the progress bar, show the
 * message and close the screen on success.
 */
package com.evrevo.tempzter.ui.main.navigation.report_problem;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;

import com.evrevo.tempzter.R;
import com.evrevo.tempzter.app_prefs.GlobalPreferManager;
import com.evrevo.tempzter.ui.BaseActivity;
import com.evrevo.tempzter.utils.CommonUtils;
import com.evrevo.tempzter.utils.FileUtil;
import com.squareup.picasso.Picasso;

import java.io.File;

public class ReportProblemActivity extends BaseActivity implements View.OnClickListener,
        IReportProblemActivityControllerCallback {

    /*
     * Instance Constants
     */
    private static final int PICK_IMAGE_GALLERY = 1;


    /*
     * Widgets
     */
    EditText ed_writeProblems;
    /**
     * Plus icons that start a pick; the matching Screen views below show the chosen image.
     */
    ImageView iv_oneplus,iv_twoplus,iv_threeplus;
    ImageView iv_oneScreen,iv_twoScreen,iv_threeScreen;
    private ProgressBar progressBar;

    /*
     * Instance Variables
     */
    private IReportProblemActivityController controller;
    /**
     * tag names the slot the pending pick fills; it stays null until a plus icon is tapped or a
     * saved value is restored.
     */
    String imagePath,tag;
    String userId;
    /**
     * An empty string marks an empty slot. The controller skips empty paths and calls equals on
     * each one, so these fields start as "" rather than null.
     */
    String imagepathone="";
    String imagepathtwo="";
    String imagepaththree="";


    /*
     * Override Methods
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // tag is restored before any picker result is delivered, so setScreenshot can route that
        // result to the right slot.
        if (savedInstanceState != null) {
            tag = savedInstanceState.getString("tag");
        }
        setContentView(R.layout.activity_report_problem);
        initViews();
        setUpToolbar();
        // The user id falls back to "0" when no logged-in id is stored.
        userId= GlobalPreferManager.getString("logged_id", "0");
        controller = new ReportProblemActivityController(this);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("tag", tag);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.report_problem, menu);
        return true;
    }

    private void setScreenshot(String screenshotPath) {
        imagePath = screenshotPath;
        // A null path leaves every slot and preview unchanged.
        if(imagePath!=null)
        {
            // Example: tag "two" stores the path in imagepathtwo and shows it in iv_twoScreen;
            // picking again for the same slot overwrites both.
            if(tag.equals("one"))
            {
                imagepathone=imagePath;
                //loadimage
                Picasso.with(this)
                    .load(new File(imagePath))
                    .into(iv_oneScreen);
            }
            else if(tag.equals("two"))
            {
                imagepathtwo=imagePath;
                //loadimage
                Picasso.with(this)
                        .load(new File(imagePath))
                        .into(iv_twoScreen);
            }
            else if(tag.equals("three"))
            {
                imagepaththree=imagePath;
                //loadimage
                Picasso.with(this)
                        .load(new File(imagePath))
                        .into(iv_threeScreen);
            }
        }

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        //noinspection SimplifiableIfStatement
        if (id == R.id.action_done) {
            sendProblems();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    private void sendProblems() {
        // TextUtils.isEmpty only checks for null or zero length, so text made only of spaces still
        // passes and is sent.
        if(!TextUtils.isEmpty(ed_writeProblems.getText().toString()))
        {
            String problem=ed_writeProblems.getText().toString();
            // The progress bar is shown here and hidden again in each controller result callback.
            progressBar.setVisibility(View.VISIBLE);
            controller.sentReportProblem(userId,problem,imagepathone,imagepathtwo,imagepaththree);
        }
        else
        {
            CommonUtils.showToast(this,"Enter the problem");
        }
    }


    /*
     * Utility Methods
     */
    @Override
    protected void initViews() {
        ed_writeProblems = (EditText) findViewById(R.id.ed_writeProblems);

        iv_oneplus=(ImageView) findViewById(R.id.iv_oneplus);
        iv_twoplus=(ImageView) findViewById(R.id.iv_twoplus);
        iv_threeplus=(ImageView) findViewById(R.id.iv_threeplus);

        iv_oneScreen=(ImageView) findViewById(R.id.iv_oneScreen);
        iv_twoScreen=(ImageView) findViewById(R.id.iv_twoScreen);
        iv_threeScreen=(ImageView) findViewById(R.id.iv_threeScreen);
        progressBar = findViewById(R.id.progressBar);
        // Only the plus icons get listeners; tapping a preview image does nothing.
        iv_oneplus.setOnClickListener(this);
        iv_twoplus.setOnClickListener(this);
        iv_threeplus.setOnClickListener(this);

    }


    /*
     * Private Methods
     */
    private void setUpToolbar() {
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            final Drawable upArrow = getResources().getDrawable(R.drawable.backarroww);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setHomeAsUpIndicator(upArrow);
            getSupportActionBar().setTitle(Html.fromHtml("<b>Report a Problem</b>"));
        }
    }


    @Override
    public void onClick(View v) {
        if(v.getId()==R.id.iv_oneplus)
        {
            tag="one";
            pickFromGallery();
        } else if(v.getId()==R.id.iv_twoplus)
        {
            tag="two";
            pickFromGallery();
        } else if(v.getId()==R.id.iv_threeplus)
        {
            tag="three";
            pickFromGallery();
        }
    }

    private void pickFromGallery() {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType("image/*");
        // The chosen image comes back to onActivityResult with PICK_IMAGE_GALLERY as the request
        // code.
        startActivityForResult(intent, PICK_IMAGE_GALLERY);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A cancelled pick or any other request is ignored, so the slot keeps its previous image.
        if (requestCode == PICK_IMAGE_GALLERY && resultCode == RESULT_OK && data != null)
        {
            final Uri selectedImage = data.getData();
            imagePath = FileUtil.getPath(this, selectedImage);
            setScreenshot(imagePath);
        }
    }

    /**
     * Left empty because this screen shows and hides its own progress bar directly.
     */
    @Override
    public void onShowProgress(boolean isShow) {

    }
    @Override
    public void onResponseSuccess(long responseId) {

    }
    /**
     * Reached when the request could not complete at all. The progress bar is hidden and the
     * message is shown.
     */
    @Override
    public void onResponseFailed(String message) {
        progressBar.setVisibility(View.GONE);
        CommonUtils.showToast(this,message);
    }

    @Override
    public void onReportProblemSentSuccess(String message) {
        progressBar.setVisibility(View.GONE);
        CommonUtils.showToast(this,message);
        // On success the activity closes, so the text and attachments are discarded.
        finish();
    }

    @Override
    public void onReportProblemSentFailed(String message) {
        // On failure the screen stays open with its text and attachments, so the user can send
        // again.
        progressBar.setVisibility(View.GONE);
        CommonUtils.showToast(this,message);
    }
}
