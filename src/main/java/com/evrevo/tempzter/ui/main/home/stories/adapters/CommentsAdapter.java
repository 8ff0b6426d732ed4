/*
 * Binds a list of story comments to a RecyclerView, picking a text or voice row layout from each
 * comment's type and nesting a reply list under any comment that has replies. Taps and long
 * presses on a row go to an optional ICommentInteractionListener, along with the row position and
 * comment ids. Voice rows share one adapter-wide MediaPlayer and isPlaying flag, so at most one
 * clip plays at a time. Each Comment's own playing flag decides, on rebind, whether its row shows
 * the pause icon and a live seek bar. Callers append rows with addComment, set the real time on
 * the last row with onPostComment, and drop rows with removeItem.
 */
package com.evrevo.tempzter.ui.main.home.stories.adapters;

import android.content.Context;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Handler;
import android.text.Html;
import android.text.TextUtils;
import android.transition.TransitionManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.evrevo.tempzter.R;
import com.evrevo.tempzter.pojo.Comment;
import com.evrevo.tempzter.pojo.ReplyComment;
import com.evrevo.tempzter.ui.main.home.stories.view_comments.ICommentInteractionListener;
import com.evrevo.tempzter.utils.CommonUtils;

import de.hdodenhof.circleimageview.CircleImageView;

import java.io.IOException;
import java.util.ArrayList;

public class CommentsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private static final String TAG = "CommentsAdapter";
    private Context mContext;
    /**
     * These view type values equal the comment type codes 0 and 1, so getItemViewType can pass a
     * known code straight through.
     */
    public static final int VIEW_TYPE_TEXT_COMMENT = 0;
    public static final int VIEW_TYPE_VOICE_COMMENT = 1;
    /**
     * The empty list from the initializer is replaced by the caller's list in the constructor.
     */
    private ArrayList<Comment> commentList = new ArrayList<>();
    /**
     * Each bind of a row with replies reassigns this field, so it holds only the reply adapter of
     * the most recently bound row.
     */
    public ReplyCommentAdapter mReplyCommentAdapter;
    private ICommentInteractionListener mListener;
    /**
     * Only one player exists for the whole adapter. Voice holders create and release it, and it is
     * null whenever nothing is playing or preparing.
     */
    private MediaPlayer mPlayer;
    /**
     * Set as soon as preparation is dispatched, not when sound starts. A second tap during
     * preparation therefore takes the already-running path and releases the preparing player.
     */
    private boolean isPlaying = false;

    @Override
    public int getItemViewType(int position) {
        // Codes other than 0 and 1 fall through to the base implementation, which returns 0, so
        // they are shown as text comments.
        int commentType = commentList.get(position).getCommentType();
        switch (commentType) {
            case 0:
                return VIEW_TYPE_TEXT_COMMENT;
            case 1:
                return VIEW_TYPE_VOICE_COMMENT;
        }
        return super.getItemViewType(position);
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Stays null only for an unknown viewType, and getItemViewType never produces one.
        RecyclerView.ViewHolder holder = null;
        View view;

        switch (viewType) {
            case VIEW_TYPE_TEXT_COMMENT:
                view = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.item_view_text_comments, parent, false);
                holder = new TextCommentHolder(view);
                break;

            case VIEW_TYPE_VOICE_COMMENT:
                view = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.item_view_voice_comments, parent, false);
                holder = new VoiceCommentHolder(view);
                break;
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // Dispatches on the holder's view type, which matches the holder class created for it, so
        // each cast succeeds.
        switch (holder.getItemViewType()) {
            case VIEW_TYPE_TEXT_COMMENT:
                onBindTextComment((TextCommentHolder)holder, position);
                break;

            case VIEW_TYPE_VOICE_COMMENT:
                onBindVoiceComment((VoiceCommentHolder)holder, position);
                break;
        }
    }

    @Override
    public int getItemCount() {
        return commentList.size();
    }

    /**
     * The given list is stored by reference, so addComment and removeItem change the caller's list
     * as well.
     */
    public CommentsAdapter(Context context, ArrayList<Comment> commentList) {
        this.commentList = commentList;
        this.mContext = context;
    }

    /**
     * Appends at the end and notifies only that index, so existing rows are not rebound.
     */
    public void addComment(Comment comment) {
        commentList.add(comment);
        notifyItemInserted(commentList.size() - 1);
    }

    /**
     * Requires a non-empty list and treats the last comment as the pending one, because addComment
     * appends there. The call rebinds every row, which swaps the placeholder time for the
     * formatted one.
     */
    public void onPostComment(String commentTime) {
        commentList.get(commentList.size()-1).setCommentTime(commentTime);
        this.notifyDataSetChanged();
    }

    /**
     * Text comment row: profile and reply taps go through onClick, and a long press anywhere on
     * the comment area goes through onLongClick.
     */
    public class TextCommentHolder extends RecyclerView.ViewHolder implements View.OnClickListener,
            View.OnLongClickListener {

        private CircleImageView ivProfile;
        private TextView tvComment;
        private TextView tvTime;
        private TextView tvReply;
        private RecyclerView rvReplyComment;
        private ViewGroup layoutComment;

        public TextCommentHolder(@NonNull View itemView) {
            super(itemView);
            ivProfile = itemView.findViewById(R.id.iv_profile);
            tvComment = itemView.findViewById(R.id.tv_comment);
            tvTime = itemView.findViewById(R.id.tv_time);
            tvReply = itemView.findViewById(R.id.tv_reply);
            rvReplyComment = itemView.findViewById(R.id.rv_reply_comment);
            layoutComment = itemView.findViewById(R.id.layout_comment);


            tvReply.setOnClickListener(this);
            ivProfile.setOnClickListener(this);
            layoutComment.setOnLongClickListener(this);
        }

        @Override
        public void onClick(View view) {
            // The id and name are read before the switch because only the reply branch uses them.
            String commentId = commentList.get(getAdapterPosition()).getCommentId();
            String mUserName = commentList.get(getAdapterPosition()).getUserName();

            switch (view.getId()) {
                case R.id.iv_profile:
                    if (mListener != null) {
                        mListener.onClickProfile(getAdapterPosition(), commentList.get(getAdapterPosition()).getCommentedUserId());
                    }
                    break;
                case R.id.tv_reply:
                    if (mListener != null) {
                        mListener.onClickReply(getAdapterPosition(), commentId, mUserName);
                    }
                    break;
            }
        }

        @Override
        public boolean onLongClick(View v) {
            int clickPosition = getAdapterPosition();
            // NO_POSITION means the row is being removed or is not yet laid out, so the long press
            // is ignored.
            if (clickPosition == RecyclerView.NO_POSITION) return false;
            Comment comment = commentList.get(clickPosition);
            switch (v.getId()) {
                case R.id.layout_comment:
                    if (mListener != null) {
                        mListener.onLongClickComment(clickPosition, comment.getCommentedUserId(), comment.getCommentId(), false);
                    }
                    break;
            }
            // Returns false in every case, so the long press is never marked as consumed.
            return false;
        }
    }

    private void onBindTextComment(TextCommentHolder holder, final int position) {

        Comment commentedPerson = commentList.get(position);
        // The image name must be non-null because isEmpty is called on it. An empty name loads the
        // bundled default avatar, and a failed remote load falls back to the same default.
        if (commentedPerson.getUserProfileImage().isEmpty()) {
            Glide.with(mContext).
                    load(R.drawable.ic_default_profile)
                    .into(holder.ivProfile);
        } else {
            Glide.with(mContext)
                    .load("http://media.example/admin/user_images/" + commentedPerson.getUserProfileImage())
                    .error(R.drawable.ic_default_profile)
                    .into(holder.ivProfile);
        }
        // Both parts are HTML-escaped before being wrapped, so markup in user text is shown
        // literally. For example, a name "a<b" becomes "a&lt;b" and only the added <b> tags turn
        // into bold.
        String comment = "<b>" + TextUtils.htmlEncode(commentedPerson.getUserName()) + "</b>" + " "
                + TextUtils.htmlEncode(CommonUtils.onEmojiWithTextDecode(commentedPerson.getUserComment()));
        holder.tvComment.setText(Html.fromHtml(comment));

        String commentTime = commentedPerson.getCommentTime();
        // Two literal placeholders are shown as they are. Any other value is treated as a
        // timestamp and shortened by CommonUtils.
        if (commentTime.equals("Posting...") || commentTime.equals("1s")) {
            holder.tvTime.setText(commentTime);
        } else {
            holder.tvTime.setText(CommonUtils.getTimestampShort(commentedPerson.getCommentTime()));
        }

        if (!commentList.get(position).getReplyComments().isEmpty() && commentList.get(position).getReplyComments().size() != 0) {
            holder.rvReplyComment.setVisibility(View.VISIBLE);
            ArrayList<ReplyComment> replyComments = commentList.get(position).getReplyComments();
            // A fresh reply adapter is built on every bind, and the current listener is handed to
            // it. A listener set later reaches reply rows only after they are rebound.
            mReplyCommentAdapter = new ReplyCommentAdapter(mContext, replyComments);
            holder.rvReplyComment.setLayoutManager(new LinearLayoutManager(mContext));
            holder.rvReplyComment.setHasFixedSize(true);
            // With nested scrolling off, the inner reply list does not scroll by itself, and drags
            // go to the outer comment list.
            holder.rvReplyComment.setNestedScrollingEnabled(false);
            mReplyCommentAdapter.setClickListener(mListener);
            holder.rvReplyComment.setAdapter(mReplyCommentAdapter);
        } else {
            holder.rvReplyComment.setVisibility(View.GONE);
        }
    }

    /**
     * Voice comment row: adds a play/pause button and a seek bar that drive the adapter's shared
     * player, plus the same profile, reply and long-press handling as text rows.
     */
    public class VoiceCommentHolder extends RecyclerView.ViewHolder implements View.OnClickListener,
            View.OnLongClickListener {

        private ImageView ivPlay;
        private TextView tvUsername;
        private SeekBar seekBar;
        private CircleImageView ivProfile;
        private TextView tvTime;
        private TextView tvReply;
        private RecyclerView rvReplyComment;
        private ViewGroup layoutComment;

        /**
         * Each holder has its own handler and progress loop, bound to the looper of the thread
         * that creates the holder.
         */
        private Handler mHandler = new Handler();
        /**
         * Remembered by seekUpdation so that the runnable can repeat the call for the same holder.
         */
        private VoiceCommentHolder voiceCommentHolder;

        public VoiceCommentHolder(@NonNull View itemView) {
            super(itemView);
            ivProfile = itemView.findViewById(R.id.iv_profile);
            tvUsername = itemView.findViewById(R.id.tv_username);
            tvTime = itemView.findViewById(R.id.tv_time);
            tvReply = itemView.findViewById(R.id.tv_reply);
            rvReplyComment = itemView.findViewById(R.id.rv_reply_comment);
            ivPlay = itemView.findViewById(R.id.iv_play);
            seekBar = itemView.findViewById(R.id.seekBar);
            layoutComment = itemView.findViewById(R.id.layout_comment);

            tvReply.setOnClickListener(this);
            ivPlay.setOnClickListener(this);
            ivProfile.setOnClickListener(this);
            layoutComment.setOnLongClickListener(this);
        }

        @Override
        public void onClick(View viewClicked) {
            String commentId = commentList.get(getAdapterPosition()).getCommentId();
            String mUserName = commentList.get(getAdapterPosition()).getUserName();

            switch (viewClicked.getId()) {
                case R.id.iv_play:
                    // Example: row 2 is playing and row 5 is tapped. The player is released, row
                    // 5's flag is false, so every flag is cleared, row 5 is flagged and its clip
                    // starts. Row 2 then rebinds with the play icon and row 5 with the pause icon.
                    int clickPosition = getAdapterPosition();
                    Comment comment = commentList.get(clickPosition);

                    // A player is already running, so it is released first. A tap on the row that
                    // is playing only stops it. A tap on any other row clears every row's
                    // flag and then starts the tapped one.
                    if (isPlaying) {
                        stopPlaying();

                        if (comment.isPlaying()) {
                            comment.setPlaying(false);
                            notifyItemChanged(clickPosition);
                        } else {
                            markAllPaused();
                            comment.setPlaying(true);
                            notifyItemChanged(clickPosition);
                            startPlaying(comment, clickPosition);
                        }
                    } else {
                        // No player is running here. A row that is still flagged just has its flag
                        // cleared, and otherwise a new clip starts for the tapped row.
                        if (comment.isPlaying()) {
                            comment.setPlaying(false);
                            stopPlaying();
                            Log.d(TAG, "isPlayin: " + "True");
                        } else {
                            comment.setPlaying(true);
                            startPlaying(comment, clickPosition);
                            Log.d(TAG, "isPlayin: " + "False");
                        }
                        notifyItemChanged(clickPosition);
                    }
                    break;
                case R.id.iv_profile:
                    if (mListener != null) {
                        mListener.onClickProfile(getAdapterPosition(), commentList.get(getAdapterPosition()).getCommentedUserId());
                    }
                    break;
                case R.id.tv_reply:
                    if (mListener != null) {
                        mListener.onClickReply(getAdapterPosition(), commentId, mUserName);
                    }
                    break;
            }
        }

        @Override
        public boolean onLongClick(View viewLongClicked) {
            int clickPosition = getAdapterPosition();
            if (clickPosition == RecyclerView.NO_POSITION) return false;
            Comment comment = commentList.get(clickPosition);

            switch (viewLongClicked.getId()) {
                case R.id.layout_comment:
                    if (mListener != null) {
                        mListener.onLongClickComment(clickPosition, comment.getCommentedUserId(),
                                comment.getCommentId(), false);
                    }
                    break;
            }

            return false;
        }

        /**
         * Called on every bind and replaces the previous listener. The seek bar's progress units
         * are milliseconds because its max is set to the player's duration.
         */
        public void manageSeekBar(VoiceCommentHolder holder) {
            holder.seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

                @Override
                public void onProgressChanged(SeekBar seekBar, int i, boolean fromUser) {
                    // Only drags by the user seek. The setProgress calls from seekUpdation report
                    // fromUser as false, so they never feed back into seekTo.
                    if (mPlayer != null && fromUser) {
                        mPlayer.seekTo(i);
                    }
                }

                @Override
                public void onStartTrackingTouch(SeekBar seekBar) {

                }

                @Override
                public void onStopTrackingTouch(SeekBar seekBar) {

                }
            });
        }

        /**
         * Runs on the holder's handler and repeats seekUpdation for the remembered holder, which
         * keeps the 100 ms loop going.
         */
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                seekUpdation(voiceCommentHolder);
            }
        };

        /**
         * Reposts itself every 100 ms while a player exists, and the loop ends once the player is
         * released. The max is reset on each tick because the shared player
         * may have been replaced since the last one.
         */
        private void seekUpdation(VoiceCommentHolder holder) {
            voiceCommentHolder = holder;
            if (mPlayer != null && mPlayer.isPlaying()) {
                int mCurrentPosition = mPlayer.getCurrentPosition();
                holder.seekBar.setMax(mPlayer.getDuration());
                holder.seekBar.setProgress(mCurrentPosition);
            }
            if (mPlayer != null) {
                mHandler.postDelayed(runnable, 100);
            }
        }

        /**
         * Clears the shared player and flag, but it leaves every Comment's playing flag to the
         * caller.
         */
        private void stopPlaying() {
            try {
                // Release sits inside a catch-all, so any exception it throws is only printed, and
                // the field and flag are still reset after it.
                mPlayer.release();
            } catch (Exception e) {
                e.printStackTrace();
            }
            mPlayer = null;
            isPlaying = false;
        }

        /**
         * For voice comments, the comment text is the audio file name appended to the media base
         * URL. The source is prepared asynchronously and playback starts once it is ready.
         */
        private void startPlaying(Comment comment, int clickPosition) {
            // A new player is made on every start. Where one was already running, onClick has
            // released it before this point.
            mPlayer = new MediaPlayer();
            try {
                mPlayer.setDataSource("http://media.example/admin/user_images/" + comment.getUserComment());
                mPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                    @Override
                    public void onPrepared(MediaPlayer mediaPlayer) {
                        mediaPlayer.start();
                        // Sets the max on this holder's own seek bar as soon as the duration is
                        // known, before the first progress tick arrives.
                        seekBar.setMax(mediaPlayer.getDuration());
                    }
                });
                mPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
                    @Override
                    public boolean onError(MediaPlayer mediaPlayer, int what, int extra) {
                        Log.e(TAG, "startPlaying: playback failed");
                        stopPlaying();
                        comment.setPlaying(false);
                        notifyItemChanged(clickPosition);
                        return true;
                    }
                });
                // Preparation runs off the calling thread. Playback begins in the prepared
                // listener, and failures arrive in the error listener.
                mPlayer.prepareAsync();
            } catch (IOException e) {
                Log.e(TAG, "startPlaying: prepare() failed");
                stopPlaying();
                comment.setPlaying(false);
                notifyItemChanged(clickPosition);
                return;
            }

            isPlaying = true;
            // Completion releases the player, clears the adapter flag and resets the row flag and
            // its view, so the icon flips back to play.
            mPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mediaPlayer) {
                    stopPlaying();
                    comment.setPlaying(false);
                    notifyItemChanged(clickPosition);
                }
            });
        }

        /**
         * Clears the flag on every comment and rebinds all rows, so any row that still shows the
         * pause icon flips back to play.
         */
        private void markAllPaused() {
            for (int i = 0; i < commentList.size(); i++) {
                commentList.get(i).setPlaying(false);
            }
            notifyDataSetChanged();
        }
    }

    /**
     * Shows avatar, name, time, replies and play state for a voice row. The row's Comment flag,
     * not the player, decides the icon and seek bar visibility.
     */
    private void onBindVoiceComment(VoiceCommentHolder holder, final int position) {
        Comment commentedPerson = commentList.get(position);
        if (commentedPerson.getUserProfileImage().isEmpty()) {
            Glide.with(mContext).
                    load(R.drawable.ic_default_profile)
                    .into(holder.ivProfile);
        } else {
            Glide.with(mContext)
                    .load("http://media.example/admin/user_images/" + commentedPerson.getUserProfileImage())
                    .error(R.drawable.ic_default_profile)
                    .into(holder.ivProfile);
        }

        String userName = commentList.get(position).getUserName();
        holder.tvUsername.setText(userName);

        // Stops any progress loop left over from the comment this holder showed before, so a
        // recycled holder never runs two loops or updates the wrong row.
        holder.mHandler.removeCallbacks(holder.runnable);
        if (commentedPerson.isPlaying()) {
            holder.ivPlay.setImageResource(R.drawable.pause_btn);
            // TransitionManager exists only from API 19, so older devices switch the seek bar
            // visibility without animation.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                TransitionManager.beginDelayedTransition((ViewGroup) holder.itemView);
            }
            holder.seekBar.setVisibility(View.VISIBLE);
            // Restarts the progress loop for the flagged row. Ticks set progress only while the
            // player is actually playing, so nothing moves during preparation.
            holder.seekUpdation(holder);

        } else {
            holder.ivPlay.setImageResource(R.drawable.play_btn);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                TransitionManager.beginDelayedTransition((ViewGroup) holder.itemView);
            }
            holder.seekBar.setVisibility(View.GONE);
        }

        String commentTime = commentedPerson.getCommentTime();
        if (commentTime.equals("Posting...") || commentTime.equals("1s")) {
            holder.tvTime.setText(commentTime);
        } else {
            holder.tvTime.setText(CommonUtils.getTimestampShort(commentedPerson.getCommentTime()));
        }

        if (!commentList.get(position).getReplyComments().isEmpty() && commentList.get(position).getReplyComments().size() != 0) {
            holder.rvReplyComment.setVisibility(View.VISIBLE);
            ArrayList<ReplyComment> replyComments = commentList.get(position).getReplyComments();
            mReplyCommentAdapter = new ReplyCommentAdapter(mContext, replyComments);
            holder.rvReplyComment.setLayoutManager(new LinearLayoutManager(mContext));
            holder.rvReplyComment.setHasFixedSize(true);
            holder.rvReplyComment.setNestedScrollingEnabled(false);
            mReplyCommentAdapter.setClickListener(mListener);
            holder.rvReplyComment.setAdapter(mReplyCommentAdapter);
        } else {
            holder.rvReplyComment.setVisibility(View.GONE);
        }
        // Attaches the seek listener on each bind, because a recycled holder may now show a
        // different comment.
        holder.manageSeekBar(holder);
    }

    /**
     * Can be null, and every click path checks for null before calling the listener.
     */
    public void setClickListener(ICommentInteractionListener listener) {
        mListener = listener;
    }

    /**
     * Removes and notifies only that index, so RecyclerView moves the rows after it up by one.
     */
    public void removeItem(int position) {
        commentList.remove(position);
        notifyItemRemoved(position);
    }
}
