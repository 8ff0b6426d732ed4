/*
 * Binds each visitor to a row showing name, username, avatar and a follow button. The button label
 * is computed from the follow and accept_status fields. A tap on the button reports the row, the
 * user id and an action code to the listener. Taps on the avatar, name or username open
 * OthersProfileActivity for that user. The adapter holds the caller's list object, so field
 * changes made by the activity appear once it notifies the adapter.
 */
package com.evrevo.tempzter.ui.main.profile.Profile_visitors.adapter;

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
import com.evrevo.tempzter.ui.main.profile.Profile_visitors.model.ProfileVisitors;
import com.evrevo.tempzter.ui.main.profile.others_profile.OthersProfileActivity;

import java.util.ArrayList;

public class UserVisitorAdapter extends RecyclerView.Adapter<UserVisitorAdapter.ViewHolder> {
    /**
     * The constructor replaces this default with the caller's list.
     */
    private ArrayList<ProfileVisitors> list = new ArrayList<>();
    private Context mContext;
    private UserVisitorAdapter.IFollowListAdapterListener iFollowListAdapterListener;

    /**
     * Interface for adapter click
     */
    public interface IFollowListAdapterListener {
        void onClickFollow(int position, String id, String name, int action);

        void onItemClick(int position, String value);
    }

    public void setiFollowListAdapterListener(UserVisitorAdapter.IFollowListAdapterListener iFollowListAdapterListener) {
        this.iFollowListAdapterListener = iFollowListAdapterListener;
    }

    public UserVisitorAdapter(Context mContext, ArrayList<ProfileVisitors> list) {
        this.list = list;
        this.mContext = mContext;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater layoutInflater = LayoutInflater.from(parent.getContext());
        View view = layoutInflater.inflate(R.layout.item_visitors, parent, false);
        return new UserVisitorAdapter.ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        final ProfileVisitors notification = list.get(position);
        holder.tv_name.setText(notification.getRegisterName());
        holder.tv_username.setText(notification.getRegisterUsername());
        // follow "1" with accept_status "1" gives "Requested", follow "1" with any other
        // accept_status gives "Following", and any other follow value gives "Follow". For example,
        // follow "1" with accept_status "0" shows "Following".
        if (notification.getFollow().equals("1")) {
            if (notification.getAccept_status().equals("1")) {
                holder.btn_follow.setText("Requested");
            } else {
                holder.btn_follow.setText("Following");
            }

        } else {
            holder.btn_follow.setText("Follow");
        }

        // An empty image name loads the default drawable. Otherwise the name is appended to the
        // server's image path, and the default drawable is used if loading fails.
        if (notification.getUserImage().isEmpty()) {
            Glide.with(mContext).load(R.drawable.ic_default_profile).into(holder.iv_profile);
        } else {
            Glide.with(mContext).load("http://app.example/admin/user_images/" + notification.getUserImage())
                    .error(R.drawable.ic_default_profile).into(holder.iv_profile);
        }

        holder.btn_follow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The action comes from the label at tap time. "Follow" in any case sends action 0
                // with no name. "Requested" or "Following" sends action 1 with the display name,
                // which the activity's confirmation dialog uses.
                String value = holder.btn_follow.getText().toString();
                String id = notification.getUserId();
                if (value.equalsIgnoreCase("follow")) {
                    iFollowListAdapterListener.onClickFollow(position, id, "", 0);
                } else {
                    iFollowListAdapterListener.onClickFollow(position, id, notification.getRegisterName(), 1);
                }
            }
        });

        // The avatar, username and name each start OthersProfileActivity with this visitor's user
        // id under "profile_id".
        holder.iv_profile.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, OthersProfileActivity.class);
                intent.putExtra("profile_id", notification.getUserId());
                mContext.startActivity(intent);
            }
        });

        holder.tv_username.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, OthersProfileActivity.class);
                intent.putExtra("profile_id", notification.getUserId());
                mContext.startActivity(intent);
            }
        });

        holder.tv_name.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, OthersProfileActivity.class);
                intent.putExtra("profile_id", notification.getUserId());
                mContext.startActivity(intent);
            }
        });
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    /**
     * Class for viewholder
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        private TextView tv_name;
        private TextView tv_username;
        private ImageView iv_profile;
        private Button btn_follow;

        public ViewHolder(View itemView) {
            super(itemView);
            tv_name = (TextView) itemView.findViewById(R.id.tv_name);
            iv_profile = (ImageView) itemView.findViewById(R.id.iv_profile);
            btn_follow = (Button) itemView.findViewById(R.id.btn_follow);
            tv_username = (TextView) itemView.findViewById(R.id.tv_username);
        }
    }
}
