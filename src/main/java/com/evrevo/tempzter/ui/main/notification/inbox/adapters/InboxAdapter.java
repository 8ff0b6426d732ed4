/*
 * Shows a list of Inbox entries as RecyclerView rows and narrows them by a username search. Rows
 * are read from inboxListFiltered, which starts as the same list object as inboxList and is
 * swapped for each filter result; getItemCount and removeItem use that same list, so positions
 * match what is on screen. Each bind first resets a recycled row to the default look saved in its
 * ViewHolder, then styles it by chat type and seen status. Taps go to the listener set through
 * setOnItemClickListener; the row buttons and filter results report to the listener set through
 * setOnClickListener.
 */
package com.evrevo.tempzter.ui.main.notification.inbox.adapters;

import android.content.Context;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.evrevo.tempzter.R;
import com.evrevo.tempzter.common_interfaces.OnItemClickListener;
import com.evrevo.tempzter.pojo.Inbox;
import com.evrevo.tempzter.ui.main.profile.others_profile.OthersProfileActivity;
import com.evrevo.tempzter.utils.CommonUtils;
import com.scottyab.aescrypt.AESCrypt;
import com.squareup.picasso.Picasso;

import de.hdodenhof.circleimageview.CircleImageView;

import java.security.GeneralSecurityException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;

/**
 * Adapter for creating and populating inboxes
 */

public class InboxAdapter extends RecyclerView.Adapter<InboxAdapter.ViewHolder> implements Filterable {


    private static final String TAG = "InboxAdapter";
    /**
     * Compared with getSeenStatus; a row gets the unseen styling only when this matches and
     * getViewType also equals IS_RECEIVED.
     */
    private final static int CHAT_UNSEEN_STATUS = 1;
    private final static int IS_RECEIVED = 1;

    /**
     * inboxList holds every entry; inboxListFiltered holds the entries now shown and may be the
     * very same object as inboxList.
     */
    private ArrayList<Inbox> inboxList = new ArrayList<>();
    private ArrayList<Inbox> inboxListFiltered = new ArrayList<>();
    private onInboxClickListener onItemClickListener;
    Context mContext;

    private onClickListener onClickListener;

    /**
     * Both fields are assigned the caller's list object, not a copy, so they alias until a filter
     * publishes a new list.
     */
    public InboxAdapter(Context context, ArrayList<Inbox> inboxList) {
        this.inboxList = inboxList;
        this.mContext = context;
        inboxListFiltered = inboxList;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_inbox, parent, false);
        return new ViewHolder(view);

    }


    @Override
    public void onBindViewHolder(@NonNull final ViewHolder holder, final int position) {
        // position indexes the filtered list, not the full one.
        final Inbox inbox = inboxListFiltered.get(position);
        // Holders are recycled, so the dot, typefaces and colours left by an earlier unseen row
        // are reset to the saved defaults before any styling is applied.
        holder.ivUnseenDot.setVisibility(View.GONE);
        holder.tvUsername.setTypeface(holder.defaultUsernameTypeface);
        holder.tvTime.setTypeface(holder.defaultTimeTypeface);
        holder.tvTime.setTextColor(holder.defaultTimeColors);
        holder.tvLastMessage.setTypeface(holder.defaultLastMessageTypeface);
        holder.tvLastMessage.setTextColor(holder.defaultLastMessageColors);
        // Chat type 4 rows load the admin logo drawable through Picasso and show the last message
        // text without decryption.
        if (inbox.getChatType() == 4) {
            holder.btn_follow.setVisibility(View.GONE);
            holder.btn_cancel.setVisibility(View.GONE);
            holder.tvTime.setVisibility(View.VISIBLE);
            Picasso.with(mContext).load(R.drawable.ic_admin_logo).error(R.drawable.ic_default_profile).into(holder.ivProfile);

            // The stored timestamp is parsed with the pattern yyyy-MM-dd HH:mm:ss into
            // milliseconds, then formatted again with CommonUtils.dateFormatStringTwo for display.
            String chatTimeStampInMilliSec = CommonUtils.convertDateToMillisec(inbox.getTimeStamp(), new SimpleDateFormat("yyyy-MM-dd HH:mm:ss"));
            String formattedDateTime = CommonUtils.getFormattedDate(chatTimeStampInMilliSec, CommonUtils.dateFormatStringTwo);
            String username = inbox.getUsername();
            String last_message = inbox.getLastMessage();
            holder.tvUsername.setText(username);
            holder.tvTime.setText(formattedDateTime);
            holder.tvLastMessage.setText(CommonUtils.onEmojiWithTextDecode(last_message));
            // Both checks must pass: a row with seen status 1 but a view type other than 1 keeps
            // the default style.
            if (inbox.getSeenStatus() == CHAT_UNSEEN_STATUS) {
                if (inbox.getViewType() == IS_RECEIVED) {
                    holder.ivUnseenDot.setVisibility(View.VISIBLE);
                    holder.tvUsername.setTypeface(holder.tvUsername.getTypeface(), Typeface.BOLD);
                    holder.tvTime.setTypeface(holder.tvTime.getTypeface(), Typeface.BOLD);
                    holder.tvTime.setTextColor(mContext.getResources().getColor(R.color.black));
                    holder.tvLastMessage.setTypeface(holder.tvLastMessage.getTypeface(), Typeface.BOLD);
                    holder.tvLastMessage.setTextColor(mContext.getResources().getColor(R.color.black));
                }
            }
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // The position is read at click time rather than captured at bind, because
                    // items may have moved since; NO_POSITION means the holder is no longer bound,
                    // and the click is dropped.
                    int adapterPosition = holder.getAdapterPosition();
                    if (onItemClickListener != null && adapterPosition != RecyclerView.NO_POSITION) {
                        onItemClickListener.onItemClick(v, adapterPosition);
                    }
                }
            });
        } else {
            holder.btn_follow.setVisibility(View.GONE);
            holder.btn_cancel.setVisibility(View.GONE);
            holder.tvTime.setVisibility(View.VISIBLE);

            // In this branch an unseen received row gets the dot, the unseen count text and black
            // text, but its typefaces stay normal.
            if (inbox.getSeenStatus() == CHAT_UNSEEN_STATUS) {
                if (inbox.getViewType() == IS_RECEIVED) {
                    holder.ivUnseenDot.setVisibility(View.VISIBLE);
                    holder.ivUnseenDot.setText(inbox.getUnseen_messages());
                    holder.tvTime.setTextColor(mContext.getResources().getColor(R.color.black));
                    holder.tvLastMessage.setTextColor(mContext.getResources().getColor(R.color.black));
                }
            }


            String userImage = inbox.getUserImage();
            // An empty image name loads the default profile drawable; otherwise the name is
            // appended to the image base URL, and the default drawable is shown if that load
            // fails.
            if (userImage.equals("")) {
                Glide.with(mContext).load(R.drawable.ic_default_profile).into(holder.ivProfile);
            } else {
                String newUrl = "http://app.example/admin/user_images/" + userImage;
                Glide.with(mContext).load(newUrl).error(R.drawable.ic_default_profile).into(holder.ivProfile);
            }
            String chatTimeStampInMilliSec = CommonUtils.convertDateToMillisec(inbox.getTimeStamp(), new SimpleDateFormat("yyyy-MM-dd HH:mm:ss"));
            String formattedDateTime = CommonUtils.getFormattedDate(chatTimeStampInMilliSec, CommonUtils.dateFormatStringTwo);
            String username = inbox.getUsername();
            String last_message = null;
            // The preview text depends on chat type: 0 is decrypted with AESCrypt and falls back
            // to an empty string if decryption throws, 1 and 6 show Photo, 7 shows Video, and any
            // other type leaves last_message null.
            if (inbox.getChatType() == 0) {
                try {
                    last_message = AESCrypt.decrypt("AES_PASSWORD_PLACEHOLDER", inbox.getLastMessage());
                } catch (GeneralSecurityException | IllegalArgumentException e) {
                    e.printStackTrace();
                    last_message = "";
                }
            } else if (inbox.getChatType() == 1 || inbox.getChatType() == 6) {
                last_message = "Photo";
            } else if (inbox.getChatType() == 7) {
                last_message = "Video";
            }
            holder.tvLastMessage.setText(CommonUtils.onEmojiWithTextDecode(last_message));

            holder.tvUsername.setText(username);
            holder.tvTime.setText(formattedDateTime);
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    int adapterPosition = holder.getAdapterPosition();
                    if (onItemClickListener != null && adapterPosition != RecyclerView.NO_POSITION) {
                        onItemClickListener.onItemClick(v, adapterPosition);
                    }
                }
            });

            // Tapping the avatar opens OthersProfileActivity with the entry's user id under the
            // extra key profile_id.
            holder.ivProfile.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(mContext, OthersProfileActivity.class);
                    intent.putExtra("profile_id", inbox.getUserId());
                    mContext.startActivity(intent);
                }
            });

            // These buttons were hidden above but still get listeners; they pass the position
            // captured at bind time to onClickListener.
            holder.btn_follow.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    onClickListener.onAcceptClick(view, position);
                }
            });

            holder.btn_cancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    onClickListener.onCancelClick(view, position);
                }
            });
        }
    }

    /**
     * Function to filter Inx list based on the search query
     *
     * @return Filtered inbox list
     */
    @Override
    public Filter getFilter() {
        // The Filter contract runs performFiltering on a worker thread and publishResults on the
        // UI thread.
        return new Filter() {
            @Override
            protected FilterResults performFiltering(CharSequence charSequence) {
                String charString = charSequence.toString();
                ArrayList<Inbox> resultList;
                // An empty query returns inboxList itself, so after clearing the search the two
                // fields alias again.
                if (charString.isEmpty()) {
                    resultList = inboxList;
                } else {
                    ArrayList<Inbox> filteredList = new ArrayList<>();
                    for (Inbox row : inboxList) {

                        // name match condition
                        if (row.getUsername().toLowerCase().contains(charString.toLowerCase())) {
                            filteredList.add(row);
                        }
                    }

                    resultList = filteredList;
                }

                FilterResults filterResults = new FilterResults();
                filterResults.values = resultList;
                return filterResults;
            }

            @Override
            protected void publishResults(CharSequence charSequence, FilterResults filterResults) {
                // The result list replaces the shown list, then the whole list is redrawn, since
                // rows can be added and removed at any index.
                inboxListFiltered = (ArrayList<Inbox>) filterResults.values;
                notifyDataSetChanged();

                // onHideFab receives 0 when no row matches and 1 when at least one does.
                if (inboxListFiltered.size() == 0) {
                    onClickListener.onHideFab(0);
                } else {
                    onClickListener.onHideFab(1);
                }
            }
        };
    }

    @Override
    public int getItemCount() {

        return inboxListFiltered.size();
    }

    /**
     * Caches the row's views and the look they had when inflated, so binds can restore it.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {

        private CircleImageView ivProfile;
        private TextView ivUnseenDot;
        private TextView tvUsername, tvLastMessage, tvTime;
        public RelativeLayout viewBackground, viewForeground;

        private Button btn_follow, btn_cancel;

        private Typeface defaultUsernameTypeface, defaultTimeTypeface, defaultLastMessageTypeface;
        private ColorStateList defaultTimeColors, defaultLastMessageColors;

        public ViewHolder(View itemView) {
            super(itemView);

            ivProfile = itemView.findViewById(R.id.iv_profile);
            tvUsername = itemView.findViewById(R.id.tv_username);
            tvLastMessage = itemView.findViewById(R.id.tv_last_message);
            tvTime = itemView.findViewById(R.id.tv_timestamp);
            viewBackground = itemView.findViewById(R.id.view_background);
            viewForeground = itemView.findViewById(R.id.view_foreground);
            ivUnseenDot = itemView.findViewById(R.id.iv_unseen_dot);
            btn_follow = itemView.findViewById(R.id.btn_follow);
            btn_cancel = itemView.findViewById(R.id.btn_cancel);
            // Captured straight after inflation, before any bind has made the text bold or black,
            // so these values are the layout's own defaults.
            defaultUsernameTypeface = tvUsername.getTypeface();
            defaultTimeTypeface = tvTime.getTypeface();
            defaultLastMessageTypeface = tvLastMessage.getTypeface();
            defaultTimeColors = tvTime.getTextColors();
            defaultLastMessageColors = tvLastMessage.getTextColors();


        }

    }

    /**
     * Removes the row at a shown position from both lists. When the filtered list is a separate
     * object it loses the item by index and inboxList loses it by identity; when both fields are
     * one list, a single remove is enough, as a second would drop a different entry. Example: full
     * [A, B, C, D], filtered [B, D], removeItem(1) removes D from each list.
     */
    public void removeItem(int position) {
        Inbox item = inboxListFiltered.get(position);
        if (inboxListFiltered != inboxList) {
            inboxListFiltered.remove(position);
        }
        inboxList.remove(item);
        notifyItemRemoved(position);
    }

    /**
     * position is used both as the index into inboxList and as the adapter position to notify, so
     * the two line up when the shown list is the full list.
     */
    public void restoreItem(Inbox item, int position) {
        inboxList.add(position, item);
        notifyItemInserted(position);
    }

    /**
     * Receives accept and cancel taps from the row buttons, and the 0 or 1 flag from filtering
     * through onHideFab.
     */
    public interface onClickListener {
        void onAcceptClick(View view, int position);
        void onHideFab(int mode);

        void onCancelClick(View view, int position);
    }

    /**
     * Must be set before a filter publishes or a row button is tapped, as those paths call it
     * without a null check.
     */
    public void setOnClickListener(onClickListener onClickListener) {
        this.onClickListener = onClickListener;
    }
    /**
     * Rows report taps to this listener through the inherited onItemClick with the current adapter
     * position.
     */
    public interface onInboxClickListener extends OnItemClickListener{
        void onAdminClickListener(String msg, int viewType);
    }
    /**
     * Optional; row clicks are skipped while it is null.
     */
    public void setOnItemClickListener(onInboxClickListener onItemClickListener){
        this.onItemClickListener=onItemClickListener;
    }
}
