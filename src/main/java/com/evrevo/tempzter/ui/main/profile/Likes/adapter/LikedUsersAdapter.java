/*
 * Binds each LikeModel to a row showing names, a profile picture and a follow button, using the
 * list instance handed in by the caller. Tapping the picture, name or username opens
 * OthersProfileActivity with the row's user id as profile_id. Follow-button taps are forwarded to
 * the listener set through setmListener, which has to be set before the first tap.
 */
package com.evrevo.tempzter.ui.main.profile.Likes.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.evrevo.tempzter.R;
import com.evrevo.tempzter.ui.main.profile.Likes.model.LikeModel;
import com.evrevo.tempzter.ui.main.profile.others_profile.OthersProfileActivity;

import java.util.ArrayList;

public class LikedUsersAdapter extends RecyclerView.Adapter<LikedUsersAdapter.ViewHolder> {
    private Context mContext;
    private ArrayList<LikeModel> notifications;
    private IFollowListAdapterListener mListener;

    public LikedUsersAdapter(Context context, ArrayList<LikeModel> notifications) {
        this.mContext = context;
        this.notifications = notifications;
    }

    public void setmListener(IFollowListAdapterListener mListener) {
        this.mListener = mListener;
    }


    @Override
    public LikedUsersAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_liked, parent, false);
        return new LikedUsersAdapter.ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        LikeModel notification = notifications.get(position);

        holder.tv_name.setText(notification.getRegisterName());
        holder.tv_username.setText(notification.getRegisterUsername());

        // Label rules: follow "1" with accept_status "1" shows Requested, follow "1" otherwise
        // shows Following, and any other follow value shows Follow. The button's tap handler
        // depends on these labels.
        if (notification.getFollow().equals("1")) {
            if (notification.getAccept_status().equals("1"))
                holder.btn_follow.setText("Requested");
            else
                holder.btn_follow.setText("Following");
        } else
            holder.btn_follow.setText("Follow");

        // An empty image name loads the default drawable. Otherwise the name is appended to the
        // server's image path, with the default drawable shown on load error.
        if (notification.getUserImage().isEmpty()) {
            Glide.with(mContext).load(R.drawable.ic_default_profile).into(holder.iv_profile);
        } else {
            String serverUrl = "http://app-server.example/admin/user_images/" + notification.getUserImage();
            Glide.with(mContext).load(serverUrl).error(R.drawable.ic_default_profile).into(holder.iv_profile);
        }

        // The three profile listeners capture this position's LikeModel, so each opens the profile
        // of the row it was bound with.
        holder.iv_profile.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(mContext, OthersProfileActivity.class);
                intent.putExtra("profile_id", notification.getUserId());
                mContext.startActivity(intent);
            }
        });
        holder.tv_username.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(mContext, OthersProfileActivity.class);
                intent.putExtra("profile_id", notification.getUserId());
                mContext.startActivity(intent);
            }
        });
        holder.tv_name.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(mContext, OthersProfileActivity.class);
                intent.putExtra("profile_id", notification.getUserId());
                mContext.startActivity(intent);
            }
        });

        holder.btn_follow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String btnText = holder.btn_follow.getText().toString();
                String notification_id = notification.getUserId();
                // The button label decides whether this is a follow or an unfollow
                if (btnText.equalsIgnoreCase("follow")) {
                    // The Follow label sends status 0 and no name. Following or Requested send 1
                    // with the register name, which the activity puts in its unfollow dialog.
                    mListener.onClickFollow(position, notification_id, "", 0);
                } else {
                    mListener.onClickFollow(position, notification_id, notification.getRegisterName(), 1);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return notifications.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Each position is its own view type, so a holder is only reused for the same position and
        // its captured position matches its row.
        return position;
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        private TextView tv_name,tv_username;
        private ImageView iv_profile;
        private Button btn_follow;

        public ViewHolder(View itemView) {
            super(itemView);
            tv_name = itemView.findViewById(R.id.tv_name);
            tv_username = itemView.findViewById(R.id.tv_username);
            iv_profile = itemView.findViewById(R.id.iv_profile);
            btn_follow = itemView.findViewById(R.id.btn_follow);
        }
    }

    public interface IFollowListAdapterListener {
        /**
         * check_follow_status is 0 for a follow and 1 when the row is already followed or
         * requested.
         */
        void onClickFollow(int position, String notification_id, String reg_name, int check_follow_status);

        void onItemClick(int position, String clickType);
    }
}
