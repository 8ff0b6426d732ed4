/*
 * Shows pending follow requests as rows of the item_follow layout, one per Notification in the
 * list handed to the constructor, with name, username and profile picture. The accept and delete
 * buttons pass the row position and the requester's user id to the OnFollowAndAcceptProfile
 * listener given through setOnItemClickListener. Tapping the picture, name or username opens
 * OthersProfileActivity for that user. The adapter keeps the caller's list instance, so the caller
 * edits that list and then notifies the adapter.
 */
package com.evrevo.tempzter.ui.main.Followers.adapter;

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
import com.evrevo.tempzter.pojo.Notification;
import com.evrevo.tempzter.ui.main.Followers.OnFollowAndAcceptProfile;
import com.evrevo.tempzter.ui.main.profile.others_profile.OthersProfileActivity;

import java.util.ArrayList;
import java.util.List;

public class FollowRequestsAdapter extends RecyclerView.Adapter<FollowRequestsAdapter.ViewHolder> {
    Context mContext;
    List<String> list = new ArrayList<>();
    private OnFollowAndAcceptProfile onFollowAndacceptProfile;
    /**
     * The same list object the caller passed in, not a copy, so getItemCount follows any adds or
     * removals the caller makes before it notifies.
     */
    ArrayList<Notification> notifications;

    public FollowRequestsAdapter(Context mContext, ArrayList<Notification> notifications) {
        this.mContext = mContext;
        this.notifications = notifications;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_follow,parent,false);
        ViewHolder viewHolder=new ViewHolder(itemView);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {

        // Both position and notification are fixed when the row is bound, and the click handlers
        // below use these values.
        final Notification notification = notifications.get(position);

        holder.tv_name.setText(notification.getRegister_name());
        holder.tv_username.setText(notification.getRegister_username());

        // An empty image name shows the bundled default picture. A non-empty name is appended to a
        // fixed server folder path, and the default picture is also the error fallback. The name
        // must not be null, because isEmpty is called on it directly.
        if (notification.getUser_image().isEmpty()) {
            Glide.with(mContext).load(R.drawable.ic_default_profile).into(holder.iv_profile);
        } else {
            Glide.with(mContext).load("http://app-server.example/admin/user_images/" + notification.getUser_image()).error(R.drawable.ic_default_profile).into(holder.iv_profile);

        }

        // The follow button counts as accepting the request. The listener field is read when the
        // button is tapped, not when the row is bound, so setting it after binding still reaches
        // rows already on screen.
        holder.btn_follow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                final String user_id = notification.getUser_id();
                onFollowAndacceptProfile.onAcceptClick(position, user_id);
            }
        });

        // btn_cancel is bound to the R.id.btn_delete view, and a tap on it reports a cancel for
        // this row.
        holder.btn_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                final String user_id = notification.getUser_id();
                onFollowAndacceptProfile.onCancelClick(position, user_id);
            }
        });

        // The picture, username and name below all share this handler, which passes the
        // requester's user id under the "profile_id" extra.
        holder.iv_profile.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(mContext, OthersProfileActivity.class);
                intent.putExtra("profile_id", notification.getUser_id());
                mContext.startActivity(intent);
            }
        });

        holder.tv_username.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(mContext, OthersProfileActivity.class);
                intent.putExtra("profile_id", notification.getUser_id());
                mContext.startActivity(intent);
            }
        });

        holder.tv_name.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(mContext, OthersProfileActivity.class);
                intent.putExtra("profile_id", notification.getUser_id());
                mContext.startActivity(intent);
            }
        });

    }

    @Override
    public int getItemCount() {
        return notifications.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder{
        //ui elements
        private ImageView iv_profile;
        private Button btn_follow,btn_cancel;
        private TextView tv_name,tv_username;
        public ViewHolder (View itemView){
            super(itemView);
            tv_name = (TextView) itemView.findViewById(R.id.tv_name);
            iv_profile = (ImageView) itemView.findViewById(R.id.iv_profile);
            btn_follow = (Button) itemView.findViewById(R.id.btn_follow);
            // The field name and the layout id differ here, so the delete button in item_follow
            // drives onCancelClick.
            btn_cancel = (Button) itemView.findViewById(R.id.btn_delete);
            tv_username = (TextView) itemView.findViewById(R.id.tv_username);
        }
    }

    /**
     * Must be called before the first tap on accept or delete. No null check is made when those
     * buttons are tapped.
     */
    public void setOnItemClickListener(OnFollowAndAcceptProfile listener){
        onFollowAndacceptProfile = listener;
    }

    /**
     * Returning the position gives every row its own view type, so a recycled holder is reused
     * only for the same position. onCreateViewHolder ignores viewType, so every row still inflates
     * item_follow.
     */
    @Override
    public int getItemViewType(int position) {
        return position;
    }
}
