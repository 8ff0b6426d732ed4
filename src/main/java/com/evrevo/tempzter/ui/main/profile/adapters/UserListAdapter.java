/*
 * Shows rows for Follow objects and filters them by username through getFilter. Each row has a
 * name, a username, an avatar and a follow button, plus an options button on a followers list. The
 * constructor's list serves as both the full list and the displayed list. A filter run replaces
 * the displayed list and notifies the RecyclerView, and an empty query restores the full list.
 * User actions go out through IFollowListAdapterListener: follow or unfollow from the button
 * label, opening a profile from the name or avatar, and removing a follower from a confirmation
 * dialog built in the options click handler.
 */
package com.evrevo.tempzter.ui.main.profile.adapters;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.Html;
import android.text.TextUtils;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.facebook.FacebookSdk;
import com.evrevo.tempzter.R;
import com.evrevo.tempzter.app_prefs.GlobalPreferManager;
import com.evrevo.tempzter.pojo.Follow;
import com.squareup.picasso.Picasso;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;

public class UserListAdapter extends RecyclerView.Adapter<UserListAdapter.ViewHolder> implements Filterable {
    /**
     * The title value that turns on each row's options button. It is compared case-sensitively
     * with the title given to the constructor.
     */
    public static final String STR_FOLLOWERS = "Followers";
    private Context mContext;
    /**
     * The rows currently displayed. It starts as the same list object as mFollowList and is
     * replaced by publishResults.
     */
    private ArrayList<Follow> mFilteredList;
    private ArrayList<Follow> mFollowList;
    private IFollowListAdapterListener mListener;
    /**
     * Holds only the most recently opened removal dialog. That dialog's buttons dismiss it through
     * this field.
     */
    private AlertDialog alertDialog;
    private String mtitle;

    // data is passed into the constructor
    public UserListAdapter(Context context, ArrayList<Follow> followArrayList, IFollowListAdapterListener listener, String title) {
        this.mContext = context;
        this.mFollowList = followArrayList;
        this.mListener = listener;
        this.mFilteredList = followArrayList;
        this.mtitle = title;
    }

    @Override
    public UserListAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_search, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(UserListAdapter.ViewHolder holder, final int position) {
        final Follow data = mFilteredList.get(position);
        // This holder is never recycled, so state set below, such as a hidden follow button or a
        // disabled row, cannot carry over to another user's row.
        holder.setIsRecyclable(false);

        holder.tv_name.setText(data.getRegister_username());

        // tv_details is written only when a username exists. Otherwise it keeps the layout's text.
        if (!TextUtils.isEmpty(data.getUsername())) {
            holder.tv_details.setText(data.getUsername());
        }

        // The logged-in user's own row (with "0" as the fallback when no id is stored) hides the
        // follow button and disables the row. Other rows map the status to a label: "follow" in
        // any case or "unfollowed" becomes Follow, "unfollow" or "followed" becomes Following, and
        // "requested" in any case becomes Requested. Any other status leaves the label unchanged.
        if (!data.getUserId().equals(GlobalPreferManager.getString("logged_id", "0"))) {

            if (data.getFollowStatus().equalsIgnoreCase("follow")
                    || data.getFollowStatus().equals("unfollowed")) {
                holder.btn_follow.setText("Follow");
            } else if (data.getFollowStatus().equals("unfollow") || data.getFollowStatus().equals("followed")) {
                holder.btn_follow.setText("Following");
            } else if (data.getFollowStatus().equalsIgnoreCase("Requested")) {
                holder.btn_follow.setText("Requested");
            }
        } else {
            holder.btn_follow.setVisibility(View.INVISIBLE);
            holder.itemView.setEnabled(false);
        }

        if (!TextUtils.isEmpty(data.getUserImage()) && !data.getUserImage().equals("")) {
            // Spaces in the file name become %20 before the name is appended to the base URL. The
            // default drawable serves as both the placeholder and the error image.
            String imageUrl = "http://media.example/admin/user_images/" + data.getUserImage().replace(" ", "%20");
            Picasso.with(mContext)
                    .load(imageUrl)
                    .error(R.drawable.ic_default_profile).placeholder(R.drawable.ic_default_profile).into(holder.iv_profile);
        } else {
            Glide.with(mContext)
                    .load(R.drawable.ic_default_profile)
                    .into(holder.iv_profile);
        }

        holder.btn_follow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The button label decides the action. "Follow" in any case sends action 0 with an
                // empty name, and any other label, such as Following or Requested, sends action 1
                // with the register username. The listener is called directly here, so it must be
                // non-null.
                String stringFollow = holder.btn_follow.getText().toString();
                String userId = data.getUserId();

//0==Follow
//1==unfollow
                if (stringFollow.equalsIgnoreCase("follow")) {
                    mListener.onClickFollow(position, userId, "", 0);
                } else {
                    mListener.onClickFollow(position, userId, data.getRegister_username(), 1);
                }


            }
        });

        // Tapping the name or tapping the avatar both report onItemClick with the same user id.
        holder.tv_name.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String userId = data.getUserId();
                if (mListener != null) {
                    mListener.onItemClick(position, userId);
                }
            }
        });

        holder.iv_profile.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String userId = data.getUserId();
                if (mListener != null) {
                    mListener.onItemClick(position, userId);
                }
            }
        });

        holder.option.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The dialog layout is inflated from the application context returned by
                // FacebookSdk, while the dialog itself is built on mContext.
                LayoutInflater inflater = LayoutInflater.from(FacebookSdk.getApplicationContext());
                @SuppressLint("InflateParams") View dialogView = inflater.inflate(R.layout.popup_follower, null);
                AlertDialog.Builder dialog = new AlertDialog.Builder(mContext);
                dialog.setView(dialogView);

                TextView tvFollower = dialogView.findViewById(R.id.tv_follower);
                TextView btnRemove = dialogView.findViewById(R.id.btn_remove);
                TextView btnCancel = dialogView.findViewById(R.id.btn_cancel);

                ImageView popupProfileImage = dialogView.findViewById(R.id.iv_profile);
                if (!TextUtils.isEmpty(data.getUserImage()) && !data.getUserImage().equals("")) {
                    String imageUrl = "http://media.example/admin/user_images/" + data.getUserImage().replace(" ", "%20");
                    Picasso.with(mContext)
                            .load(imageUrl)
                            .error(R.drawable.ic_default_profile).placeholder(R.drawable.ic_default_profile)
                            .into(popupProfileImage);
                } else {
                    Glide.with(mContext)
                            .load(R.drawable.ic_default_profile)
                            .into(popupProfileImage);
                }


                String profileName = data.getRegister_username();
                // The message is built as HTML so that Html.fromHtml renders the username in bold
                // black between grey text.
                String message = "<font color=#565555>Tempzter won't tell @</font> <font color=#000000><b>" + profileName + "</b></font><font color=#565555> that they have been removed from your followers.</font>";
                tvFollower.setText(Html.fromHtml(message));

                btnRemove.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        String userId = data.getUserId();
                        if (mListener != null) {
                            mListener.onClickRemove(position, userId);
                        }
                        // alertDialog is assigned further down, before show, so it holds this
                        // dialog by the time either button can be tapped.
                        alertDialog.dismiss();
                    }
                });

                btnCancel.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        alertDialog.dismiss();
                    }
                });

                // The window background is made transparent so the layout's own shape shows. After
                // show, setLayout sizes the dialog to three quarters of the display width and one
                // third of its height, e.g. 1080x1920 gives 810x640.
                alertDialog = dialog.create();
                alertDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
                alertDialog.show();

                WindowManager wm = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
                Display display = wm.getDefaultDisplay();
                // getWidth and getHeight return the default display's size in pixels.
                int width = display.getWidth();
                int height = display.getHeight();
                alertDialog.getWindow().setLayout(width * 3 / 4, height / 3);
            }
        });
    }

    // total number of rows
    @Override
    public int getItemCount() {
        return mFilteredList.size();
    }

    @Override
    public Filter getFilter() {
        return new Filter() {
            @Override
            protected FilterResults performFiltering(CharSequence constraint) {
                // Lower-casing both the query and the username makes the match case-insensitive,
                // e.g. "ANN" matches "joanne".
                String query = constraint.toString().toLowerCase();
                ArrayList<Follow> result;
                // An empty query returns the full list object itself, not a copy.
                if (query.isEmpty()) {
                    result = mFollowList;
                } else {
                    ArrayList<Follow> filteredList = new ArrayList<>();
                    for (Follow row : mFollowList) {

                        // case-insensitive match on the username
                        if (row.getUsername() != null && row.getUsername().toLowerCase().contains(query)) {
                            filteredList.add(row);
                        }
                    }

                    result = filteredList;
                }

                FilterResults filterResults = new FilterResults();
                filterResults.values = result;
                return filterResults;
            }

            @SuppressWarnings({"unchecked", "rawtypes"})
            @Override
            protected void publishResults(CharSequence charSequence, FilterResults filterResults) {
                // Swaps the displayed list and redraws every row. From then on, positions passed
                // to the listener refer to this filtered list.
                mFilteredList = (ArrayList<Follow>) filterResults.values;
                notifyDataSetChanged();
            }
        };
    }

    public interface IFollowListAdapterListener {
        /**
         * followAction is 0 to follow and 1 for any other label, and registerUsername is empty
         * when following.
         */
        void onClickFollow(int position, String userId, String registerUsername, int followAction);

        void onClickRemove(int position, String userId);

        void onItemClick(int position, String userId);
    }

    // stores and recycles views as they are scrolled off screen
    public class ViewHolder extends RecyclerView.ViewHolder {

        private TextView tv_name, tv_details;
        private CircleImageView iv_profile;
        private Button btn_follow;
        private ImageView option;

        public ViewHolder(View itemView) {
            super(itemView);
            tv_name = itemView.findViewById(R.id.tv_name);
            tv_details = itemView.findViewById(R.id.tv_details);
            btn_follow = itemView.findViewById(R.id.btn_follow);
            iv_profile = itemView.findViewById(R.id.iv_profile);
            option = itemView.findViewById(R.id.btn_option);

            // The options button is set once per holder from the constructor's title, which must
            // be non-null.
            if (mtitle.equals(STR_FOLLOWERS)) {
                option.setVisibility(View.VISIBLE);
            } else {
                option.setVisibility(View.GONE);
            }
        }
    }
}
