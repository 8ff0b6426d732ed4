/*
 * Shows the user's notifications and handles taps on them: follow and unfollow, accept or ignore
 * of invites and messages, and opening profiles, posts and files. onResume asks the controller for
 * notifications, and onGetNotificationSuccess builds a new NotificationAdapter that calls back
 * here through OnFollowAndViewProfile. Replies arrive later, so each is paired with its tap
 * through shared fields: a queue of user ids for follow requests, position, ignored and
 * acceptIgnorePending for accept or ignore, and itemPosition and view_animation for file viewing.
 * The static onChangeNotiCount listener must be set before the fragment detaches, because onDetach
 * calls it directly.
 */
package com.evrevo.tempzter.ui.main.notification.notification;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.app.ActivityOptionsCompat;
import androidx.core.view.ViewCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.evrevo.tempzter.R;
import com.evrevo.tempzter.app_prefs.GlobalPreferManager;
import com.evrevo.tempzter.common_interfaces.OnDeleteClickListener;
import com.evrevo.tempzter.pojo.FeedDetail;
import com.evrevo.tempzter.pojo.Notification;
import com.evrevo.tempzter.ui.BaseFragment;
import com.evrevo.tempzter.ui.main.Followers.Followers_list_activity;
import com.evrevo.tempzter.ui.main.notification.notification.adapters.NotificationAdapter;
import com.evrevo.tempzter.ui.main.notification.notification.adapters.OnFollowAndViewProfile;
import com.evrevo.tempzter.ui.main.profile.others_profile.OthersProfileActivity;
import com.evrevo.tempzter.ui.main.view_post.ViewSinglePost;
import com.evrevo.tempzter.ui.main.viewstories.ViewStoriesActivity;
import com.evrevo.tempzter.utils.CommonUtils;
import com.evrevo.tempzter.utils.FileUtil;

import java.util.ArrayDeque;
import java.util.ArrayList;

public class NotificationFragment extends BaseFragment implements OnFollowAndViewProfile, INotificationFragmentControllerCallback, View.OnClickListener, OnDeleteClickListener {

    /**
     * Static, so it is shared by every instance and is set through setOnChangeNotiCount.
     */
    private static NotificationFragment.onChangeNotiCount onChangeNotiCount;
    private String userId, followUserId;
    private View view_animation;
    private INotificationFragmentController iNotificationFragmentController;
    /**
     * position holds the item of the last accept or ignore tap. It is read back when its success
     * callback arrives.
     */
    private int position;
    /** True when the last accept or ignore tap was an ignore. */
    private boolean ignored;
    /** True while an accept or ignore request is waiting for its reply. */
    private boolean acceptIgnorePending;
    /** User ids of the follow and unfollow requests awaiting a reply, oldest first. */
    private final ArrayDeque<String> pendingFollowUserIds = new ArrayDeque<>();
    private ViewGroup layoutEmptyStateData;
    private RecyclerView rvNotification;
    private NotificationAdapter notificationAdapter;
    private LinearLayout follow_req_layout;
    private ImageView iv_profile_request;
    private TextView tv_req_count;
    public static boolean isOnClick = true;

    private int itemPosition;
    /**
     * Null until the first load succeeds; handlers that index into it rely on that load.
     */
    ArrayList<Notification> notifications;
    private static final String EXTRA_IMAGE_TRANSITION_NAME = "image_transition_name";

    public static NotificationFragment newInstance() {
        NotificationFragment fragment = new NotificationFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    public static void setOnChangeNotiCount(NotificationFragment.onChangeNotiCount onChangeNotiCt) {
        onChangeNotiCount = onChangeNotiCt;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getArguments();
        iNotificationFragmentController = new NotificationFragmentController(this);
        // Falls back to "0" when no logged id is stored; accept and ignore requests read the same
        // key with an empty-string fallback instead.
        userId = GlobalPreferManager.getString("logged_id", "0");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_notification, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initViews(view);
        initProgressBarUtil(R.id.progressBar, R.id.content_layout, view);
        initEmptyState(view);
    }

    @Override
    protected void initViews(View view) {
        rvNotification = view.findViewById(R.id.rv_notification);
        layoutEmptyStateData = view.findViewById(R.id.empty_state_data);
        follow_req_layout = view.findViewById(R.id.follow_req_layout);
        iv_profile_request = view.findViewById(R.id.iv_profile_request);
        tv_req_count = view.findViewById(R.id.req_count);
    }

    @Override
    public void onItemClick(View view, int position) {

    }

    public interface onChangeNotiCount {
        void changeCount();
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Tells the listener to refresh the count and resets the "removed_item_position"
        // preference to false.
        onChangeNotiCount.changeCount();
        GlobalPreferManager.setBoolean("removed_item_position", false);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloads on every resume, so returning from a profile, post or story shows fresh data.
        if (iNotificationFragmentController != null)
            iNotificationFragmentController.getNotification(userId, CommonUtils.getTimeZone());
    }

    @Override
    public void showStatusScreen(int position, View view, View view_animation) {
        itemPosition = position;
        this.view_animation = view_animation;
        // Types 7 and 6 open the post by item id; types 0, 1 and 3 fetch the file; any other type
        // does nothing.
        if (notifications.get(position).getType() == 7 || notifications.get(position).getType() == 6) {
            Intent singlePost = new Intent(getContext(), ViewSinglePost.class);
            singlePost.putExtra("post_id", notifications.get(position).getItem_id());
            startActivity(singlePost);
        } else if ((notifications.get(position).getType() == 0 || notifications.get(position).getType() == 1 || notifications.get(position).getType() == 3)) {
            // This condition holds whenever getFile() is non-null, the empty string included.
            if ((!TextUtils.isEmpty(notifications.get(position).getFile()) || notifications.get(position).getFile() != null)) {
                String mimeType = FileUtil.getMimeType("http://media.example/admin/user_images/" + notifications.get(position).getFile());
                if (!mimeType.contains("video")) {
                    mimeType.contains("image");
                }
                // ViewFile copies itemPosition when it is created, as set at the top of this
                // method.
                ViewFile viewFile = new ViewFile();
                viewFile.execute();
            }
        }
    }

    @Override
    public void onResponseFailed(String message) {
        // Clearing both pending states keeps later taps from being blocked and keeps stale follow
        // ids from pairing with later replies.
        acceptIgnorePending = false;
        pendingFollowUserIds.clear();
        if (getContext() != null) {
            CommonUtils.showToast(getContext(), message);
            showEmptyStateNoInternet();
        }
    }

    @Override
    public void onResponseSuccess(long responseCode) {

    }

    @Override
    public void onShowProgress(boolean isLoad) {
        // Switches between the progress bar and the content layout registered in
        // initProgressBarUtil.
        if (isLoad) showProgressBar();
        else showContent();
    }

    /**
     * Each load builds a new adapter around the received list. Stored indexes (position,
     * itemPosition) then refer to this list.
     */
    @Override
    public void onGetNotificationSuccess(ArrayList<Notification> notifications) {
        if (layoutEmptyStateData.getVisibility() == View.VISIBLE) {
            layoutEmptyStateData.setVisibility(View.GONE);
        }
        this.notifications = notifications;
        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(getContext());
        notificationAdapter = new NotificationAdapter(getContext(), notifications);
        rvNotification.setLayoutManager(new LinearLayoutManager(getContext()));
        rvNotification.setHasFixedSize(true);
        rvNotification.setAdapter(notificationAdapter);
        // The adapter sends follow, profile, accept, ignore and status taps back to this fragment.
        notificationAdapter.setOnItemClickListener(this);
    }

    @Override
    public void onGetFollowSuccess(Notification notififications) {
        // A zero count hides the banner; otherwise it shows the count and an image, falling back
        // to the default profile drawable when the image name is empty or loading fails.
        if (notififications.getCount() == 0) {
            follow_req_layout.setVisibility(View.GONE);
        } else {
            follow_req_layout.setVisibility(View.VISIBLE);
            if (notififications.getUser_image().isEmpty())
                Glide.with(getContext()).load(R.drawable.ic_default_profile).into(iv_profile_request);
            else
                Glide.with(getContext()).load("http://media.example/admin/user_images/" + notififications.getUser_image()).error(R.drawable.ic_default_profile).into(iv_profile_request);
            tv_req_count.setText(String.valueOf(notififications.getCount()));
            // Tapping the banner goes to onClick, which opens Followers_list_activity.
            follow_req_layout.setOnClickListener(this);
        }
    }

    @Override
    public void onGetNotificationFailed(String message) {

        // The empty state is shown only when the follow-request banner is hidden.
        if (follow_req_layout.getVisibility() == View.VISIBLE) {
            layoutEmptyStateData.setVisibility(View.GONE);
        } else
            layoutEmptyStateData.setVisibility(View.VISIBLE);
    }

    @Override
    public void onFollowUserSuccess(String message, String acceptStatus) {
        // Uses the user saved when this request was sent, oldest pending request first.
        String followedId = pendingFollowUserIds.poll();
        // The queue assumes replies arrive in request order; a reply with nothing queued changes
        // nothing.
        if (followedId == null) return;
        // The message "unfollowed", in any case, sets follow to "0" on every notification from
        // that user; any other message sets "1" and stores acceptStatus. If user "42" has two
        // notifications, both change.
        if (message.equalsIgnoreCase("unfollowed")) {
            for (Notification notification : notifications) {
                if (followedId.equals(notification.getUser_id())) {
                    notification.setFollow("0");
                }
            }
        } else {
            for (Notification notification : notifications) {
                if (followedId.equals(notification.getUser_id())) {
                    notification.setFollow("1");
                    notification.setAccept_status(acceptStatus);
                }
            }
        }
        notificationAdapter.notifyDataSetChanged();
    }

    @Override
    public void onFollowUserFailed(String message) {
        // Dropping the oldest id keeps later replies paired with their own requests.
        pendingFollowUserIds.poll();
        Log.e("ff", "onFollowUserFailed:- " + message);

    }

    @Override
    public void onAcceptIgnoreSuccess(String message) {
        acceptIgnorePending = false;
        // An accepted request is marked with invite status "0"; an ignored one is dropped, as the
        // next reload would. Either way the list redraws in place, without a reload.
        if (ignored) notifications.remove(position);
        else notifications.get(position).setInvite_status("0");
        notificationAdapter.notifyDataSetChanged();
    }

    @Override
    public void onAcceptIgnoreFailure(String message) {
        acceptIgnorePending = false;
    }

    @Override
    public void onAcceptIgnoreMessageSuccess(String message) {
        acceptIgnorePending = false;
        // Message accepts and ignores reload the whole list instead of editing it in place.
        iNotificationFragmentController.getNotification(userId, CommonUtils.getTimeZone());
    }

    @Override
    public void onAcceptIgnoreMessageFailure(String message) {
        acceptIgnorePending = false;
    }

    @Override
    public void followButtonClick(int position, String following_id, String userName, int followClick) {
        // Saved so onOkClick knows which user the unfollow dialog is for.
        this.followUserId = following_id;
        /*Ask for confirmation before unfollowing*/
        if (followClick == 1) {
            // followClick 1 only opens the confirmation dialog; the id is queued and the request
            // sent in onOkClick.
            CommonUtils.showRecommentedFollowDialog(getActivity(), this, "", "Unfollow " + userName + "?", getString(R.string.cancel), "UNFOLLOW", "fragment");
        } else { /*Following data*/
            pendingFollowUserIds.add(following_id);
            iNotificationFragmentController.followUser(userId, following_id);
        }

    }

    @Override
    public void profileImageButtonClick(int position) {
        Intent intent = new Intent(getActivity(), OthersProfileActivity.class);
        intent.putExtra("profile_id", notifications.get(position).getUser_id());
        startActivity(intent);
    }

    @Override
    public void onAcceptClick(final int position, int type) {
        // A second tap while a reply is pending is dropped, so position and ignored stay those of
        // the request in flight.
        if (acceptIgnorePending) return;
        acceptIgnorePending = true;
        this.position = position;
        ignored = false;
        // Type 2 goes to the invite request and other types to the message request; action "0"
        // accepts. The notification's user id is sent as the invite or message id.
        if (type == 2) {
            iNotificationFragmentController.onAcceptIgnoreInvite(GlobalPreferManager.getString("logged_id", ""), notifications.get(position).getUser_id(), "0");
        } else {
            iNotificationFragmentController.onAcceptIgnoreMessage(GlobalPreferManager.getString("logged_id", ""), notifications.get(position).getUser_id(), "0");
        }
    }

    @Override
    public void onCancelClick(final int position, int type) {

        // Same guard as onAcceptClick.
        if (acceptIgnorePending) return;
        acceptIgnorePending = true;
        // Action "1" ignores. position is stored as in onAcceptClick, for onAcceptIgnoreSuccess.
        this.position = position;
        ignored = true;
        if (type == 2) {
            iNotificationFragmentController.onAcceptIgnoreInvite(GlobalPreferManager.getString("logged_id", ""), notifications.get(position).getUser_id(), "1");
        } else {
            iNotificationFragmentController.onAcceptIgnoreMessage(GlobalPreferManager.getString("logged_id", ""), notifications.get(position).getUser_id(), "1");
        }

    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.follow_req_layout) {
            startActivity(new Intent(getActivity(), Followers_list_activity.class));
        }
    }

    @Override
    public void onOkClick() {
        // Queued before sending, as in followButtonClick, so the reply finds this id.
        pendingFollowUserIds.add(followUserId);
        iNotificationFragmentController.followUser(userId, followUserId);
    }

    @Override
    public void onCancelClick() {

    }

    @Override
    public void onGetViewFileSuccess(FeedDetail feedDetail) {
        // Wraps the single result in a list, so ViewStoriesActivity opens at position 0.
        ArrayList<FeedDetail> feedDetails = new ArrayList<>();
        feedDetails.add(feedDetail);

        Intent intent = new Intent(getActivity(), ViewStoriesActivity.class);
        intent.putExtra("array", feedDetails);
        intent.putExtra("position", 0);
        /*Background Activity Image*/
        intent.putExtra(EXTRA_IMAGE_TRANSITION_NAME, ViewCompat.getTransitionName(view_animation));
        intent.putExtra("fragment_name", "notification");
        intent.putExtra("view_position", 0);

        // The shared-element transition uses the view saved by the last showStatusScreen call.
        ActivityOptionsCompat options =
                ActivityOptionsCompat.makeSceneTransitionAnimation(getActivity(),
                        view_animation, ViewCompat.getTransitionName(view_animation));

        startActivity(intent, options.toBundle());


    }

    @Override
    public void onGetViewFileFailed(String message) {

    }

    /**
     * Sends viewFile off the main thread. It reads notifications when it runs, and itemPosition as
     * it was when the task is created.
     */
    private class ViewFile extends AsyncTask<Void, Void, Void> {
        private final int itemPosition = NotificationFragment.this.itemPosition;

        @Override
        protected Void doInBackground(Void... voids) {
            // The reply arrives through onGetViewFileSuccess or onGetViewFileFailed.
            iNotificationFragmentController.viewFile(notifications.get(itemPosition).getItem_id(), userId, CommonUtils.getTimeZone());
            return null;
        }
    }
}
