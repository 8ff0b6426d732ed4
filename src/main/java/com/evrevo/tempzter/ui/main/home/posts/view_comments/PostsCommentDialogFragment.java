/*
 * Full-screen dialog that loads the comments of one item through a controller, shows them in a
 * list, and lets the signed-in user post text or voice comments, reply to a comment, delete their
 * own comments or report other users' comments. User actions call
 * IPostsCommentDialogFragmentController, and its results come back into this class through
 * callbacks such as onGetComments, onSendComment, onReplyComment and onDeleteComment; a successful
 * send or reply reloads the whole list. Reply state lives in isReply, commentId, replyUser and
 * usernameLeng: onClickReply sets it and onReplyComment clears it. A voice comment follows a fixed
 * order: holding the button runs a permission check, a granted permission schedules recording 500
 * ms later, and releasing the button stops the recording and sends it. On pause, the number of
 * comments plus replies goes to the parent fragment or host activity through OnDestroyActivity.
 */
package com.evrevo.tempzter.ui.main.home.posts.view_comments;

import android.Manifest;
import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.media.MediaRecorder;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewPropertyAnimator;
import android.view.WindowManager;
import android.widget.Chronometer;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.dewarder.holdinglibrary.HoldingButtonLayout;
import com.dewarder.holdinglibrary.HoldingButtonLayoutListener;
import com.evrevo.tempzter.R;
import com.evrevo.tempzter.app_prefs.GlobalPreferManager;
import com.evrevo.tempzter.common_interfaces.OnItemClickListener;
import com.evrevo.tempzter.common_interfaces.PermissionResultCallback;
import com.evrevo.tempzter.pojo.Comment;
import com.evrevo.tempzter.ui.main.home.posts.CommentReport.PostsCommentReportFragment;
import com.evrevo.tempzter.ui.main.home.posts.adapters.PostsCommentsAdapter;
import com.evrevo.tempzter.ui.main.profile.others_profile.OthersProfileActivity;
import com.evrevo.tempzter.utils.CommonUtils;
import com.evrevo.tempzter.utils.PermissionUtils;
import com.google.android.material.bottomsheet.BottomSheetDialog;

import de.hdodenhof.circleimageview.CircleImageView;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;

/**
 * <p>
 * This is 'PostsCommentDialogFragment' class, Using this Fragment used to add/view/delete/reply the post comments
 * This Fragment implements 'IPostsCommentDialogFragmentControllerCallback','IPostsCommentInteractionListener', 'HoldingButtonLayoutListener'
 * 'ActivityCompat.OnRequestPermissionsResultCallback', 'PermissionResultCallback', 'View.OnClickListener', 'OnItemClickListener'
 */
public class PostsCommentDialogFragment extends DialogFragment implements IPostsCommentDialogFragmentControllerCallback,
        IPostsCommentInteractionListener, HoldingButtonLayoutListener, ActivityCompat.OnRequestPermissionsResultCallback, PermissionResultCallback, View.OnClickListener, OnItemClickListener {

    public static final String TAG = "PostsCommentDialog";

    /**
     * Receives the comment total in onPause. It is taken from the parent fragment, or from the
     * host Context when there is no parent fragment.
     */
    public OnDestroyActivity onDestroyActivity;

    private RecyclerView rvViewComments;
    private PostsCommentsAdapter mPostsCommentsAdapter;
    private CircleImageView ivProfile;
    private AlertDialog alertDialog, alertdelete;
    private EditText etComment;
    private ImageView ibtnSend, iv_back;
    IPostsCommentDialogFragmentController iPostsCommentDialogFragmentController;
    private TextView tv_comments;

    private HoldingButtonLayout mHoldingButtonLayout;
    private Chronometer mTime;
    private View mSlideToCancel;
    private View layoutComment;
    private ViewPropertyAnimator mInputAnimator;
    private ViewPropertyAnimator mSlideToCancelAnimator;
    private ViewPropertyAnimator mTimeAnimator;

    private int mAnimationDuration;

    private BottomSheetDialog mBottomSheetDialog;
    private static final float SLIDE_TO_CANCEL_ALPHA_MULTIPLIER = 2.5f;

    /**
     * commentId and replyUser start as "" so the reply checks in onClick and onCollapse compare
     * against an empty string, not null, before any reply is chosen.
     */
    private String user_name, userId, itemId, userProfile, username, commentId = "", replyUser = "";

    private int commentPos, usernameLeng;

    /**
     * The same list is passed again when PartialPermissionGranted or PermissionDenied asks a
     * second time.
     */
    ArrayList<String> permissions = new ArrayList<>();
    private ArrayList<Comment> commentList;
    /**
     * Holds the number of replies across all comments, recomputed from zero in each onPause.
     */
    private int commentSize = 0;

    private PermissionUtils permissionUtils;

    /**
     * Path of the latest recording. It is kept after stopRecording so that onCollapse can send the
     * file.
     */
    private String audioFileName = null;
    /**
     * True only between a successful recorder start and the next stopRecording, or after a failed
     * prepare or start resets it.
     */
    private boolean isRecording = false;
    private MediaRecorder mRecorder;
    private long mStartTime;
    /**
     * Set when a recording is scheduled and cleared on release. A release within the 500 ms delay
     * therefore stops the delayed start from recording anything.
     */
    private boolean pendingAudioRecording = false;
    public static final int REQUEST_AUDIO_REC = 1;

    /**
     * Both values are stored by onLongClickComment before the delete dialog opens and read when
     * the delete result arrives; -1 means no deletion is waiting.
     */
    private boolean isDeleteReplyComment = false;
    private int commentDeletedPos = -1;

    /**
     * Comment type codes passed to the controller with every text or voice send or reply.
     */
    public final static int COMMENT_TYPE_TEXT = 0;
    public final static int COMMENT_TYPE_VOICE = 1;

    private int type = 0;

    /**
     * True from onClickReply until a reply succeeds.
     */
    private boolean isReply = false;

    /**
     * Using this method to init Fragment
     *
     * @param username
     * @param itemId
     * @param type
     * @return the current Fragment
     */
    public static PostsCommentDialogFragment newInstance(String username, String itemId, int type) {
        // The three values go into the arguments Bundle so they survive fragment recreation.
        // onCreate reads them back under the same keys.
        PostsCommentDialogFragment f = new PostsCommentDialogFragment();
        Bundle args = new Bundle();
        args.putString("item_id", itemId);
        args.putString("username", username);
        args.putInt("type", type);
        f.setArguments(args);

        return f;
    }

    /**
     * Using this callback method to init the components and to get arguments
     *
     * @param savedInstance
     */
    @Override
    public void onCreate(Bundle savedInstance) {
        super.onCreate(savedInstance);
        //to get full screen dialogFragment, use this one.
        setStyle(DialogFragment.STYLE_NORMAL, R.style.AppTheme_StatusBar);
        // Without arguments, itemId, type and user_name stay at their defaults and the later load
        // runs with a null itemId.
        Bundle args = getArguments();

        if (args != null) {
            itemId = args.getString("item_id");
            type = args.getInt("type");
            user_name = args.getString("username");
        }

        // The controller gets this fragment as its callback target, so every controller result
        // lands in the callback methods below.
        iPostsCommentDialogFragmentController = new PostsCommentDialogFragmentController(this);

        // If the parent fragment exists but does not implement OnDestroyActivity, the cast fails
        // and the exception is rethrown with a clearer message. With no parent fragment the cast
        // of null succeeds, and the host Context is cast on the next step, uncaught.
        try {
            onDestroyActivity = (OnDestroyActivity) getParentFragment();
        } catch (ClassCastException e) {
            throw new ClassCastException("Calling fragment must implement Callback interface");
        }

        if (onDestroyActivity == null){
            onDestroyActivity = (OnDestroyActivity) getContext();
        }

        // The logged-in user id, "0" when none is stored. It decides delete versus report in
        // setupDelete and whether onClickProfile opens a profile.
        userId = GlobalPreferManager.getString("logged_id", "0");
    }

    @Override
    public void onStart() {
        super.onStart();

        // The window is widened to fill the screen once the dialog exists. getDialog is null when
        // the fragment is shown without a dialog, so the resize is skipped then.
        Dialog dialog = getDialog();
        if (dialog != null) {
            dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_fragment_comment, container, false);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // One short system duration is shared by all three hold animations.
        mAnimationDuration = getResources().getInteger(android.R.integer.config_shortAnimTime);

        userProfile = GlobalPreferManager.getString("user_profile_pic", "");
        // username must be read before initView, which uses it for the input hint.
        username = GlobalPreferManager.getString("user_name", "");

        initView(view);

        setUpToolbar(view);

        // An empty stored picture name shows the default drawable. Otherwise the picture is loaded
        // from the server, with the default drawable shown if loading fails.
        if (userProfile.equals(""))
            Glide.with(getActivity()).load(R.drawable.ic_default_profile).into(ivProfile);
        else
            Glide.with(getActivity()).load("http://app-host.example/admin/user_images/" + userProfile).error(R.drawable.ic_default_profile).into(ivProfile);

        // First load of the list; the result arrives in onGetComments or onGetCommentsFailed.
        iPostsCommentDialogFragmentController.getComments(itemId, userId, CommonUtils.getTimeZone());

        etComment.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Send is enabled only when the trimmed text is non-empty, so input of only
                // spaces, for example "  ", trims to "" and cannot be sent.
                String comment = s.toString().trim();

                if (comment.length() == 0) {
                    ibtnSend.setEnabled(false);
                } else {
                    ibtnSend.setEnabled(true);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    /**
     * Makes the dialog's toolbar the activity's action bar. The up arrow is turned off; the dialog
     * closes through iv_back in onClick.
     */
    private void setUpToolbar(View view) {
        Toolbar toolbar = view.findViewById(R.id.toolbar);
        ((AppCompatActivity) getActivity()).setSupportActionBar(toolbar);

        if (((AppCompatActivity) getActivity()).getSupportActionBar() != null) {
            getResources().getDrawable(R.drawable.backarroww);
            ((AppCompatActivity) getActivity()).getSupportActionBar().setDisplayHomeAsUpEnabled(false);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Comments may not have been loaded yet (e.g. the request failed)
        if (commentList == null) {
            return;
        }
        // Reset first so that repeated pauses do not add to the previous count. Each reply is
        // counted one at a time, so every comment must return a non-null reply list.
        commentSize = 0;
        for (int i = 0; i < commentList.size(); i++) {
            for (int j = 0; j < commentList.get(i).getReplyComments().size(); j++) {
                commentSize++;
            }
        }
        // For example, 3 top-level comments with 2, 0 and 1 replies report 3 + 3 = 6.
        if (onDestroyActivity != null) {
            onDestroyActivity.onDestroyClick(commentList.size() + commentSize);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    private void initView(View v) {
        rvViewComments = v.findViewById(R.id.rv_view_comments);
        ivProfile = v.findViewById(R.id.iv_profile);
        etComment = v.findViewById(R.id.et_comment);
        etComment.setHint("Comment as " + username);
        ibtnSend = v.findViewById(R.id.ibtn_comment_send);
        tv_comments = v.findViewById(R.id.tv_comments);
        iv_back = v.findViewById(R.id.iv_back);
        mHoldingButtonLayout = v.findViewById(R.id.input_holder);
        mTime = v.findViewById(R.id.time);
        mSlideToCancel = v.findViewById(R.id.slide_to_cancel);
        layoutComment = v.findViewById(R.id.layout_comment);

        // Starts disabled to match the TextWatcher rule for empty text.
        ibtnSend.setEnabled(false);
        ibtnSend.setOnClickListener(this);
        iv_back.setOnClickListener(this);
        mHoldingButtonLayout.addListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.iv_back:
                dismiss();
                break;

            case R.id.ibtn_comment_send:

                String comment = etComment.getText().toString();
                // The typed text is run through the emoji encoder before both the reply check and
                // the send, so replyUser is searched for in the encoded text.
                String commentMain = CommonUtils.onEmojiWithTextEncode(comment);

                // The text counts as a reply only while a reply target is set and the "@name "
                // prefix is still present. Then the first usernameLeng characters are dropped:
                // with replyUser "@sam " (5 characters), "@sam nice" becomes "nice". If the user
                // erased the prefix, the text is posted as a new comment instead.
                if (isReply && !commentId.equals("") && commentMain.contains(replyUser)) {
                    String newComment = commentMain.substring(usernameLeng);

                    // When nothing follows the prefix, nothing is sent and the reply state stays
                    // set.
                    if (!newComment.equals("")) {
                        iPostsCommentDialogFragmentController.onReplyComment(commentId, newComment, userId, COMMENT_TYPE_TEXT, "");
                    }
                } else {

                    // A "Posting..." row appears at once; the reload in onSendComment replaces it
                    // with server data. The adapter is null until the first onGetComments, and
                    // then no row is added.
                    Comment placeholder = new Comment(username, commentMain, "Posting...", userProfile, new ArrayList<>());
                    if (mPostsCommentsAdapter != null)
                        mPostsCommentsAdapter.addComment(placeholder);
                    iPostsCommentDialogFragmentController.onSendComment(itemId, commentMain, userId, COMMENT_TYPE_TEXT, "");
                }

                break;
        }
    }

    @Override
    public void onResponseSuccess(long success) {

    }

    @Override
    public void onResponseFailed(String msg) {

        // The toast is shown only while the view exists, because the controller can answer after
        // the view is gone.
        if (getView() != null)
            CommonUtils.showToast(getContext(), msg);
    }

    @Override
    public void onGetComments(ArrayList<Comment> commentList) {
        // The list is kept for the count in onPause and is reversed in place, so it shares its
        // order with the adapter. For example, [c3, c2, c1] becomes [c1, c2, c3].
        this.commentList = commentList;

        if (commentList.size() != 0) {
            tv_comments.setVisibility(View.GONE);
            rvViewComments.setVisibility(View.VISIBLE);

            Collections.reverse(commentList);

            // Each load builds a new adapter and layout manager instead of updating the old ones,
            // then scrolls toward the end of the list.
            mPostsCommentsAdapter = new PostsCommentsAdapter(getContext(), commentList);

            LinearLayoutManager layoutManagerTrending = new LinearLayoutManager(getActivity());
            rvViewComments.setLayoutManager(layoutManagerTrending);
            rvViewComments.setHasFixedSize(true);
            mPostsCommentsAdapter.setClickListener(this);
            rvViewComments.setAdapter(mPostsCommentsAdapter);
            rvViewComments.smoothScrollToPosition(mPostsCommentsAdapter.getItemCount());
        } else {
            // On an empty result the adapter is created but not attached. mPostsCommentsAdapter is
            // then non-null for the placeholder in onClick, while the empty-state text stays shown
            // until the next load.
            mPostsCommentsAdapter = new PostsCommentsAdapter(getContext(), commentList);
            tv_comments.setVisibility(View.VISIBLE);
            rvViewComments.setVisibility(View.GONE);
        }
    }

    @Override
    public void onGetCommentsFailed(String msg) {

    }

    @Override
    public void onSendComment(String commentId) {
        // Clearing the text also disables send through the TextWatcher. The reload replaces the
        // placeholder row.
        etComment.setText("");
        iPostsCommentDialogFragmentController.getComments(itemId, userId, CommonUtils.getTimeZone());
    }

    @Override
    public void onSendCommentFailed(String msg) {

    }

    @Override
    public void onShowProgress(boolean show) {

    }

    @Override
    public void onReplyComment(String commentId) {
        // Clears all reply state so the next send is a new top-level comment.
        isReply = false;
        etComment.setText("");
        usernameLeng = 0;
        this.commentId = "";
        iPostsCommentDialogFragmentController.getComments(itemId, userId, CommonUtils.getTimeZone());
    }

    @Override
    public void onReplyCommentFailed(String msg) {
    }

    @Override
    public void onDeleteComment(String position) {
        // A top-level deletion removes only the saved row from the adapter; a reply deletion
        // reloads the list. The -1 check makes a result with nothing waiting do nothing.
        if (isDeleteReplyComment) {
            if (commentDeletedPos != -1) {
                // The adapter's reply adapter is the last bound row's, not the deleted reply's, so
                // the list is reloaded instead.
                iPostsCommentDialogFragmentController.getComments(itemId, userId, CommonUtils.getTimeZone());
                commentDeletedPos = -1;
            }
        } else {
            if (commentDeletedPos != -1) {
                mPostsCommentsAdapter.removeItem(commentDeletedPos);
                commentDeletedPos = -1;
            }
        }
    }

    @Override
    public void onDeleteCommentFailed(String msg) {
        CommonUtils.showToast(getActivity(), msg);
    }

    @Override
    public void onClickReply(int commentPos, String commentId, String username) {
        // Fills the input with "@username ", moves the cursor and opens the keyboard. The prefix
        // length is stored for onClick to strip. An empty username gives an empty prefix of length
        // 0, so the whole text is sent as the reply.
        isReply = true;
        if (!(username.equals(""))) {
            replyUser = "@" + username + " ";
        } else replyUser = "";

        etComment.setText(replyUser);

        CommonUtils.setEditTextSelection(etComment);
        CommonUtils.showKeyborad(etComment, getContext());

        usernameLeng = replyUser.length();

        this.commentId = commentId;

        this.commentPos = commentPos;
    }

    @Override
    public void onClickProfile(int commentPos, String profileId) {
        // A tap on one's own profile does nothing.
        if (!profileId.equals(userId)) {
            Intent in = new Intent(getActivity(), OthersProfileActivity.class);
            in.putExtra("profile_id", profileId);
            startActivity(in);
        }
    }

    @Override
    public void onLongClickComment(int commentDeletedPos, String commentUserId, String commentId, boolean isReplyDeleteComment) {
        // Position and kind are stored before the dialog opens, because onDeleteComment gets no
        // usable position from the controller.
        isDeleteReplyComment = isReplyDeleteComment;
        this.commentDeletedPos = commentDeletedPos;
        setupDelete(commentUserId, commentId, isReplyDeleteComment);
    }

    /**
     * Using this callback method to start the expand on Holding start press
     */
    @Override
    public void onBeforeExpand() {
        // Running animations are cancelled first, so a new hold right after a release does not
        // leave views half faded. The slide hint fades in, the input fades out and turns INVISIBLE
        // at the end, and the timer rises from one height below into place.
        cancelAllAnimations();
        mSlideToCancel.setTranslationX(0f);
        mSlideToCancel.setAlpha(0f);
        mSlideToCancel.setVisibility(View.VISIBLE);
        mSlideToCancelAnimator = mSlideToCancel.animate()
                .alpha(1f)
                .setDuration(mAnimationDuration);
        mSlideToCancelAnimator.start();


        mInputAnimator = layoutComment.animate()
                .alpha(0f)
                .setDuration(mAnimationDuration);
        mInputAnimator
                .setListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        layoutComment.setVisibility(View.INVISIBLE);
                        // View.animate() returns the same animator each time for a view, so the
                        // end listener is removed; otherwise it would run again at the end of
                        // later animations on the same view.
                        mInputAnimator.setListener(null);
                    }
                });
        mInputAnimator.start();


        mTime.setTranslationY(mTime.getHeight());
        mTime.setAlpha(0f);
        mTime.setVisibility(View.VISIBLE);
        mTimeAnimator = mTime.animate()
                .translationY(0f)
                .alpha(1f)
                .setDuration(mAnimationDuration);
        mTimeAnimator.start();
    }

    @Override
    public void onExpand() {
        // Recording is never started here directly; it starts only through the permission
        // callbacks.
        requestPermission();
    }

    /**
     * Using this callback method to start the collapse on Holding end press
     */
    @Override
    public void onBeforeCollapse() {
        // Mirror of onBeforeExpand: the hint and timer fade out and turn INVISIBLE when done, and
        // the input fades back in from alpha 0.
        cancelAllAnimations();
        mSlideToCancelAnimator = mSlideToCancel.animate()
                .alpha(0f)
                .setDuration(mAnimationDuration);
        mSlideToCancelAnimator
                .setListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        mSlideToCancel.setVisibility(View.INVISIBLE);
                        mSlideToCancelAnimator.setListener(null);
                    }
                });
        mSlideToCancelAnimator.start();


        layoutComment.setAlpha(0f);
        layoutComment.setVisibility(View.VISIBLE);
        mInputAnimator = layoutComment.animate()
                .alpha(1f)
                .setDuration(mAnimationDuration);
        mInputAnimator.start();


        mTimeAnimator = mTime.animate()
                .translationY(mTime.getHeight())
                .alpha(0f)
                .setDuration(mAnimationDuration);
        mTimeAnimator
                .setListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        mTime.setVisibility(View.INVISIBLE);
                        mTimeAnimator.setListener(null);
                    }
                });
        mTimeAnimator.start();
    }

    /**
     * Using this callback method to start the collapse on Holding end press
     */
    @Override
    public void onCollapse(boolean cancel) {

        // Cleared first, so a release during the 500 ms wait stops the delayed start.
        pendingAudioRecording = false;

        // cancel is true when the user slid to cancel. A running recording is stopped and its file
        // is not sent; otherwise only the timer is reset.
        if (cancel) {
            if (isRecording) {
                stopRecording();
            } else {
                mTime.stop();
                mTime.setBase(SystemClock.elapsedRealtime());
            }
        } else {
            String time = mTime.getText().toString();
            String[] times = time.split(":");
            // The chronometer text is read as "MM:SS" and converted to total seconds, so
            // "00:03" gives 3 and "01:00" gives 60. A release is sent as a voice comment only
            // when a recording is running and this total is at least 1.
            int value = 0;
            for (String t : times) {
                value = value * 60 + Integer.parseInt(t);
            }

            if (isRecording && value >= 1) {
                stopRecording();

                if (audioFileName != null) {
                    String comment = etComment.getText().toString();
                    // A voice reply is sent only when the input still starts with "@", a target is
                    // set and the prefix is present. The reply carries an empty text and the file.
                    if (comment.startsWith("@") && !commentId.equals("") && comment.contains(replyUser)) {
                        iPostsCommentDialogFragmentController.onReplyComment(commentId, "", userId, COMMENT_TYPE_VOICE, audioFileName);
                    } else {

                        // The placeholder shows whatever text is typed, but the voice comment
                        // itself is sent with empty text.
                        Comment placeholder = new Comment(username, comment, "Posting...", userProfile, new ArrayList<>());
                        if (mPostsCommentsAdapter != null)
                            mPostsCommentsAdapter.addComment(placeholder);
                        iPostsCommentDialogFragmentController.onSendComment(itemId, "", userId, COMMENT_TYPE_VOICE, audioFileName);
                    }
                }

            } else {

                // A release under one second, or with no recording running, sends nothing and
                // shows the hold hint.
                if (isRecording) {
                    stopRecording();
                }

                if (getView() != null)
                    CommonUtils.showToast(getContext(), "Hold to record, release to send");
            }
        }
    }

    /**
     * Using this callback method to start the expand/collapse on Holding press
     */
    @Override
    public void onOffsetChanged(float offset, boolean isCancel) {
        // The hint moves left by offset times the layout width, and its alpha falls 2.5 times as
        // fast. For example, offset 0.2 moves it 20% of the width at alpha 0.5, and offset 0.4
        // reaches alpha 0.
        mSlideToCancel.setTranslationX(-mHoldingButtonLayout.getWidth() * offset);
        mSlideToCancel.setAlpha(1 - offset * SLIDE_TO_CANCEL_ALPHA_MULTIPLIER);
    }

    /**
     * The animators are null until the first hold, hence each null check.
     */
    private void cancelAllAnimations() {
        if (mInputAnimator != null) {
            mInputAnimator.cancel();
        }

        if (mSlideToCancelAnimator != null) {
            mSlideToCancelAnimator.cancel();
        }

        if (mTimeAnimator != null) {
            mTimeAnimator.cancel();
        }
    }

    private void startRecording() {
        // The flag is set before prepare so the release path sees it. The failure branch resets
        // it.
        isRecording = true;

        mRecorder = new MediaRecorder();
        mRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
        // MediaRecorder needs this order: source, output format, then output file and encoder,
        // then prepare, then start.
        mRecorder.setOutputFormat(MediaRecorder.OutputFormat.THREE_GPP);

        File file = getActivity().getCacheDir();
        File fileDir = new File(file.getAbsolutePath() + "/Audios");

        if (!fileDir.exists())
            fileDir.mkdirs();

        // Each recording gets its own file in the cache's Audios folder, named by the current
        // millisecond.
        audioFileName = file.getAbsolutePath() + "/Audios/" + String.valueOf(System.currentTimeMillis() + ".mp3");

        mRecorder.setOutputFile(audioFileName);
        mRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);

        try {
            mRecorder.prepare();
            mRecorder.start();
        } catch (IOException e) {
            e.printStackTrace();
            mRecorder.release();
            mRecorder = null;
            isRecording = false;
            return;
        }

        // The timer counts from the real start of recording, so the one-second check in onCollapse
        // measures recorded time.
        mTime.setBase(SystemClock.elapsedRealtime());
        mTime.start();
    }

    private void stopRecording() {
        isRecording = false;

        try {
            // MediaRecorder.stop throws when no audio data was captured, for example on a very
            // short hold. The exception is caught so the recorder is still released and the timer
            // reset. Callers check isRecording first, so mRecorder is non-null here.
            mRecorder.stop();
        } catch (Exception e) {
            e.printStackTrace();
        }
        mRecorder.release();
        mRecorder = null;
        mTime.stop();
        mTime.setBase(SystemClock.elapsedRealtime());
    }

    /**
     * Using this method to request 'READ_EXTERNAL_STORAGE','WRITE_EXTERNAL_STORAGE','RECORD_AUDIO' permission on 'PostsCommentDialogFragment'
     */
    private void requestPermission() {
        // The result returns through PermissionGranted, PartialPermissionGranted, PermissionDenied
        // or NeverAskAgain.
        permissionUtils = new PermissionUtils(getActivity());
        permissionUtils.setPermissionResultCallback(this);

        permissions.add(Manifest.permission.READ_EXTERNAL_STORAGE);
        permissions.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        permissions.add(Manifest.permission.RECORD_AUDIO);
        permissionUtils.check_permission(permissions, "App Need to allow storage permission for the proper functioning.", REQUEST_AUDIO_REC);
    }

    /**
     * Using this method to start the voice recording (Audio) on 'PostsCommentDialogFragment'
     */
    private void onVoiceRecording() {
        // The Handler posts to the thread that calls this method. Recording starts only if the
        // button is still held when the 500 ms delay ends.
        mStartTime = System.currentTimeMillis();
        pendingAudioRecording = true;

        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (pendingAudioRecording) {
                    startRecording();
                }
            }
        }, 500);
    }

    /**
     * Using this method to setUp the 'showReportDialog' on 'PostsCommentDialogFragment'
     */
    private void showReportDialog(String commentId) {
        // The report dialog is shown with the activity's fragment manager and reports its clicks
        // back to onItemClick.
        FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
        PostsCommentReportFragment fragmentDialog = PostsCommentReportFragment.newInstance(commentId);
        fragmentDialog.show(fragmentManager, "report_dialog");
        fragmentDialog.setOnItemClickListener(this);
    }

    /**
     * Using this method to setUp the 'setupDelete,showReportDialog' on 'PostsCommentDialogFragment'
     */
    private void setupDelete(String commentUserId, final String commentId, final boolean isReplyComment) {

        LayoutInflater factory = LayoutInflater.from(getActivity());
        View deleteDialogView = factory.inflate(R.layout.comment_delete_dialog, null);
        AlertDialog.Builder deleteDialog = new AlertDialog.Builder(getActivity());
        deleteDialog.setView(deleteDialogView);
        TextView layoutDelete = deleteDialogView.findViewById(R.id.layout_delete);
        TextView actionReport = deleteDialogView.findViewById(R.id.action_report);

        // The comment's owner sees only Delete; everyone else sees only Report.
        if (commentUserId.equals(userId)) {
            layoutDelete.setVisibility(View.VISIBLE);
            actionReport.setVisibility(View.GONE);
        } else {
            layoutDelete.setVisibility(View.GONE);
            actionReport.setVisibility(View.VISIBLE);
        }

        layoutDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                LayoutInflater factory = LayoutInflater.from(getActivity());
                View deleteDialogView = factory.inflate(R.layout.delete_dialog, null);
                AlertDialog.Builder deleteDialog = new AlertDialog.Builder(getActivity());
                deleteDialog.setView(deleteDialogView);
                TextView tvDelete = deleteDialogView.findViewById(R.id.delete);
                TextView tvCancel = deleteDialogView.findViewById(R.id.cancel);

                // Confirming closes both dialogs, then calls the reply or top-level delete on the
                // controller by the flag; the result comes back in onDeleteComment.
                tvDelete.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        alertDialog.dismiss();
                        alertdelete.dismiss();
                        if (isReplyComment){
                            iPostsCommentDialogFragmentController.onDeleteReplyComment(commentId);
                        }else {
                            iPostsCommentDialogFragmentController.onDeleteComment(commentId);
                        }
                    }
                });

                tvCancel.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        alertDialog.dismiss();
                        alertdelete.dismiss();
                    }
                });


                // alertdelete and alertDialog are fields so that the click listeners above can
                // close them; both are assigned before any button can be clicked.
                alertdelete = deleteDialog.create();
                alertdelete.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
                alertdelete.show();

                final WindowManager wm = (WindowManager) getActivity().getSystemService(Context.WINDOW_SERVICE);
                final Display display = wm.getDefaultDisplay();
                int width = display.getWidth();
                int height = display.getHeight();

                // The confirmation dialog is three quarters of the screen width and a quarter of
                // its height. On a 1080 x 1920 display that is 810 x 480.
                int widthResult = width * 3 / 4;
                int heightResult = height / 4;
                alertdelete.getWindow().setLayout(widthResult, heightResult);
            }
        });

        actionReport.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialog.dismiss();
                showReportDialog(commentId);
            }
        });

        alertDialog = deleteDialog.create();
        alertDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        alertDialog.show();

        final WindowManager wm = (WindowManager) getActivity().getSystemService(Context.WINDOW_SERVICE);
        final Display display = wm.getDefaultDisplay();
        int width = display.getWidth();
        int height = display.getHeight();

        // The options dialog is three eighths of the width and a quarter of the height. On a 1080
        // x 1920 display that is 405 x 480.
        int widthResult = width * 3 / 8;
        int heightResult = height / 4;
        alertDialog.getWindow().setLayout(widthResult, heightResult);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // Results are passed on to PermissionUtils, which calls the callbacks below;
        // permissionUtils is created in requestPermission.
        permissionUtils.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    /**
     * Using this callback method to get permission was granted or not on 'PostsCommentDialogFragment'
     */
    @Override
    public void PermissionGranted(int request_code) {
        // Only the audio request code starts a recording.
        if (request_code == REQUEST_AUDIO_REC)
            onVoiceRecording();
    }

    @Override
    public void PartialPermissionGranted(int request_code, ArrayList<String> granted_permissions) {
        // A partial grant asks again for the whole list, not just the missing ones.
        permissionUtils.check_permission(permissions, "App Need to all permission for the proper functioning.", REQUEST_AUDIO_REC);
    }

    @Override
    public void PermissionDenied(int request_code) {
        // A denial shows the rationale message and asks again.
        permissionUtils.check_permission(permissions, "App Need to allow storage permission for the proper functioning.", REQUEST_AUDIO_REC);
    }

    @Override
    public void NeverAskAgain(int request_code) {
        // Only logs, so no recording starts.
        Log.e(TAG, "PERMISSION: NEVER ASK AGAIN");
    }

    @Override
    public void onItemClick(View view, int position) {

    }

    /**
     * Using this method to interact with calling Fragment as callback method on 'PostsCommentDialogFragment'
     */
    public interface OnDestroyActivity {
        /**
         * Receives the total of top-level comments plus replies.
         */
        void onDestroyClick(int msg);
    }
}
