/*
 * Shows one other user's profile and runs the follow, like, block, share, message and report
 * actions on it through IOthersProfileActivityController, which reports back through the callback
 * methods in this class. onResume asks the controller for the profile whose id arrived in
 * "profile_id". onShowUserProfileSuccess stores the result in the profile field and fills the
 * views, and most actions do nothing until that field is set. Follow and like results are applied
 * locally by changing the cached Profile's status and counts, while block and unblock results
 * reload the whole profile. A non-zero "others_profile" preference skips the reload on resume, and
 * onDestroy sets it back to 0.
 */
package com.evrevo.tempzter.ui.main.profile.others_profile;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.bumptech.glide.Glide;
import com.evrevo.tempzter.R;
import com.evrevo.tempzter.app_prefs.GlobalPreferManager;
import com.evrevo.tempzter.common_interfaces.OnDeleteClickListener;
import com.evrevo.tempzter.common_interfaces.OnItemClickListener;
import com.evrevo.tempzter.common_interfaces.OnProfileClickListener;
import com.evrevo.tempzter.common_interfaces.OnProfileDialogClickListener;
import com.evrevo.tempzter.dialog_fragments.ProfileDialogFragment;
import com.evrevo.tempzter.pager_adapter.PagerAdapter;
import com.evrevo.tempzter.pojo.Profile;
import com.evrevo.tempzter.pojo.User;
import com.evrevo.tempzter.ui.BaseActivity;
import com.evrevo.tempzter.ui.main.notification.inbox.chat.ChatActivity;
import com.evrevo.tempzter.ui.main.profile.adapters.MutualFriendsAdapter;
import com.evrevo.tempzter.ui.main.profile.gallery.ProfileGalleryFragment;
import com.evrevo.tempzter.ui.main.profile.others_profile.report.ProfileReportDialogFragment;
import com.evrevo.tempzter.ui.main.profile.profile_highlight.ProfileHighlightFragment;
import com.evrevo.tempzter.ui.main.profile.profile_posts.ProfilePostsFragment;
import com.evrevo.tempzter.ui.main.profile.profile_stories.ProfileStoriesFragment;
import com.evrevo.tempzter.ui.main.user_list.UserListActivity;
import com.evrevo.tempzter.utils.CommonUtils;
import com.google.android.material.tabs.TabLayout;

import java.util.ArrayList;

/**
 * Another user's profile, opened with the extra "profile_id". Shows the profile with its posts,
 * stories and highlights tabs, and lets the logged-in user follow or unfollow, like, block or
 * unblock, copy the profile link, message, report and share the profile.
 */
public class OthersProfileActivity extends BaseActivity implements IOthersProfileActivityControllerCallback,
        View.OnClickListener, OnProfileClickListener, OnProfileDialogClickListener, OnDeleteClickListener {
    public static final String TAG = "OthersProfileActivity";
    /**
     * Created in onCreate with this activity as its callback; every server call on this screen
     * goes through it.
     */
    private IOthersProfileActivityController iOthersProfileActivityController;
    /**
     * Logged-in user's id from preferences, "0" when none is stored.
     */
    private String userId;
    /**
     * Id of the shown user, taken from the launching intent and handed to the tabs, the
     * controller, the chat screen and the report dialog.
     */
    private String otherUserId;
    /**
     * Null until the first successful load; onClick and onSendMessageProfile check it so actions
     * wait for data.
     */
    private Profile profile;
    /**
     * Profile link delivered with the load result; it stays "" until then, and onCopyUrlProfile
     * and the share action use it as is.
     */
    private String url = "";

    private TextView tvName;
    private TextView tvUsername;
    private TextView tvPostCount;
    private TextView tvFollowingCount;
    private TextView tvFollowersCount;
    private TextView tvMyStatus;
    private TextView tv_like;
    private ImageView ivProfile;
    private ImageView ivCoverPic;
    private ImageView action_like;
    private ImageView ivMenu;
    private ImageView ivShare;
    private Button btnFollow;
    private Button btnMessage;
    private ImageView ivFbLink, ivYoutube, ivSnapchatLink, ivTwitterLink, ivInstagramLink;
    private View layoutFollowers;
    private View layoutFollowing;
    private View layoutMutualFriends;
    private RecyclerView rvMutualFriends;
    private ViewPager mViewPager;
    private TabLayout tabLayout;

    /**
     * Full links built by addLink in updateUI; each stays "" while the profile gives no id for it.
     */
    private String facebookId = "";
    private String instagramId = "";
    private String youtubeId = "";
    private String twitterId = "";
    private String snapchatId = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_others_profile);
        // Built before any view work so callbacks triggered later always find a controller.
        iOthersProfileActivityController = new OthersProfileActivityController(this);
        userId = GlobalPreferManager.getString("logged_id", "0");
        otherUserId = getIntent().getStringExtra("profile_id");
        // Must run first: setupToolbar and setupViewPager use the toolbar, pager and tab views
        // that it looks up.
        initViews();
        initProgressBarUtil(R.id.progressBar, R.id.content_layout);
        initEmptyState();
        setupToolbar();
        setupViewPager();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // As on the own profile, coming back from a post or story opened from the tabs does not
        // reload the profile.
        if (GlobalPreferManager.getInt("others_profile", 0) == 0) {
            // onResume also runs right after onCreate, so this is the first load of the profile as
            // well.
            iOthersProfileActivityController.showProfile(userId, otherUserId);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clears both shared preference flags when the screen goes away, so the next profile
        // screen opens with a reload.
        GlobalPreferManager.setBoolean("removed_view", false);
        GlobalPreferManager.setInt("others_profile", 0);
    }

    @Override
    protected void initViews() {
        toolbar = findViewById(R.id.toolbar);
        ivProfile = findViewById(R.id.iv_profile);
        ivCoverPic = findViewById(R.id.iv_cover_pic);
        tvName = findViewById(R.id.tv_name);
        tvUsername = findViewById(R.id.tv_username);
        tvPostCount = findViewById(R.id.tv_posts_count);
        tvFollowingCount = findViewById(R.id.tv_followings_count);
        tvFollowersCount = findViewById(R.id.tv_followers_count);
        tvMyStatus = findViewById(R.id.tv_my_status);
        action_like = findViewById(R.id.action_like);
        tv_like = findViewById(R.id.tv_like);
        ivMenu = findViewById(R.id.iv_menu);
        ivShare = findViewById(R.id.iv_share);
        btnFollow = findViewById(R.id.btn_follow);
        btnMessage = findViewById(R.id.btn_message);
        ivFbLink = findViewById(R.id.iv_facebook);
        ivTwitterLink = findViewById(R.id.iv_twitter);
        ivYoutube = findViewById(R.id.iv_youtube);
        ivInstagramLink = findViewById(R.id.iv_instagram);
        ivSnapchatLink = findViewById(R.id.iv_snapchat);
        layoutFollowers = findViewById(R.id.layout_followers);
        layoutFollowing = findViewById(R.id.layout_following);
        layoutMutualFriends = findViewById(R.id.layout_mutual_friends);
        rvMutualFriends = findViewById(R.id.rv_mutual_friends);
        mViewPager = findViewById(R.id.viewpager);
        tabLayout = findViewById(R.id.tabs_gallery);
        // All these views share the single onClick switch below.
        ivFbLink.setOnClickListener(this);
        ivTwitterLink.setOnClickListener(this);
        ivYoutube.setOnClickListener(this);
        ivInstagramLink.setOnClickListener(this);
        ivSnapchatLink.setOnClickListener(this);
        layoutFollowers.setOnClickListener(this);
        layoutFollowing.setOnClickListener(this);
        action_like.setOnClickListener(this);
        tv_like.setOnClickListener(this);
        ivMenu.setOnClickListener(this);
        ivShare.setOnClickListener(this);
        btnFollow.setOnClickListener(this);
        btnMessage.setOnClickListener(this);
    }

    private void setupToolbar() {
        // An empty title leaves only the back arrow in the toolbar.
        toolbar.setTitle("");
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            Drawable upArrow = getResources().getDrawable(R.drawable.backarroww);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setHomeAsUpIndicator(upArrow);
        }
    }

    private void setupViewPager() {
        // Same tabs as the own profile, each loading the shown user's items.
        PagerAdapter adapter = new PagerAdapter(getSupportFragmentManager());
        adapter.addFragment(ProfilePostsFragment.newInstance(otherUserId, "other_profile"), "POSTS");
        adapter.addFragment(ProfileStoriesFragment.newInstance(otherUserId, "other_profile"), "STORIES");
        adapter.addFragment(ProfileHighlightFragment.newInstance(otherUserId), "HIGHLIGHTS");
        // The user's gallery: saved items, photos and videos (types 0, 1 and 2).
        adapter.addFragment(ProfileGalleryFragment.newInstance(0, otherUserId), "SAVED");
        adapter.addFragment(ProfileGalleryFragment.newInstance(1, otherUserId), "PHOTOS");
        adapter.addFragment(ProfileGalleryFragment.newInstance(2, otherUserId), "VIDEOS");
        mViewPager.setAdapter(adapter);
        // Tab titles come from the names given to addFragment.
        tabLayout.setupWithViewPager(mViewPager);
        // Scrollable tabs, since six tabs would not fit side by side.
        tabLayout.setTabMode(TabLayout.MODE_SCROLLABLE);
        tabLayout.setTabTextColors(getResources().getColor(R.color.darkGray2), getResources().getColor(R.color.colorPrimaryLight));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_facebook:
                openBrowser(facebookId);
                break;
            case R.id.iv_instagram:
                openBrowser(instagramId);
                break;
            case R.id.iv_youtube:
                openBrowser(youtubeId);
                break;
            case R.id.iv_twitter:
                openBrowser(twitterId);
                break;
            case R.id.iv_snapchat:
                openBrowser(snapchatId);
                break;
            case R.id.action_like:
            case R.id.tv_like:
                // The same likeUser call is used to like and to unlike; onLikedUserSuccess flips
                // the local state.
                if (profile != null)
                    iOthersProfileActivityController.likeUser(userId, otherUserId);
                break;
            case R.id.btn_follow:
                if (profile == null)
                    break;
                // Follow at once; unfollowing (or cancelling a request) asks first, and the
                // request is then sent from onOkClick.
                if (profile.getFollowStatus() == 0) {
                    iOthersProfileActivityController.followUser(userId, otherUserId);
                } else {
                    // Only the dialog's OK reaches onOkClick, which sends the same followUser
                    // call; the reply message "unfollowed" tells onFollowUserSuccess which way it
                    // went.
                    CommonUtils.showRecommentedFollowDialog1(this, "",
                            "Unfollow " + profile.getUsername() + "?",
                            getString(R.string.cancel), "UNFOLLOW", "activity");
                }
                break;
            case R.id.btn_message:
                onSendMessageProfile();
                break;
            case R.id.iv_menu:
                if (profile == null)
                    break;
                // The block status is passed so the dialog can offer the matching action; its
                // choices come back through the OnProfileDialogClickListener methods below.
                ProfileDialogFragment profileDialogFragment = ProfileDialogFragment.newInstance(profile.getBlock_status());
                profileDialogFragment.setOnProfileDialogClickListener(this);
                profileDialogFragment.show(getSupportFragmentManager(), "profile_dialog");
                break;
            case R.id.iv_share:
                if (profile == null)
                    break;
                // The callback only logs, so nothing on screen changes after sharing.
                SharingUtils sharingUtils = new SharingUtils(new SharingUtils.Callback() {
                    @Override
                    public void onEnd(boolean shared) {
                        Log.d(TAG, "onEnd: shared:- " + shared);
                    }
                });
                // The image path is built from the profile picture name only when there is one;
                // otherwise the null-image overload is used.
                if (profile.getProfilePic().isEmpty()) {
                    sharingUtils.share(url, null, this);
                } else {
                    sharingUtils.share(url, "http://media-host.example/admin/user_images/" + profile.getProfilePic(), null, this);
                }
                break;
            case R.id.layout_followers:
                callFollowListActivity("Followers");
                break;
            case R.id.layout_following:
                callFollowListActivity("Following");
                break;
        }
    }

    /**
     * Any failure, such as no app that can open the Uri, shows a toast instead of crashing.
     */
    private void openBrowser(String url) {
        try {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
        } catch (Exception ex) {
            CommonUtils.showToast(this, "Something went wrong. Please check your link");
        }
    }

    private void callFollowListActivity(String param) {
        // param is passed as the title, "Followers" or "Following".
        Intent userListIntent = new Intent(this, UserListActivity.class);
        userListIntent.putExtra("title", param);
        // The lists are those of the shown user.
        userListIntent.putExtra("key_id", otherUserId);
        startActivity(userListIntent);
    }

    /**
     * follow_status 1 with accept_status 1 is a request waiting for the user's answer.
     */
    private void updateFollowButton() {
        // The requested check must come first, because a pending request also has follow_status 1;
        // in the other order a request would show as Following.
        if (profile.getFollowStatus() == 1 && profile.getAccept_status() == 1) {
            btnFollow.setText(R.string.requested);
            btnFollow.setBackgroundResource(R.drawable.rounded_rectangle_unselected);
        } else if (profile.getFollowStatus() == 1) {
            btnFollow.setText(R.string.following);
            btnFollow.setBackgroundResource(R.drawable.rounded_rectangle_unselected);
        } else {
            btnFollow.setText(R.string.follow);
            btnFollow.setBackgroundResource(R.drawable.rounded_rectangle_selected);
        }
    }

    private void updateLikeButton() {
        tv_like.setText(profile.getLikes());
        // The constant sits on the left, so a null like_status counts as not liked.
        if ("1".equals(profile.getLike_status())) {
            action_like.setImageResource(R.drawable.ic_heart_button_selected);
        } else {
            action_like.setImageResource(R.drawable.ic_heart_button);
        }
    }

    /**
     * getString(link) is the site prefix kept as a string resource. An id such as "jane" becomes
     * prefix + "jane", while a value that already contains the prefix, such as a full link, is
     * returned unchanged.
     */
    private String addLink(String id, int link) {
        if (!id.contains(getString(link))) {
            return getString(link) + id;
        }
        return id;
    }

    private void updateUI(Profile profile) {
        // Stored before any view work, so the action guards pass even if a later step throws.
        this.profile = profile;
        tvName.setText(profile.getName());
        // Shown only for a non-empty username; this method never hides it again.
        if (!profile.getUsername().isEmpty()) {
            tvUsername.setVisibility(View.VISIBLE);
            tvUsername.setText("@" + profile.getUsername());
        }
        updateLikeButton();
        updateFollowButton();

        // Each link icon is made visible and its URL built only when the profile has that id.
        if (!profile.getFacebookId().isEmpty()) {
            ivFbLink.setVisibility(View.VISIBLE);
            facebookId = addLink(profile.getFacebookId(), R.string.facebook_link);
        }
        if (!profile.getTwitterId().isEmpty()) {
            ivTwitterLink.setVisibility(View.VISIBLE);
            twitterId = addLink(profile.getTwitterId(), R.string.twitter_link);
        }
        if (!profile.getYoutubeId().isEmpty()) {
            ivYoutube.setVisibility(View.VISIBLE);
            youtubeId = addLink(profile.getYoutubeId(), R.string.youtube_link);
        }
        if (!profile.getInstagramId().isEmpty()) {
            ivInstagramLink.setVisibility(View.VISIBLE);
            instagramId = addLink(profile.getInstagramId(), R.string.instagram_link);
        }
        if (!profile.getSnapchatId().isEmpty()) {
            ivSnapchatLink.setVisibility(View.VISIBLE);
            snapchatId = addLink(profile.getSnapchatId(), R.string.snapchat_link);
        }

        // Counts are server strings shown without parsing.
        tvPostCount.setText(profile.getPostsCount());
        tvFollowingCount.setText(profile.getFollowingsCount());
        tvFollowersCount.setText(profile.getFollowersCount());

        if (profile.getMyStatus().isEmpty()) {
            // The default text is written into the cached profile itself, so it is stored there
            // for later use.
            profile.setMyStatus(getString(R.string.default_status));
        }
        tvMyStatus.setText(CommonUtils.onEmojiWithTextDecode(profile.getMyStatus()));

        // An empty picture name uses the bundled placeholder; otherwise the picture loads from the
        // server with the same placeholder on error.
        if (profile.getProfilePic().isEmpty()) {
            Glide.with(this).load(R.drawable.ic_default_profile).into(ivProfile);
        } else {
            Glide.with(this)
                    .load("http://media-host.example/admin/user_images/" + profile.getProfilePic())
                    .error(R.drawable.ic_default_profile)
                    .into(ivProfile);
        }
        if (profile.getCoverPic().isEmpty()) {
            Glide.with(this).load(R.drawable.ic_default_cover_pic).into(ivCoverPic);
        } else {
            Glide.with(this)
                    .load("http://media-host.example/admin/user_images/" + profile.getCoverPic())
                    .error(R.drawable.ic_default_cover_pic)
                    .into(ivCoverPic);
        }

        final ArrayList<User> mutualFriends = profile.getMutualFriends();
        // A null or empty list hides the whole mutual-friends section.
        if (mutualFriends == null || mutualFriends.isEmpty()) {
            layoutMutualFriends.setVisibility(View.GONE);
        } else {
            layoutMutualFriends.setVisibility(View.VISIBLE);
            MutualFriendsAdapter mutualFriendsAdapter = new MutualFriendsAdapter(this, mutualFriends);
            rvMutualFriends.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
            rvMutualFriends.setAdapter(mutualFriendsAdapter);
            mutualFriendsAdapter.setOnItemClickListener(new OnItemClickListener() {
                @Override
                public void onItemClick(View view, int pos) {
                    Intent intent = new Intent(OthersProfileActivity.this, OthersProfileActivity.class);
                    // pos indexes the same list given to the adapter; the tap opens another
                    // instance of this screen for that friend, stacked on top.
                    intent.putExtra("profile_id", mutualFriends.get(pos).getUserProfileId());
                    startActivity(intent);
                }
            });
        }
    }

    /**
     * Turns a server count into an int, with 0 for anything unparsable: "12" gives 12, while "" or
     * null give 0.
     */
    private int parseCount(String count) {
        try {
            return Integer.parseInt(count);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    @Override
    public void onShowUserProfileSuccess(Profile profile, String url) {
        // Saved before updateUI, so copy and share have the link even if filling the views fails.
        this.url = url;
        // A NullPointerException from a missing field is printed, and the rest of the fill is
        // skipped.
        try {
            updateUI(profile);
        } catch (NullPointerException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onShowUserProfileFailed(String message) {
        Log.e(TAG, "onShowUserProfileFailed:- " + message);
        CommonUtils.showToast(this, message);
        // Replaces the content with the server-error empty state.
        showEmptyStateServerError();
    }

    @Override
    public void onFollowUserSuccess(String message, String status) {
        // Recomputes the follower count locally. Example with 10 followers: unfollowing an
        // accepted follow gives 9, cancelling a pending request stays 10, following a user with
        // reply status "0" gives 11, and a reply status of "1" (request pending) stays 10.
        int followers = parseCount(profile.getFollowersCount());
        // True only for an accepted follow, so cancelling a request does not lower the count.
        boolean wasFollowing = profile.getFollowStatus() == 1 && profile.getAccept_status() != 1;
        if (message.equalsIgnoreCase("unfollowed")) {
            profile.setFollowStatus(0);
            profile.setAccept_status(0);
            if (wasFollowing)
                profile.setFollowersCount(String.valueOf(followers - 1));
        } else {
            profile.setFollowStatus(1);
            // An unparsable status becomes 0 and is treated like an accepted follow.
            profile.setAccept_status(parseCount(status));
            // A private account only gets a request; the count changes once it is accepted.
            if (profile.getAccept_status() != 1)
                profile.setFollowersCount(String.valueOf(followers + 1));
        }
        tvFollowersCount.setText(profile.getFollowersCount());
        updateFollowButton();
    }

    @Override
    public void onFollowUserFailed(String message) {
        Log.e(TAG, "onFollowUserFailed:- " + message);
        CommonUtils.showToast(this, message);
    }

    @Override
    public void onLikedUserSuccess(String message) {
        // The reply message is ignored; the direction comes from the cached like_status. Example:
        // liked with "5" likes gives unliked with "4". Math.max keeps "0" from going negative.
        int likes = parseCount(profile.getLikes());
        if ("1".equals(profile.getLike_status())) {
            profile.setLike_status("0");
            profile.setLikes(String.valueOf(Math.max(likes - 1, 0)));
        } else {
            profile.setLike_status("1");
            profile.setLikes(String.valueOf(likes + 1));
        }
        updateLikeButton();
    }

    @Override
    public void onBlockUserSuccess(String message) {
        CommonUtils.showToast(this, message);
        // Reloads the whole profile so block_status and the rest are fresh the next time the menu
        // opens.
        iOthersProfileActivityController.showProfile(userId, otherUserId);
    }

    @Override
    public void onBlockUserFailed(String message) {
        CommonUtils.showToast(this, message);
    }

    @Override
    public void onUnBlockUserSuccess(String message) {
        CommonUtils.showToast(this, message);
        // Reloads for the same reason as after blocking.
        iOthersProfileActivityController.showProfile(userId, otherUserId);
    }

    @Override
    public void onUnBlockUserFailed(String message) {
        CommonUtils.showToast(this, message);
    }

    @Override
    public void onResponseSuccess(long value) {
    }

    @Override
    public void onResponseFailed(String errorMessage) {
        Log.e(TAG, "onResponseFailed:- " + errorMessage);
        CommonUtils.showToast(this, errorMessage);
        // The no-internet empty state appears only when nothing has loaded yet; a failed action on
        // a shown profile only shows a toast.
        if (profile == null)
            showEmptyStateNoInternet();
    }

    @Override
    public void onShowProgress(boolean isToShow) {
        // Swaps between the progressBar and content_layout views registered in onCreate.
        if (isToShow) showProgressBar();
        else showContent();
    }

    @Override
    public void onClickOwnProfile() {
        // The own profile is the main screen's profile tab.
        finish();
    }

    @Override
    public void onCopyUrlProfile() {
        ClipboardManager clipboard = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
        // Copies whatever url holds, which is "" before the first load.
        clipboard.setPrimaryClip(ClipData.newPlainText("profile_url", url));
        CommonUtils.showToast(this, getString(R.string.link_copied));
    }

    @Override
    public void onSendMessageProfile() {
        // Also reachable from the profile dialog, so the guard sits here rather than in onClick.
        if (profile == null)
            return;
        Intent intent = new Intent(this, ChatActivity.class);
        // The chat screen gets the shown user's id, username and picture name.
        intent.putExtra("profileId", otherUserId);
        intent.putExtra("username", profile.getUsername());
        intent.putExtra("profilepic", profile.getProfilePic());
        startActivity(intent);
    }

    @Override
    public void onBlockProfile(String blocked) {
        // The dialog passes its label: Block or Unblock.
        if (blocked.equals(getString(R.string.block))) {
            // The label must equal the string resource exactly to block; any other label unblocks.
            iOthersProfileActivityController.blockProfile(userId, otherUserId);
        } else {
            iOthersProfileActivityController.unblockProfile(userId, otherUserId);
        }
    }

    @Override
    public void onReportProfile() {
        ProfileReportDialogFragment reportDialogFragment = ProfileReportDialogFragment.newInstance(otherUserId);
        // The listener only logs; the screen does not change after a report.
        reportDialogFragment.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(View view, int pos) {
                Log.d(TAG, "onReportProfile: report sent");
            }
        });
        reportDialogFragment.show(getSupportFragmentManager(), "profile_report");
    }

    @Override
    public void onOkClick() {
        // Only the unfollow confirmation from btn_follow opens this dialog, so OK sends the same
        // toggling follow call.
        iOthersProfileActivityController.followUser(userId, otherUserId);
    }

    @Override
    public void onCancelClick() {
    }
}
