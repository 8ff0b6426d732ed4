/*
 * Binds each post in the list to a full-height row and turns taps on the row's views into
 * OnItemClickListener calls. onBindViewHolder decodes the URL-encoded text fields and loads images
 * with Glide, using paths under BASE_FILES_URL. It also builds tappable hashtags and sets the
 * like, count and download state. Click listeners are attached once per holder, and each tap looks
 * up the post from the holder's current adapter position, so reused rows act on the right post.
 * The fragment owns playback: it updates posts through updateDataSet and attaches players to the
 * row's PlayerView.
 */
package com.evrevo.tempzter.ui.main.home.posts;

import android.content.Context;
import android.net.Uri;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.evrevo.tempzter.R;
import com.evrevo.tempzter.app_prefs.GlobalPreferManager;
import com.evrevo.tempzter.utils.PrettyFormat;
import com.google.android.exoplayer2.ui.PlayerView;

import java.util.ArrayList;

/**
 * Full-screen rows of the posts feed, one post per row. The row shows the thumbnail (the
 * fragment puts a player into its playerview), the poster, title, hashtags, sound, and the like,
 * comment, share, download and menu buttons; each action goes to OnItemClickListener.
 */
public class PostsAdapter extends RecyclerView.Adapter<PostsAdapter.PostViewHolder> {

    /**
     * Profile, thumbnail and file paths from the server are relative and get joined to this
     * prefix.
     */
    private static final String BASE_FILES_URL = "http://media-host.example/admin/user_images/";

    private Context context;
    /**
     * The caller's list is kept as given, so changes made to it outside show up on the next bind.
     */
    private ArrayList<ItemPostsData> dataList;
    private OnItemClickListener listener;

    public PostsAdapter(Context context, ArrayList<ItemPostsData> dataList, OnItemClickListener listener) {
        this.context = context;
        this.dataList = dataList;
        this.listener = listener;
    }

    /**
     * Replaces the stored post without rebinding its row, so a playing video keeps running; the
     * caller updates the row's views itself.
     */
    public void updateDataSet(int position, ItemPostsData item) {
        // A position outside the list is ignored without an error.
        if (position >= 0 && position < dataList.size()) {
            dataList.set(position, item);
        }
    }

    @Override
    public int getItemCount() {
        return dataList.size();
    }

    @Override
    public long getItemId(int position) {
        try {
            // The id comes from post_id when it is numeric, for example "123" gives 123. Anything
            // else falls back to the row position.
            return Long.parseLong(dataList.get(position).post_id);
        } catch (NumberFormatException e) {
            return position;
        }
    }

    @NonNull
    @Override
    public PostViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_posts_full, parent, false);
        return new PostViewHolder(view);
    }

    @Override
    public void onViewRecycled(@NonNull PostViewHolder holder) {
        // Detaches the player so the reused view keeps no link to a player belonging to another
        // row.
        super.onViewRecycled(holder);
        // The fragment releases the player of a row that scrolls away.
        holder.playerview.setPlayer(null);
    }

    @Override
    public void onBindViewHolder(@NonNull final PostViewHolder holder, int position) {
        final ItemPostsData item = dataList.get(position);

        // Text fields arrive URL-encoded and are decoded before display.
        holder.username.setText("@" + Uri.decode(item.user_name));
        holder.desc_txt.setText(Uri.decode(item.post_title));

        // Treats null, empty and the literal "null" alike, so a post with no music shows "original
        // sound by - " plus the poster's name.
        if (item.music_title == null || item.music_title.equals("") || item.music_title.equals("null")) {
            holder.sound_name.setText("original sound by - " + Uri.decode(item.user_name));
        } else {
            holder.sound_name.setText(Uri.decode(item.music_title));
        }
        // A TextView only scrolls a marquee while it is selected, so this starts the scroll if the
        // layout asks for one.
        holder.sound_name.setSelected(true);

        bindHashTags(holder.hashtag_txt, item.hash_tags);

        // A missing path shows the default picture directly. A failed load falls back to the same
        // picture.
        if (item.profile_image_path == null || item.profile_image_path.isEmpty()) {
            Glide.with(context).load(R.drawable.ic_default_profile).into(holder.user_pic);
        } else {
            Glide.with(context)
                    .load(BASE_FILES_URL + item.profile_image_path)
                    .error(R.drawable.ic_default_profile)
                    .into(holder.user_pic);
        }

        // The thumbnail covers the player until the fragment's player is ready; an image post
        // (item_type other than 0) shows its file here and gets no player.
        holder.imageView_video_thumbnail.setVisibility(View.VISIBLE);
        Glide.with(context)
                .load(BASE_FILES_URL + (item.item_type == 0 ? item.thumbnail_path : item.file_path))
                .placeholder(R.drawable.placeholder_image)
                .into(holder.imageView_video_thumbnail);

        // Only "1" counts as liked. Putting the constant first means a null value simply shows the
        // empty heart.
        holder.like_image.setImageResource("1".equals(item.is_liked)
                ? R.drawable.ic_heart_button_selected : R.drawable.ic_heart_button);
        // A missing or non-numeric count reaches PrettyFormat as 0, and so does one too large for
        // a long, because parseCount catches the parse error.
        holder.like_txt.setText(PrettyFormat.shortFormat(parseCount(item.post_likes)));
        holder.comment_txt.setText(PrettyFormat.shortFormat(parseCount(item.post_comments)));

        // The download button appears only when is_avail_download is "1".
        holder.im_download.setVisibility("1".equals(item.is_avail_download) ? View.VISIBLE : View.GONE);
    }

    private long parseCount(String count) {
        try {
            return Long.parseLong(count);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /**
     * Shows each tag of hash_tags (split on spaces, commas and '#') as "#tag"; a tap on one passes
     * the tag without its '#'.
     */
    private void bindHashTags(TextView textView, String hashTags) {
        // A new builder on each bind means a reused row never keeps the hashtags of an earlier
        // post.
        SpannableStringBuilder builder = new SpannableStringBuilder();
        if (hashTags != null && !hashTags.equals("null")) {
            // For the decoded text "#fun, dance" the split gives "", "fun" and "dance". The empty
            // piece is skipped, the text shown is "#fun #dance ", and a tap on the first tag
            // passes "fun".
            for (final String tag : Uri.decode(hashTags).split("[\\s,#]+")) {
                if (tag.isEmpty()) continue;
                int start = builder.length();
                builder.append("#").append(tag);
                // The span covers "#tag" only, so the space added after it cannot be tapped.
                builder.setSpan(new ClickableSpan() {
                    @Override
                    public void onClick(@NonNull View widget) {
                        listener.onHashTagClick(tag);
                    }
                }, start, builder.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                builder.append(" ");
            }
        }
        textView.setText(builder);
        // ClickableSpan only gets taps when the TextView uses a link movement method.
        textView.setMovementMethod(LinkMovementMethod.getInstance());
        // A row with no usable tags hides the view instead of leaving an empty line.
        textView.setVisibility(builder.length() == 0 ? View.GONE : View.VISIBLE);
    }

    /**
     * Holds the row's views and is the single click listener for all of them, telling them apart
     * by id.
     */
    public class PostViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        PlayerView playerview;
        ImageView imageView_video_thumbnail, user_pic, like_image, im_download, im_report;
        TextView username, desc_txt, hashtag_txt, sound_name, like_txt, comment_txt;
        LinearLayout like_layout, comment_layout, shared_layout, sound_image_layout;

        PostViewHolder(View itemView) {
            super(itemView);
            playerview = itemView.findViewById(R.id.playerview);
            imageView_video_thumbnail = itemView.findViewById(R.id.imageView_video_thumbnail);
            user_pic = itemView.findViewById(R.id.user_pic);
            username = itemView.findViewById(R.id.username);
            desc_txt = itemView.findViewById(R.id.desc_txt);
            hashtag_txt = itemView.findViewById(R.id.hashtag_txt);
            sound_name = itemView.findViewById(R.id.sound_name);
            sound_image_layout = itemView.findViewById(R.id.sound_image_layout);
            like_layout = itemView.findViewById(R.id.like_layout);
            like_image = itemView.findViewById(R.id.like_image);
            like_txt = itemView.findViewById(R.id.like_txt);
            comment_layout = itemView.findViewById(R.id.comment_layout);
            comment_txt = itemView.findViewById(R.id.comment_txt);
            shared_layout = itemView.findViewById(R.id.shared_layout);
            im_download = itemView.findViewById(R.id.im_download);
            im_report = itemView.findViewById(R.id.im_report);

            // Listeners are set once here, not on each bind. onClick finds the post from the
            // current position instead.
            itemView.setOnClickListener(this);
            user_pic.setOnClickListener(this);
            username.setOnClickListener(this);
            sound_image_layout.setOnClickListener(this);
            like_layout.setOnClickListener(this);
            like_txt.setOnClickListener(this);
            comment_layout.setOnClickListener(this);
            shared_layout.setOnClickListener(this);
            im_download.setOnClickListener(this);
            im_report.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            int position = getAdapterPosition();
            // NO_POSITION comes up while the row is being removed or the layout is pending, and
            // such taps are dropped. A missing listener drops them too.
            if (position == RecyclerView.NO_POSITION || listener == null) return;
            ItemPostsData item = dataList.get(position);
            // The login flag is read from preferences on every tap, so logging in or out takes
            // effect without rebinding.
            boolean isLoggedIn = GlobalPreferManager.getBoolean("is_logged_in", false);

            switch (v.getId()) {
                case R.id.user_pic:
                case R.id.username:
                    listener.onClickUserProfile(item);
                    break;
                case R.id.sound_image_layout:
                    listener.onMusicClick(item);
                    break;
                // Liking needs a login. The heart changes at once, before the listener acts, while
                // item.is_liked is left for the listener to update, for example through
                // updateDataSet.
                case R.id.like_layout:
                    if (!isLoggedIn) {
                        listener.promptLogin();
                    } else if ("1".equals(item.is_liked)) {
                        like_image.setImageResource(R.drawable.ic_heart_button);
                        listener.unlikePost(item, position, v);
                    } else {
                        like_image.setImageResource(R.drawable.ic_heart_button_selected);
                        listener.likePost(item, position, v);
                    }
                    break;
                // Tapping the count is handled apart from the like toggle and needs no login.
                case R.id.like_txt:
                    listener.onLikesTextClick(item);
                    break;
                // Commenting needs a login, like liking does. Sharing, downloading and the menu
                // below do not check for one.
                case R.id.comment_layout:
                    if (isLoggedIn) {
                        listener.onClickComment(item);
                    } else {
                        listener.promptLogin();
                    }
                    break;
                case R.id.shared_layout:
                    listener.onSharePost(item);
                    break;
                case R.id.im_download:
                    listener.onStartDownloadPost(item.download_path, item.user_name);
                    break;
                case R.id.im_report:
                    listener.onClickPostMenu(item, position);
                    break;
                // The row itself and any other listened view end up here with the tapped view.
                default:
                    listener.onItemClick(position, item, v);
                    break;
            }
        }
    }

    /**
     * Only PostViewHolder.onClick and the hashtag spans call into this listener. Every action
     * except the hashtag tap carries the post.
     */
    public interface OnItemClickListener {
        void onItemClick(int position, ItemPostsData item, View view);

        void onClickComment(ItemPostsData item);

        void likePost(ItemPostsData item, int position, View view);

        void unlikePost(ItemPostsData item, int position, View view);

        void onMusicClick(ItemPostsData item);

        void onLikesTextClick(ItemPostsData item);

        void onSharePost(ItemPostsData item);

        void onClickUserProfile(ItemPostsData item);

        void onStartDownloadPost(String path, String userName);

        void promptLogin();

        void onHashTagClick(String hashtag);

        void onClickPostMenu(ItemPostsData item, int position);
    }
}
