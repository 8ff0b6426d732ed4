/*
 * Binds each ViewNameModel in the supplied list to a row of the item_search layout, showing the
 * name, username, profile picture and a follow button whose label comes from the model's follow
 * status string. Clicks on the name, picture, follow button and option button are passed to the
 * IFollowListAdapterListener with the row position and register id. The adapter never edits the
 * list or the models itself. The option button opens a confirmation popup whose remove button
 * calls onClickRemove, and the alertDialog field holds the most recently created popup so that its
 * buttons can dismiss it.
 */
package com.evrevo.tempzter.ui.main.story_view.adapter;

import android.content.Context;
import android.text.Html;
import android.text.TextUtils;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.facebook.FacebookSdk;
import com.evrevo.tempzter.R;
import com.evrevo.tempzter.app_prefs.GlobalPreferManager;
import com.evrevo.tempzter.ui.main.viewstories.view_name.ViewNameModel;
import com.squareup.picasso.Picasso;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;

/**
 * This is an Adapter class to view Follow List
 */
public class StoryViewListAdapter extends RecyclerView.Adapter<StoryViewListAdapter.ViewHolder> {

    private IFollowListAdapterListener mListener;
    private ArrayList<ViewNameModel> mFollowList;
    private Context mContext;
    private AlertDialog alertDialog;

    public StoryViewListAdapter(Context context, ArrayList<ViewNameModel> followList, IFollowListAdapterListener listener) {
        this.mContext = context;
        // The caller's list is stored by reference and not copied, so changes the caller makes
        // appear after a notify call.
        this.mFollowList = followList;
        this.mListener = listener;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(com.evrevo.tempzter.R.layout.item_search, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull final ViewHolder holder, final int position) {

        // The click listeners below capture this model and the bound position when the row is
        // bound.
        final ViewNameModel follow = mFollowList.get(position);

        // Some views are set only in some branches (the details text and the follow label).
        // Turning off recycling keeps a reused holder from showing another row's values.
        holder.setIsRecyclable(false);
        holder.tv_name.setText(follow.getRegisterName());

        if (!TextUtils.isEmpty(follow.getUserName())) {
            holder.tv_details.setText(follow.getRegisterUsername());
        }

        // The logged-in user's own row hides the follow button and disables the row. When no id is
        // stored, "0" is compared instead.
        if (follow.getRegisterId().equals(GlobalPreferManager.getString("logged_id", "0"))) {
            holder.btn_follow.setVisibility(View.INVISIBLE);
            holder.itemView.setEnabled(false);
        } else {
            // Status mapping: "follow" (any case) or "unfollowed" shows Follow, "unfollow" or
            // "followed" shows Following, and "requested" (any case) shows Requested. Any other
            // value leaves the label from the layout.
            if (follow.getFollow().equalsIgnoreCase("follow") || follow.getFollow().equals("unfollowed")) {
                holder.btn_follow.setText("Follow");
            } else if (follow.getFollow().equals("unfollow") || follow.getFollow().equals("followed")) {
                holder.btn_follow.setText("Following");
            } else if (follow.getFollow().equalsIgnoreCase("Requested")) {
                holder.btn_follow.setText("Requested");
            }
        }

        if (!TextUtils.isEmpty(follow.getUserProfileImage()) && !follow.getUserProfileImage().equals("")) {
            // Spaces in the stored file name are replaced with %20 before it is appended to the
            // image path. The default profile drawable is shown while loading and on error.
            Picasso.with(mContext)
                    .load("http://images.example/admin/user_images/" + follow.getUserProfileImage()
                            .replace(" ", "%20"))
                    .error(com.evrevo.tempzter.R.drawable.ic_default_profile)
                    .placeholder(com.evrevo.tempzter.R.drawable.ic_default_profile)
                    .into(holder.iv_profile);
        } else {
            Glide.with(mContext)
                    .load(R.drawable.ic_default_profile)
                    .into(holder.iv_profile);
        }


        holder.btn_follow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // The action is chosen from the button's current label, not from the model. For
                // example, "Follow" sends type 0 with an empty username, while "Following" or
                // "Requested" sends type 1 with the register username.
                String status = holder.btn_follow.getText().toString();
                String userId = follow.getRegisterId();

                if (status.equalsIgnoreCase("follow")) {
                    mListener.onClickFollow(position, userId, "", 0);

                } else {
                    mListener.onClickFollow(position, userId, follow.getRegisterUsername(), 1);
                }


            }
        });

        holder.tv_name.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String profileId = follow.getRegisterId();
                if (mListener != null) {
                    mListener.onItemClick(position, profileId);
                }
            }
        });

        holder.iv_profile.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String profileId = follow.getRegisterId();
                if (mListener != null) {
                    mListener.onItemClick(position, profileId);
                }
            }
        });




        /*when the option button is clicked dialog box open and it allow to remove  the followers*/
        holder.option.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {


                // The popup layout is inflated with the application context from FacebookSdk, but
                // the dialog itself is built with the adapter's context.
                LayoutInflater inflaterDialog = LayoutInflater.from(FacebookSdk.getApplicationContext());
                View layout = inflaterDialog.inflate(R.layout.popup_follower, null);

                /*alert dialog box*/
                AlertDialog.Builder adb = new AlertDialog.Builder(mContext);
                adb.setView(layout);

                /*initialization*/
                TextView tvFollower = layout.findViewById(R.id.tv_follower);
                TextView btnRemove = layout.findViewById(R.id.btn_remove);
                TextView btnCancel = layout.findViewById(R.id.btn_cancel);
                ImageView ivProfile = layout.findViewById(R.id.iv_profile);


                if (!TextUtils.isEmpty(follow.getUserProfileImage()) && !follow.getUserProfileImage().equals("")) {

                    Picasso.with(mContext)
                            .load("http://images.example/admin/user_images/" + follow.getUserProfileImage().replace(" ", "%20"))
                            .error(R.drawable.ic_default_profile)
                            .placeholder(R.drawable.ic_default_profile)
                            .into(ivProfile);
                } else {
                    Glide.with(mContext)
                            .load(R.drawable.ic_default_profile)
                            .into(ivProfile);
                }


                // Builds the popup message as HTML, with grey text around a bold black username.
                tvFollower.setText(Html.fromHtml("<font color=#565555>Tempzter won't tell @</font> <font color=#000000><b>" + follow.getRegisterUsername() + "</b></font><font color=#565555> that they have been removed from your followers.</font>"));

                btnRemove.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View view) {

                        String registerId = follow.getRegisterId();
                        if (mListener != null) {
                            // Sends the bound position and register id, and leaves removal of the
                            // row to the listener.
                            mListener.onClickRemove(position, registerId);
                        }

                        // Dismisses the dialog held in the shared field, which is the dialog
                        // assigned most recently below.
                        alertDialog.dismiss();
                    }
                });

                btnCancel.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        alertDialog.dismiss();
                    }
                });

                alertDialog = adb.create();
                // Makes the window background transparent, so only what the popup layout draws is
                // visible.
                alertDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
                alertDialog.show();

                WindowManager wm = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
                Display display = wm.getDefaultDisplay();

                int width = display.getWidth();
                int height = display.getHeight();
                // The popup takes three quarters of the display width and one third of its height
                // in integer pixels. For example, a 1080 x 1920 display gives 3*1080/4 = 810 wide
                // and 1920/3 = 640 tall.
                alertDialog.getWindow().setLayout(3 * width / 4, height / 3);

            }
        });

    }

    @Override
    public int getItemCount() {
        // The row count follows the stored list directly.
        return mFollowList.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        private TextView tv_name, tv_details;
        private Button btn_follow;
        private CircleImageView iv_profile;
        private ImageView option;

        public ViewHolder(View itemView) {
            super(itemView);
            tv_name = itemView.findViewById(R.id.tv_name);
            tv_details = itemView.findViewById(R.id.tv_details);
            btn_follow = itemView.findViewById(R.id.btn_follow);
            iv_profile = itemView.findViewById(R.id.iv_profile);
            option = itemView.findViewById(R.id.btn_option);
            // Every row starts with the option button hidden.
            option.setVisibility(View.GONE);
        }
    }

    /**
     * This is an Interface to listen the click
     */
    public interface IFollowListAdapterListener {
        /**
         * Receives the row position and the register id of the tapped user.
         */
        void onItemClick(int position, String id);

        /**
         * A type of 0 comes with an empty username. A type of 1 carries the register username, and
         * the label was Following or Requested.
         */
        void onClickFollow(int position, String followUserId, String username, int type);

        /**
         * Receives the bound position and the register id of the follower chosen in the popup.
         */
        void onClickRemove(int position, String registerId);
    }

}
