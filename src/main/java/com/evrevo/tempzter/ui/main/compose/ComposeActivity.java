/*
 * Hosts the compose flow in a single fragment container. It starts with ComposeFragment and can
 * move to StoriesFragment for sharing. onCreate reads the compose type, mode and optional source
 * post from the intent, stores the music choice in ComposeConstants preferences, and creates both
 * fragments once in a tag-keyed table. Fragments call back through OnComposeInteractionListener to
 * change the toolbar, show progress, swap fragments or crop an image. Cropping runs UCrop, and the
 * result returns through onActivityResult. A successful crop is compressed, its path is put into
 * ResultHolder, and the share fragment is shown.
 */
package com.evrevo.tempzter.ui.main.compose;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.evrevo.tempzter.R;
import com.evrevo.tempzter.common_interfaces.OnCommonDialogListener;
import com.evrevo.tempzter.ui.BaseActivity;
import com.evrevo.tempzter.ui.main.MainActivity;
import com.evrevo.tempzter.ui.main.compose.model.ResultHolder;
import com.evrevo.tempzter.ui.main.home.posts.ItemPostsData;
import com.evrevo.tempzter.ui.main.stories.StoriesFragment;
import com.evrevo.tempzter.utils.CommonUtils;
import com.evrevo.tempzter.utils.FileUtil;
import com.yalantis.ucrop.UCrop;

import java.io.File;
import java.util.Hashtable;

public class ComposeActivity extends BaseActivity implements OnComposeInteractionListener, OnCommonDialogListener {
    /**
     * Holds exactly two fragments, put in by initComposeFragments. launchFragment only works for
     * those keys, because replace needs a non-null fragment.
     */
    private final Hashtable<String, Fragment> mComposeFragmentStack = new Hashtable<>();
    private final String mComposeShareToFragmentTag = "tag_fragment_compose_share_to";
    private final String mComposeShareTrimToFragmentTag = "tag_fragment_compose_share_trim_to";
    private final String mComposeFragmentTag = "tag_fragment_compose";
    /**
     * Both defaults are overwritten in onCreate. When the extra is missing, the mode falls back to
     * COMPOSE_MODE_STORY, not the POST value set here.
     */
    private int mComposeType = ComposeConstants.COMPOSE_TYPE_DIRECT;
    private int mComposeMode = ComposeConstants.COMPOSE_MODE_POST;
    private ItemPostsData mItemPostsData = new ItemPostsData();
    private Fragment mActiveFragment;

    private ActionBar mActionBar;
    private Toolbar mToolbar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_compose);
        FileUtil.clearVideoCaptureCache(this);

        Intent intent = getIntent();
        mComposeType = intent.getIntExtra(ComposeConstants.COMPOSE_TYPE, ComposeConstants.COMPOSE_TYPE_DIRECT);
        mComposeMode = intent.getIntExtra(ComposeConstants.COMPOSE_MODE, ComposeConstants.COMPOSE_MODE_STORY);

        if (intent.hasExtra(ComposeConstants.COMPOSE_SOURCE_DATA)) {
            mItemPostsData = (ItemPostsData) getIntent().getSerializableExtra(ComposeConstants.COMPOSE_SOURCE_DATA);
        }

        // Stores true as the original-music flag only for COMPOSE_TYPE_DIRECT. The music id comes
        // from the source post and falls back to "0". For example, type 101 with a source music_id
        // of "42" stores false and "42", while type 100 with no id stores true and "0".
        ComposeConstants.setComposeType(this, mComposeType == ComposeConstants.COMPOSE_TYPE_DIRECT, mItemPostsData != null ? mItemPostsData.music_id != null ? mItemPostsData.music_id : "0" : "0");

        setUpToolbar();
        // Fragments must exist before launchFragment looks them up by tag.
        initComposeFragments();
        launchFragment(mComposeFragmentTag);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    private void launchFragment(String fragTag) {
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        mActiveFragment = mComposeFragmentStack.get(fragTag);
        // replace removes whatever is in the container, and the tag lets onBackPressed recognise
        // the share fragment later.
        ft.replace(R.id.fragment_container, mActiveFragment, fragTag);
        // The compose fragment is the root and stays off the back stack. Any other fragment is
        // pushed, so Back returns to the compose fragment and Back from the root finishes the
        // activity.
        if (!fragTag.equals(mComposeFragmentTag))
            ft.addToBackStack(null);
        ft.commit();
    }

    @Override
    protected void initViews() {

    }

    private void initComposeFragments() {
        mComposeFragmentStack.put(mComposeFragmentTag, ComposeFragment.newInstance(mComposeType, mComposeMode, mItemPostsData));
        mComposeFragmentStack.put(mComposeShareToFragmentTag, StoriesFragment.newInstance(mComposeType, mComposeMode));
    }

    private void setUpToolbar() {
        mToolbar = findViewById(R.id.toolbar);
        setSupportActionBar(mToolbar);
        mActionBar = getSupportActionBar();
        if (mActionBar != null) {
            mActionBar.setDisplayHomeAsUpEnabled(true);
            mActionBar.setTitle("Compose");
        }
    }

    @Override
    public void setToolbarTitle(String title) {
        // The null check covers a layout where setSupportActionBar produced no action bar.
        if (mActionBar != null)
            mActionBar.setTitle(title);
    }

    @Override
    public void replaceFragment(String fragTag) {
        launchFragment(fragTag);
    }


    @Override
    public void setUpToolbar(boolean show) {
        // Depends on mToolbar, which the no-argument setUpToolbar sets in onCreate.
        if (show)
            mToolbar.setVisibility(View.VISIBLE);
        else
            mToolbar.setVisibility(View.GONE);
    }

    @Override
    public void showProgressIndicator(boolean show) {
        if (show)
            showProgress();
        else
            dismissProgress();
    }

    @Override
    public void cropImage(Uri imageUrl) {
        onCropImage(imageUrl);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // forward the results to the fragment
        FragmentManager fm = getSupportFragmentManager();
        // Passes results to whichever fragment currently fills the container. A fragment must be
        // present here, because the call is made without a null check.
        Fragment fragment = fm.findFragmentById(R.id.fragment_container);
        fragment.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // An absent result Intent is replaced with an empty one, so the UCrop result and error
        // readers below always get a non-null Intent.
        data = data != null ? data : new Intent();
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            if (requestCode == UCrop.REQUEST_CROP) {
                handleCropResult(data);
            }
        }
        // Checked apart from the RESULT_OK branch and without matching requestCode, so any
        // RESULT_ERROR result is treated as a crop error.
        if (resultCode == UCrop.RESULT_ERROR)
            handleCropError(data);
    }

    private void onCropImage(Uri sourceUri) {
        // Each crop writes a new file in the app cache directory, named from the current
        // millisecond time, so earlier crops are not overwritten.
        String destinationFileName = "crop_" + System.currentTimeMillis() + ".jpg";
        UCrop uCrop = UCrop.of(sourceUri, Uri.fromFile(new File(getCacheDir(), destinationFileName)));

        UCrop.Options options = new UCrop.Options();
        // Turning off free-style cropping keeps the frame locked to the 4:5 aspect ratio set
        // below.
        options.setFreeStyleCropEnabled(false);
        uCrop.withOptions(options);

        // Starts UCrop for a result, which comes back through onActivityResult with
        // UCrop.REQUEST_CROP.
        uCrop.withAspectRatio(4, 5)
                .start(this);

    }

    private void handleCropResult(Intent result) {
        Log.e(getClass().getSimpleName(), "cropResult: ");
        final Uri resultUri = UCrop.getOutput(result);
        File mFinalImage = FileUtil.compressImage(this, resultUri);
        if (resultUri != null) {
            // The previous result is cleared before the new compressed image path is stored. The
            // share fragment then opens on top of the compose fragment in the back stack.
            ResultHolder.dispose();
            ResultHolder.setImagePath(mFinalImage.getAbsolutePath());
            launchFragment(mComposeShareToFragmentTag);
        } else {
            CommonUtils.showToast(this, "Cannot retrieve cropped image");
        }
    }

    private void handleCropError(Intent result) {
        final Throwable cropError = UCrop.getError(result);
        if (cropError != null) {
            Log.e(getClass().getSimpleName(), "handleCropError: ", cropError);
        }
    }

    @Override
    public void onPositiveClick(int dialogId) {
        // Dialog ids are handled separately. Id 99 only closes the compose screen.
        if (dialogId == 99) {
            finish();
        }
        if (dialogId == 20) {
            // CLEAR_TOP with SINGLE_TOP returns to an existing MainActivity instance, dropping the
            // activities above it, instead of stacking a new one. The negative and dismiss paths
            // below start MainActivity without these flags.
            Intent intent = new Intent(this, MainActivity.class).setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
            startActivity(intent);
            finish();
        }
    }

    @Override
    public void onNegativeClick(int dialogId) {
        if (dialogId == 20) {
            Intent intent = new Intent(this, MainActivity.class);
            startActivity(intent);
            finish();
        }
    }

    @Override
    public void onDialogDismiss(int dialogId) {
        if (dialogId == 20) {
            Intent intent = new Intent(this, MainActivity.class);
            startActivity(intent);
            finish();
        }
    }

    @Override
    public void onBackPressed() {
        // Back only gets special handling while the share fragment is active and either showing
        // upload UI or uploading. In that case the fragment decides, and the default pop or finish
        // does not run.
        if (mActiveFragment != null && mActiveFragment.getTag() != null && mActiveFragment.getTag().equals(mComposeShareToFragmentTag)) {
            StoriesFragment storiesFragment = (StoriesFragment) mActiveFragment;
            if (storiesFragment.isShowingUploadUI || storiesFragment.isUploadingPost)
                storiesFragment.postsUploadOnBackPressed();
            else
                super.onBackPressed();
        } else
            super.onBackPressed();
    }
}
