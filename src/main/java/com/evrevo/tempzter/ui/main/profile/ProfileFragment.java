/*
 * Shows a user's profile screen: header details, counts, social link icons, a strip of recent
 * visitors, and a tab pager with posts, stories and highlights pages. onCreate builds a
 * ProfileFragmentController around this fragment and reads the user id from GlobalPreferManager.
 * onResume asks that controller for the profile, and it answers through the callback methods,
 * which toggle progress, show empty states or pass the Profile to updateUI. updateUI fills the
 * views and also stores the link strings and the visitor list in fields that onClick later reads
 * when opening a browser or UserVisitorActivity. The host activity must implement
 * OnFragmentInteractionListener, OnDrawerClick and HomeTabListener, or onAttach throws, and the
 * "others_profile" and "removed_view" preference values shared with other screens are reset in
 * onDetach.
 */
package com.evrevo.tempzter.ui.main.profile;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.PorterDuff;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.viewpager.widget.ViewPager;

import com.bumptech.glide.Glide;
import com.evrevo.tempzter.R;
import com.evrevo.tempzter.app_prefs.GlobalPreferManager;
import com.evrevo.tempzter.pager_adapter.PagerAdapter;
import com.evrevo.tempzter.pojo.Profile;
import com.evrevo.tempzter.ui.BaseFragment;
import com.evrevo.tempzter.ui.OnFragmentInteractionListener;
import com.evrevo.tempzter.ui.main.profile.Likes.LikedUsersActivity;
import com.evrevo.tempzter.ui.main.profile.Profile_visitors.UserVisitorActivity;
import com.evrevo.tempzter.ui.main.profile.Profile_visitors.model.ProfileVisitors;
import com.evrevo.tempzter.ui.main.profile.edit_profile.EditProfileActivity;
import com.evrevo.tempzter.ui.main.profile.profile_highlight.ProfileHighlightFragment;
import com.evrevo.tempzter.ui.main.profile.profile_posts.ProfilePostsFragment;
import com.evrevo.tempzter.ui.main.profile.profile_stories.ProfileStoriesFragment;
import com.evrevo.tempzter.ui.main.user_list.UserListActivity;
import com.evrevo.tempzter.utils.CommonUtils;
import com.evrevo.tempzter.utils.Constants;
import com.evrevo.tempzter.utils.ThemeManager;
import com.google.android.material.tabs.TabLayout;

import java.util.ArrayList;

/**
 * Serves both as the controller's callback target and as the single click listener for every
 * tappable view wired in initViews, so onClick dispatches on the clicked view's id.
 */
public class ProfileFragment
extends BaseFragment
implements IProfileFragmentControllerCallback,
View.OnClickListener {
    public static final String TAG = "ProfileFragment";
    /**
     * Request code sent with EditProfileActivity; onActivityResult reloads the profile only when a
     * result comes back with this code and RESULT_OK.
     */
    public static final int EDIT_PROFILE_REQUEST = 103;
    private OnFragmentInteractionListener mListener;
    /**
     * Created in onCreate with this fragment as its callback; it performs the profile load and
     * reports back through onShowProgress, onShowProfileSuccess, onShowProfileFailed and
     * onResponseFailed.
     */
    private IProfileFragmentController iProfileFragmentController;
    private TextView tvName;
    private TextView tvUsername;
    private TextView tvPostCount;
    private TextView tvFollowingCount;
    private TextView tvFollowersCount;
    private ImageView ivProfile;
    private ImageView ivCoverPic;
    private ViewPager mViewPager;
    private TabLayout tabLayout;
    Toolbar toolbar;
    /**
     * Read from the "logged_id" preference, "0" when unset; used for the profile request, the
     * follow list extras and every child page of the pager.
     */
    private String userId;
    private TextView tvMyStatus;
    /**
     * Set from the host in onAttach and cleared in onDetach; the drawer button click calls through
     * it.
     */
    private OnDrawerClick onClickNavigationDrawer;
    private ImageView ibtn_drawer_menu;
    private ViewGroup layoutFollowers;
    private ViewGroup layoutFollowing;
    private View vwDesignElementOne;
    private ImageView iconUsername;
    private ImageView action_edit, action_like;
    private ImageView ivFbLink, ivYoutube, ivSnapchatLink, ivTwitterLink, ivInstagramLink;
    private LinearLayout recent_layout;
    private ImageView recentviewer1, recentviewer2, recentviewer3, recentviewer4;
    private TextView tv_recent_view, tv_like;
    /**
     * Visitor list of the last loaded profile; null until updateUI has run, and passed to
     * UserVisitorActivity under the "array" key.
     */
    private ArrayList<ProfileVisitors> arrayProfileVisitors;

    /**
     * Link targets filled by updateUI; they start empty so openBrowser gets a non-null string even
     * before a profile arrives. facebookId holds the raw value from the profile and is turned into
     * a full link only inside openBrowser, while the other four are prefixed with their link
     * string resource in updateUI.
     */
    private String facebookId = "";
    private String instagramId = "";
    private String youtubeId = "";
    private String twitterId = "";
    private String snapchatId = "";


    /**
     * The arguments Bundle is empty and nothing here reads it; the user id comes from preferences
     * instead.
     */
    public static ProfileFragment newInstance() {
        ProfileFragment fragment = new ProfileFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    public ProfileFragment() {
        // Required empty public constructor
    }

    /**
     * setHasOptionsMenu(true) lets this fragment join the options menu of the toolbar that
     * setupToolbar installs as the support action bar. The controller and userId are set here,
     * before any view exists, so onViewCreated and onResume can rely on them.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
        iProfileFragmentController = new ProfileFragmentController(this);
        userId = GlobalPreferManager.getString("logged_id", "0");
    }

    /**
     * Reloads on every resume, so returning from other screens refreshes the header. A non-zero
     * "others_profile" value skips the load; onDetach writes it back to 0, so the next attach of
     * this fragment loads again.
     */
    @Override
    public void onResume() {
        super.onResume();
        //if fragment is called from other user profile then dont get current user profile
        if (GlobalPreferManager.getInt("others_profile", 0) == 0) {
            //show profile basic details
            if (iProfileFragmentController != null)
                iProfileFragmentController.showProfile(userId);
        }
    }

    /**
     * attachToRoot is false because the fragment manager adds the returned view to the container
     * itself.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_profile, container, false);
    }

    /**
     * Order matters: initViews must bind the fields first because setupToolbar and setupViewPager
     * use toolbar, mViewPager and tabLayout. The progress helper from BaseFragment takes the ids
     * of the progress bar and the content layout it swaps between.
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initViews(view);
        initProgressBarUtil(R.id.progressBar, R.id.content_layout, view);
        initEmptyState(view);
        setupToolbar();
        setupViewPager();
    }

    /**
     * Binds every view and routes all clicks to onClick. The social icons get listeners here,
     * while updateUI is what makes them visible and enabled for a given profile.
     */
    @Override
    protected void initViews(View view) {
        ivProfile = view.findViewById(R.id.iv_profile);
        ivCoverPic = view.findViewById(R.id.iv_cover_pic);
        tvName = view.findViewById(R.id.tv_name);
        tvUsername = view.findViewById(R.id.tv_username);
        iconUsername = view.findViewById(R.id.iv_icon_username);
        tvPostCount = view.findViewById(R.id.tv_posts_count);
        tvFollowingCount = view.findViewById(R.id.tv_followings_count);
        tvFollowersCount = view.findViewById(R.id.tv_followers_count);
        tvMyStatus = view.findViewById(R.id.tv_my_status);
        ibtn_drawer_menu = view.findViewById(R.id.ibtn_drawer_menu);
        toolbar = view.findViewById(R.id.toolbar);
        mViewPager = view.findViewById(R.id.viewpager);
        tabLayout = view.findViewById(R.id.tabs_gallery);
        layoutFollowers = view.findViewById(R.id.layout_followers);
        layoutFollowing = view.findViewById(R.id.layout_following);
        vwDesignElementOne = view.findViewById(R.id.vwDesignElementOne);
        action_edit = view.findViewById(R.id.action_edit);
        action_like = view.findViewById(R.id.action_like);
        tv_like = view.findViewById(R.id.tv_like);
        ivFbLink = view.findViewById(R.id.iv_facebook);
        ivTwitterLink = view.findViewById(R.id.iv_twitter);
        ivYoutube = view.findViewById(R.id.iv_youtube);
        ivInstagramLink = view.findViewById(R.id.iv_instagram);
        ivSnapchatLink = view.findViewById(R.id.iv_snapchat);
        recent_layout = view.findViewById(R.id.layout_recent);
        recentviewer1 = view.findViewById(R.id.rv_1);
        recentviewer2 = view.findViewById(R.id.rv_2);
        recentviewer3 = view.findViewById(R.id.rv_3);
        recentviewer4 = view.findViewById(R.id.rv_4);
        tv_recent_view = view.findViewById(R.id.tv_recent_view);
        ivFbLink.setOnClickListener(this);
        ivTwitterLink.setOnClickListener(this);
        ivYoutube.setOnClickListener(this);
        ivInstagramLink.setOnClickListener(this);
        ivSnapchatLink.setOnClickListener(this);
        layoutFollowing.setOnClickListener(this);
        layoutFollowers.setOnClickListener(this);
        ibtn_drawer_menu.setOnClickListener(this);
        action_edit.setOnClickListener(this);
        action_like.setOnClickListener(this);
        recent_layout.setOnClickListener(this);
        tv_like.setOnClickListener(this);
    }

    /**
     * Each of the three casts fails fast with a RuntimeException, so a host missing any interface
     * crashes on attach rather than on a later click or tab change. mHomeTabListener is assigned
     * here, before setupViewPager reports the initial tab from onViewCreated.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof OnFragmentInteractionListener) {
            mListener = (OnFragmentInteractionListener) context;
        } else
            throw new RuntimeException(context.toString()
                    + " must implement OnFragmentInteractionListener");

        // handle navigation drawer clicks
        if (context instanceof OnDrawerClick) {
            onClickNavigationDrawer = (OnDrawerClick) context;
        } else
            throw new RuntimeException(context.toString()
                    + " must implement OnHomeInteractionListener");

        //to handle tab selection
        if (context instanceof HomeTabListener) {
            mHomeTabListener = (HomeTabListener) context;
        } else
            throw new RuntimeException(context.toString()
                    + " must implement OnFragmentInteractionListener");
    }

    /**
     * Resets the shared preference values so the next attach of this fragment loads the logged-in
     * profile again in onResume.
     */
    @Override
    public void onDetach() {

        super.onDetach();
        GlobalPreferManager.setBoolean("removed_view", false);
        GlobalPreferManager.setInt("others_profile", 0);
        mListener = null;
        onClickNavigationDrawer = null;
    }

    /**
     * The number passed to openBrowser matters only when it is 0, which rebuilds facebookId from
     * the stored value; 1 to 4 open the stored string as it is.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.iv_facebook:

                openBrowser(facebookId, 0);
                break;
            case R.id.iv_instagram:

                openBrowser(instagramId, 3);
                break;
            case R.id.iv_youtube:
                openBrowser(youtubeId, 2);

                break;
            case R.id.iv_twitter:
                openBrowser(twitterId, 1);
                break;
            case R.id.iv_snapchat:
                openBrowser(snapchatId, 4);

                break;

            // Both the like icon and the like count open the same list; updateUI disables the icon
            // when the count is "0", but tv_like keeps its listener.
            case R.id.action_like:
            case R.id.tv_like:
                startActivity(new Intent(getActivity(), LikedUsersActivity.class));
                break;
            case R.id.action_edit:
                // Started for a result so onActivityResult can fetch the profile again after a
                // successful edit.
                startActivityForResult(
                        new Intent(getActivity(), EditProfileActivity.class), EDIT_PROFILE_REQUEST);
                break;
            // Both lists use UserListActivity; only the "title" extra differs, "Followers" or
            // "Following", and userId goes along as "key_id".
            case R.id.layout_followers:
                callFollowListActivity("Followers");
                break;
            case R.id.layout_following:
                callFollowListActivity("Following");
                break;
            case R.id.ibtn_drawer_menu:
                // Set in onAttach, so it is non-null while the fragment is attached and can
                // receive clicks.
                onClickNavigationDrawer.onClickNavigationDrawer();
                break;
            case R.id.layout_recent:
                // Sends the list stored by the last updateUI call.
                Intent intent = new Intent(getActivity(), UserVisitorActivity.class);
                intent.putExtra("array", arrayProfileVisitors);
                startActivity(intent);
                break;
        }
    }

    /**
     * For type 0 it strips a recognised prefix, prepends the facebook_link string resource and
     * stores the result back into facebookId, so a later tap starts from that value. Other types
     * skip this block and open the url as given.
     */
    private void openBrowser(String url, int type) {
        Log.e(TAG, "openBrowser: url:- " + url);
        if (type == 0) {

            if (url.contains(getString(R.string.facebook_link)) || url.contains("fb://facewebmodal/f?href=https://www.facebook.com/") || url.contains("fb://page/")) {
                String data = url.replace("https://www.facebook.com/", "");
                if (data.contains("fb://facewebmodal/f?href=https://www.facebook.com/")) {
                    data = url.replace("fb://facewebmodal/f?href=https://www.facebook.com/", "");
                }
                if (data.contains("fb://page/")) {
                    data = url.replace("fb://page/", "");
                }

                if (!data.contains(getString(R.string.facebook_link))) {
                    facebookId = getString(R.string.facebook_link) + data;
                }

            } else {
                // Values with no recognised prefix get the facebook_link string prepended, e.g. a
                // stored "abc" becomes facebook_link followed by "abc".
                facebookId = getString(R.string.facebook_link) + url;

            }
            // From here the intent opens whatever facebookId now holds.
            url = facebookId;

        }

        // ACTION_VIEW with no app able to handle the uri throws ActivityNotFoundException; the
        // catch turns that, or any other failure, into a toast instead of a crash.
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            startActivity(intent);
        } catch (Exception ex) {
            CommonUtils.showToast(getActivity(), "Something went wrong. Please check your link");

        }


    }


    /**
     * Picks a link form for an id based on the installed version of the package named in the call:
     * versions at or above the threshold get the facewebmodal form, older ones get the page form.
     * NameNotFoundException, thrown when that package is absent, falls back to the facebook_link
     * string plus the id. openBrowser recognises these three prefixes. getActivity() must be
     * non-null, so the fragment has to be attached.
     */
    public String getFacebookPageURL(String ID) {
        PackageManager packageManager = getActivity().getPackageManager();
        try {
            int versionCode = packageManager.getPackageInfo("com.facebook.katana", 0).versionCode;
            if (versionCode >= 3002850) { //newer versions of fb app
                return "fb://facewebmodal/f?href=https://www.facebook.com/" + ID;
            } else { //older versions of fb app
                return "fb://page/" + ID;
            }
        } catch (PackageManager.NameNotFoundException e) {
            return getString(R.string.facebook_link) + ID; //normal web url
        }
    }

    private void callFollowListActivity(String param) {
        Intent userListIntent = new Intent(getActivity(), UserListActivity.class);
        userListIntent.putExtra("title", param);
        userListIntent.putExtra("key_id", userId);
        startActivity(userListIntent);
    }

    private void setupViewPager() {
        // The order of addFragment calls fixes the positions sent to HomeTabListener: 0 is posts,
        // 1 is stories, 2 is highlights. The pages are managed by this fragment's child manager,
        // not by the activity's fragment manager.
        PagerAdapter adapter = new com.evrevo.tempzter.pager_adapter.PagerAdapter(getChildFragmentManager());
        // Every page receives the same userId read in onCreate.
        adapter.addFragment(ProfilePostsFragment.newInstance(userId, "profile"), "POSTS");
        adapter.addFragment(ProfileStoriesFragment.newInstance(userId, "profile"), "STORIES");
        adapter.addFragment(ProfileHighlightFragment.newInstance(userId), "HIGHLIGHTS");

        // setupWithViewPager creates one tab per adapter page, titled with the strings given to
        // addFragment.
        mViewPager.setAdapter(adapter);
        tabLayout.setupWithViewPager(mViewPager);
        // The first colour is used for unselected tab text, the second for the selected tab.
        tabLayout.setTabTextColors(getResources().getColor(R.color.darkGray2), getResources().getColor(R.color.colorPrimaryLight));

        // Reports position 0 once at setup because the listener added below fires only on later
        // selection changes, so the host still learns the starting page.
        if (mHomeTabListener != null)
            mHomeTabListener.onTabChange(0);

        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                if (mHomeTabListener != null)
                    mHomeTabListener.onTabChange(tab.getPosition());
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
                // Reselecting a tab only logs; it neither reloads the page nor notifies the host.
                Log.e("onTabReselected", tab.getPosition() + "");
            }
        });
    }

    /**
     * Sets each tab's text from Constants.TAB_ICON by index, so that array needs at least as many
     * entries as tabLayout has tabs. Tab 2 also has its icon tinted with color_theme_green;
     * getIcon() returns null for a tab without an icon, so that tab needs one set first.
     */
    private void setupTabIcons() {
        for (int i = 0; i < tabLayout.getTabCount(); i++) {
            tabLayout.getTabAt(i).setText(Constants.TAB_ICON[i]);
            if (i == 2) {
                tabLayout.getTabAt(i).getIcon().setColorFilter(
                        ContextCompat.getColor(getContext(), R.color.color_theme_green),
                        PorterDuff.Mode.SRC_IN
                );
            }
        }
    }

    /**
     * The title is blanked before the toolbar is installed so no activity title shows; the cast
     * requires the host to be an AppCompatActivity.
     */
    private void setupToolbar() {
        toolbar.setTitle("");
        ((AppCompatActivity) getActivity()).setSupportActionBar(toolbar);
    }

    /**
     * Host callback set in onAttach; it receives positions 0 to 2 in the order the pages are added
     * in setupViewPager.
     */
    HomeTabListener mHomeTabListener;

    // Callback to handle tab selection in the host activity.
    public interface HomeTabListener {
        /**
         * Called with the zero-based position of the newly selected tab.
         */
        void onTabChange(int current_tab);
    }

    // Callback to handle the navigation drawer toggle in the host activity.
    public interface OnDrawerClick {
        void onClickNavigationDrawer();
    }

    @Override
    public void onResponseSuccess(long timeout) {
    }

    /**
     * The toast is shown only while the fragment still has a view, but the no-internet empty state
     * is shown in every case, replacing the content.
     */
    @Override
    public void onResponseFailed(String failed_msg) {
        Log.e(TAG, "onResponseFailed:- " + failed_msg);
        if (getView() != null)
            CommonUtils.showToast(getContext(), failed_msg);
        showEmptyStateNoInternet();
    }

    /**
     * Swaps between the progress bar and the content layout registered through
     * initProgressBarUtil.
     */
    @Override
    public void onShowProgress(boolean show_progress) {
        if (show_progress) showProgressBar();
        else showContent();
    }

    /**
     * A NullPointerException while filling the views is printed and the rest of updateUI is
     * abandoned; views already set keep their new values.
     */
    @Override
    public void onShowProfileSuccess(Profile profile) {
        Log.d(TAG, "onShowProfileSuccess: name:- " + profile.getName());
        try {
            updateUI(profile);
        } catch (NullPointerException e) {
            e.printStackTrace();
        }
    }

    /**
     * Unlike onResponseFailed, this shows the server-error empty state and no toast.
     */
    @Override
    public void onShowProfileFailed(String profile_failed) {
        Log.e(TAG, "onShowProfileFailed:- " + profile_failed);
        showEmptyStateServerError();
    }

    /**
     * Runs only while the fragment is added, since it calls getString and getActivity. The profile
     * picture name is saved in preferences under "user_profile_pic" for use elsewhere. String
     * getters are called without null checks, so a null from Profile throws and ends up in the
     * catch of onShowProfileSuccess.
     */
    @SuppressLint("SetTextI18n")
    private void updateUI(Profile profile) {

        if (isAdded()) {
            GlobalPreferManager.setString("user_profile_pic", profile.getProfilePic());

            tvName.setText(profile.getName());

            // A like count of "0" disables the icon so the liked-users list cannot be opened from
            // it.
            tv_like.setText(profile.getLikes());
            if (profile.getLikes().equals("0")) {
                action_like.setEnabled(false);
            } else {
                action_like.setEnabled(true);
            }

            // Shown with an "@" prefix, e.g. a username "jo" is displayed as "@jo".
            if (!profile.getUsername().isEmpty() && !profile.getUsername().equals("")) {
                tvUsername.setVisibility(View.VISIBLE);
                tvUsername.setText("@" + profile.getUsername());
            }

            //facebookID
            if (!profile.getFacebookId().isEmpty() && !profile.getFacebookId().equals("")) {
                ivFbLink.setVisibility(View.VISIBLE);
                ivFbLink.setEnabled(true);
                // Kept raw here; openBrowser adds the facebook_link prefix when the icon is
                // tapped.
                facebookId = profile.getFacebookId();

            }
            //twitter id
            if (!profile.getTwitterId().isEmpty() && !profile.getTwitterId().equals("")) {
                ivTwitterLink.setVisibility(View.VISIBLE);
                ivTwitterLink.setEnabled(true);
                // The prefix is added only when the value lacks the twitter_link string, so both
                // bare handles and full links end up as full links. The youtube, instagram and
                // snapchat blocks below follow the same rule with their own string resource.
                if (!profile.getTwitterId().contains(getString(R.string.twitter_link))) {
                    twitterId = getString(R.string.twitter_link) + profile.getTwitterId();
                } else {
                    twitterId = profile.getTwitterId();
                }


            }
            //YOUTUBE ID
            if (!profile.getYoutubeId().isEmpty() && !profile.getYoutubeId().equals("")) {
                ivYoutube.setVisibility(View.VISIBLE);
                ivYoutube.setEnabled(true);
                if (!profile.getYoutubeId().contains(getString(R.string.youtube_link))) {
                    youtubeId = getString(R.string.youtube_link) + profile.getYoutubeId();
                } else {
                    youtubeId = profile.getYoutubeId();
                }

            }
            //INSTAGRAM ID
            if (!profile.getInstagramId().isEmpty() && !profile.getInstagramId().equals("")) {
                ivInstagramLink.setVisibility(View.VISIBLE);
                ivInstagramLink.setEnabled(true);
                if (!profile.getInstagramId().contains(getString(R.string.instagram_link))) {
                    instagramId = getString(R.string.instagram_link) + profile.getInstagramId();
                } else {
                    instagramId = profile.getInstagramId();
                }

            }
            //SNAPCHAT id
            if (!profile.getSnapchatId().isEmpty() && !profile.getSnapchatId().equals("")) {
                ivSnapchatLink.setVisibility(View.VISIBLE);
                ivSnapchatLink.setEnabled(true);
                if (!profile.getSnapchatId().contains(getString(R.string.snapchat_link))) {
                    snapchatId = getString(R.string.snapchat_link) + profile.getSnapchatId();
                } else {
                    snapchatId = profile.getSnapchatId();
                }

            }
            // Up to four avatars fill rv_1 to rv_4 in list order. A visitor with an empty image
            // name gets the default drawable; otherwise the name is appended to the image base
            // path, with the default drawable as Glide's error fallback.
            arrayProfileVisitors = profile.getProfile_visitors();
            // An empty list hides the whole strip, so its click cannot open UserVisitorActivity
            // with no visitors.
            if (profile.getProfile_visitors().size() == 0) {
                recent_layout.setVisibility(View.GONE);
            } else {
                //1
                recent_layout.setVisibility(View.VISIBLE);
                // Sizes 1 to 3 show that many avatars and hide the rest, so avatars from an
                // earlier, longer list do not stay visible.
                if (profile.getProfile_visitors().size() == 1) {
                    recentviewer1.setVisibility(View.VISIBLE);
                    recentviewer2.setVisibility(View.GONE);
                    recentviewer3.setVisibility(View.GONE);
                    recentviewer4.setVisibility(View.GONE);

                    if (profile.getProfile_visitors().get(0).getUserImage().isEmpty()) {
                        Glide.with(getActivity()).load(R.drawable.ic_default_profile).into(recentviewer1);
                    } else {
                        Glide.with(getActivity())
                                .load("http://media-host.example/admin/user_images/" + profile.getProfile_visitors().get(0).getUserImage())
                                .error(R.drawable.ic_default_profile).into(recentviewer1);
                    }


                    //2
                } else if (profile.getProfile_visitors().size() == 2) {


                    recentviewer1.setVisibility(View.VISIBLE);
                    recentviewer2.setVisibility(View.VISIBLE);
                    recentviewer3.setVisibility(View.GONE);
                    recentviewer4.setVisibility(View.GONE);

                    if (profile.getProfile_visitors().get(0).getUserImage().isEmpty()) {
                        Glide.with(getActivity()).load(R.drawable.ic_default_profile).into(recentviewer1);
                    } else {

                        Glide.with(getActivity())
                                .load("http://media-host.example/admin/user_images/" + profile.getProfile_visitors().get(0).getUserImage())
                                .error(R.drawable.ic_default_profile)
                                .into(recentviewer1);
                    }


                    if (profile.getProfile_visitors().get(1).getUserImage().isEmpty()) {
                        Glide.with(getActivity()).load(R.drawable.ic_default_profile).into(recentviewer2);
                    }
                    else {

                        Glide.with(getActivity())
                                .load("http://media-host.example/admin/user_images/" + profile.getProfile_visitors().get(1).getUserImage())
                                .error(R.drawable.ic_default_profile)
                                .into(recentviewer2);
                    }


                    //3
                } else if (profile.getProfile_visitors().size() == 3) {

                    recentviewer1.setVisibility(View.VISIBLE);
                    recentviewer2.setVisibility(View.VISIBLE);
                    recentviewer3.setVisibility(View.VISIBLE);
                    recentviewer4.setVisibility(View.GONE);

                    if (profile.getProfile_visitors().get(0).getUserImage().isEmpty()) {
                        Glide.with(getActivity()).load(R.drawable.ic_default_profile).into(recentviewer1);
                    } else {

                        Glide.with(getActivity())
                                .load("http://media-host.example/admin/user_images/" + profile.getProfile_visitors().get(0).getUserImage())
                                .error(R.drawable.ic_default_profile)
                                .into(recentviewer1);
                    }


                    if (profile.getProfile_visitors().get(1).getUserImage().isEmpty()) {
                        Glide.with(getActivity()).load(R.drawable.ic_default_profile).into(recentviewer2);
                    } else {

                        Glide.with(getActivity())
                                .load("http://media-host.example/admin/user_images/" + profile.getProfile_visitors().get(1).getUserImage())
                                .error(R.drawable.ic_default_profile)
                                .into(recentviewer2);
                    }


                    if (profile.getProfile_visitors().get(2).getUserImage().isEmpty()) {
                        Glide.with(getActivity()).load(R.drawable.ic_default_profile).into(recentviewer3);
                    } else {

                        Glide.with(getActivity())
                                .load("http://media-host.example/admin/user_images/" + profile.getProfile_visitors().get(2).getUserImage())
                                .error(R.drawable.ic_default_profile)
                                .into(recentviewer3);
                    }


                } else if (profile.getProfile_visitors().size() == 4) {

                    recentviewer1.setVisibility(View.VISIBLE);
                    recentviewer2.setVisibility(View.VISIBLE);
                    recentviewer3.setVisibility(View.VISIBLE);
                    recentviewer4.setVisibility(View.VISIBLE);


                    if (profile.getProfile_visitors().get(0).getUserImage().isEmpty()) {
                        Glide.with(getActivity()).load(R.drawable.ic_default_profile).into(recentviewer1);
                    } else {

                        Glide.with(getActivity())
                                .load("http://media-host.example/admin/user_images/" + profile.getProfile_visitors().get(0).getUserImage())
                                .error(R.drawable.ic_default_profile)
                                .into(recentviewer1);
                    }


                    if (profile.getProfile_visitors().get(1).getUserImage().isEmpty()) {
                        Glide.with(getActivity()).load(R.drawable.ic_default_profile).into(recentviewer2);
                    } else {

                        Glide.with(getActivity())
                                .load("http://media-host.example/admin/user_images/" + profile.getProfile_visitors().get(1).getUserImage())
                                .error(R.drawable.ic_default_profile)
                                .into(recentviewer2);
                    }


                    if (profile.getProfile_visitors().get(2).getUserImage().isEmpty()) {
                        Glide.with(getActivity()).load(R.drawable.ic_default_profile).into(recentviewer3);
                    } else {

                        Glide.with(getActivity())
                                .load("http://media-host.example/admin/user_images/" + profile.getProfile_visitors().get(2).getUserImage())
                                .error(R.drawable.ic_default_profile)
                                .into(recentviewer3);
                    }


                    if (profile.getProfile_visitors().get(3).getUserImage().isEmpty()) {
                        Glide.with(getActivity()).load(R.drawable.ic_default_profile).into(recentviewer4);
                    } else {

                        Glide.with(getActivity())
                                .load("http://media-host.example/admin/user_images/" + profile.getProfile_visitors().get(3).getUserImage())
                                .error(R.drawable.ic_default_profile)
                                .into(recentviewer4);
                    }


                    //size greater than 4
                } else if (profile.getProfile_visitors().size() > 4) {

                    // Same as the size 4 case: only the first four visitors are drawn, though the
                    // full list is still passed to UserVisitorActivity.
                    recentviewer1.setVisibility(View.VISIBLE);
                    recentviewer2.setVisibility(View.VISIBLE);
                    recentviewer3.setVisibility(View.VISIBLE);
                    recentviewer4.setVisibility(View.VISIBLE);

                    if (profile.getProfile_visitors().get(0).getUserImage().isEmpty()) {
                        Glide.with(getActivity()).load(R.drawable.ic_default_profile).into(recentviewer1);
                    } else {

                        Glide.with(getActivity())
                                .load("http://media-host.example/admin/user_images/" + profile.getProfile_visitors().get(0).getUserImage())
                                .error(R.drawable.ic_default_profile)
                                .into(recentviewer1);
                    }


                    if (profile.getProfile_visitors().get(1).getUserImage().isEmpty()) {
                        Glide.with(getActivity()).load(R.drawable.ic_default_profile).into(recentviewer2);
                    } else {

                        Glide.with(getActivity())
                                .load("http://media-host.example/admin/user_images/" + profile.getProfile_visitors().get(1).getUserImage())
                                .error(R.drawable.ic_default_profile)
                                .into(recentviewer2);
                    }


                    if (profile.getProfile_visitors().get(2).getUserImage().isEmpty()) {
                        Glide.with(getActivity()).load(R.drawable.ic_default_profile).into(recentviewer3);
                    } else {

                        Glide.with(getActivity())
                                .load("http://media-host.example/admin/user_images/" + profile.getProfile_visitors().get(2).getUserImage())
                                .error(R.drawable.ic_default_profile)
                                .into(recentviewer3);
                    }


                    if (profile.getProfile_visitors().get(3).getUserImage().isEmpty()) {
                        Glide.with(getActivity()).load(R.drawable.ic_default_profile).into(recentviewer4);
                    } else {

                        Glide.with(getActivity())
                                .load("http://media-host.example/admin/user_images/" + profile.getProfile_visitors().get(3).getUserImage())
                                .error(R.drawable.ic_default_profile)
                                .into(recentviewer4);
                    }


                }

                // The label buckets the total visitor count rather than the list size, e.g. a
                // count of 30 shows "+20", 75 shows "+50" and 150 shows "+100", while a count of
                // 12 falls to the else branch and shows the list size, such as "4".
                if (profile.getVistors_count() > 20 && profile.getVistors_count() < 50) {
                    tv_recent_view.setText("+20");
                } else if (profile.getVistors_count() > 50 && profile.getVistors_count() < 100) {
                    tv_recent_view.setText("+50");
                } else if (profile.getVistors_count() > 100) {
                    tv_recent_view.setText("+100");
                } else {
                    tv_recent_view.setText(String.valueOf(profile.getProfile_visitors().size()));
                }

            }


            tvPostCount.setText(profile.getPostsCount());
            tvFollowingCount.setText(profile.getFollowingsCount());
            tvFollowersCount.setText(profile.getFollowersCount());

            // An empty status is replaced in the Profile object itself with the default_status
            // string before display.
            if (profile.getMyStatus().isEmpty() && profile.getMyStatus().equals("")) {
                profile.setMyStatus(getActivity().getString(R.string.default_status));
            }
            // The status text goes through CommonUtils.onEmojiWithTextDecode before it is shown.
            tvMyStatus.setText(CommonUtils.onEmojiWithTextDecode(profile.getMyStatus()));

            // Same rule as the visitor avatars: an empty name loads the bundled default, any other
            // name loads from the image base path with the default as error fallback.
            if (profile.getProfilePic().isEmpty()) {
                Glide.with(getActivity())
                        .load(R.drawable.ic_default_profile)
                        .into(ivProfile);
            } else {
                Glide.with(getActivity())
                        .load("http://media-host.example/admin/user_images/" + profile.getProfilePic())
                        .error(R.drawable.ic_default_profile)
                        .into(ivProfile);
            }

            // The cover picture uses its own default drawable for both the empty case and the
            // error fallback.
            if (profile.getCoverPic().isEmpty()) {
                Glide.with(getActivity())
                        .load(R.drawable.ic_default_cover_pic)
                        .into(ivCoverPic);
            } else {
                Glide.with(getActivity())
                        .load("http://media-host.example/admin/user_images/" + profile.getCoverPic())
                        .error(R.drawable.ic_default_cover_pic)
                        .into(ivCoverPic);
            }
        }
    }

    /**
     * Only a successful return from EditProfileActivity triggers the reload here; any other
     * request code or a cancelled result is ignored.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == EDIT_PROFILE_REQUEST && resultCode == Activity.RESULT_OK) {
            iProfileFragmentController.showProfile(userId);
        }
    }


    /**
     * Paints the accent colour from ThemeManager onto the status bar, username icon, design strip,
     * tab strip and pager background.
     */
    @SuppressLint("ResourceAsColor")
    private void updateUiWithTheme() {
        int primary_color = ThemeManager.getInstance(getContext()).getTheme().getAccentColor();
        setupStatusBar(primary_color);
        iconUsername.setColorFilter(primary_color);
        vwDesignElementOne.setBackgroundColor(primary_color);
        tabLayout.setBackgroundColor(primary_color);
        mViewPager.setBackgroundColor(primary_color);

    }

    /**
     * Status bar colouring needs API 21 or later; on older versions nothing changes. The
     * translucent flag is cleared and the system-bar-background flag added because
     * setStatusBarColor takes effect only with that flag set and translucency off.
     */
    private void setupStatusBar(int primary_color) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getActivity().getWindow();
            // clear FLAG_TRANSLUCENT_STATUS flag
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);

            //   DRAWS PAINTED BACKGROUND BEHIND STATUS BAR
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(primary_color);
        }
    }

    /**
     * Only calls through to the base class; nothing owned by this fragment is released here.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
    }


}
