/*
 * Shows a grid of gallery entries in a RecyclerView, each entry a photo or a video thumbnail. For
 * each position, onBindViewHolder builds a media URL from the entry's file name and uses the MIME
 * type of that URL to choose between two paths: load the thumbnail and show a video badge, or load
 * the image itself. When the adapter's user_id equals the logged-in id stored in
 * GlobalPreferManager, it also shows or hides a highlight badge. A click is reported through the
 * listener set with setOnItemClickListener, with the position, the entry's item id and the
 * constructor's galleryType.
 */
package com.evrevo.tempzter.ui.main.profile.adapters;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.evrevo.tempzter.R;
import com.evrevo.tempzter.app_prefs.GlobalPreferManager;
import com.evrevo.tempzter.pojo.GalleryFeed;
import com.evrevo.tempzter.utils.FileUtil;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

public class ProfileGalleryAdapter extends RecyclerView.Adapter<ProfileGalleryAdapter.ViewHolder> {
    public static final String TAG = "ProfileSavedItemsAdapte";
    private LayoutInflater mInflater;
    private Context mContext;
    // allows clicks events to be caught
    private OnProfileGalleryAdapterInteractionListener mListener;
    private ArrayList<GalleryFeed> feedArrayList = new ArrayList<>();
    /**
     * Not used for display. It is passed back unchanged with every click so the listener can tell
     * which gallery the click came from.
     */
    private int galleryType;
    /**
     * Id of the profile whose gallery is shown. It is compared with the logged-in id to decide
     * whether highlight badges are managed, and it must be non-null because equals is called on
     * it.
     */
    private String user_id;

    // data is passed into the constructor
    public ProfileGalleryAdapter(Context context, ArrayList<GalleryFeed> feedArrayList, int galleryType, String user_id) {
        this.mContext = context;
        this.feedArrayList = feedArrayList;
        this.galleryType = galleryType;
        this.user_id = user_id;
    }

    // parent activity will implement this method to respond to click events
    public interface OnProfileGalleryAdapterInteractionListener {
        /**
         * Receives the clicked adapter position, the entry's items id and the gallery type given
         * to the constructor.
         */
        void onItemClick(int position, String itemsId, int galleryType);
    }

    // Event Listener
    public void setOnItemClickListener(OnProfileGalleryAdapterInteractionListener mListener) {
        this.mListener = mListener;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_image, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        GalleryFeed feed = feedArrayList.get(position);

        String filename = feed.getUserFile();
        String url = "http://media.example/admin/user_images/" + filename;
        // Media is loaded only when the file name is non-empty. With an empty name, the recycled
        // holder keeps the image and video badge from its previous binding.
        if (!TextUtils.isEmpty(feed.getUserFile()) && feed.getUserFile() != null) {

            // The type returned by FileUtil.getMimeType decides the branch. A type containing
            // "video" shows the thumbnail with the badge, a type containing "image" shows the file
            // itself, and any other type leaves the views untouched. The returned type must be
            // non-null for contains.
            String mimeType = FileUtil.getMimeType(url);
            if (mimeType.contains("video")) {
                String thumb = feed.getThumbnail();
                // The thumbnail file name is resolved against the same base URL as the media
                // files.
                thumb = "http://media.example/admin/user_images/" + thumb;
                // RGB_565 stores 2 bytes per pixel instead of ARGB_8888's 4 and has no alpha
                // channel, which halves the thumbnail's memory. The placeholder shows while
                // loading and also on error.
                Picasso.with(mContext).load(thumb).config(Bitmap.Config.RGB_565)
                        .placeholder(R.drawable.placeholder_image)
                        .error(R.drawable.placeholder_image)
                        .into(holder.imageView);
                holder.videoIndicator.setVisibility(View.VISIBLE);
            } else if (mimeType.contains("image")) {
                holder.videoIndicator.setVisibility(View.GONE);
                Picasso.with(mContext).load(url)
                        .placeholder(R.drawable.placeholder_image)
                        .error(R.drawable.placeholder_image)
                        .into(holder.imageView);
            }

        }

        // Badges are handled only on the logged-in user's own profile. A highlight status of 1
        // shows the badge and any other value hides it. On other users' profiles, the badge keeps
        // whatever visibility the layout or an earlier binding gave it.
        if (user_id.equals(GlobalPreferManager.getString("logged_id", ""))) {
            if (feed.getHighlightStatus() == 1) {
                holder.highlightIndicator.setVisibility(View.VISIBLE);
            } else {
                holder.highlightIndicator.setVisibility(View.GONE);
            }
        }
        // OnClick Listener
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mListener != null) {
                    // feed is captured by this binding, so the click reports the entry that was
                    // bound at that time.
                    mListener.onItemClick(position, feed.getItemsId(), galleryType);
                }
            }
        });
    }


    @Override
    public int getItemCount() {
        return feedArrayList.size();
    }

    // stores and recycles views as they are scrolled off screen
    public class ViewHolder extends RecyclerView.ViewHolder {

        ImageView imageView, highlightIndicator;
        ViewGroup videoIndicator;

        public ViewHolder(View itemView) {
            super(itemView);
            imageView = itemView.findViewById(R.id.iv);
            videoIndicator = itemView.findViewById(R.id.edit_media_video_indicator);
            highlightIndicator = itemView.findViewById(R.id.layout_highlight_indicator);
        }
    }
}
