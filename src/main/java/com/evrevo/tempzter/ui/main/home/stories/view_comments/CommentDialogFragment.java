/*
 * Shows a full-screen dialog that lists the comments on one item and lets the user post text
 * comments, reply, record voice comments, and delete or report comments by long press. Load, send,
 * reply and delete requests go to iCommentDialogFragmentController, which is built in onCreate
 * with this fragment as its callback. The send and reply success handlers call getComments again,
 * and onGetComments rebuilds the adapter. Voice input follows the holding button: the
 * before-expand and before-collapse handlers animate the input row, onExpand asks for permissions,
 * PermissionGranted arms a delayed start, and onCollapse stops the recorder and then sends or
 * drops the file.
 */
package com.evrevo.tempzter.ui.main.home.stories.view_comments;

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

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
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
import com.evrevo.tempzter.ui.main.home.stories.CommentReport.CommentReportFragment;
import com.evrevo.tempzter.ui.main.home.stories.adapters.CommentsAdapter;
import com.evrevo.tempzter.ui.main.profile.others_profile.OthersProfileActivity;
import com.evrevo.tempzter.utils.CommonUtils;
import com.evrevo.tempzter.utils.PermissionUtils;
import com.google.android.material.bottomsheet.BottomSheetDialog;

import de.hdodenhof.circleimageview.CircleImageView;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;

import static android.Manifest.permission.READ_EXTERNAL_STORAGE;
import static android.Manifest.permission.RECORD_AUDIO;
import static android.Manifest.permission.WRITE_EXTERNAL_STORAGE;

/**
 * Acts as the listener for controller results, adapter clicks, holding-button gestures, permission
 * results and view clicks, so all of these events end up in this one class.
 */
public class CommentDialogFragment extends DialogFragment implements ICommentDialogFragmentControllerCallback,
        ICommentInteractionListener, HoldingButtonLayoutListener, ActivityCompat.OnRequestPermissionsResultCallback,
        PermissionResultCallback, View.OnClickListener, OnItemClickListener {

    /**
     * Sets how fast the slide hint fades in onOffsetChanged, where alpha = 1 - offset * 2.5. At
     * offset 0.2 the alpha is 0.5, and it reaches 0 at offset 0.4.
     */
    private static final float SLIDE_TO_CANCEL_ALPHA_MULTIPLIER = 2.5f;
    private String itemId;
    private String userId;
    private RecyclerView rvViewComments;
    private EditText etComment;
    private ImageView ibtnSend;
    private ImageView iv_back;
    private CircleImageView ivProfile;
    private String userProfile;
    /**
     * Takes every network request. It is created in onCreate, so it must exist before
     * onViewCreated calls getComments.
     */
    ICommentDialogFragmentController iCommentDialogFragmentController;
    private View mSlideToCancel;
    private View layoutComment;
    private Chronometer mTime;
    private ViewPropertyAnimator mInputAnimator;
    private ViewPropertyAnimator mSlideToCancelAnimator;
    private ViewPropertyAnimator mTimeAnimator;
    private int mAnimationDuration;
    private HoldingButtonLayout mHoldingButtonLayout;
    public static final String TAG = "CommentDialogFragment";
    private CommentsAdapter mCommentsAdapter;
    /**
     * An empty string means no reply target. onClick and onCollapse both require a non-empty value
     * before they take the reply path.
     */
    private String commentId = "";
    private String replyUser = "";
    ArrayList<String> permissions = new ArrayList<>();
    private PermissionUtils permissionUtils;
    public static final int REQUEST_AUDIO_REC = 1;
    /**
     * Set in onPause to the number of replies across all comments, then added to the top-level
     * count.
     */
    private int commentSize = 0;

    private MediaRecorder mRecorder;
    private String audioFileName = null;
    private boolean isRecording = false;
    private long mStartTime;

    /**
     * Set by onVoiceRecording and cleared by onCollapse. The delayed runnable starts the recorder
     * only if it is still true, so releasing the button within 500 ms records nothing.
     */
    private boolean pendingAudioRecording = false;
    private int commentPos;
    private boolean isDeleteReplyComment = false;
    /**
     * Row position saved by onLongClickComment for onDeleteComment. -1 means no delete is pending,
     * and it is reset to -1 once a delete result is handled.
     */
    private int commentDeletedPos = -1;
    public static final int COMMENT_TYPE_TEXT = 0;
    public static final int COMMENT_TYPE_VOICE = 1;

    private AlertDialog alertDialog, alertdelete;
    private TextView tv_comments;
    private String user_name;
    private int type = COMMENT_TYPE_TEXT;
    private String username;
    private BottomSheetDialog mBottomSheetDialog;
    private boolean isReply = false;
    private int usernameLeng;
    public OnDestroyActivity onDestroyActivity;
    private ArrayList<Comment> commentList;

    /**
     * Packs the arguments under the keys "item_id", "username" and "type", which onCreate reads
     * back.
     */
    public static CommentDialogFragment newInstance(String username, String id, int type) {
        CommentDialogFragment fragment = new CommentDialogFragment();
        Bundle args = new Bundle();
        args.putString("item_id", id);
        args.putString("username", username);
        args.putInt("type", type);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // setStyle has to run here in onCreate, before the dialog is built, for the theme to take
        // effect.
        setStyle(STYLE_NORMAL, R.style.AppTheme_StatusBar);
        Bundle args = getArguments();
        if (args != null) {
            itemId = args.getString("item_id");
            type = args.getInt("type");
            user_name = args.getString("username");
        }
        iCommentDialogFragmentController = new CommentDialogFragmentController(this);
        // Hosts that don't implement OnDestroyActivity (MainActivity, for the stories feed) get
        // null, which onPause checks for.
        onDestroyActivity = getContext() instanceof OnDestroyActivity ? (OnDestroyActivity) getContext() : null;
        // Logged-in user id, defaulting to "0". setupDelete compares it with comment owners, and
        // onClickProfile compares it with profile ids.
        userId = GlobalPreferManager.getString("logged_id", "0");
    }

    @Override
    public void onStart() {
        super.onStart();
        // getDialog can return null, for example when the fragment is not shown as a dialog. When
        // a dialog exists, its window is stretched to fill the screen in both directions.
        Dialog dialog = getDialog();
        if (dialog != null) {
            int width = ViewGroup.LayoutParams.MATCH_PARENT;
            int height = ViewGroup.LayoutParams.MATCH_PARENT;
            dialog.getWindow().setLayout(width, height);
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_fragment_comment, container, false);
        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // The system short animation time, shared by all three animators of the recording UI.
        mAnimationDuration = getResources().getInteger(android.R.integer.config_shortAnimTime);
        userProfile = GlobalPreferManager.getString("user_profile_pic", "");
        username = GlobalPreferManager.getString("user_name", "");

        // initView builds the hint from username, so the preference reads above must come first.
        initView(view);
        setUpToolbar(view);

        // An empty picture name loads the default drawable. Otherwise the name is appended to the
        // server's image path, with the default drawable shown on error.
        if (userProfile.equals("")) {
            Glide.with(getActivity()).load(R.drawable.ic_default_profile).into(ivProfile);
        } else {
            Glide.with(getActivity()).load("http://app.example/admin/user_images/" + userProfile).error(R.drawable.ic_default_profile).into(ivProfile);
        }
        String timeZone = CommonUtils.getTimeZone();
        // The first load of the list. Its result comes back through onGetComments, which creates
        // mCommentsAdapter.
        iCommentDialogFragmentController.getComments(itemId, userId, timeZone);
        etComment.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Text that is empty after trimming, such as "   ", keeps the send button
                // disabled. A reply prefix such as "@ann " enables it, and onClick then filters
                // out an empty reply.
                if (s.toString().trim().length() == 0) {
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

    private void setUpToolbar(View view) {
        // Get Tool bar id
        Toolbar toolbar = (Toolbar) view.findViewById(R.id.toolbar);
        ((AppCompatActivity) getActivity()).setSupportActionBar(toolbar);
        if (((AppCompatActivity) getActivity()).getSupportActionBar() != null) {
            getResources().getDrawable(R.drawable.backarroww);

            ((AppCompatActivity) getActivity()).getSupportActionBar().setDisplayHomeAsUpEnabled(false);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Report the total of comments and their replies to the host
        commentSize = 0;
        // The inner loop adds one for each reply. For three comments with 2, 0 and 1 replies,
        // commentSize becomes 3, and the host is told 3 + 3 = 6.
        if (commentList != null) {
            for (int i = 0; i < commentList.size(); i++) {
                for (int j = 0; j < commentList.get(i).getReplyComments().size(); j++) {
                    commentSize = commentSize + 1;
                }
            }
        }
        // Hosts that don't implement OnDestroyActivity are not notified.
        if (onDestroyActivity != null) {
            onDestroyActivity.onDestroyClick((commentList != null ? commentList.size() : 0) + commentSize);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

    }

    private void initView(View view) {
        rvViewComments = view.findViewById(R.id.rv_view_comments);
        ivProfile = view.findViewById(R.id.iv_profile);
        etComment = view.findViewById(R.id.et_comment);
        // The hint uses the logged-in name from preferences, not the "username" argument, which is
        // stored in user_name.
        etComment.setHint("Comment as " + username);
        ibtnSend = view.findViewById(R.id.ibtn_comment_send);
        tv_comments = view.findViewById(R.id.tv_comments);
        iv_back = view.findViewById(R.id.iv_back);
        mHoldingButtonLayout = view.findViewById(R.id.input_holder);
        mTime = view.findViewById(R.id.time);
        mSlideToCancel = view.findViewById(R.id.slide_to_cancel);
        layoutComment = view.findViewById(R.id.layout_comment);
        // The button starts disabled until the text watcher sees non-blank text.
        ibtnSend.setEnabled(false);

        ibtnSend.setOnClickListener(this);
        iv_back.setOnClickListener(this);
        mHoldingButtonLayout.addListener(this);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        switch (id) {
            case R.id.iv_back:
                dismiss();
                break;
            case R.id.ibtn_comment_send:
                String commentText = etComment.getText().toString();
                // Emojis are encoded before the reply check, so the contains test and the
                // substring run on the encoded text.
                commentText = CommonUtils.onEmojiWithTextEncode(commentText);
                // A reply is sent only while a reply target is set and the text still contains
                // "@name ". If the user deletes that prefix, the text is posted as a new top-level
                // comment instead.
                if (isReply && !commentId.equals("") && commentText.contains(replyUser)) {
                    // Cuts off the first usernameLeng characters: "@ann nice" with a length of 5
                    // gives "nice". If only the prefix remains, nothing is sent.
                    String replyMessage = commentText.substring(usernameLeng);
                    if (!replyMessage.equals("")) {
                        iCommentDialogFragmentController.onReplyComment(commentId, replyMessage, userId, COMMENT_TYPE_TEXT, "");
                    }
                } else {
                    // A placeholder row with "Posting..." as its time is shown at once. It is
                    // replaced when the success handler reloads the list. The adapter is null only
                    // before the first onGetComments.
                    Comment comment = new Comment(username, commentText, "Posting...", userProfile, new ArrayList<>());
                    if (mCommentsAdapter != null)
                        mCommentsAdapter.addComment(comment);
                    iCommentDialogFragmentController.onSendComment(itemId, commentText, userId, COMMENT_TYPE_TEXT, "");
                }
                break;
        }
    }

    @Override
    public void onResponseSuccess(long createdAt) {

    }

    @Override
    public void onResponseFailed(String msg) {
        // The toast is shown only while the view exists, so a result that arrives after the view
        // is destroyed is dropped.
        if (getView() != null) {
            CommonUtils.showToast(getContext(), msg);
        }
    }

    @Override
    public void onShowProgress(boolean isShow) {

    }

    @Override
    public void onGetComments(ArrayList<Comment> comments) {
        // The same list object is kept for the reply count in onPause. The in-place reverse below
        // changes its order too.
        this.commentList = comments;
        if (comments.size() != 0) {
            tv_comments.setVisibility(View.GONE);
            rvViewComments.setVisibility(View.VISIBLE);
            // Reverses the received order before display. Every load creates a new adapter, so any
            // placeholder rows are dropped.
            Collections.reverse(comments);

            mCommentsAdapter = new CommentsAdapter(getContext(), comments);
            LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
            rvViewComments.setLayoutManager(linearLayoutManager);
            rvViewComments.setHasFixedSize(true);

            mCommentsAdapter.setClickListener(this);
            rvViewComments.setAdapter(mCommentsAdapter);
            rvViewComments.smoothScrollToPosition(mCommentsAdapter.getItemCount());

        } else {
            // On an empty result the adapter is still created, so the null checks before
            // addComment pass. It is not attached to the RecyclerView, though, and the empty-state
            // text is shown instead.
            mCommentsAdapter = new CommentsAdapter(getContext(), comments);
            tv_comments.setVisibility(View.VISIBLE);
            rvViewComments.setVisibility(View.GONE);
        }
    }

    @Override
    public void onGetCommentsFailed(String msg) {
    }

    @Override
    public void onSendComment(String comment) {
        // Clears the input, then reloads so that the placeholder row is replaced by the stored
        // comment.
        etComment.setText("");
        String timeZone = CommonUtils.getTimeZone();
        iCommentDialogFragmentController.getComments(itemId, userId,timeZone);
    }

    @Override
    public void onSendCommentFailed(String msg) {
    }

    @Override
    public void onReplyComment(String reply) {
        // Clears every reply field so that the next send is a top-level comment.
        isReply = false;
        etComment.setText("");
        usernameLeng = 0;
        commentId = "";
        String timeZone = CommonUtils.getTimeZone();
        iCommentDialogFragmentController.getComments(itemId, userId, timeZone);
    }

    @Override
    public void onReplyCommentFailed(String msg) {
    }

    @Override
    public void onDeleteComment(String response) {
        if (isDeleteReplyComment) {
            if (commentDeletedPos != -1) {
                // The reply adapter held by CommentsAdapter is the last bound row's, not the
                // deleted reply's, so the list is reloaded instead.
                iCommentDialogFragmentController.getComments(itemId, userId, CommonUtils.getTimeZone());
                commentDeletedPos = -1;
            }
        } else {
            // A top-level delete removes only the row at the position saved on long press, with no
            // reload.
            if (commentDeletedPos != -1) {
                mCommentsAdapter.removeItem(commentDeletedPos);
                commentDeletedPos = -1;
            }
        }
    }

    @Override
    public void onDeleteCommentFailed(String msg) {
        // Unlike onResponseFailed, this toast does not check that the view still exists.
        CommonUtils.showToast(getActivity(), msg);
    }

    @Override
    public void onClickReply(int commentPos, String commentId, String replyingTo) {
        isReply = true;
        // An empty replyingTo gives an empty prefix and usernameLeng 0. The contains check in
        // onClick then always passes, and the whole text is sent as the reply.
        if (!replyingTo.equals("")) {
            replyUser = "@" + replyingTo + " ";
        } else {
            replyUser = "";
        }
        // The prefix is put into the input, and the cursor and keyboard are set up so that typing
        // continues after it.
        etComment.setText(replyUser);
        CommonUtils.setEditTextSelection(etComment);
        CommonUtils.showKeyborad(etComment, getContext());
        usernameLeng = replyUser.length();
        this.commentId = commentId;
        this.commentPos = commentPos;
    }

    @Override
    public void onClickProfile(int pos, String profileId) {
        // Tapping your own avatar does nothing. Any other profile opens OthersProfileActivity with
        // its id.
        if (!profileId.equals(userId)) {
            Intent intent = new Intent(getActivity(), OthersProfileActivity.class);
            intent.putExtra("profile_id", profileId);
            startActivity(intent);
        }
    }

    @Override
    public void onLongClickComment(int pos, String userId, String ComId, boolean isDeleteReplyComment) {
        // Saves the delete kind and row before the dialog opens. onDeleteComment reads them when
        // the server answers.
        this.isDeleteReplyComment = isDeleteReplyComment;
        commentDeletedPos = pos;
        setupDelete(userId, ComId, isDeleteReplyComment);
    }

    @Override
    public void onBeforeExpand() {

        // Cancels any collapse animators still running, so a quick release and press again doesn't
        // let them finish over this expand.
        cancelAllAnimations();

        mSlideToCancel.setTranslationX(0);
        mSlideToCancel.setAlpha(0);
        mSlideToCancel.setVisibility(View.VISIBLE);
        // The slide hint starts at full opacity 0 and no offset, then fades in.
        mSlideToCancelAnimator = mSlideToCancel.animate()
                .alpha(1)
                .setDuration(mAnimationDuration);
        mSlideToCancelAnimator.start();


        // The input row fades out and is set to INVISIBLE, not GONE, so it keeps its space in the
        // layout.
        mInputAnimator = layoutComment.animate()
                .alpha(0)
                .setDuration(mAnimationDuration);
        mInputAnimator.setListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                layoutComment.setVisibility(View.INVISIBLE);
                // View.animate returns the same animator for a view each time, so the listener is
                // removed to keep it from firing on later animations.
                mInputAnimator.setListener(null);
            }
        });
        mInputAnimator.start();

        // The timer starts one height lower and transparent, then slides up into place while
        // fading in.
        mTime.setTranslationY(mTime.getHeight());
        mTime.setAlpha(0);
        mTime.setVisibility(View.VISIBLE);
        mTimeAnimator = mTime.animate()
                .translationY(0)
                .alpha(1)
                .setDuration(mAnimationDuration);
        mTimeAnimator.start();
    }

    @Override
    public void onExpand() {
        // Recording does not start here. It starts only after the permission check reports success
        // in PermissionGranted.
        requestPermission();
    }

    @Override
    public void onBeforeCollapse() {

        // Reverses onBeforeExpand: the hint and timer fade out and then become INVISIBLE, and the
        // input row fades back in.
        cancelAllAnimations();

        mSlideToCancelAnimator = mSlideToCancel.animate()
                .alpha(0)
                .setDuration(mAnimationDuration);
        mSlideToCancelAnimator.setListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                mSlideToCancel.setVisibility(View.INVISIBLE);
                mSlideToCancelAnimator.setListener(null);
            }
        });
        mSlideToCancelAnimator.start();


        // Alpha is set to 0 before the row is made visible, so it doesn't flash at full opacity
        // before fading in.
        layoutComment.setAlpha(0);
        layoutComment.setVisibility(View.VISIBLE);
        mInputAnimator = layoutComment.animate()
                .alpha(1)
                .setDuration(mAnimationDuration);
        mInputAnimator.start();

        mTimeAnimator = mTime.animate()
                .translationY(mTime.getHeight())
                .alpha(0)
                .setDuration(mAnimationDuration);
        mTimeAnimator.setListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                mTime.setVisibility(View.INVISIBLE);
                mTimeAnimator.setListener(null);
            }
        });
        mTimeAnimator.start();
    }

    @Override
    public void onCollapse(boolean isCancel) {
        // Clearing the flag first stops a delayed start that has not fired yet.
        pendingAudioRecording = false;
        if (isCancel) {
            // On cancel the recording is stopped and not sent. If recording never started, only
            // the chronometer is reset.
            if (isRecording) {
                stopRecording();
            } else {
                mTime.stop();
                mTime.setBase(SystemClock.elapsedRealtime());
            }
        } else {
            // The chronometer text "MM:SS" is converted to total seconds, so "00:04" gives 4
            // and "01:00" gives 60.
            String[] timeText = mTime.getText().toString().split(":");
            int timeText1 = 0;
            for (String t : timeText) {
                timeText1 = timeText1 * 60 + Integer.parseInt(t);
            }
            // A recording is sent only while recording and with a total of at least 1 second.
            // Shorter holds stop the recorder and show the hold hint instead.
            if (isRecording && timeText1 >= 1) {
                stopRecording();
                // The file path comes from startRecording. Here a voice reply requires text that
                // starts with "@" and still contains the reply prefix.
                if (audioFileName != null) {
                    String commentText = etComment.getText().toString();
                    if (commentText.startsWith("@") && !commentId.equals("") && commentText.contains(replyUser)) {
                        // A voice reply sends empty text together with the recorded file path.
                        iCommentDialogFragmentController.onReplyComment(commentId, "", userId, COMMENT_TYPE_VOICE, audioFileName);
                    } else {
                        // The placeholder shows the input text, but the voice comment itself is
                        // sent with empty text and the file path.
                        Comment comment = new Comment(username, commentText, "Posting...", userProfile, new ArrayList<>());
                        if (mCommentsAdapter != null)
                            mCommentsAdapter.addComment(comment);
                        iCommentDialogFragmentController.onSendComment(itemId, "", userId, COMMENT_TYPE_VOICE, audioFileName);
                    }
                }
            } else {
                if (isRecording) {
                    stopRecording();
                }
                if (getView() != null) {
                    CommonUtils.showToast(getContext(), "Hold to record, release to send");
                }
            }
        }
    }

    @Override
    public void onOffsetChanged(float offset, boolean isCancel) {
        // A negative translation moves the hint left as the finger slides. With a width of 1000 px
        // and offset 0.2, it moves -200 px and its alpha is 0.5.
        float translation = -mHoldingButtonLayout.getWidth() * offset;
        mSlideToCancel.setTranslationX(translation);
        mSlideToCancel.setAlpha(1 - offset * SLIDE_TO_CANCEL_ALPHA_MULTIPLIER);

    }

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
        // The flag is set before prepare. If prepare or start throws an IOException, the
        // recorder is released and the flag is cleared again.
        isRecording = true;
        // MediaRecorder needs this order: source, output format, output file and encoder, then
        // prepare and start.
        mRecorder = new MediaRecorder();
        mRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
        mRecorder.setOutputFormat(MediaRecorder.OutputFormat.THREE_GPP);
        File cacheDir = getActivity().getCacheDir();
        // The Audios subfolder of the app cache directory is created on first use.
        File folder = new File(cacheDir.getAbsolutePath() + "/Audios");
        if (!folder.exists()) {
            folder.mkdirs();
        }
        // The file name is the current time in milliseconds, so each recording gets a new file.
        audioFileName = cacheDir.getAbsolutePath() + "/Audios/" + String.valueOf(System.currentTimeMillis() + ".mp3");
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
        // The chronometer starts only after the recorder has started, so the duration that
        // onCollapse reads covers only time actually recorded.
        mTime.setBase(SystemClock.elapsedRealtime());
        mTime.start();
    }

    /**
     * Callers check isRecording first, so mRecorder is not null here.
     */
    private void stopRecording() {
        isRecording = false;
        try {
            // MediaRecorder.stop throws a RuntimeException when it is called too soon after start.
            // The exception is caught so that release always runs.
            mRecorder.stop();
        } catch (Exception e) {
            e.printStackTrace();
        }
        mRecorder.release();
        mRecorder = null;
        mTime.stop();
        mTime.setBase(SystemClock.elapsedRealtime());
    }

    private void requestPermission(){
        // Each request makes a new PermissionUtils with this fragment as its callback, and asks
        // for storage and audio permissions under REQUEST_AUDIO_REC.
        permissionUtils = new PermissionUtils(getActivity());
        permissionUtils.setPermissionResultCallback(this);
        permissions.add(READ_EXTERNAL_STORAGE);
        permissions.add(WRITE_EXTERNAL_STORAGE);
        permissions.add(RECORD_AUDIO);
        permissionUtils.check_permission(permissions, "App Need to allow storage permission for the proper functioning.", REQUEST_AUDIO_REC);
    }

    private void onVoiceRecording() {
        mStartTime = System.currentTimeMillis();
        pendingAudioRecording = true;
        // Start only if the button is still held after the delay
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (pendingAudioRecording) {
                    startRecording();
                }
            }
        }, 500);
    }

    private void showReportDialog(String commentId) {
        // The report dialog is shown in the activity's fragment manager and uses this fragment as
        // its item listener.
        FragmentManager fm = getActivity().getSupportFragmentManager();
        final CommentReportFragment alertDialog = CommentReportFragment.newInstance(commentId);
        alertDialog.show(fm, "report_dialog");
        alertDialog.setOnItemClickListener(this);
    }

    private void setupDelete(String userId, String commentId, boolean isReply) {
        View dialogView = LayoutInflater.from(getActivity()).inflate(R.layout.comment_delete_dialog, null);
        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(getActivity());
        dialogBuilder.setView(dialogView);
        TextView cardViewDelete = dialogView.findViewById(R.id.layout_delete);
        TextView layout_report = dialogView.findViewById(R.id.action_report);
        // The comment owner sees only the delete option, and anyone else sees only the report
        // option.
        if (userId.equals(this.userId)) {
            cardViewDelete.setVisibility(View.VISIBLE);
            layout_report.setVisibility(View.GONE);
        } else {
            cardViewDelete.setVisibility(View.GONE);
            layout_report.setVisibility(View.VISIBLE);
        }
        cardViewDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                View dialogView = LayoutInflater.from(getActivity()).inflate(R.layout.delete_dialog, null);
                AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(getActivity());
                dialogBuilder.setView(dialogView);
                TextView tvYes = dialogView.findViewById(R.id.delete);
                TextView tvNo = dialogView.findViewById(R.id.cancel);
                tvYes.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Confirming closes both the options dialog and the confirmation, then
                        // asks the controller to delete a reply or a comment, depending on
                        // isReply.
                        alertDialog.dismiss();
                        alertdelete.dismiss();
                        if (isReply) {
                            iCommentDialogFragmentController.onDeleteReplyComment(commentId);
                        } else {
                            iCommentDialogFragmentController.onDeleteComment(commentId);
                        }
                    }
                });
                tvNo.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        alertDialog.dismiss();
                        alertdelete.dismiss();
                    }
                });
                // alertdelete is assigned before it is shown, so its buttons can dismiss it.
                alertdelete = dialogBuilder.create();
                alertdelete.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
                alertdelete.show();
                Display display = ((WindowManager)getActivity().getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
                int width = display.getWidth();
                int height = display.getHeight();
                // The confirmation is three quarters of the screen width and a quarter of its
                // height. A 1080x1920 display gives 810x480.
                alertdelete.getWindow().setLayout(width * 3 / 4, height / 4);
            }
        });
        layout_report.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                alertDialog.dismiss();
                showReportDialog(commentId);
            }
        });
        // alertDialog is assigned after its listeners are set up. The listeners read the field
        // only when clicked, and by then it holds this dialog.
        alertDialog = dialogBuilder.create();
        alertDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        alertDialog.show();
        Display display = ((WindowManager) getActivity().getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
        int width = display.getWidth();
        int height = display.getHeight();
        // The options dialog is three eighths of the screen width, so a 1080x1920 display gives
        // 405x480.
        alertDialog.getWindow().setLayout(width * 3 / 8, height / 4);

    }

    @Override
    public void onItemClick(final View view, int pos) {
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Passes the results to permissionUtils, which reports back through the
        // PermissionResultCallback methods below.
        permissionUtils.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    public void PermissionGranted(int request_code) {
        // Only the audio request code arms the delayed recording start.
        if (request_code == REQUEST_AUDIO_REC) {
            onVoiceRecording();
        }
    }

    @Override
    public void PartialPermissionGranted(int request_code, ArrayList<String> granted_permissions) {
        // A partial grant asks again for the whole permission list, with a different message.
        permissionUtils.check_permission(permissions, "App Need to all permission for the proper functioning.", REQUEST_AUDIO_REC);
    }

    @Override
    public void PermissionDenied(int request_code) {
        // A denial asks again. Recording waits until PermissionGranted.
        permissionUtils.check_permission(permissions, "App Need to allow storage permission for the proper functioning.", REQUEST_AUDIO_REC);
    }

    @Override
    public void NeverAskAgain(int request_code) {
        // Only logs. Recording cannot start until the permissions are granted some other way.
        Log.e(TAG, "PERMISSION: NEVER ASK AGAIN");
    }

    /**
     * Implemented by hosts that want the comment total. onPause delivers the count of comments
     * plus replies.
     */
    public interface OnDestroyActivity {
        void onDestroyClick(int commentSize);
    }
}
