/*
 * Shows a bottom sheet of comments on one item, where the user can post text comments, reply to a
 * comment, record voice comments by holding a button, and delete their own comments. A controller
 * created with this fragment as its callback does the server work. getComments fills the list
 * through onGetComments, and every successful send or reply fetches the list again. Reply state
 * (commentId, replyUser, usernameLeng) is set by onClickReply, read by onClick and onCollapse, and
 * cleared by onReplyComment. Voice recording runs in order: onBeforeExpand animates the UI,
 * onExpand asks for permissions, PermissionGranted schedules startRecording, and onCollapse stops
 * the recorder and sends the file or throws it away.
 */
package com.evrevo.tempzter.ui.main.viewstories;

import android.Manifest;
import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.Intent;
import android.media.MediaRecorder;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewPropertyAnimator;
import android.widget.Chronometer;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.dewarder.holdinglibrary.HoldingButtonLayout;
import com.dewarder.holdinglibrary.HoldingButtonLayoutListener;
import com.evrevo.tempzter.R;
import com.evrevo.tempzter.app_prefs.GlobalPreferManager;
import com.evrevo.tempzter.bottomsheet.BottomSheetFragment;
import com.evrevo.tempzter.common_interfaces.PermissionResultCallback;
import com.evrevo.tempzter.pojo.Comment;
import com.evrevo.tempzter.ui.main.home.stories.adapters.CommentsAdapter;
import com.evrevo.tempzter.ui.main.home.stories.view_comments.CommentDialogFragment;
import com.evrevo.tempzter.ui.main.home.stories.view_comments.CommentDialogFragmentController;
import com.evrevo.tempzter.ui.main.home.stories.view_comments.ICommentDialogFragmentController;
import com.evrevo.tempzter.ui.main.home.stories.view_comments.ICommentDialogFragmentControllerCallback;
import com.evrevo.tempzter.ui.main.home.stories.view_comments.ICommentInteractionListener;
import com.evrevo.tempzter.ui.main.profile.others_profile.OthersProfileActivity;
import com.evrevo.tempzter.utils.CommonUtils;
import com.evrevo.tempzter.utils.PermissionUtils;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialog;

import de.hdodenhof.circleimageview.CircleImageView;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;

public class BottomSheetCommentFragment extends BottomSheetFragment implements ICommentDialogFragmentControllerCallback,
        ICommentInteractionListener, HoldingButtonLayoutListener, ActivityCompat.OnRequestPermissionsResultCallback,
        PermissionResultCallback, View.OnClickListener {
    public static final String TAG = "CommentDialogFragment";

    /* Comment types and request code */
    public static final int COMMENT_TYPE_TEXT = 0;
    public static final int COMMENT_TYPE_VOICE = 1;
    /**
     * Must match the request code given to check_permission, which is the literal 1, because
     * PermissionGranted starts recording only for this code.
     */
    public static final int REQUEST_AUDIO_REC = 1;
    /**
     * Makes the slide hint fade faster than it moves: alpha is 1 - 2.5 * offset, so offset 0.2
     * gives 0.5 and the hint is fully transparent from offset 0.4 on.
     */
    private static final float SLIDE_TO_CANCEL_ALPHA_MULTIPLIER = 2.5f;

    /**
     * Created in onCreateView before initView runs, because initView already calls getComments on
     * it; its results come back through this class's callback methods.
     */
    ICommentDialogFragmentController iCommentDialogFragmentController;

    /* UI Components */
    private RecyclerView rvViewComments;
    private EditText etComment;
    private ImageButton ibtnSend;
    private CircleImageView ivProfile;
    private TextView tv_comments;
    private RelativeLayout bottom_sheet;
    private View layoutComment;
    private HoldingButtonLayout mHoldingButtonLayout;
    private Chronometer mTime;
    private View mSlideToCancel;
    private BottomSheetDialog mBottomSheetDialog;
    /**
     * Assigned only for the voice type, by casting the host context, so that context must
     * implement the interface or the cast throws ClassCastException.
     */
    public CommentDialogFragment.OnDestroyActivity onDestroyActivity;


    /* Attributes */
    private int commentPos, type, mAnimationDuration;
    private String itemId;
    private String userProfile;
    private String username;
    private long mStartTime;

    /* Data Model */
    private CommentsAdapter mCommentsAdapter;

    /* Global Variables */
    private String commentId = "", replyUser = "", userId;
    private int usernameLeng;
    private PermissionUtils permissionUtils;
    ArrayList<String> permissions = new ArrayList<>();
    /**
     * Path of the current recording; set back to null when prepare or start fails, which stops
     * onCollapse from sending.
     */
    private String audioFileName = null;
    private MediaRecorder mRecorder;
    private boolean isRecording = false;
    /**
     * True while the delayed recording start is waiting; onCollapse clears it so a quick release
     * never starts the recorder.
     */
    private boolean pendingAudioRecording = false;
    private ViewPropertyAnimator mInputAnimator;
    private ViewPropertyAnimator mSlideToCancelAnimator;
    private ViewPropertyAnimator mTimeAnimator;
    private boolean isDeleteReplyComment = false;
    /**
     * Adapter position saved at long press; -1 means no delete is waiting for its result.
     */
    private int commentDeletedPos =-1;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View layout = inflater.inflate(R.layout.dialog_fragment_comment, container, false);

        // Get arguments
        final Bundle bundle = getArguments();
        // Without arguments, itemId stays null and type stays 0, so the sheet acts as a
        // text-comment sheet.
        if (bundle != null) {
            itemId = bundle.getString("item_id");
            type = bundle.getInt("type");
        }

        iCommentDialogFragmentController = new CommentDialogFragmentController(this);

        userId = GlobalPreferManager.getString("logged_id", "0");
        // Initialize views
        initView(layout);

        return layout;
    }

    // Initialize Components
    private void initView(final View layout) {

        rvViewComments = layout.findViewById(R.id.rv_view_comments);
        ivProfile = layout.findViewById(R.id.iv_profile);
        etComment = layout.findViewById(R.id.et_comment);
        ibtnSend = layout.findViewById(R.id.ibtn_comment_send);
        tv_comments = layout.findViewById(R.id.tv_comments);
        bottom_sheet = layout.findViewById(R.id.bottom_sheet);
        mHoldingButtonLayout = layout.findViewById(R.id.input_holder);
        mTime = layout.findViewById(R.id.time);
        mSlideToCancel = layout.findViewById(R.id.slide_to_cancel);
        layoutComment = layout.findViewById(R.id.layout_comment);

        // Stays disabled until the text watcher sees non-blank text.
        ibtnSend.setEnabled(false);

        ibtnSend.setOnClickListener(this);

        mHoldingButtonLayout.addListener(this);

        if (type == COMMENT_TYPE_VOICE) {
            onDestroyActivity = (CommentDialogFragment.OnDestroyActivity) getContext();
        }

        mAnimationDuration = getResources().getInteger(android.R.integer.config_shortAnimTime);

        userProfile = GlobalPreferManager.getString("user_profile_pic", "");
        username = GlobalPreferManager.getString("user_name", "");

        // Load profile image
        if (userProfile.equals("")) {
            Glide.with(getActivity())
                    .load(R.drawable.ic_default_profile)
                    .into(ivProfile);
        } else {
            Glide.with(getActivity())
                    .load("http://app.example/admin/user_images/" + userProfile)
                    .error(R.drawable.ic_default_profile)
                    .into(ivProfile);
        }

        //Hit API for view comments
        iCommentDialogFragmentController.getComments(itemId, userId, CommonUtils.getTimeZone());

        //Enable and Disable Send Button based on Edit Text
        etComment.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

                // Trimming keeps whitespace-only input from enabling send, e.g. "   " trims to
                // length 0.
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

        //Slide up bottom sheet
        BottomSheetBehavior bottomSheetBehavior = BottomSheetBehavior.from(bottom_sheet);
        bottomSheetBehavior.setState(BottomSheetBehavior.STATE_EXPANDED);

    }

    @Override
    public void onClick(View v) {

        if (v.getId() == R.id.ibtn_comment_send) {

            // The text is encoded before any check, so the reply prefix test and the substring
            // below run on the encoded string.
            String comment = CommonUtils.onEmojiWithTextEncode(etComment.getText().toString());

            //Check comment begins with @ and reply id not blank
            if (comment.startsWith("@") && !commentId.equals("") && comment.contains(replyUser)) {
                String replyComment = comment.substring(usernameLeng);

                if (!replyComment.equals("")) {
                    //Positng reply comment
                    iCommentDialogFragmentController.onReplyComment(commentId, replyComment, userId, COMMENT_TYPE_TEXT, "");
                }
            } else {

                //Positng comment
                tv_comments.setVisibility(View.GONE);
                rvViewComments.setVisibility(View.VISIBLE);

                // Shows the comment at once as a "Posting..." row; the reload in onSendComment
                // then replaces the list with the server's copy.
                Comment mComment = new Comment(username,
                        comment,
                        "Posting...",
                        userProfile,
                        new ArrayList<>());

                if (mCommentsAdapter != null) {
                    mCommentsAdapter.addComment(mComment);
                }
                iCommentDialogFragmentController.onSendComment(itemId, comment, userId, COMMENT_TYPE_TEXT, "");
            }
        }
    }

    @Override
    public void onResponseFailed(String message) {
        if (getView() != null) {
            CommonUtils.showToast(getContext(), message);
        }
        Log.e(TAG, "onResponseFailed: " + message);
    }

    @Override
    public void onGetComments(ArrayList<Comment> mCommentList) {

        // A non-empty result is reversed, bound to a new adapter and scrolled to its end; an empty
        // one shows the "no comments" text instead.
        if (mCommentList.size() != 0) {
            tv_comments.setVisibility(View.GONE);
            rvViewComments.setVisibility(View.VISIBLE);

            //Reverse list order
            Collections.reverse(mCommentList);

            mCommentsAdapter = new CommentsAdapter(getContext(), mCommentList);

            // Set layout
            LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
            rvViewComments.setLayoutManager(linearLayoutManager);

            //Set adadpter for recyclerview
            rvViewComments.setHasFixedSize(true);
            mCommentsAdapter.setClickListener(this);
            rvViewComments.setAdapter(mCommentsAdapter);
            // Scrolls to the position equal to the item count, which is the end of the list.
            rvViewComments.smoothScrollToPosition(mCommentsAdapter.getItemCount());

        } else {

            // An adapter is still created for an empty result so later addComment calls have a
            // target, though it is not set on the RecyclerView until a non-empty reload.
            mCommentsAdapter = new CommentsAdapter(getContext(), mCommentList);
            tv_comments.setVisibility(View.VISIBLE);
            rvViewComments.setVisibility(View.GONE);
        }
    }

    @Override
    public void onGetCommentsFailed(String message) {
        Log.e(TAG, "onGetCommentsFailed: " + message);
    }

    @Override
    public void onSendComment(String message) {
        // Clears the input, then fetches the list again so the "Posting..." row is replaced by the
        // saved comment.
        etComment.setText("");
        iCommentDialogFragmentController.getComments(itemId, userId, CommonUtils.getTimeZone());
        Log.e(TAG, "onSendComment: " + message);
    }

    @Override
    public void onSendCommentFailed(String message) {
        Log.e(TAG, "onSendCommentFailed: " + message);
    }

    @Override
    public void onReplyComment(String message) {
        etComment.setText("");
        // Resets the reply state so the next send is treated as a plain comment.
        usernameLeng = 0;
        commentId = "";
        iCommentDialogFragmentController.getComments(itemId, userId, CommonUtils.getTimeZone());
        Log.e(TAG, "onReplyComment: " + message);
    }

    @Override
    public void onReplyCommentFailed(String message) {
        Log.e(TAG, "onReplyCommentFailed: " + message);
    }

    @Override
    public void onDeleteComment(String message) {
        Log.d(TAG, "onDeleteComment: " + message);
        // Closes the delete sheet opened by setupBottomSheetDelete.
        if (mBottomSheetDialog != null) {
            mBottomSheetDialog.dismiss();
        }

        // Uses the position saved at long press. A reply deletion reloads the list, since the nested
        // reply adapter is the last bound row's. Resetting to -1 ignores a repeated callback.
        if (isDeleteReplyComment) {
            if (commentDeletedPos != -1) {
                iCommentDialogFragmentController.getComments(itemId, userId, CommonUtils.getTimeZone());
                commentDeletedPos = -1;
            }
        }else {
            if (commentDeletedPos != -1) {
                mCommentsAdapter.removeItem(commentDeletedPos);
                commentDeletedPos = -1;
            }
        }

    }

    @Override
    public void onDeleteCommentFailed(String message) {
        Log.e(TAG, "onDeleteCommentFailed: " + message);
        CommonUtils.showToast(getActivity(), message);
    }

    @Override
    public void onClickReply(int position, String commedId, String name) {
        // For name "ana" this gives "@ana ", so usernameLeng becomes 5; the cursor is moved after
        // the prefix so the user types the reply behind it.
        replyUser = "@" + name + " ";
        etComment.setText(replyUser);
        usernameLeng = replyUser.length();

        CommonUtils.setEditTextSelection(etComment);
        CommonUtils.showKeyborad(etComment, getContext());
        commentId = commedId;
        commentPos = position;

    }

    @Override
    public void onClickProfile(int position, String profile_id) {
        // Taps on the user's own avatar are ignored.
        if (!profile_id.equals(userId)) {
            Log.e(TAG, "OthersProfile_id: " + profile_id);
            Intent intent = new Intent(getActivity(), OthersProfileActivity.class);
            intent.putExtra("profile_id", profile_id);
            startActivity(intent);
        }
    }

    @Override
    public void onLongClickComment(int position, String owner_id, String commentId, boolean isReplyComment) {
        // The position and kind are saved on every long press, but the delete sheet opens only for
        // comments the user owns.
        isDeleteReplyComment = isReplyComment;
        commentDeletedPos = position;
        if (owner_id.equals(userId)) {
            setupBottomSheetDelete(commentId,isReplyComment);
        }
    }

    @Override
    public void onBeforeExpand() {
        // Stops any half-done expand or collapse animation first so the two sets of animations
        // don't fight over the same views.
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
        mInputAnimator.setListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                layoutComment.setVisibility(View.INVISIBLE);
                // View.animate() hands back the same animator for the view each time, so this
                // listener is removed to keep it from hiding the input again at the end of the
                // next fade-in.
                mInputAnimator.setListener(null);
            }
        });
        mInputAnimator.start();

        // The timer starts one view height below its place and slides up to 0 while fading in.
        mTime.setTranslationY(mTime.getHeight());
        mTime.setAlpha(0f);
        mTime.setVisibility(View.VISIBLE);
        mTimeAnimator = mTime.animate()
                .translationY(0)
                .alpha(1f)
                .setDuration(mAnimationDuration);
        mTimeAnimator.start();
    }

    @Override
    public void onExpand() {
        // Recording does not start here; it starts only once PermissionGranted reports the
        // permissions.
        requestPermission();
    }

    @Override
    public void onBeforeCollapse() {
        cancelAllAnimations();

        mSlideToCancelAnimator = mSlideToCancel.animate()
                .alpha(0f)
                .setDuration(mAnimationDuration);
        mSlideToCancelAnimator.setListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                mSlideToCancel.setVisibility(View.INVISIBLE);
                mSlideToCancelAnimator.setListener(null);
            }
        });
        mSlideToCancelAnimator.start();

        // Alpha is set to 0 before the view is made visible so the input fades in without a flash.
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

        // Cancels a recording start that is still inside its delay.
        pendingAudioRecording = false;

        // On a cancel gesture the recording is stopped and dropped, and nothing is sent.
        if (isCancel) {
            if (isRecording) {
                stopRecording();
            } else {
                mTime.stop();
                mTime.setBase(SystemClock.elapsedRealtime());
            }
        } else {
            // The chronometer's "MM:SS" text is turned into total seconds. For example,
            // "01:03" gives 63. So a voice comment is sent only after at least one second.
            String[] time = mTime.getText().toString().split(":");
            int seconds = 0;
            for (String part : time) seconds = seconds * 60 + Integer.parseInt(part);

            // Sending needs a running recorder and at least one second on the timer; otherwise any
            // recording is stopped and a hint toast is shown.
            if (isRecording && seconds >= 1) {
                stopRecording();
                if (audioFileName != null) {

                    String comment = etComment.getText().toString();

                    // On the reply path only the audio file is sent, with empty text, but it is
                    // sent only if some text follows the "@name " prefix.
                    if (comment.startsWith("@") && !commentId.equals("") && comment.contains(replyUser)) {
                        String replyComment = comment.substring(usernameLeng);

                        if (!replyComment.equals("")) {

                            //Positing reply comment
                            iCommentDialogFragmentController.onReplyComment(commentId, "", userId, COMMENT_TYPE_VOICE, audioFileName);
                        }

                    } else {

                        //Positing comment
                        Comment mComment = new Comment(username,
                                comment,
                                "Posting...",
                                userProfile,
                                new ArrayList<>());

                        mCommentsAdapter.addComment(mComment);
                        // A voice comment is sent with empty text and the recorded file path.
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
        // Moves the hint left in step with the drag and fades it, e.g. width 1000 and offset 0.3
        // give a shift of -300 px and alpha 0.25.
        mSlideToCancel.setTranslationX(-mHoldingButtonLayout.getWidth() * offset);
        mSlideToCancel.setAlpha(1 - SLIDE_TO_CANCEL_ALPHA_MULTIPLIER * offset);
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

    /**
     * Records microphone audio as 3GPP with the AMR-NB encoder into the cache's Audios folder,
     * naming the file by the current time in milliseconds with a ".mp3" ending.
     */
    private void startRecording() {

        // Set before prepare. A failed prepare clears it again, and stopRecording's catch
        // absorbs a stop() failure.
        isRecording = true;

        mRecorder = new MediaRecorder();
        mRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
        mRecorder.setOutputFormat(MediaRecorder.OutputFormat.THREE_GPP);

        File cache = getActivity().getCacheDir();
        File path = new File(cache.getAbsolutePath() + "/Audios");
        // Creates the Audios folder the first time it is needed.
        if (!path.exists())
            path.mkdirs();

        audioFileName = cache.getAbsolutePath() + "/Audios/" + System.currentTimeMillis() + ".mp3";
        Log.d(TAG, "filename: " + audioFileName);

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
            audioFileName = null;
            return;
        }

        // The timer restarts from zero only after the recorder has started, so its text matches
        // the recorded length.
        mTime.setBase(SystemClock.elapsedRealtime());
        mTime.start();

    }

    private void stopRecording() {

        // Cleared first so that onCollapse never stops the same recorder twice.
        isRecording = false;

        try {
            // MediaRecorder.stop() can throw, for example when no usable audio was captured; the
            // recorder is released in the finally block either way.
            mRecorder.stop();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            mRecorder.release();
        }


        mRecorder = null;

        mTime.stop();
        mTime.setBase(SystemClock.elapsedRealtime());
    }

    /**
     * Asks for storage and audio permissions with request code 1; PermissionUtils reports the
     * outcome to PermissionGranted, PartialPermissionGranted, PermissionDenied or NeverAskAgain.
     */
    private void requestPermission() {
        permissionUtils = new PermissionUtils(getActivity());
        permissionUtils.setPermissionResultCallback(BottomSheetCommentFragment.this);
        permissions.add(Manifest.permission.READ_EXTERNAL_STORAGE);
        permissions.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        permissions.add(Manifest.permission.RECORD_AUDIO);
        permissionUtils.check_permission(permissions, "App Need to allow storage permission for the proper functioning.", 1);
    }

    /**
     * Waits 500 ms before starting and starts only if the button is still held, so a tap shorter
     * than that never records.
     */
    private void onVoiceRecording() {
        mStartTime = System.currentTimeMillis();
        pendingAudioRecording = true;
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (pendingAudioRecording) {
                    startRecording();
                }
            }
        }, 500L);
    }

    /**
     * Opens a sheet whose delete row calls the reply delete or the comment delete; the result
     * comes back through onDeleteComment or onDeleteCommentFailed, and the sheet is closed on
     * success.
     */
    private void setupBottomSheetDelete(final String commentId, final boolean isReplyComment) {
        mBottomSheetDialog = new BottomSheetDialog(getActivity());
        View sheetView = getActivity().getLayoutInflater().inflate(R.layout.bottom_sheet_delete_dialog, null);
        mBottomSheetDialog.setContentView(sheetView);
        mBottomSheetDialog.show();

        LinearLayout layoutDelete = (LinearLayout) sheetView.findViewById(R.id.layout_delete);
        layoutDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isReplyComment) {
                    iCommentDialogFragmentController.onDeleteReplyComment(commentId);
                }else {
                    iCommentDialogFragmentController.onDeleteComment(commentId);

                }
            }
        });
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Passes the system result to PermissionUtils, which then calls one of the
        // PermissionResultCallback methods below.
        permissionUtils.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    //PermissionResultCallback interface implementation
    @Override
    public void PermissionGranted(int request_code) {
        Log.e(TAG, "PERMISSION: GRANTED");
        if (request_code == REQUEST_AUDIO_REC) {
            onVoiceRecording();
        }
    }

    @Override
    public void PartialPermissionGranted(int request_code, ArrayList<String> granted_permissions) {
        Log.e(TAG, "PERMISSION PARTIALLY: GRANTED");
        // On a partial grant the whole list is asked for again.
        permissionUtils.check_permission(permissions, "App Need to all permission for the proper functioning.", 1);
    }

    @Override
    public void PermissionDenied(int request_code) {
        Log.e(TAG, "PERMISSION: DENIED");
        // On denial the same request is repeated.
        permissionUtils.check_permission(permissions, "App Need to allow storage permission for the proper functioning.", 1);
    }

    @Override
    public void NeverAskAgain(int request_code) {
        // Only logs; recording stays off until the permissions are granted some other way.
        Log.e(TAG, "PERMISSION: NEVER ASK AGAIN");
    }

    @Override
    public void onResponseSuccess(long responseData) {

    }

    @Override
    public void onShowProgress(boolean showProgress) {

    }


    /**
     * Declares a single onDestroyClick callback; the onDestroyActivity field above uses the type
     * of the same name from CommentDialogFragment, not this one.
     */
    public interface OnDestroyActivity {
        void onDestroyClick();
    }
}
