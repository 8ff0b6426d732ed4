/*
 * Shows a post's comments in a RecyclerView, choosing a text row or a voice row from each
 * comment's type and nesting a reply list under any comment that has replies. Reply, profile and
 * long-press events are passed with the comment's position and ids to a listener set through
 * setClickListener, and that same listener is handed to each reply adapter. Voice rows share one
 * MediaPlayer and one isPlaying flag held by the adapter, while each Comment carries its own
 * playing flag, which onBindVoiceComment reads to show the pause icon and the seek bar. A press on
 * play updates those flags and calls notifyItemChanged, and the rebind starts or stops a 100 ms
 * handler loop that moves the seek bar.
 */
package com.evrevo.tempzter.ui.main.home.posts.adapters;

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
import com.evrevo.tempzter.ui.main.home.posts.view_comments.IPostsCommentInteractionListener;
import com.evrevo.tempzter.utils.CommonUtils;

import de.hdodenhof.circleimageview.CircleImageView;

import java.io.IOException;
import java.util.ArrayList;

public class PostsCommentsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private static final String TAG = "CommentsAdapter";
    /**
     * These values are compared directly with Comment.getCommentType, so they double as the
     * comment type codes and the RecyclerView view types.
     */
    public static final int VIEW_TYPE_TEXT_COMMENT = 0;
    public static final int VIEW_TYPE_VOICE_COMMENT = 1;

    private ArrayList<Comment> commentList = new ArrayList<>();
    private Context mContext;
    private IPostsCommentInteractionListener mListener;
    /**
     * One player serves the whole list, so starting a voice comment in any row replaces whatever
     * another row was playing; stopPlaying sets it back to null.
     */
    private MediaPlayer mPlayer;
    /**
     * Adapter-wide flag, separate from each Comment's own playing flag: startPlaying sets it once
     * the data source is accepted, and stopPlaying clears it.
     */
    private boolean isPlaying = false;
    /**
     * Holds only the reply adapter built by the most recent bind, since every bind of a row with
     * replies creates a fresh one.
     */
    public PostsReplyCommentAdapter mPostsReplyCommentAdapter;

    public PostsCommentsAdapter(Context context, ArrayList<Comment> commentArrayList) {
        commentList = commentArrayList;
        mContext = context;
    }

    @Override
    public int getItemViewType(int position) {
        // Any type code other than 0 or 1 falls to the default branch, where the base adapter
        // returns 0, so the row is drawn as a text comment.
        int commentType = commentList.get(position).getCommentType();
        switch (commentType) {
            case VIEW_TYPE_TEXT_COMMENT:
                return VIEW_TYPE_TEXT_COMMENT;
            case VIEW_TYPE_VOICE_COMMENT:
                return VIEW_TYPE_VOICE_COMMENT;
            default:
                return super.getItemViewType(position);
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder;
        View view;
        switch (viewType) {
            case VIEW_TYPE_TEXT_COMMENT:
                view = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.item_view_text_comments, parent, false);
                holder = new TextCommentHolder(view);
                return holder;
            case VIEW_TYPE_VOICE_COMMENT:
                view = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.item_view_voice_comments, parent, false);
                holder = new VoiceCommentHolder(view);
                return holder;
        }
        return null;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        int viewType = holder.getItemViewType();
        switch (viewType) {
            case VIEW_TYPE_TEXT_COMMENT:
                onBindTextComment((TextCommentHolder) holder, position);
                break;
            case VIEW_TYPE_VOICE_COMMENT:
                onBindVoiceComment((VoiceCommentHolder) holder, position);
                break;
        }
    }

    @Override
    public int getItemCount() {
        return commentList.size();
    }

    public void addComment(Comment comment) {
        commentList.add(comment);
        // The new comment is appended, so its index is the old size; for example, a list of 4
        // reports an insert at 4.
        notifyItemInserted(commentList.size() - 1);
    }

    public void onPostComment(String postComment) {
        // Updates the last comment, which is where addComment appends; on an empty list get(-1)
        // throws IndexOutOfBoundsException.
        commentList.get(commentList.size() - 1).setCommentTime(postComment);
        notifyDataSetChanged();
    }

    public void setClickListener(IPostsCommentInteractionListener itemClickListener) {
        mListener = itemClickListener;
    }

    private void onBindTextComment(TextCommentHolder holder, int position) {
        final Comment comment = commentList.get(position);
        // An empty image name loads the bundled default picture, and a name is appended to the
        // fixed media path, with the same default shown if that load fails.
        if (comment.getUserProfileImage().isEmpty()) {
            Glide.with(mContext).load(R.drawable.ic_default_profile).into(holder.ivProfile);
        } else {
            Glide.with(mContext)
                    .load("http://app-media.example/admin/user_images/" + comment.getUserProfileImage())
                    .error(R.drawable.ic_default_profile)
                    .into(holder.ivProfile);
        }
        // The user name is HTML-escaped before being wrapped in bold tags, so Html.fromHtml
        // interprets only the added tags; a name such as a<b appears literally.
        String commentBy = "<b>" + TextUtils.htmlEncode(comment.getUserName()) + "</b> ";
        // The comment is first decoded from its emoji encoding, then escaped, so any markup typed
        // by the user shows as plain text next to the bold name.
        String decodeComment = TextUtils.htmlEncode(
                CommonUtils.onEmojiWithTextDecode(comment.getUserComment()));
        holder.tvComment.setText(Html.fromHtml(commentBy + decodeComment));
        String commentPostTime = comment.getCommentTime();
        // These two values are shown as they are; any other time string is treated as a timestamp
        // and shortened by CommonUtils.
        if (commentPostTime.equals("Posting...") ||
                commentPostTime.equals("1s")) {
            holder.tvTime.setText(commentPostTime);
        } else {
            holder.tvTime.setText(CommonUtils.getTimestampShort(comment.getCommentTime()));
        }
        // With no replies the nested list is hidden, so a recycled row does not keep showing
        // another comment's replies.
        if (comment.getReplyComments().isEmpty() || comment.getReplyComments().size() == 0) {
            holder.rvReplyComment.setVisibility(View.GONE);
        } else {
            holder.rvReplyComment.setVisibility(View.VISIBLE);
            ArrayList<ReplyComment> replyComments = comment.getReplyComments();
            mPostsReplyCommentAdapter =
                    new PostsReplyCommentAdapter(mContext, replyComments);
            holder.rvReplyComment.setLayoutManager(new LinearLayoutManager(mContext));
            holder.rvReplyComment.setHasFixedSize(true);
            // Turning off nested scrolling lets the outer comment list do the scrolling while the
            // reply list lays out inline.
            holder.rvReplyComment.setNestedScrollingEnabled(false);
            // The reply adapter gets the same listener, so reply events reach the same handler as
            // comment events.
            mPostsReplyCommentAdapter.setClickListener(mListener);
            holder.rvReplyComment.setAdapter(mPostsReplyCommentAdapter);
        }
    }

    private void onBindVoiceComment(VoiceCommentHolder holder, int position) {
        Comment comment = commentList.get(position);
        if (comment.getUserProfileImage().isEmpty()) {
            Glide.with(mContext).load(R.drawable.ic_default_profile).into(holder.ivProfile);
        } else {
            Glide.with(mContext)
                    .load("http://app-media.example/admin/user_images/" + comment.getUserProfileImage())
                    .error(R.drawable.ic_default_profile)
                    .into(holder.ivProfile);
        }
        holder.tvUsername.setText(comment.getUserName());
        // A playing comment gets the pause icon and a visible seek bar, and seekUpdation starts
        // this holder's 100 ms refresh loop; on API 19 and above the visibility change is
        // animated.
        if (comment.isPlaying()) {
            holder.ivPlay.setImageResource(R.drawable.pause_btn);
            if (Build.VERSION.SDK_INT >= 19) {
                TransitionManager.beginDelayedTransition((ViewGroup) holder.itemView);
            }
            holder.seekBar.setVisibility(View.VISIBLE);
            holder.seekUpdation(holder);
        } else {
            // Removing the pending runnable stops the refresh loop, so a holder that is recycled
            // or paused no longer updates its seek bar.
            holder.mHandler.removeCallbacks(holder.runnable);
            holder.ivPlay.setImageResource(R.drawable.play_btn);
            if (Build.VERSION.SDK_INT >= 19) {
                TransitionManager.beginDelayedTransition((ViewGroup) holder.itemView);
            }
            holder.seekBar.setVisibility(View.GONE);
        }
        String commentPostTime = comment.getCommentTime();
        if (commentPostTime.equals("Posting...") ||
                commentPostTime.equals("1s")) {
            holder.tvTime.setText(commentPostTime);
        } else {
            holder.tvTime.setText(CommonUtils.getTimestampShort(comment.getCommentTime()));
        }
        if (comment.getReplyComments().isEmpty() || comment.getReplyComments().size() == 0) {
            holder.rvReplyComment.setVisibility(View.GONE);
        } else {
            holder.rvReplyComment.setVisibility(View.VISIBLE);
            ArrayList<ReplyComment> replyComments = comment.getReplyComments();
            mPostsReplyCommentAdapter =
                    new PostsReplyCommentAdapter(mContext, replyComments);
            holder.rvReplyComment.setLayoutManager(new LinearLayoutManager(mContext));
            holder.rvReplyComment.setHasFixedSize(true);
            holder.rvReplyComment.setNestedScrollingEnabled(false);
            mPostsReplyCommentAdapter.setClickListener(mListener);
            holder.rvReplyComment.setAdapter(mPostsReplyCommentAdapter);
        }
        // The seek bar listener is attached again on every bind, which replaces the one left by
        // the holder's previous item.
        holder.manageSeekBar(holder);
    }

    public class TextCommentHolder extends RecyclerView.ViewHolder
            implements View.OnClickListener, View.OnLongClickListener {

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
            // The comment is looked up at click time through getAdapterPosition, so it stays
            // correct after inserts or removals shift the rows.
            String commentId = commentList.get(getAdapterPosition()).getCommentId();
            String commentedUsername = commentList.get(getAdapterPosition()).getUserName();
            switch (view.getId()) {
                case R.id.tv_reply:
                    if (mListener != null) {
                        mListener.onClickReply(getAdapterPosition(), commentId, commentedUsername);
                    }
                    break;
                case R.id.iv_profile:
                    if (mListener != null) {
                        mListener.onClickProfile(getAdapterPosition(),
                                commentList.get(getAdapterPosition())
                                        .getCommentedUserId());
                    }
                    break;
            }
        }

        @Override
        public boolean onLongClick(View v) {
            final int position = getAdapterPosition();
            Comment comment = commentList.get(position);
            switch (v.getId()) {
                case R.id.layout_comment:
                    if (mListener != null) {
                        mListener.onLongClickComment(position,
                                comment.getCommentedUserId(),
                                comment.getCommentId(), false);
                    }
                    break;
            }
            // Returning false reports the long press as not consumed.
            return false;
        }
    }

    public class VoiceCommentHolder extends RecyclerView.ViewHolder
            implements View.OnClickListener, View.OnLongClickListener {

        private CircleImageView ivProfile;
        private TextView tvUsername, tvTime, tvReply;
        private RecyclerView rvReplyComment;
        private ImageView ivPlay;
        private SeekBar seekBar;
        private ViewGroup layoutComment;
        /**
         * Each voice holder has its own handler, and the seek runnable below is posted to it.
         */
        private Handler mHandler = new Handler();

        public VoiceCommentHolder(@NonNull View view) {
            super(view);
            ivProfile = view.findViewById(R.id.iv_profile);
            tvUsername = view.findViewById(R.id.tv_username);
            tvTime = view.findViewById(R.id.tv_time);
            tvReply = view.findViewById(R.id.tv_reply);
            rvReplyComment = view.findViewById(R.id.rv_reply_comment);
            ivPlay = view.findViewById(R.id.iv_play);
            seekBar = view.findViewById(R.id.seekBar);
            layoutComment = view.findViewById(R.id.layout_comment);

            tvReply.setOnClickListener(this);
            ivPlay.setOnClickListener(this);
            ivProfile.setOnClickListener(this);
            layoutComment.setOnLongClickListener(this);
        }

        /**
         * seekUpdation stores the holder here and the runnable calls seekUpdation again. This
         * forms a loop that reposts itself every 100 ms while a player exists.
         */
        private VoiceCommentHolder voiceCommentHolder;
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                seekUpdation(voiceCommentHolder);
            }
        };

        @Override
        public void onClick(View view) {
            // Id and name are read before the switch, so they are taken even when the play button
            // is the view that was pressed.
            String commentId = commentList.get(getAdapterPosition()).getCommentId();
            String commentedUsername = commentList.get(getAdapterPosition()).getUserName();
            switch (view.getId()) {
                case R.id.iv_play:
                    final int position = getAdapterPosition();
                    final Comment comment = commentList.get(position);
                    // isPlaying is true while the shared player exists, in which case the current
                    // playback is stopped before anything else happens.
                    if (isPlaying) {
                        //stop current playing on create new instance
                        stopPlaying();
                        // Pressing the row that is already playing only stops it; pressing another
                        // row clears every comment's flag through markAllPaused, marks this one,
                        // and starts a new player.
                        if (comment.isPlaying()) {
                            //if play button pressed on own view item
                            //reset and stop current playing
                            comment.setPlaying(false);
                            stopPlaying();
                            notifyItemChanged(position);
                        } else {
                            //reset all view items in list
                            markAllPaused();
                            comment.setPlaying(true);
                            notifyItemChanged(position);
                            startPlaying(comment, position);
                        }
                    } else {
                        // With nothing playing, the press toggles this comment's flag.
                        if (comment.isPlaying()) {
                            comment.setPlaying(false);
                            stopPlaying();
                            Log.d(TAG, "isPlayin: True");
                        } else {
                            comment.setPlaying(true);
                            startPlaying(comment, position);
                            Log.d(TAG, "isPlayin: False");
                        }
                        notifyItemChanged(position);
                    }
                    break;
                case R.id.iv_profile:
                    if (mListener != null) {
                        mListener.onClickProfile(getAdapterPosition(),
                                commentList.get(getAdapterPosition())
                                        .getCommentedUserId());
                    }
                    break;
                case R.id.tv_reply:
                    if (mListener != null) {
                        mListener.onClickReply(getAdapterPosition(), commentId, commentedUsername);
                    }
                    break;
            }
        }

        @Override
        public boolean onLongClick(View v) {
            final int position = getAdapterPosition();
            Comment comment = commentList.get(position);
            switch (v.getId()) {
                case R.id.layout_comment:
                    if (mListener != null) {
                        mListener.onLongClickComment(position,
                                comment.getCommentedUserId(),
                                comment.getCommentId(), false);
                    }
                    break;
            }
            return false;
        }

        public void manageSeekBar(VoiceCommentHolder holder) {
            holder.seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                @Override
                public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                    // Only drags by the user seek the player; progress set by seekUpdation has
                    // fromUser false, so it does not seek back into the audio.
                    if (mPlayer != null && fromUser) {
                        mPlayer.seekTo(progress);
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

        private void seekUpdation(VoiceCommentHolder holder) {
            voiceCommentHolder = holder;
            // Removing before posting keeps at most one runnable queued for this holder, however
            // often seekUpdation is called.
            mHandler.removeCallbacks(runnable);
            // Duration and position are read only while audio is actually playing; while the
            // player is still preparing, the loop just reposts without touching the bar.
            if (mPlayer != null && mPlayer.isPlaying()) {
                int currentPosition = mPlayer.getCurrentPosition();
                holder.seekBar.setMax(mPlayer.getDuration());
                holder.seekBar.setProgress(currentPosition);
            }
            // The loop ends on its own once stopPlaying has set the player to null.
            if (mPlayer != null) {
                mHandler.postDelayed(runnable, 100);
            }
        }

        private void stopPlaying() {
            try {
                // Errors from release are caught and printed, so the reset below always runs.
                mPlayer.release();
            } catch (Exception e) {
                e.printStackTrace();
            }
            mPlayer = null;
            isPlaying = false;
        }

        /**
         * The audio file name is the comment's text appended to the media path. The source is
         * prepared asynchronously and playback starts once it is ready. A load error releases the
         * player and marks the comment paused.
         */
        private void startPlaying(Comment voiceComment, int position) {
            mPlayer = new MediaPlayer();
            try {
                mPlayer.setDataSource("http://app-media.example/admin/user_images/" + voiceComment.getUserComment());
            } catch (IOException e) {
                Log.e(TAG, "startPlaying: prepare() failed");
                voiceComment.setPlaying(false);
                stopPlaying();
                notifyItemChanged(position);
                return;
            }

            // The flag is set before preparation finishes, so a second press during loading takes
            // the stop-first branch in onClick.
            isPlaying = true;
            mPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mediaPlayer) {
                    // Playback begins only when asynchronous preparation completes; the bar's
                    // maximum is set here, in milliseconds, so progress values from
                    // getCurrentPosition fit it.
                    mediaPlayer.start();
                    seekBar.setMax(mediaPlayer.getDuration());
                }
            });
            mPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
                @Override
                public boolean onError(MediaPlayer mediaPlayer, int what, int extra) {
                    Log.e(TAG, "startPlaying: prepare() failed");
                    voiceComment.setPlaying(false);
                    stopPlaying();
                    notifyItemChanged(position);
                    // Returning true marks the error as handled, so MediaPlayer does not go on to
                    // call the completion listener as well.
                    return true;
                }
            });
            // On completion the comment's flag is cleared, the player is released and the row is
            // rebound, using the position captured when playback started.
            mPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mediaPlayer) {
                    voiceComment.setPlaying(false);
                    stopPlaying();
                    notifyItemChanged(position);
                }
            });
            // prepareAsync returns at once; the prepared or error listener above reports the
            // outcome later on the main thread.
            mPlayer.prepareAsync();
        }

        private void markAllPaused() {
            // Every comment's flag is cleared, and the full data change rebinds all visible rows,
            // so each shows the play icon and cancels its seek loop.
            for (int i = 0; i < commentList.size(); i++) {
                commentList.get(i).setPlaying(false);
                commentList.set(i, commentList.get(i));
            }
            notifyDataSetChanged();
        }
    }

    public void removeItem(int position) {
        commentList.remove(position);
        // Later rows shift down by one, which is why the click handlers look up the position when
        // the click happens.
        notifyItemRemoved(position);
    }
}
