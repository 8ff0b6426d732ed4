/*
 * Binds ExplorePost items into rows of item_explore_post, each showing one picture loaded with
 * Picasso. File type 0 loads the post's own file and hides the video indicator, while any other
 * type loads the thumbnail and shows the indicator. A tap on the picture is reported to the
 * OnItemClickListener with the row's view_animation view and the position. That view gets a
 * transition name on every bind so it can take part in a transition.
 */
package com.evrevo.tempzter.ui.main.explore.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.core.view.ViewCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.evrevo.tempzter.R;
import com.evrevo.tempzter.common_interfaces.OnItemClickListener;
import com.evrevo.tempzter.pojo.ExplorePost;
import com.evrevo.tempzter.ui.main.explore.RcsearchItemclickLIstener;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

public class ExplorePostAdapter extends RecyclerView.Adapter<ExplorePostAdapter.ViewHolder> {

    public static final String KEY_GALLERY_TYPE = "gallery_type";
    public static final String KEY_ITEMS_ID = "items_id";
    public static final String KEY_SHOW_POPUP_MENU = "show_popup_menu";
    /**
     * File type codes compared with getFileType; binding treats any value other than TYPE_IMAGE as
     * a video, not just TYPE_VIDEO.
     */
    private static final int TYPE_IMAGE = 0;
    private static final int TYPE_VIDEO = 1;
    private static final int LIKE_STATUS = 1;
    private static final int UNLIKE_STATUS = 0;

    private ArrayList<ExplorePost> list = new ArrayList<>();
    private RcsearchItemclickLIstener onSearchItemClickListener;
    private OnItemClickListener onItemClickListener;
    private LayoutInflater mInflater;
    private Context mContext;

    public ExplorePostAdapter(Context context, ArrayList<ExplorePost> data) {
        // Keeps the caller's list reference, so item count and contents follow changes the caller
        // makes to it.
        this.list = data;
        mContext = context;
    }

    public void setClickListener(RcsearchItemclickLIstener onSearchItemClickListener) {
        this.onSearchItemClickListener = onSearchItemClickListener;
    }


    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        // Must be set before a post picture is tapped, since the picture's click handler calls
        // this listener directly.
        this.onItemClickListener = onItemClickListener;
    }


    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_explore_post, parent, false);
        ViewHolder viewHolder = new ViewHolder(view);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        final ExplorePost data = list.get(position);
        final int viewType = data.getFileType();
        String imgURL;
        // Every row gets the same transition name on view_animation, the view later handed to
        // onItemClick.
        ViewCompat.setTransitionName(holder.view_animation, "transition");

        if (viewType == TYPE_IMAGE) {
            // Image posts load the user's file; for example, type 0 uses getUserFile and type 1
            // uses getThumbnail below.
            imgURL = "http://app-host.example/admin/user_images/" + data.getUserFile();
            // fit waits until the ImageView is measured and resizes the image to its bounds, and
            // centerInside keeps the whole picture visible; noFade skips the fade-in.
            Picasso.with(mContext)
                    .load(imgURL)
                    .noFade()
                    .fit()
                    .centerInside()
                    .placeholder(R.drawable.placeholder_image)
                    .into(holder.ivPost);
            // Visibility is set in both branches because holders are recycled, so a holder last
            // used for a video would otherwise keep its indicator on an image row.
            holder.videoIndicator.setVisibility(View.GONE);
        } else {
            // Videos show their thumbnail plus the video indicator
            imgURL = "http://app-host.example/admin/user_images/" + data.getThumbnail();
            Picasso.with(mContext)
                    .load(imgURL)
                    .noFade()
                    .fit()
                    .centerInside()
                    .placeholder(R.drawable.placeholder_image)
                    .into(holder.ivPost);
            holder.videoIndicator.setVisibility(View.VISIBLE);
        }

        holder.ivPost.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both branches make the same call, so images and videos report taps the same way
                // with the bind-time position.
                if (viewType == 0) {
                    onItemClickListener.onItemClick(holder.view_animation, position);
                } else {
                    onItemClickListener.onItemClick(holder.view_animation, position);
                }
            }
        });


    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        ImageView ivPost;
        ViewGroup videoIndicator;
        private View view_animation;

        public ViewHolder(View itemView) {
            super(itemView);
            ivPost = (ImageView) itemView.findViewById(R.id.iv_post);
            view_animation = itemView.findViewById(R.id.view_animation);
            // The indicator is looked up as a ViewGroup, so only its visibility is toggled during
            // binding.
            videoIndicator = (ViewGroup) itemView.findViewById(R.id.edit_media_video_indicator);
        }
    }

}
