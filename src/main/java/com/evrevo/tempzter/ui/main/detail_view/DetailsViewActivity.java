/*
 * Shows one posted photo or video with its owner, caption, likes, comments, tags, highlight and
 * save state, and lets the owner edit or delete it. onCreate reads the item id and gallery type
 * from the intent and asks DetailsViewActivityController to load the item. The controller answers
 * through the callback methods, and onGetViewFileSuccess stores the Feed and fills the screen in
 * updateUI. Clicks on like, save, highlight, delete and hashtag lookup call the controller, whose
 * callbacks then update the stored feed and views. Editing runs inside a support ActionMode whose
 * Done item posts caption, location, watermark and tags before the mode closes. Tagged users live
 * in two parallel lists, user ids and TagModel coordinates, which must keep the same length and
 * order because they are paired by index when sent.
 */
package com.evrevo.tempzter.ui.main.detail_view;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.MultiAutoCompleteTextView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.VideoView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.view.ActionMode;
import androidx.appcompat.view.menu.MenuBuilder;
import androidx.appcompat.view.menu.MenuPopupHelper;
import androidx.appcompat.widget.PopupMenu;
import androidx.appcompat.widget.SwitchCompat;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.FragmentManager;

import com.ablanco.zoomy.TapListener;
import com.ablanco.zoomy.Zoomy;
import com.bumptech.glide.Glide;
import com.evrevo.tempzter.R;
import com.evrevo.tempzter.app_prefs.GlobalPreferManager;
import com.evrevo.tempzter.common_interfaces.OnItemClickListener;
import com.evrevo.tempzter.pojo.Feed;
import com.evrevo.tempzter.pojo.Follow;
import com.evrevo.tempzter.pojo.HashTags;
import com.evrevo.tempzter.pojo.User;
import com.evrevo.tempzter.ui.BaseActivity;
import com.evrevo.tempzter.ui.main.compose.add_location.AddLocationActivity;
import com.evrevo.tempzter.ui.main.compose.tag.TagModel;
import com.evrevo.tempzter.ui.main.compose.tag_people.TagPeopleActivity;
import com.evrevo.tempzter.ui.main.home.stories.view_comments.CommentDialogFragment;
import com.evrevo.tempzter.ui.main.profile.others_profile.OthersProfileActivity;
import com.evrevo.tempzter.ui.main.report.ReportStoryDialogFragment;
import com.evrevo.tempzter.ui.main.user_list.UserListActivity;
import com.evrevo.tempzter.utils.AppUtils;
import com.evrevo.tempzter.utils.CommonUtils;
import com.evrevo.tempzter.utils.FileUtil;
import com.evrevo.tempzter.utils.Heart;
import com.evrevo.tempzter.utils.ScreenshotDetectionDelegate;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.location.places.ui.PlaceAutocomplete;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;
import com.squareup.picasso.Picasso;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.List;

/**
 * The activity is its own listener for clicks, long clicks, caption typing, the edit ActionMode,
 * the report dialog's item click and the comment dialog's close, so all of these land in methods
 * of this class.
 */
public class DetailsViewActivity extends BaseActivity implements IDetailsViewActivityControllerCallback, View.OnClickListener, View.OnLongClickListener, ActionMode.Callback, TextWatcher, OnItemClickListener, CommentDialogFragment.OnDestroyActivity {

    public static final String TAG = "DetailsViewActivity";

    /**
     * Intent extra keys a caller uses to choose the item, the toolbar title through the gallery
     * type, and whether the owner's popup menu button is shown.
     */
    public static final String KEY_ITEMS_ID = "items_id";
    public static final String TAG_EDITED = "edited";
    public static final String KEY_GALLERY_TYPE = "gallery_type";
    public static final String KEY_SHOW_POPUP_MENU = "show_popup_menu";

    /**
     * Server like values: onLikeStatus shows the red heart for 1 and the white heart for 0, and
     * leaves the hearts unchanged for any other value.
     */
    private static final int LIKE_STATUS = 1;
    private static final int UNLIKE_STATUS = 0;
    /**
     * A feed whose highlight status equals this value gets the active highlight icon and the first
     * expirator drawable in updateUI.
     */
    private static final int HIGHLIGHT_STATUS = 1;

    /**
     * Default gallery type when the extra is absent; since it is 0, onSetupToolbar then titles the
     * screen "Saved".
     */
    private static final int FILE_TYPE_IMAGE = 0;

    private CircleImageView ivProfile;
    private TextView tvUsername;
    private TextView tvLocation;
    private MultiAutoCompleteTextView etCaption;
    private TextView tvCaption;
    private TextView tvLikes;
    private TextView tvComments;
    private TextView tvHashtag;
    private ViewGroup layoutLike;
    private ImageView ibtnComment;
    private Button btnViewComment;
    private ImageView ivHeartRed;
    private ImageView ivHeartWhite;
    private ImageButton ibMenu;
    private ImageView ivFeedImage;
    private VideoView vvFeedVideo;
    private TextView tvTime;
    private ImageView iv_expirator;
    private ImageView ivHighlight;
    private View viewSave;
    private ImageView ivReportMenu;
    private FrameLayout flImageContainer;
    private LinearLayout layout_tag_peoples;
    private TextView tv_tag_user_1;
    private TextView tv_tag_user_2;
    private TextView tv_tag_more;
    private ViewGroup videoLayout;
    private ViewGroup feedButtonLayout;
    private ViewGroup viewCommentsLayout;
    private ViewGroup layoutHighlight;
    private ImageView img_vol;

    /**
     * Created in onCreate; every network request goes through it, and its results come back
     * through the IDetailsViewActivityControllerCallback methods of this class.
     */
    private IDetailsViewActivityController iDetailsViewActivityController;

    /**
     * Flips the two heart images locally as soon as the like button is tapped, before the server
     * confirms through onLike.
     */
    private Heart heart;
    /**
     * Logged-in user's id from preferences, or "0" when none is stored; compared with the feed
     * owner's id to choose owner-only controls such as highlight and the likes list.
     */
    private String userId;
    private String itemId;
    private String username;
    /**
     * Null until onGetViewFileSuccess runs; the click handlers that read it rely on the item
     * having loaded first.
     */
    private Feed feed;
    private ActionBar mActionBar;
    private int galleryType;
    private boolean hasShowPopupMenu;
    private Animation blinkAnim;
    private ImageView im_edit_icon;
    private LinearLayout il_edit_location,il_tag_people;
    private TextView tv_tag_people,view_count;
    /**
     * Captured in onPrepared, so it stays null until the video is ready and is set back to null in
     * onDestroy; pause, start, mute and unmute all check for null first.
     */
    private MediaPlayer mMediaPlayer;
    /**
     * Tag positions as base coordinates, one entry per tagged user, in the same order as
     * tagPeopleIdEdit.
     */
    private ArrayList<TagModel> arrayListCoordinates;
    /**
     * Recreated in every onResume; updateUI passes the feed's watermark to it, so onResume must
     * have run before the feed arrives.
     */
    private ScreenshotDetectionDelegate screenshotDetectionDelegate;
    private ActionMode mActionMode;
    private ImageView imClose;
    private RelativeLayout rl_view_count;
    private SwitchCompat swWatermark;
    /**
     * True means the next tap on the volume icon mutes the player; each tap flips it.
     */
    boolean isMuted = true;
    /**
     * Hashtag suggestions for the caption drop-down, replaced on each successful lookup.
     */
    ArrayList<String> arrayListHashTags=new ArrayList<>();
    private ImageView im_help;

    /**
     * Ids of tagged users, parallel to arrayListCoordinates; the elements are Integer objects, so
     * remove(Integer) deletes by value instead of by index.
     */
    ArrayList<Integer>tagPeopleIdEdit;
    /**
     * Caption text copied from the display view when edit mode opens, then placed in the editable
     * field.
     */
    private String captionTemp="";
   /**
    * Watermark flag sent with an edit, "1" when the switch is on and "0" when it is off.
    */
   private String watermark="";
    private LinearLayout il_water_mark;
    /**
     * Set true only by the Done action; onDestroyActionMode reads it to decide whether local tag
     * changes must be thrown away.
     */
    private boolean hasPressEditDone =false;
private boolean hasTagPeopleChanged=false;
    /**
     * True while tap-to-tag mode is on, so the next click on the tag row turns that mode off.
     */
    private boolean tag_people_clicked;
    /**
     * True while the white heart is shown and false while the red heart is shown; passed to
     * CommonUtils.animateLike on each like tap.
     */
    private boolean likeStatus=false;
/**
 * Tag label views currently attached to flImageContainer, kept so they can all be detached in one
 * pass.
 */
private ArrayList<View> arrayListView=new ArrayList<>();
/**
 * 1 while the image-tap labels are showing and 0 while they are hidden; the zoom tap listener
 * toggles it.
 */
private int visible=0;
/**
 * Set to 1 when a touch opens TagPeopleActivity and back to 0 when that screen returns, so further
 * touches don't open a second one meanwhile.
 */
private int callIntent=0;
/**
 * Becomes 1 after the tagging hint dialog has been shown, so the hint appears once per activity
 * instance.
 */
private int showPopUp=0;
    /**
     * Request codes that let onActivityResult tell the location picker's result from the tag
     * picker's result.
     */
    public static final int ADD_LOCATION_REQUEST = 100;
    public static final int TAG_PEOPLE_REQUEST = 1002;
    /**
     * Extra key under which the ids already tagged are handed to TagPeopleActivity.
     */
    public static final String KEY_TAG_PEOPLES = "tag_people";
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The layout is set before initViews so that every findViewById there can find its view.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_details_view);

        initViews();
        initProgressBarUtil(R.id.progressBar, R.id.content_layout);
        initEmptyState();

        iDetailsViewActivityController = new DetailsViewActivityController(this);
        // The extras are read before onSetupToolbar, which needs galleryType and hasShowPopupMenu,
        // and before the load request, which needs itemId and userId.
        itemId = getIntent().getStringExtra(KEY_ITEMS_ID);
        username=getIntent().getStringExtra("username");
        galleryType = getIntent().getIntExtra(KEY_GALLERY_TYPE, FILE_TYPE_IMAGE);
        userId= GlobalPreferManager.getString("logged_id","0");
        hasShowPopupMenu = getIntent().getBooleanExtra(KEY_SHOW_POPUP_MENU, false);
        onSetupToolbar();
        callDetailsViewService();
        blinkAnim = AnimationUtils.loadAnimation(this, R.anim.collection_cta_blink);
         // Both tag lists start empty here and are rebuilt from the feed by updateUI.
         tagPeopleIdEdit=new ArrayList<>();
        arrayListCoordinates=new ArrayList<>();
    }
    /**
     * Loads the item for this user with the device time zone; called on create and again when the
     * comment dialog closes, to refresh the counts.
     */
    private void callDetailsViewService() {
        iDetailsViewActivityController.viewFile(itemId, userId,CommonUtils.getTimeZone());
    }


    @Override
    protected void onPause() {
        super.onPause();
         // Notifies the delegate created in the last onResume that the screen is going away.
         screenshotDetectionDelegate.isExitRequested();
        // The video is paused only when the video layout is shown and the player has been
        // prepared; errors from the player are printed and ignored.
        if(videoLayout.getVisibility()==View.VISIBLE) {
            try{
                if(mMediaPlayer!=null)
            mMediaPlayer.pause();}
            catch (Exception e){
                e.printStackTrace();
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        // A new delegate is made on every resume and starts screenshot detection again, so
        // detection runs only while the screen is in the foreground.
        screenshotDetectionDelegate = new ScreenshotDetectionDelegate(this);
        screenshotDetectionDelegate.startScreenshotDetection();
        // Resumes playback that onPause stopped, under the same layout and null checks.
        if(videoLayout.getVisibility()==View.VISIBLE) {
            try{
            if(mMediaPlayer!=null)

            mMediaPlayer.start();}
            catch (Exception e){
                e.printStackTrace();
            }
        }
    }
    @Override
    protected void onDestroy() {
        // The player reference is cleared before stopping playback, so later mute or unmute calls
        // become no-ops instead of using a released player.
        if(videoLayout.getVisibility()==View.VISIBLE) {
            mMediaPlayer = null;
            vvFeedVideo.stopPlayback();
        }
        super.onDestroy();

    }


    /**
     * Binds every view and routes the clickable ones to onClick or onLongClick of this activity;
     * the caption field also reports typing through the TextWatcher methods.
     */
    @Override
    protected void initViews() {
        view_count= findViewById(R.id.view_count);
         tv_tag_people = findViewById(R.id.tv_tag_people);
        im_edit_icon=findViewById(R.id.im_edit_icon);
        rl_view_count=findViewById(R.id.rl_view_count);
        il_edit_location=findViewById(R.id.il_edit_location);
        il_tag_people=findViewById(R.id.il_tag_people);
        ivProfile = findViewById(R.id.iv_profile);
        tvUsername = findViewById(R.id.tv_username);
        tvLocation = findViewById(R.id.tv_location);
        etCaption = findViewById(R.id.et_caption);
        tvCaption = findViewById(R.id.tv_caption);
        tvLikes = findViewById(R.id.tv_likes);
        tvComments = findViewById(R.id.tv_comments);
        tvHashtag = findViewById(R.id.tv_hashtag);
        layoutLike = findViewById(R.id.heartLayout);
        ibtnComment = findViewById(R.id.ibtn_comment);
        btnViewComment = findViewById(R.id.btn_view_comments);
        ivHeartRed = findViewById(R.id.iv_heart_red);
        ivHeartWhite = findViewById(R.id.iv_heart);
        ibMenu = findViewById(R.id.ib_popup_menu);
        ivFeedImage = findViewById(R.id.iv_feed_image);
        vvFeedVideo = findViewById(R.id.vv_feed_video);
        img_vol = findViewById(R.id.img_vol);
        tvTime = findViewById(R.id.tv_time);
        iv_expirator = findViewById(R.id.iv_expirator);
        layoutHighlight = findViewById(R.id.layout_highlight);
        ivHighlight = findViewById(R.id.iv_highlight);
        viewSave = findViewById(R.id.view_save);
        ivReportMenu =findViewById(R.id.iv_report_popup_menu);
        flImageContainer=(FrameLayout)findViewById(R.id.flImageContainer);
        layout_tag_peoples=(LinearLayout)findViewById(R.id.layout_tag_peoples);
        tv_tag_user_1=findViewById(R.id.tv_tag_user_1);
        tv_tag_user_2=findViewById(R.id.tv_tag_user_2);
        tv_tag_more=findViewById(R.id.tv_tag_more);
        videoLayout = (ViewGroup) findViewById(R.id.layout_video);
        feedButtonLayout = (ViewGroup) findViewById(R.id.layout_feed_buttons);
        viewCommentsLayout = (ViewGroup) findViewById(R.id.layout_view_comment);
        swWatermark=findViewById(R.id.swWatermark);
        il_water_mark=findViewById(R.id.il_water_mark);
        im_help=findViewById(R.id.im_help);
        heart = new Heart(ivHeartWhite, ivHeartRed);
        heart = new Heart(ivHeartWhite, ivHeartRed);
        img_vol.setOnClickListener(this);
        layoutLike.setOnClickListener(this);
        tvLikes.setOnClickListener(this);
        ibtnComment.setOnClickListener(this);
        btnViewComment.setOnClickListener(this);
        ibMenu.setOnClickListener(this);
        videoLayout.setOnClickListener(this);
        videoLayout.setOnLongClickListener(this);
        ivFeedImage.setOnLongClickListener(this);
        ivHighlight.setOnClickListener(this);
        viewSave.setOnClickListener(this);
        ivProfile.setOnClickListener(this);
        ivReportMenu.setOnClickListener(this);
        tv_tag_user_1.setOnClickListener(this);
        tv_tag_user_2.setOnClickListener(this);
        tv_tag_more.setOnClickListener(this);
         il_edit_location.setOnClickListener(this);
         // The location row stays disabled outside edit mode; onEditModeUI(true) enables it.
         il_edit_location.setEnabled(false);
        il_tag_people.setOnClickListener(this);
        // Typing in the caption goes to afterTextChanged, which looks up hashtag suggestions.
        etCaption.addTextChangedListener(this);
        tvUsername.setOnClickListener(this);
        im_help.setOnClickListener(this);

    }
    @Override
    public void onClick(View view) {
        // Handles every click registered in initViews, choosing the case by the clicked view's id.
        switch (view.getId()) {
            case R.id.heartLayout:
                Log.d(TAG, "toggleLike: toggling heart.");
                // The heart is flipped and animated right away, while onClickLike asks the server;
                // onLike later sets the confirmed status and count.
                heart.toggleLike();
                iDetailsViewActivityController.onClickLike(itemId, userId);
                CommonUtils.animateLike(view, likeStatus,this);
                break;

            case R.id.tv_likes:
                if(feed!=null)
                if(Integer.parseInt(feed.getLikes())!=0 && feed.getProfileId().equalsIgnoreCase(userId)) {
                    Intent intent1 = new Intent(this, UserListActivity.class);
                    intent1.putExtra("title", "Likes");
                    intent1.putExtra("key_id", itemId);
                    startActivity(intent1);
                }
                break;

            case R.id.btn_view_comments:
            // Both comment controls open the same dialog; when it closes, onDestroyClick reloads
            // the item so the comment count updates.
            case R.id.ibtn_comment:
                Log.d(TAG, "toggleComment");
                CommentDialogFragment commentDialogFragment =
                        CommentDialogFragment.newInstance(username,itemId, 1);
                commentDialogFragment.show(getSupportFragmentManager(), "CommentDialogFragment");
                break;

            case R.id.iv_highlight:
            Log.d(TAG, "toggleHighlight");
                iDetailsViewActivityController.onHighlightItem(itemId, userId);
                view.startAnimation(blinkAnim);
               // The icon is flipped from the feed's current status before the server answers:
               // status 1 shows the plain icon, anything else shows the active one; feed status
               // itself changes only in onHighlight.
               if(feed.getHighlightStatus()==1)
                   ivHighlight.setImageResource(R.drawable.ic_highlight);
               else{
                   ivHighlight.setImageResource(R.drawable.ic_highlight_active);}

                break;

            case R.id.view_save:
                Log.d(TAG, "toggleSave");
                // Opens the save popup under the clicked view, seeded with the feed's current save
                // status.
                showPopup(view,feed.getItemsId(),feed.getSaveStatus());


                break;

            case R.id.iv_profile:
                Log.d(TAG, "toggleProfile");
                onShowProfile(feed.getProfileId());

                break;
            case R.id.ib_popup_menu:
// Labels shown by an earlier image tap are detached and visible reset to 0, so the owner menu
// opens over a bare image and the next tap starts from the hidden state.
if(visible==1){
                for (int i = 0; i < arrayListView.size(); i++) {
                    ((ViewGroup) arrayListView.get(i).getParent()).removeView(arrayListView.get(i));
                }
    visible=0;
}

                onPopupButtonClick(view);
                break;

            case R.id.iv_report_popup_menu:
                onSetupReportPopup(view);
                break;

            case R.id.tv_tag_user_1:
                // Opens the first tagged user's profile only when the list is non-empty and the
                // count is non-zero; the second label below needs at least two users.
                if (!feed.getTagUsers().isEmpty() && feed.getTagUsersCount()!=0) {
                    onShowProfile(feed.getTagUsers().get(0).getUserId());
                }
                break;

            case R.id.tv_tag_user_2:
                if (feed.getTagUsers().size() > 1 && feed.getTagUsersCount()!=0) {
                    onShowProfile(feed.getTagUsers().get(1).getUserId());
                }
                break;

            case R.id.tv_tag_more:
                // Opens the full tagged-user list for this item.
                Intent intent = new Intent(this, UserListActivity.class);
                intent.putExtra("title", "Tag People");
                intent.putExtra("key_id", itemId);
                startActivity(intent);
                break;

            case R.id.layout_video:
                // A tap anywhere on the video acts like a tap on the volume icon.
                img_vol.performClick();
                break;

            case R.id.img_vol:

                // With isMuted true the tap mutes and shows the mute icon; the flag is then
                // flipped so the next tap unmutes.
                if (isMuted) {
                    muteVideo();
                    img_vol.setImageResource(R.drawable.ic_mute);
                } else {
                    unmuteVideo();
                    img_vol.setImageResource(R.drawable.ic_unmute);
                }
                isMuted = !isMuted;
                break;
            case R.id.il_tag_people:
                // The tag row toggles tap-to-tag mode: the first click turns it on and relabels
                // the row "Done", the next click turns it off.
                if(!tag_people_clicked) {
                    tv_tag_people.setText("Done");
if(showPopUp==0) {
    showAlert();
    showPopUp=1;
}
                    if (arrayListView == null || arrayListView.size() != 0) {
                        for (int i = 0; i < arrayListView.size(); i++) {
                            // Existing labels show their close button, so they can be removed
                            // while tagging.
                            arrayListView.get(i).findViewById(R.id.imClose).setVisibility(View.VISIBLE);
                        }
                    }
                    ivFeedImage.setEnabled(true);

                    // Each touch on the image turns the touch point into a base coordinate
                    // relative to the container size, appends a pending TagModel and opens
                    // TagPeopleActivity; onActivityResult pairs that entry with a user id on OK or
                    // drops it on cancel. Returning false lets the touch continue to other
                    // handlers.
                    ivFeedImage.setOnTouchListener(new View.OnTouchListener() {
                        @Override
                        public boolean onTouch(View view, MotionEvent motionEvent) {
                            // only one tag-people screen at a time
                            if(callIntent==0){
                            TagModel tagModel=new TagModel();
                            int x = CommonUtils.toBaseCoordinate((int) motionEvent.getX(), flImageContainer.getWidth());
                            int y = CommonUtils.toBaseCoordinate((int) motionEvent.getY(), flImageContainer.getHeight());
                                tagModel.setxCoordinates(String.valueOf(x));
                                tagModel.setyCoordinates(String.valueOf(y));
                                arrayListCoordinates.add(tagModel);
                            callIntent=1;
                        Intent intent1=new Intent(DetailsViewActivity.this,TagPeopleActivity.class);
                            intent1.putIntegerArrayListExtra(KEY_TAG_PEOPLES,tagPeopleIdEdit);
                        startActivityForResult(intent1,TAG_PEOPLE_REQUEST);}
                            return false;
                        }
                    });
tag_people_clicked=true;}


                    else {
                    if (arrayListView == null || arrayListView.size() != 0) {
                        for (int i = 0; i < arrayListView.size(); i++) {
                            // Leaving tag mode hides the close buttons and detaches the touch
                            // listener, so touches on the image no longer create tags.
                            arrayListView.get(i).findViewById(R.id.imClose).setVisibility(View.GONE);
                        }
                    }
                    tv_tag_people.setText("Tap to edit tag");
                    ivFeedImage.setOnTouchListener(null);
                    tag_people_clicked=false;}
break;
                case R.id.il_edit_location:
                    // Opens the location picker; the chosen place is handled in onActivityResult
                    // under ADD_LOCATION_REQUEST.
                    Intent intent2 = new Intent(this, AddLocationActivity.class);
                    startActivityForResult(intent2, ADD_LOCATION_REQUEST);
                    break;

            case R.id.im_help:
            showDialogBox();
                break;

            case R.id.tv_username:
                // The username opens the other-profile screen unless the post belongs to the
                // logged-in user.
                if(!GlobalPreferManager.getString("logged_id","").equals(feed.getProfileId())) {
                    Intent intent1 = new Intent(this, OthersProfileActivity.class);
                    intent1.putExtra("profile_id",feed.getProfileId());
                    startActivity(intent1);
                }
                break;
            default:
                break;
        }
    }

    @Override
    public boolean onLongClick(View view) {

        if (view.getId() == R.id.layout_video){

            viewSave.performClick();
        }

        return true;
    }

    /**
     * Builds the owner's menu with delete and edit items. Each icon is mutated before tinting so
     * the tint stays on this menu's copy of the drawable. The menu is shown through
     * MenuPopupHelper to force icons and end gravity; if that throws, the exception is printed and
     * no menu appears.
     */
    public void onPopupButtonClick(View button) {
        PopupMenu popup = new PopupMenu(this, button);

        popup.getMenuInflater().inflate(R.menu.popup, popup.getMenu());

        for (int i = 0; i < popup.getMenu().size(); i++) {
            Drawable drawable = popup.getMenu().getItem(i).getIcon();
            if (drawable != null) {
                drawable.mutate();
                drawable.setColorFilter(getResources().getColor(R.color.colorPrimaryLight), PorterDuff.Mode.SRC_ATOP);
            }

        }

        popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                switch (item.getItemId()) {
                    case R.id.action_delete:
                        showDeleteDialog();
                        break;
                    case R.id.action_edit:
                            onEditModeUI(true);
                            break;
                }
                return true;
            }
        });
        try {
            MenuPopupHelper menuHelper = new MenuPopupHelper(this, (MenuBuilder) popup.getMenu(), button);
            menuHelper.setForceShowIcon(true);
            menuHelper.setGravity(Gravity.END);
            menuHelper.show();
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Opens another user's profile; an empty id or the logged-in user's own id does nothing.
     */
    private void onShowProfile(String profileId) {
        if (!TextUtils.isEmpty(profileId)) {
            if (!profileId.equals(userId)) {
                Intent intent = new Intent(this, OthersProfileActivity.class);
                intent.putExtra("profile_id", profileId);
                startActivity(intent);
            }
        }
    }

        /**
         * Switches the screen between viewing and editing. true shows the caption field, location,
         * tag and watermark controls and starts the ActionMode; false detaches tag labels and
         * restores the view controls. The ActionMode closing is what calls it with false.
         */
        private void onEditModeUI(boolean isEditModeClicked)
        {
                if(isEditModeClicked) {
                    hasPressEditDone = false;
                    // Tag editing is offered for file type 0; for other types the tag row stays
                    // hidden.
                    if (feed.getFileType() == 0) {
                        il_tag_people.setVisibility(View.VISIBLE);
                        if (!feed.getTagUsers().isEmpty() && feed.getTagUsersCount()!=0) {

                            arrayListView = new ArrayList<>();
                            // updateUI rebuilds the id and coordinate lists from the feed in feed
                            // order, so label i lines up with index i in both lists when
                            // OnClickListener(view, i) captures its entries.
                            updateUI(feed);
                            for (int i = 0; i < feed.getTagUsers().size(); i++) {
                                final int finalI = i;
                                final View view = LayoutInflater.from(this).inflate(R.layout.row_tag, flImageContainer, false);
                                TextView tvTag = (TextView) view.findViewById(R.id.tvUserName);
                                imClose=(ImageView)view.findViewById(R.id.imClose);
                                flImageContainer.addView(view);
                                tvTag.setText(feed.getTagUsers().get(i).getRegister_username());
                                try {
                                    // Positioning waits for onGlobalLayout because the container's
                                    // width and height are zero until layout has run; the listener
                                    // then removes itself so each label is placed once.
                                    view.getViewTreeObserver().addOnGlobalLayoutListener(
                                            new ViewTreeObserver.OnGlobalLayoutListener() {
                                                @Override
                                                public void onGlobalLayout() {
                                                    double coordinateX = CommonUtils.toScreenCoordinate((int) Float.parseFloat(feed.getTagUsers().get(finalI).getX()), flImageContainer.getWidth());
                                                    double coordinateY = CommonUtils.toScreenCoordinate((int) Float.parseFloat(feed.getTagUsers().get(finalI).getY()), flImageContainer.getHeight());
                                                    AppUtils.setChildPosition((float) coordinateX, (float) coordinateY, view, flImageContainer);
                                                    view.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                                                }
                                            });
                                } catch (NumberFormatException e) {
                                    e.printStackTrace();
                                }
                                arrayListView.add(view);
                                // The close button removes this label together with its user id
                                // and coordinate, so the two lists stay paired.
                                imClose.setOnClickListener(new OnClickListener(view,i));
                            }
                        }
                    }
                    // An empty location is replaced by a placeholder that onEdited and the exit
                    // path both recognise and leave out of the saved location.
                    if ((feed.getLocation().equals("") || feed.getLocation() == null)) {
                        tvLocation.setText("Edit Location");
                    }

                    im_edit_icon.setVisibility(View.VISIBLE);
                    il_water_mark.setVisibility(View.VISIBLE);
                    ivFeedImage.setEnabled(false);
                    il_edit_location.setEnabled(true);
                    rl_view_count.setVisibility(View.GONE);
                    etCaption.setVisibility(View.VISIBLE);
                    tvCaption.setVisibility(View.GONE);
                    layoutHighlight.setVisibility(View.GONE);
                    videoLayout.setEnabled(false);
                    // The displayed caption is copied into the editable field so editing starts
                    // from the current text.
                    captionTemp = tvCaption.getText().toString();
                    etCaption.setText(captionTemp);
                    // Starting the ActionMode shows the Done item; Done or any other close ends up
                    // in onDestroyActionMode.
                    mActionMode = startSupportActionMode(this);
                    ibMenu.setVisibility(View.GONE);
                    feedButtonLayout.setVisibility(View.GONE);
                    viewCommentsLayout.setVisibility(View.GONE);
                    // Opens the keyboard on the caption field and sets its cursor through
                    // CommonUtils.
                    CommonUtils.showKeyborad(etCaption, DetailsViewActivity.this);
                    CommonUtils.setEditTextSelection(etCaption);
                }
                else{
                    // Exit path: all labels are detached from the container, and the location
                    // placeholder, matched case-insensitively, is cleared back to empty.
                    if(arrayListView.size()>0)
                    for(int i=0;i<arrayListView.size();i++) {
                        if(arrayListView.get(i)!=null)
                        ((ViewGroup) arrayListView.get(i).getParent()).removeView(arrayListView.get(i));
                    }
                    if(tvLocation.getText().toString().equalsIgnoreCase("Edit location")){
                        tvLocation.setText("");
                    }
                    il_tag_people.setVisibility(View.GONE);
                    il_water_mark.setVisibility(View.GONE);
                    im_edit_icon.setVisibility(View.GONE);
                    il_edit_location.setEnabled(false);
                    rl_view_count.setVisibility(View.VISIBLE);
                    etCaption.setVisibility(View.GONE);
                    tvCaption.setVisibility(View.VISIBLE);
                    layoutHighlight.setVisibility(View.VISIBLE);
                    ivFeedImage.setEnabled(true);
                    videoLayout.setEnabled(true);
                    ibMenu.setVisibility(View.VISIBLE);
                    feedButtonLayout.setVisibility(View.VISIBLE);
                    viewCommentsLayout.setVisibility(View.VISIBLE);
                    // Zoomy is registered again on the image after edit mode.
                    zoom();

                }

        }

    @Override
    public void onResponseFailed(String error) {
        Log.e(TAG, "onResponseFailed: "+error);
        CommonUtils.showToast(this, error);
        showEmptyStateNoInternet();
    }

    @Override
    public void onShowProgress(boolean isProgress) {
        // true shows the progress bar; false shows the content layout again.
        if (isProgress) {
            showProgressBar();
        } else {
            showContent();
        }
    }

    @Override
    public void onGetViewFileSuccess(Feed feed) {


        Log.d(TAG, "onGetViewFileSuccess: Username:" + feed.getUserName());
this.feed =feed;

        updateUI(feed);
    }

    @Override
    public void onGetViewFileFailed(String error) {
        // A failed load shows the no-internet empty state, which keeps feed null.
        Log.e(TAG, "onGetViewFileFailed: " + error);
        showEmptyStateNoInternet();
    }

    @Override
    public void onLike(int likeStatus, String likeCount) {

        onLikeCountUpdate(likeStatus, likeCount);

    }

    @Override
    public void onLikeFailed(String error) {

        Log.e(TAG, "onLikeFailed: "+error);
    }

    @Override
    public void onItemDeletedSuccess(String message) {

        Log.d(TAG, "onItemDeletedSuccess: " + message);

        CommonUtils.showToast(this, message);
        setResult(RESULT_OK);
        finish();
    }

    @Override
    public void onItemDeletedFailed(String message) {
        Log.e(TAG, "onItemDeletedFailed: " + message);
        CommonUtils.showToast(this, message);
    }

    @Override
    public void onItemEditedSuccess(String message) {

        Log.d(TAG, "onItemEditedSuccess: "+message);
    iDetailsViewActivityController.viewFile(itemId,userId,CommonUtils.getTimeZone());
    }

    @Override
    public void onItemEditedFailed(String message) {
        Log.e(TAG, "onItemEditedFailed: " + message);
        CommonUtils.showToast(this, message);
    }

    @Override
    public void onGetHashTagsSuccess(ArrayList<HashTags> hashTags) {
        arrayListHashTags=new ArrayList<>();
        for(HashTags hashTag:hashTags){
            arrayListHashTags.add(hashTag.getHashTag());
        }
        ArrayAdapter<String> adapter = new ArrayAdapter<String>
                (this,android.R.layout.simple_list_item_1, arrayListHashTags);
        etCaption.setAdapter(adapter);
        etCaption.setThreshold(2);
        etCaption.setTokenizer(new CommaTokenizer());
        etCaption.showDropDown();
    }

    @Override
    public void onGetHashTagsFailed(String message) {
        CommonUtils.showToast(this,message);

    }

    @Override
    public void onSaved(String message) {

        Log.d("DetailsViewActivity","onSaved: "+message);
        if(message.equalsIgnoreCase("saved"))
        onSaveStatusUpdateUI(1);
        else onSaveStatusUpdateUI(0);
        CommonUtils.showToast(this,message);
    }

    @Override
    public void onSaveFailed(String message) {
        Log.e("DetailsViewActivity","onSaveFailed: "+message);
    }

    @Override
    public void onHighlight(String message,int status) {

        Log.e("DetailsViewActivity","onHighlight: "+message);
        onHighlightStatusUpdateUI(status);
        setResult(RESULT_OK);
        CommonUtils.showToast(this, message);

    }

    @Override
    public void onHighlightFailed(String message) {

        Log.e("DetailsViewActivity","onHighlightFailed: "+message);


    }

    /**
     * Sets the toolbar as the action bar with an up arrow and picks the title from galleryType: 0
     * is "Saved", 1 is "Photo", 2 is "Video", and any other value keeps the default title.
     */
    private void onSetupToolbar() {
        Toolbar toolbar =  findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        mActionBar = getSupportActionBar();

        if (mActionBar != null) {
            mActionBar.setDisplayHomeAsUpEnabled(true);
            if(galleryType==0)
                mActionBar.setTitle("Saved");
                else if ((galleryType==1))
                mActionBar.setTitle("Photo");
            else if (galleryType==2)
                mActionBar.setTitle("Video");
        }
        // The owner menu button is shown only when the caller asked for it.
        if (hasShowPopupMenu) ibMenu.setVisibility(View.VISIBLE);
    }
    /**
     * Fills every view from the feed and rebuilds both tag lists from its tagged users, discarding
     * any local tag edits.
     */
    private void updateUI(Feed feed) {
        arrayListCoordinates=new ArrayList<>();
        // Uses the delegate made in onResume, so the feed must arrive after onResume has run.
        screenshotDetectionDelegate.setWaterMark(feed.getWatermark());
        // The view count row is shown only for gallery type 2.
        if(galleryType==2) {
        rl_view_count.setVisibility(View.VISIBLE);

            view_count.setText(feed.getView_count()+" views");}
         tagPeopleIdEdit=new ArrayList<>();
        if (!feed.getUserName().equals("") && feed.getUserName() != null)
            tvUsername.setText(CommonUtils.capitalizeString(feed.getUserName()));
        if (!feed.getLocation().equals("") && feed.getLocation() != null)
            tvLocation.setText(CommonUtils.capitalizeString(feed.getLocation()));
        if (!TextUtils.isEmpty(feed.getCaption())) {
            tvCaption.setText(CommonUtils.onEmojiWithTextDecode(feed.getCaption()));
        }
        if (!(feed.getHashtag() == null) && !feed.getHashtag().equals("")) {
            tvHashtag.setVisibility(View.VISIBLE);
            tvHashtag.setText("#" + feed.getHashtag());
        }

        tvLikes.setText(feed.getLikes());
        tvComments.setText(feed.getComments());
        // A comment count of "0" hides the view-comments button; any other value shows it.
        if (feed.getComments().equals("0"))
            btnViewComment.setVisibility(View.GONE);
        else
            btnViewComment.setVisibility(View.VISIBLE);

        // An empty profile image name loads the default avatar; otherwise the image is loaded by
        // name, with the default avatar as the error image.
        if (feed.getProfileImage().isEmpty()) {
            Glide.with(this)
                    .load(R.drawable.ic_default_profile).into(ivProfile);
        } else {

        Glide.with(this)
                .load("http://media.example/admin/user_images/" + feed.getProfileImage()).error(R.drawable.ic_default_profile)
                .into(ivProfile);
    }

        onLikeStatus(feed.getLikeStatus());

        String url = "http://media.example/admin/user_images/" + feed.getUserFile();

        // The media type is taken from the file URL: a video MIME type sets up the video view, an
        // image type loads the image, and any other type loads neither.
        String mimeType = FileUtil.getMimeType(url);
        if (mimeType.contains("video")) {
            onSetupVideo(url);
        } else if (mimeType.contains("image")) {
            onSetupImage(url);
        }
        tvTime.setText(CommonUtils.getTimestampDifference(feed.getTimestamp()));

        // The owner sees the highlight control; anyone else sees the report menu instead.
        if (feed.getProfileId().equals(userId)){
            layoutHighlight.setVisibility(View.VISIBLE);}
        else{
            ivReportMenu.setVisibility(View.VISIBLE);
        }
        // A highlighted item shows the active highlight icon and the first expirator drawable;
        // otherwise the expirator shows how far the item is through its total hours.
        if (feed.getHighlightStatus() == HIGHLIGHT_STATUS) {
            ivHighlight.setImageResource(R.drawable.ic_highlight_active);
            iv_expirator.setImageResource(R.drawable.ic_expirator_0);
        } else {
            ivHighlight.setImageResource(R.drawable.ic_highlight);

            // For example, 6 of 24 hours gives 25, and setupExpirator then picks ic_expirator_3.
            int progressPercentage = calculateProgressPercentage(feed.getfeedProgressHour(),
                    feed.getFeedTotalHours());

            setupExpirator(progressPercentage, iv_expirator);
        }
        // The row under the caption names the first two tagged users; "Tag People" opens the list.
        layout_tag_peoples.setVisibility(feed.getTagUsers().isEmpty() ? View.GONE : View.VISIBLE);
        // Fills the two name labels and appends each tagged user's id and coordinates in the same
        // order, keeping the two lists index-aligned.
        if (!feed.getTagUsers().isEmpty() && feed.getTagUsersCount()!=0) {
            tv_tag_user_1.setText(feed.getTagUsers().get(0).getRegister_username());
            tv_tag_user_2.setText(feed.getTagUsers().size() > 1 ? feed.getTagUsers().get(1).getRegister_username() : "");
            for (Follow follow : feed.getTagUsers()) {
                tagPeopleIdEdit.add(Integer.valueOf(follow.getUserId()));

                        TagModel tagModel=new TagModel();
                        tagModel.setxCoordinates(follow.getX());
                        tagModel.setyCoordinates(follow.getY());
                        arrayListCoordinates.add(tagModel);

            }
        }
        // The switch is on only when the feed's watermark is exactly "1".
        if(feed.getWatermark().equals("1"))
        swWatermark.setChecked(true);
        else{
            swWatermark.setChecked(false);
        }
        zoom();

    }

        /**
         * Registers Zoomy on the feed image so it can be zoomed; a tap toggles the tagged-user
         * labels and a long press opens the save popup.
         */
        private void zoom() {

            Zoomy.Builder b = new Zoomy.Builder(this)
                    .target(ivFeedImage)
                    .enableImmersiveMode(false)
                    .animateZooming(true)
                    .tapListener(new TapListener() {
                        // a tap toggles the tagged-user labels on the image
                        @Override
                        public void onTap(View v) {
                            Log.d(TAG, "onClickFeedImage");

                            ArrayList<Follow> tagUsers = feed.getTagUsers();


                            // With labels hidden, a tap builds one label per tagged user, without
                            // close buttons, each opening that user's profile; with labels shown,
                            // the tap detaches them all.
                            if(visible==0){
                                arrayListView = new ArrayList<>();
                                for (int i = 0; i < tagUsers.size(); i++) {
                                    final int finalI = i;
                                    final View view = LayoutInflater.from(DetailsViewActivity.this).inflate(R.layout.row_tag, flImageContainer, false);
                                    TextView tvTag = (TextView) view.findViewById(R.id.tvUserName);
                                    ImageView imageView = (ImageView) view.findViewById(R.id.imClose);
                                    flImageContainer.addView(view);
                                    tvTag.setText(tagUsers.get(i).getRegister_username());
                                    try {
                                        view.getViewTreeObserver().addOnGlobalLayoutListener(
                                                new ViewTreeObserver.OnGlobalLayoutListener() {
                                                    @Override
                                                    public void onGlobalLayout() {
                                                        // Stored coordinates are parsed as floats, truncated
                                                        // to int and mapped back to screen pixels for the
                                                        // container's current size.
                                                        double coordinateX = CommonUtils.toScreenCoordinate((int) Float.parseFloat(feed.getTagUsers().get(finalI).getX()), flImageContainer.getWidth());
                                                        double coordinateY = CommonUtils.toScreenCoordinate((int) Float.parseFloat(feed.getTagUsers().get(finalI).getY()), flImageContainer.getHeight());
                                                        AppUtils.setChildPosition((float) coordinateX, (float) coordinateY, view, flImageContainer);
                                                        view.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                                                    }
                                                });
                                    } catch (NumberFormatException e) {
                                        e.printStackTrace();
                                    }
                                    arrayListView.add(view);
                                    imageView.setVisibility(View.GONE);
                                    view.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            if (!feed.getTagUsers().isEmpty() && feed.getTagUsersCount()!=0) {
                                                onShowProfile(tagUsers.get(finalI).getUserId());
                                            }
                                        }
                                    });
                                }
visible=1;

                            }
                            else
                            {
                                for(int i=0;i<arrayListView.size();i++){
                                    ((ViewGroup) arrayListView.get(i).getParent()).removeView(arrayListView.get(i));
                                }
                                visible=0;
                            }
                        }

                        @Override
                        public void onLongClick(View v) {
                            // A long press on the zoomable image opens the same save popup as the
                            // save view.
                            viewSave.performClick();
                        }
                    });

            b.register();
        }

    /**
     * Shows the video area in place of the image and sets the video URI; playback starts only once
     * the player reports it is prepared.
     */
    private void onSetupVideo(String videoUrl) {
        videoLayout.setVisibility(View.VISIBLE);
        ivFeedImage.setVisibility(View.GONE);

        MediaPlayer.OnPreparedListener mediaPlayerPrepareListener = new MediaPlayer.OnPreparedListener() {

            @Override
            public void onPrepared(MediaPlayer mediaPlayer) {
                // The prepared player is kept so volume, pause and resume can reach it; it loops,
                // so the video restarts at its end.
                mMediaPlayer = mediaPlayer;
                mMediaPlayer.setLooping(true);
                vvFeedVideo.start();
                vvFeedVideo.requestFocus();
            }
        };

        Uri vidUri = Uri.parse(videoUrl);
        vvFeedVideo.setVideoURI(vidUri);
        vvFeedVideo.setOnPreparedListener(mediaPlayerPrepareListener);

    }


    /**
     * Volume 0 on both channels; does nothing before the player is prepared.
     */
    public void muteVideo() {

        if (mMediaPlayer != null) {

            mMediaPlayer.setVolume(0, 0);
        }
    }

    /**
     * Volume 1 on both channels; does nothing before the player is prepared.
     */
    public void unmuteVideo() {

        if (mMediaPlayer != null) {

            mMediaPlayer.setVolume(1, 1);
        }
    }

    /**
     * Loads the image with Picasso, showing a placeholder until it arrives.
     */
    private void onSetupImage(String imageUrl) {
        Picasso.with(this)
                .load(imageUrl)
                .placeholder(R.drawable.placeholder_image)
                .into(ivFeedImage);
    }

    /**
     * Keeps the feed's like count in step with the label, so later checks such as the likes-list
     * click read the new count.
     */
    private void onLikeCountUpdate(int likeStatus, String likeCount) {
        feed.setLikes(likeCount);
        tvLikes.setText(likeCount);
        onLikeStatus(likeStatus);
    }

    /**
     * Status 0 shows the white heart and sets likeStatus true; status 1 shows the red heart and
     * sets it false; other values change nothing.
     */
    private void onLikeStatus(int status) {
        if (status == UNLIKE_STATUS) {
            likeStatus = true;
            ivHeartRed.setVisibility(View.GONE);
            ivHeartWhite.setVisibility(View.VISIBLE);
        } else if (status == LIKE_STATUS) {
            likeStatus = false;
            ivHeartRed.setVisibility(View.VISIBLE);
            ivHeartWhite.setVisibility(View.GONE);
        }

    }

    /**
     * Only the feed's save status changes; the popup icon was already flipped when it was tapped.
     */
    private void onSaveStatusUpdateUI(int status) {
        feed.setSaveStatus(status);
    }

    private void onHighlightStatusUpdateUI(int status) {
        feed.setHighlightStatus(status);
    }

    /**
     * Asks for confirmation; only the positive button asks the controller to delete, and the
     * result comes back through onItemDeletedSuccess or onItemDeletedFailed.
     */
    private void showDeleteDialog() {
        new AlertDialog.Builder(this)
                .setTitle("Delete file")
                .setMessage("Are you sure you want to delete this story?")
                .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {

                        iDetailsViewActivityController.onDeleteItem(itemId, userId);
                    }
                })
                .setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                })
                .setIcon(android.R.drawable.ic_dialog_alert)
                .show();
    }

    @Override
    public boolean onCreateActionMode(ActionMode mode, Menu menu) {
        // Shows the edit menu, which holds the Done item, in the action bar.
        mode.getMenuInflater().inflate(R.menu.edit, menu);
        return true;
    }

    @Override
    public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
        mode.setTitle("Edit");
        // Sets the title; returning false tells the framework the menu was not changed.
        return false;
    }

    @Override
    public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
        boolean returnValue = false;
        switch (item.getItemId()) {
            case R.id.action_done:
                Log.e(TAG, "ActionMode: Save ");
                // The flag is set before mode.finish because finishing calls onDestroyActionMode,
                // which reads it; onEdited also runs before the exit path clears the location
                // placeholder.
                hasPressEditDone =true;
                onEdited(etCaption.getText().toString());
                mode.finish();
                returnValue = true;
                break;
        }

        return returnValue;
    }

    @Override
    public void onDestroyActionMode(ActionMode mode) {
        Log.d(TAG, "onDestroyActionMode: ");
        onEditModeUI(false);
        tv_tag_people.setText("Tap to edit tag");
        tag_people_clicked=false;
        if(!hasPressEditDone){
            Log.e(TAG,"onActionModeClosed..");
            tagPeopleIdEdit=new ArrayList<>();
            arrayListCoordinates=new ArrayList<>();
            if (!feed.getTagUsers().isEmpty() && feed.getTagUsersCount()!=0) {
                for (Follow follow : feed.getTagUsers()) {
                    tagPeopleIdEdit.add(Integer.valueOf(follow.getUserId()));

                    TagModel tagModel=new TagModel();
                    tagModel.setxCoordinates(follow.getX());
                    tagModel.setyCoordinates(follow.getY());
                    arrayListCoordinates.add(tagModel);

                }
            }

        }

    }

    /**
     * Sends the edited caption, location, tags and watermark. A non-empty caption is encoded for
     * emoji and shown decoded; an empty caption is shown and sent as is.
     */
    private void onEdited(String caption) {
            if (!TextUtils.isEmpty(caption)) {
                caption= CommonUtils.onEmojiWithTextEncode(caption);
tvCaption.setText(CommonUtils.onEmojiWithTextDecode(caption));
            }
else
    tvCaption.setText(caption);
        String locationTemp = "";
        String c= caption;

            // The "Edit Location" placeholder, matched ignoring case, is sent as an empty
            // location; any other label text is sent as the location.
            if (!tvLocation.getText().toString().equalsIgnoreCase("Edit Location")) {
                locationTemp = tvLocation.getText().toString();
            }

            if(swWatermark.isChecked())
                watermark="1";
            else watermark="0";
            if (iDetailsViewActivityController != null) {
                    // Tags go as a JSON array string built by pairing the id and coordinate lists
                    // by index.
                    iDetailsViewActivityController.onEditItem(itemId, c, userId
                            , taggedUsersToJsonArray(tagPeopleIdEdit,arrayListCoordinates).toString(), locationTemp,watermark);
        }
    }

    /**
     * Splits 0 to 100 into 13 steps of about 7.69 points, one drawable per step. For example, 50
     * falls below 53.83 and shows ic_expirator_6; 100 shows ic_expirator_12; negative values show
     * ic_expirator_0.
     */
    private void setupExpirator(int progress, ImageView imageView) {
        if (progress < 7.69) {
            imageView.setImageResource(R.drawable.ic_expirator_0);
        } else if (progress < 15.38) {
            imageView.setImageResource(R.drawable.ic_expirator_1);
        } else if (progress < 23.07) {
            imageView.setImageResource(R.drawable.ic_expirator_2);
        } else if (progress < 30.76) {
            imageView.setImageResource(R.drawable.ic_expirator_3);
        } else if (progress < 38.45) {
            imageView.setImageResource(R.drawable.ic_expirator_4);
        } else if (progress < 46.14) {
            imageView.setImageResource(R.drawable.ic_expirator_5);
        } else if (progress < 53.83) {
            imageView.setImageResource(R.drawable.ic_expirator_6);
        } else if (progress < 61.52) {
            imageView.setImageResource(R.drawable.ic_expirator_7);
        } else if (progress < 69.21) {
            imageView.setImageResource(R.drawable.ic_expirator_8);
        } else if (progress < 76.90) {
            imageView.setImageResource(R.drawable.ic_expirator_9);
        } else if (progress < 84.59) {
            imageView.setImageResource(R.drawable.ic_expirator_10);
        } else if (progress < 92.28) {
            imageView.setImageResource(R.drawable.ic_expirator_11);
        } else {
            imageView.setImageResource(R.drawable.ic_expirator_12);
        }
    }

    /**
     * Shows a small save popup below the given view. The icon starts active when saveStatus is 1;
     * a tap asks the controller to toggle the save, flips the icon from the status captured at
     * open time, and dismisses the popup 800 ms later.
     */
    public void showPopup(View v,final String feed_id,final int saveStatus) {
        LayoutInflater inflater = (LayoutInflater) this.getSystemService(LAYOUT_INFLATER_SERVICE);
        View popupView = inflater.inflate(R.layout.popup_save_layout, null);

        final PopupWindow popupWindow = new PopupWindow(popupView, WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT);
        // A background drawable is set so that touches outside the popup can dismiss it.
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        popupWindow.setOutsideTouchable(true);
        final ImageView ivSave = (ImageView) popupView.findViewById(R.id.ibtn_save);
        if(saveStatus==1)
            ivSave.setImageResource(R.drawable.ic_saved_active);

        ivSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                iDetailsViewActivityController.onSaveItem(feed_id,userId);
                ivSave.startAnimation(blinkAnim);
                if(saveStatus==1)
                    ivSave.setImageResource(R.drawable.ic_saved);
                else
                    ivSave.setImageResource(R.drawable.ic_saved_active);
                v.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        popupWindow.dismiss();
                    }
                }, 800);
            }
        });
        popupWindow.showAsDropDown(v);

    }

    /**
     * Shows the report menu for posts not owned by the viewer; its report item opens the report
     * dialog.
     */
    public void onSetupReportPopup(View view) {
        PopupMenu popup = new PopupMenu(this, view);
        popup.getMenuInflater().inflate(R.menu.feed_popup, popup.getMenu());

        popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                switch (item.getItemId()) {
                    case R.id.action_report:
                        showReportDialog();
                        break;
                }
                return true;
            }
        });

        popup.show();
    }

    /**
     * The activity registers itself as the dialog's item listener, so onItemClick closes this
     * screen after a report.
     */
    private void showReportDialog() {
        FragmentManager fragmentManager = getSupportFragmentManager();

        ReportStoryDialogFragment reportStoryDialogFragment =
                ReportStoryDialogFragment.newInstance(itemId);

        reportStoryDialogFragment.show(fragmentManager, "report_dialog");

        reportStoryDialogFragment.setOnItemClickListener(this);
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == TAG_PEOPLE_REQUEST && resultCode == Activity.RESULT_OK && data != null) {
            // Clears the launch guard so the next touch can open the picker again.
            callIntent=0;
            // Only the first returned user is used; the id is appended to pair with the coordinate
            // the touch appended before launching.
            final ArrayList<User> tagPeople=data.getParcelableArrayListExtra("key_tag_people");
            tagPeopleIdEdit.add(Integer.valueOf(tagPeople.get(0).getUserProfileId()));
            // The pending coordinate is captured now, so its close button later removes exactly
            // this entry.
            final TagModel tagModel=arrayListCoordinates.get(arrayListCoordinates.size()-1);
                final View view = LayoutInflater.from(DetailsViewActivity.this).inflate(R.layout.row_tag, flImageContainer, false);
                TextView tvTag = (TextView) view.findViewById(R.id.tvUserName);
                final ImageView imageView=(ImageView)view.findViewById(R.id.imClose);
                flImageContainer.addView(view);
                tvTag.setText(tagPeople.get(0).getUserName());
                imageView.setVisibility(View.VISIBLE);
                try {
                    view.getViewTreeObserver().addOnGlobalLayoutListener(
                            new ViewTreeObserver.OnGlobalLayoutListener() {
                                @Override
                                public void onGlobalLayout() {
                                    // The label is placed from the last coordinate entry at layout
                                    // time, once the container has its size.
                                    double coordinateX = CommonUtils.toScreenCoordinate((int) Float.parseFloat(arrayListCoordinates.get(arrayListCoordinates.size()-1).getxCoordinates()), flImageContainer.getWidth());
                                    double coordinateY = CommonUtils.toScreenCoordinate((int) Float.parseFloat(arrayListCoordinates.get(arrayListCoordinates.size()-1).getyCoordinates()), flImageContainer.getHeight());
                                    AppUtils.setChildPosition((float) coordinateX, (float) coordinateY, view, flImageContainer);
                                    view.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                                }
                            });
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }
                arrayListView.add(view);
                // The close button detaches the label and removes this user's id by value and this
                // coordinate, keeping the two lists paired.
                imageView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ((ViewGroup)v.getParent()).removeView(v);
                        ((ViewGroup)view.getParent()).removeView(view);
                        tagPeopleIdEdit.remove(Integer.valueOf(tagPeople.get(0).getUserProfileId()));
                        arrayListView.remove(view);
                        arrayListCoordinates.remove(tagModel);
                    }
                });

        }
        else if (requestCode == TAG_PEOPLE_REQUEST && resultCode == Activity.RESULT_CANCELED) {
            // On cancel the coordinate appended by the touch is dropped, so the two tag lists stay
            // the same length.
            callIntent=0;
               if( arrayListCoordinates.size()>0)

            arrayListCoordinates.remove(arrayListCoordinates.size()-1);

        }
        else if (requestCode == ADD_LOCATION_REQUEST) {
            // On OK the chosen place becomes the location label, which onEdited sends with the
            // next edit; an autocomplete error logs its status message.
            if (resultCode == Activity.RESULT_OK) {
                String city = data.getStringExtra("place");

                data.getStringExtra("address");
                tvLocation.setText(city);
            } else if (resultCode == PlaceAutocomplete.RESULT_ERROR) {
                Status status = PlaceAutocomplete.getStatus(this, data);
                Log.e("DetailsViewActivity", status.getStatusMessage());

            }

        }

    }
    /**
     * Pairs ids and coordinates by index into objects with "id", "x" and "y" fields. Example: ids
     * [5, 9] with coordinates (10, 20) and (30, 40) give
     * [{"id":5,"x":"10","y":"20"},{"id":9,"x":"30","y":"40"}]. Both lists empty gives an empty
     * array; lists of different lengths give null.
     */
    JsonArray taggedUsersToJsonArray(List<Integer> userIds,List<TagModel>tagModels) {
        JsonArray jsonArray = null;
        if (userIds.size()==tagModels.size()) {
            TagModel tagModel;
            jsonArray = new JsonArray();
            if (userIds.size() > 0) {
                for (int i =0;i<userIds.size();i++) {

                    tagModel=tagModels.get(i);
                    Log.e("getUserId",String.valueOf(userIds.get(i)));
                    Log.e("x",tagModel.getxCoordinates());
                    Log.e("y",tagModel.getyCoordinates());
                    JsonObject jsonObject = new JsonObject();
                    jsonObject.add("id", new JsonPrimitive(userIds.get(i)));
                    jsonObject.add("x", new JsonPrimitive(tagModel.getxCoordinates()));
                    jsonObject.add("y", new JsonPrimitive(tagModel.getyCoordinates()));

                    jsonArray.add(jsonObject);
                }

            }
        }
        return jsonArray;
    }
    /**
     * Hint shown when tag mode opens; showPopUp limits it to once per activity instance.
     */
    private void showAlert(){
    new AlertDialog.Builder(this)
                .setMessage("Tap on image to TAG friends")
                .setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {

                        dialog.dismiss();
                    }
                })
                .setCancelable(true)
                .show();
    }

    @Override
    public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
    }

    @Override
    public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
    }

    @Override
    public void onResponseSuccess(long l) {
    }

    @Override
    public void afterTextChanged(Editable editable) {

        if(editable.toString().equals(""))
        etCaption.dismissDropDown();
      if(searchHashTag(editable.toString())!=null){
          iDetailsViewActivityController.onGetHashTags(searchHashTag(editable.toString()));
    }
}
    /**
     * Returns the last word when it starts with "#", else null. For example, "nice #bea" gives
     * "#bea", while "nice day" or "nice " gives null.
     */
    private String searchHashTag(String text) {
        String result = null;
        String tempString = getLastWord(text);
        if (tempString != null && tempString.startsWith("#"))
            result = tempString;

        return result;
    }

    /**
     * Tokenizer for the caption's suggestion list that splits on spaces rather than commas.
     */
    public class CommaTokenizer implements MultiAutoCompleteTextView.Tokenizer {

        @Override
        public int findTokenStart(CharSequence text, int cursor) {
            int i = cursor;
            while (i > 0 && text.charAt(i - 1) != ' ') {
                i--;
            }
            while (i < cursor && text.charAt(i) == ' ') {
                i++;
            }
            return i;
        }

        @Override
        public int findTokenEnd(CharSequence text, int cursor) {
            int i = cursor;
            int len = text.length();

            while (i < len) {
                if (text.charAt(i) == ' ') {
                    return i;
                } else {
                    i++;
                }
            }

            return len;
        }

        @Override
        public CharSequence terminateToken(CharSequence text) {
            int i = text.length();
            while (i > 0 && text.charAt(i - 1) == ' ') {
                i--;
            }
            if (i > 0 && text.charAt(i - 1) == ' ') {
                return text;
            } else {
                if (text instanceof Spanned) {
                    SpannableString sp = new SpannableString(text + " ");
                    TextUtils.copySpansFrom((Spanned) text, 0, text.length(),
                            Object.class, sp, 0);
                    return sp;
                } else {
                    return text + " ";
                }
            }
        }
    }
    /**
     * Returns the text after the last space; a text ending in a space gives null, and a text with
     * no space, including the empty string, is returned whole.
     */
    private String getLastWord(String text) {
        String result = null;

        if (text.contains(" ")) {
            if (!text.endsWith(" ")) {
                result = text.substring(text.lastIndexOf(" ") + 1);
            }
        } else {
            // text contains only one word
            result = text;
        }

        return result;
    }
    @Override
    public void onItemClick(View view, int position) {
        // NOTE: We are not using position as of now in onItemClick.
        finish();
    }

    @Override
    public void onDestroyClick(int position) {
        callDetailsViewService();
    }
    /**
     * Explains the watermark switch shown in edit mode.
     */
    private void showDialogBox(){
        AlertDialog.Builder builder1 = new AlertDialog.Builder(this);
        builder1.setTitle("Watermark");
        builder1.setMessage("Adding watermark will prevent taking screenshots");

        builder1.setPositiveButton(
                "Ok",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.dismiss();
                    }
                });

        builder1.setCancelable(true);

        AlertDialog alert11 = builder1.create();
        alert11.show();
    }
    /**
     * Whole percentage of elapsed hours, truncated: 6 of 24 gives 25, 23.9 of 24 gives 99. Under
     * Java float rules a total of 0 with a positive current gives Integer.MAX_VALUE, and 0 of 0
     * gives 0.
     */
    private int calculateProgressPercentage(float currentHour, float totalHour) {
        return (int) (currentHour / totalHour * 100);
    }
    /**
     * Close-button handler for labels built in edit mode. The user id and TagModel at the given
     * position are captured when the label is built, so removing other tags later does not change
     * what this handler removes.
     */
    private class OnClickListener implements View.OnClickListener {
        View view;
User user;
        TagModel tagModel;
        View view1;
        Integer id;
        public OnClickListener(View view,int pos) {
            this.view = view;
            this.id=tagPeopleIdEdit.get(pos);
            tagModel=arrayListCoordinates.get(pos);

        }
        @Override
        public void onClick(View v) {
            ((ViewGroup)v.getParent()).removeView(v);
            ((ViewGroup)view.getParent()).removeView(view);
            // id is an Integer object, so this removes the matching value rather than the element
            // at that index.
            tagPeopleIdEdit.remove(id);
            arrayListView.remove(view);
            arrayListCoordinates.remove(tagModel);
        }
    }
}
