/*
 * Shows a list of Notification objects as item_notification rows in a RecyclerView. For each row,
 * the numeric type picks which of the follow button, cancel button and user name are shown. It
 * also builds an HTML message with a short grey timestamp and loads the profile picture with
 * Glide. For follow rows, the stored privacy_status preference and the notification's invite,
 * follow and accept fields choose the button label. The click handler later reads that label back
 * to decide between accept, follow and unfollow. Every action goes to the OnFollowAndViewProfile
 * listener set through setOnItemClickListener.
 */
package com.evrevo.tempzter.ui.main.notification.notification.adapters;

import static android.view.View.GONE;
import static android.view.View.VISIBLE;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.view.ViewCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.evrevo.tempzter.R;
import com.evrevo.tempzter.app_prefs.GlobalPreferManager;
import com.evrevo.tempzter.common_interfaces.OnItemClickListener;
import com.evrevo.tempzter.pojo.Notification;
import com.evrevo.tempzter.utils.CommonUtils;

import java.util.ArrayList;
import java.util.List;

public class NotificationAdapter extends RecyclerView.Adapter<NotificationAdapter.ViewHolder> {
    Context mContext;
    List<String> list = new ArrayList<>();
    /**
     * Kept by reference from the constructor, so changes the caller makes to this list show once
     * the adapter is notified; getItemCount calls size() on it, so it must not be null.
     */
    ArrayList<Notification> notifications;

    /**
     * Must be set through setOnItemClickListener before the buttons or profile image are tapped,
     * since those handlers call it without a null check.
     */
    private OnFollowAndViewProfile onFollowAndViewProfile;
    private OnItemClickListener onItemClickListener;

    public NotificationAdapter(Context context, ArrayList<Notification> notifications) {
        this.mContext = context;
        this.notifications = notifications;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView adds the row itself; parent is still passed
        // so the layout params of the row apply.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_notification, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, final int position) {
        // Both notification and position are captured here for the click handlers below, so those
        // handlers report the position as it was at bind time.
        final Notification notification = notifications.get(position);

        // Every branch sets all four views, so a reused holder does not keep visibility from an
        // earlier row. For type 2 the stored privacy_status (default 0) decides: with 0 only the
        // follow button shows; otherwise an invite_status of 1 also shows cancel and the user
        // name.
        if (notification.getType() == 2 ){
            int type = GlobalPreferManager.getInt("privacy_status", 0);
            if (type == 0) {
                holder.btn_follow.setVisibility(VISIBLE);
                holder.tv_time.setVisibility(GONE);
                holder.btn_cancel.setVisibility(GONE);
                holder.tv_username.setVisibility(GONE);
            } else {
                // invite_status is parsed as an int, so null or non-numeric text throws here.
                if (Integer.parseInt(notification.getInvite_status()) == 1){
                    holder.btn_follow.setVisibility(VISIBLE);
                    holder.tv_time.setVisibility(GONE);
                    holder.btn_cancel.setVisibility(VISIBLE);
                    holder.tv_username.setVisibility(VISIBLE);
                } else {
                    holder.btn_follow.setVisibility(VISIBLE);
                    holder.tv_time.setVisibility(GONE);
                    holder.btn_cancel.setVisibility(GONE);
                    holder.tv_username.setVisibility(GONE);
                }
            }
        } else if (notification.getType() == 4){
            holder.btn_follow.setVisibility(VISIBLE);
            holder.tv_time.setVisibility(GONE);
            holder.btn_cancel.setVisibility(VISIBLE);
            holder.tv_username.setVisibility(VISIBLE);
        } else if (notification.getType() == 5){
            holder.btn_follow.setVisibility(GONE);
            holder.tv_time.setVisibility(GONE);
            holder.btn_cancel.setVisibility(GONE);
            holder.tv_username.setVisibility(VISIBLE);
        } else {
            holder.btn_follow.setVisibility(GONE);
            holder.tv_time.setVisibility(GONE);
            holder.tv_username.setVisibility(GONE);
            holder.btn_cancel.setVisibility(GONE);
        }

        // Stays empty for types outside 0–7 and for type 0 with a count below 1, which leaves the
        // message view blank.
        String text_data = "";

        // For type 0 a count of 3 gives "name and 2 others liked your story"; this grouped form
        // carries no timestamp.
        if (notification.getType() == 0){
            if (notification.getCount() == 1){
                // The timestamp is wrapped in font and small tags so Html.fromHtml below renders
                // it grey and smaller than the message.
                text_data = notification.getUser_name() + " liked your story. <font color=#959595><small>" + CommonUtils.getTimestampShort(notification.getTime()) + "</small></font>";
            } else if (notification.getCount() > 1){
                text_data = notification.getUser_name() + " and " + (notification.getCount() - 1) + " others liked your story";
            }
        } else if(notification.getType() == 1){
            text_data = notification.getUser_name()+ " Commented on your story. <font color=#959595><small>" + CommonUtils.getTimestampShort(notification.getTime()) + "</small></font>";
        } else if(notification.getType() == 2){
            int type = GlobalPreferManager.getInt("privacy_status", 0);
            if (type == 0){
                text_data =notification.getUser_name() + " started following you. <font color=#959595><small>" + CommonUtils.getTimestampShort(notification.getTime()) + "</small></font>";
            } else {
                if (Integer.parseInt(notification.getInvite_status()) == 1){
                    text_data = "Sends a request";
                } else {
                    text_data = notification.getUser_name() + " started following you. <font color=#959595><small>" + CommonUtils.getTimestampShort(notification.getTime()) + "</small></font>";
                }
            }
        }else if (notification.getType() == 3){
            text_data = notification.getUser_name()+ " tagged you in a story. <font color=#959595><small>" + CommonUtils.getTimestampShort(notification.getTime()) + "</small></font>";
        } else if (notification.getType() == 4){
            text_data = "Messaged you";
        } else if (notification.getType() == 5){
            text_data = notification.getUser_name()+ " liked your profile. <font color=#959595><small>" + CommonUtils.getTimestampShort(notification.getTime()) + "</small></font>";
        } else if (notification.getType() == 6){
            // Types 6 and 7 treat any count below 2 as a single actor; a count of 5 reads "name
            // and 4 others liked your post".
            if (notification.getCount() < 2){
                text_data = notification.getUser_name() + " liked your post. <font color=#959595><small>" + CommonUtils.getTimestampShort(notification.getTime()) + "</small></font>";
            } else {
                text_data = notification.getUser_name()+ " and " + (notification.getCount()-1) +" others liked your post. <font color=#959595><small>" + CommonUtils.getTimestampShort(notification.getTime()) + "</small></font>";
            }
        }  else if (notification.getType() == 7){
            if (notification.getCount() < 2){
                text_data = notification.getUser_name()+ " commented on your post. <font color=#959595><small>" + CommonUtils.getTimestampShort(notification.getTime()) + "</small></font>";
            } else {
                text_data = notification.getUser_name()  + " and " + (notification.getCount()-1) +  " others commented on your post. <font color=#959595><small>" + CommonUtils.getTimestampShort(notification.getTime()) + "</small></font>";
            }

        }

        holder.tv_notification.setText(Html.fromHtml(text_data));
        // Set for every row, including rows where the name view is hidden.
        holder.tv_username.setText(notification.getUser_name());

        // An empty image name loads the bundled default avatar. Otherwise the name is appended to
        // a fixed image path, and the default avatar is shown if that load fails.
        if (notification.getUser_image().isEmpty()) {
            Glide.with(mContext)
                    .load(R.drawable.ic_default_profile)
                    .into(holder.iv_profile);
        } else {
            Glide.with(mContext).load("http://app.example/admin/user_images/" + notification.getUser_image()).
                    error(R.drawable.ic_default_profile).
                    into(holder.iv_profile);
        }

        // Sets the follow button's label, which the click handler reads back as its state. An
        // empty follow value leaves whatever label and colours the holder already had.
        if (notification.getType() == 2 || notification.getType() == 5){
            int type = GlobalPreferManager.getInt("privacy_status", 0);
            if (type == 0){
                if (!TextUtils.isEmpty(notification.getFollow())){
                    // A follow value of "0" gives a white-on-gradient Follow button. Any other
                    // number restores the layout's own colours and shows Following when
                    // accept_status is "0", else Requested.
                    if (Integer.parseInt(notification.getFollow()) == 0){
                        holder.btn_follow.setText("Follow");
                        // If the colour or gradient lookup throws, the exception is ignored and
                        // only the label changes.
                        try {
                            holder.btn_follow.setTextColor(mContext.getResources().getColor(R.color.white));
                            holder.btn_follow.setBackground(mContext.getResources().getDrawable(R.drawable.mixture_gradient));
                        } catch (Exception e){

                        }


                    } else {
                        // These defaults were captured from the layout in the ViewHolder
                        // constructor, which undoes a gradient left by an earlier bind.
                        holder.btn_follow.setTextColor(holder.followTextColors);
                        holder.btn_follow.setBackground(holder.followBackground);
                        int status = Integer.parseInt(notification.getAccept_status());
                        if (status == 0){
                            holder.btn_follow.setText("Following");
                        } else {
                            holder.btn_follow.setText("Requested");
                        }

                    }
                }

            } else {

                // getInvite_status is null-checked here, and an empty getFollow below leaves the
                // label as it was.
                if (notification.getInvite_status() != null && Integer.parseInt(notification.getInvite_status()) == 1){
                    holder.btn_follow.setText("Accept");
                } else if (!TextUtils.isEmpty(notification.getFollow())) {
                    if (Integer.parseInt(notification.getFollow()) == 0){
                        holder.btn_follow.setText("Follow");
                        try {
                            holder.btn_follow.setTextColor(mContext.getResources().getColor(R.color.white));
                            holder.btn_follow.setBackground(mContext.getResources().getDrawable(R.drawable.mixture_gradient));
                        } catch (Exception e){

                        }
                    } else {
                        holder.btn_follow.setTextColor(holder.followTextColors);
                        holder.btn_follow.setBackground(holder.followBackground);
                        int status = Integer.parseInt(notification.getAccept_status());
                        if (status == 0){
                            holder.btn_follow.setText("Following");
                        } else {
                            holder.btn_follow.setText("Requested");
                        }
                    }
                }

            }
        } else if (notification.getType() == 4){
            holder.btn_follow.setText("Accept");
        }

        // Dispatch goes by the label, compared case-insensitively. Accept calls onAcceptClick with
        // 2 for type 2 and 4 otherwise; Follow calls followButtonClick with flag 0; any other
        // label, such as Following or Requested, goes to onShowUnfollowDialog with flag 1.
        // Changing a label string above changes which action runs.
        holder.btn_follow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String follow_text = holder.btn_follow.getText().toString();
                String user_id = notification.getUser_id();
                if (follow_text.equalsIgnoreCase("Accept")){
                    if (notification.getType() == 2){
                        onFollowAndViewProfile.onAcceptClick(position, 2);
                    } else {
                        onFollowAndViewProfile.onAcceptClick(position, 4);
                    }
                } else {
                    if (follow_text.equalsIgnoreCase("follow")) {
                        onFollowAndViewProfile.followButtonClick(position, user_id,"", 0);
                    } else {
                        onShowUnfollowDialog(notification.getUser_name(), holder, user_id);
                    }
                }
            }
        });

        // Passes 2 for type 2 and 4 for every other type; only types 2 and 4 can show the cancel
        // button.
        holder.btn_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (notification.getType() == 2){
                    onFollowAndViewProfile.onCancelClick(position, 2);
                } else {
                    onFollowAndViewProfile.onCancelClick(position, 4);
                }

            }
        });

        // Every row's view_animation gets the same transition name, and the row click passes that
        // view to showStatusScreen.
        ViewCompat.setTransitionName(holder.view_animation, "transition");

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only this handler checks for a missing listener, so row taps made before
                // setOnItemClickListener do nothing.
                if (onFollowAndViewProfile != null) {
                    onFollowAndViewProfile.showStatusScreen(position, v, holder.view_animation);
                }
            }
        });

    }

    @Override
    public int getItemCount() {
        return notifications.size();
    }

    /**
     * Stores the OnFollowAndViewProfile listener that every click handler in this adapter calls.
     */
    public void setOnItemClickListener(OnFollowAndViewProfile onFollowAndViewProfile) {
        this.onFollowAndViewProfile = onFollowAndViewProfile;
    }

    /**
     * Looks up the row's views once, and keeps the follow button's original text colours and
     * background so onBindViewHolder can restore them. It also handles taps on the profile image.
     */
    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private TextView tv_notification, tv_time, tv_username;
        private ImageView iv_profile;
        private Button btn_follow, btn_cancel;
        private ColorStateList followTextColors;
        private Drawable followBackground;
        private View view_animation;
        public RelativeLayout rlUser;
        public RelativeLayout rl_space;

        public ViewHolder(View itemView) {
            super(itemView);
            tv_notification = (TextView) itemView.findViewById(R.id.tv_notification);
            tv_time = (TextView) itemView.findViewById(R.id.tv_time);
            iv_profile = (ImageView) itemView.findViewById(R.id.iv_profile);
            btn_follow = itemView.findViewById(R.id.btn_follow);
            // Read before any bind changes the button, so these hold the layout's defaults.
            followTextColors = btn_follow.getTextColors();
            followBackground = btn_follow.getBackground();
            btn_cancel = itemView.findViewById(R.id.btn_cancel);
            tv_username = itemView.findViewById(R.id.tv_username);
            view_animation = itemView.findViewById(R.id.view_animation);
            // Wired here rather than in onBindViewHolder, so the image tap uses the adapter
            // position at tap time instead of the bound position.
            iv_profile.setOnClickListener(this);

        }

        @Override
        public void onClick(View v) {
            if (v.getId() == R.id.iv_profile) {
                // getAdapterPosition returns RecyclerView.NO_POSITION (-1) while an update for
                // this row is pending, and that value is passed on unchanged.
                onFollowAndViewProfile.profileImageButtonClick(getAdapterPosition());
            }
        }

    }

    /**
     * Forwards straight to followButtonClick with the unfollow flag 1 and the user name; the
     * position comes from the holder at click time.
     */
    private void onShowUnfollowDialog(String user_name, final NotificationAdapter.ViewHolder holder, final String user_id) {
        onFollowAndViewProfile.followButtonClick(holder.getAdapterPosition(), user_id, user_name, 1);
    }

    @Override
    public int getItemViewType(int position) {
        return position;
    }

}
