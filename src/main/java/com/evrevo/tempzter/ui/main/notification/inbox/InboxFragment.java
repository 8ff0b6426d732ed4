/*
 * Shows the user's inbox in a swipe-to-refresh RecyclerView, loading it through
 * InboxFragmentController on every resume and every pull. The controller's callbacks update the
 * list, the empty state and a static onChangeInboxCount listener that receives an unread count.
 * Swiping a row left removes it at once and opens a confirm dialog. OK sends the delete request,
 * while Cancel or a failed delete puts the row back at its saved index. Accept and ignore buttons
 * send a request and store the tapped position for the reply. The listener must be set through
 * setOnChangeInboxCount before results arrive, since the list and delete results call it without a
 * null check.
 */
package com.evrevo.tempzter.ui.main.notification.inbox;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.evrevo.tempzter.R;
import com.evrevo.tempzter.app_prefs.GlobalPreferManager;
import com.evrevo.tempzter.common_interfaces.OnDeleteClickListener;
import com.evrevo.tempzter.common_interfaces.OnMessageAlertClickListener;
import com.evrevo.tempzter.pojo.Inbox;
import com.evrevo.tempzter.ui.BaseFragment;
import com.evrevo.tempzter.ui.main.notification.inbox.adapters.InboxAdapter;
import com.evrevo.tempzter.ui.main.notification.inbox.chat.ChatActivity;
import com.evrevo.tempzter.utils.CommonUtils;
import com.evrevo.tempzter.utils.RecyclerItemTouchHelper;

import java.util.ArrayList;

/**
 * A simple {@link BaseFragment} subclass.
 * Use the {@link InboxFragment#newInstance} factory method to
 * create an instance of this fragment.
 */
public class InboxFragment extends BaseFragment implements IInboxFragmentControllerCallback, RecyclerItemTouchHelper.RecyclerItemTouchHelperListener, InboxAdapter.onInboxClickListener, InboxAdapter.onClickListener, OnMessageAlertClickListener,OnDeleteClickListener {
    private static final String TAG = "InboxFragment";
    //Declaration
    private InboxAdapter mAdapter;
    private RecyclerView rvInbox;
    private IInboxFragmentController iInboxFragmentController;
    private ArrayList<Inbox> inboxList;
    private SwipeRefreshLayout refreshLayout;
    /**
     * The row removed by the last swipe and its former index, kept between the swipe and the
     * dialog reply so the row can be restored.
     */
    private Inbox deletedItem;
    private int deletedIndex;
    /**
     * acceptStatus records which button started the pending accept/ignore request; message holds
     * the text shown once the chat-list request succeeds.
     */
    private String userId, acceptStatus = "",message="";
    /**
     * position is the row of the pending accept/ignore request and messagePosition the row whose
     * message was opened. inboxCount is recounted from the whole list each time, not kept
     * incrementally.
     */
    private int position, messagePosition, inboxCount=0;
    /**
     * Static, so one listener is shared by all instances and outlives any single fragment.
     */
    private static onChangeInboxCount onChangeInboxCount;
    private TextView emptyStateMessages;

    public InboxFragment() {
        // Required empty public constructor
    }

    /**
     * Use this factory method to create a new instance of
     * this fragment.
     *
     * @return A new instance of fragment InboxFragment.
     */

    public static InboxFragment newInstance() {
        InboxFragment fragment = new InboxFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        inboxList = new ArrayList<>();
        // Falls back to "0" when no id is stored.
        userId = GlobalPreferManager.getString("logged_id", "0");
        iInboxFragmentController = new InboxFragmentController(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        // The list is fetched on every resume, including the first one after onViewCreated, so no
        // other lifecycle method starts the first load.
        if (getView() != null) {
            callInboxService();
        }

    }

    public static void setOnChangeInboxCount(onChangeInboxCount updateInboxCount) {
        onChangeInboxCount = updateInboxCount;
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_inbox, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initViews(view);
        initProgressBarUtil(R.id.progressBar, R.id.content_layout, view);
        initEmptyState(view);
        // Must come after initViews, which assigns refreshLayout.
        setupRefreshLayout();
    }

    @Override
    protected void initViews(View view) {
        refreshLayout = view.findViewById(R.id.swipeRefreshHome);
        rvInbox = view.findViewById(R.id.rv_inbox);
        emptyStateMessages = view.findViewById(R.id.empty_state_no_messages);
    }

    @Override
    public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction, int position) {
        if (viewHolder instanceof InboxAdapter.ViewHolder) {
            // The item and index are read before removeItem, since after removal that position
            // holds the next row. These locals shadow the fields; showDeleteDialog copies them in.
            Inbox deletedItem = inboxList.get(viewHolder.getAdapterPosition());
            int deletedIndex = viewHolder.getAdapterPosition();
            mAdapter.removeItem(viewHolder.getAdapterPosition());
            showDeleteDialog(deletedItem, deletedIndex);
        }

    }

    @Override
    public void onItemClick(View view, int position) {
        //retrieving the particular details of chat
        Inbox selectedData = inboxList.get(position);
        //set value to the bundle
        Intent in = new Intent(getContext(), ChatActivity.class);
        // Rows of chat type 4 open the chat with profile id "0", the same id onOkClick deletes
        // with and onAdminClickListener fetches with. Other rows pass the other user's id.
        if (selectedData.getChatType() == 4) {
            in.putExtra("profileId", "0");
        } else {
            in.putExtra("profileId", selectedData.getUserId());
        }
        in.putExtra("username", selectedData.getUsername());
        in.putExtra("profilepic", selectedData.getUserImage());
        in.putExtra("chatType", String.valueOf(selectedData.getChatType()));
        //initiating the activity
        getContext().startActivity(in);

    }

    private void setupInboxAdapter(ArrayList<Inbox> inboxList) {
        // Takes the server's list as the fragment's list and builds a new adapter over it on each
        // load.
        this.inboxList = inboxList;
        mAdapter = new InboxAdapter(getContext(), this.inboxList);
        rvInbox.setLayoutManager(new LinearLayoutManager(getContext()));
        rvInbox.setHasFixedSize(true);
        mAdapter.setOnItemClickListener(this);
        mAdapter.setOnClickListener(this);
        rvInbox.setAdapter(mAdapter);
        // Counts rows with seenStatus 1 and viewType 1. For example, three type-1 rows with seen
        // statuses 1, 0, 1 give a badge of 2.
        inboxCount=0;
        for(Inbox inbox : inboxList){
            if(inbox.getSeenStatus() == 1 && inbox.getViewType()==1){
               inboxCount+=1;
            }
        }
        onChangeInboxCount.changeInboxCount(inboxCount);

        // No drag directions and left swipes only; swipes are reported to onSwiped.
        RecyclerItemTouchHelper itemTouchHelperCallback = new RecyclerItemTouchHelper(0, ItemTouchHelper.LEFT, this);
        new ItemTouchHelper(itemTouchHelperCallback).attachToRecyclerView(rvInbox);

    }

    private void callInboxService() {
        iInboxFragmentController.getInboxList(userId, CommonUtils.getTimeZone());
    }

    private void setupRefreshLayout() {
        // Set the scheme colors for animation
        refreshLayout.setColorSchemeColors(
                Color.RED, Color.GREEN, Color.BLUE);

        // Set listener for refreshlistener event
        refreshLayout.setOnRefreshListener(
                new SwipeRefreshLayout.OnRefreshListener() {

                    // When swipe starts to refresh, reload the inbox list
                    @Override
                    public void onRefresh() {
                        // The spinner is stopped in the result callbacks, not here.
                        callInboxService();
                    }
                });
    }

    //Method to show delete dialog for removing a chat
    private void showDeleteDialog(Inbox item, int index) {
        deletedItem = item;
        deletedIndex = index;
        // The dialog gets this fragment as its listener; the row and index saved above are what
        // onOkClick and onCancelClick act on.
        CommonUtils.showRecommentedFollowDialog(getActivity(), this, "", "Are you sure you want to delete " + item.getUsername() + " ?", getString(R.string.cancel), getString(R.string.ok), "fragment");

    }

    @Override
    public void onOkClick() {
        // Same profile-id rule as onItemClick: "0" for chat type 4.
        if(deletedItem.getChatType()==4) {
            iInboxFragmentController.deleteChat(userId, "0");
        }else {
            iInboxFragmentController.deleteChat(userId, deletedItem.getUserId());
        }
    }

    @Override
    public void onCancelClick() {
        // Puts the swiped row back at the index it had before the swipe.
        mAdapter.restoreItem(deletedItem, deletedIndex);
    }

    @Override
    public void onResponseFailed(String errMsg) {
        // Reached on a network-level failure of any request. It stops the spinner, shows the toast
        // only while the view exists, then switches to the no-internet state.
        if (refreshLayout.isRefreshing()) {
            refreshLayout.setRefreshing(false);
        }
        if (getView() != null) {
            CommonUtils.showToast(getActivity(), errMsg);
        }
        showEmptyStateNoInternet();
    }

    @Override
    public void onShowProgress(boolean status) {
        if (status)
            showProgressBar();
        else
            showContent();
    }

    @Override
    public void onResponseSuccess(long callsCount) {

    }

    @Override
    public void onGetInboxListSuccess(ArrayList<Inbox> inboxList) {
        if (refreshLayout.isRefreshing()) {
            refreshLayout.setRefreshing(false);
        }
        // Only an empty, non-null list counts as empty; a null list leaves the RecyclerView
        // visible.
        boolean isEmpty = inboxList != null && inboxList.isEmpty();
        rvInbox.setVisibility(isEmpty ? View.GONE : View.VISIBLE);
        emptyStateMessages.setVisibility(isEmpty ? View.VISIBLE : View.GONE);
        // A NullPointerException here is only printed; the FAB callback below still runs.
        try {
            setupInboxAdapter(inboxList);
        } catch (NullPointerException e) {
            e.printStackTrace();
        }
        // The listener gets onHideFab(1) after every load, empty or not.
        onChangeInboxCount.onHideFab(1);

    }

    @Override
    public void onGetInboxListFailed(String errMsg) {
        if (refreshLayout.isRefreshing()) {
            refreshLayout.setRefreshing(false);
        }
        rvInbox.setVisibility(View.GONE);
        emptyStateMessages.setVisibility(View.VISIBLE);
        onChangeInboxCount.onHideFab(1);

    }

    @Override
    public void onDeleteChatSuccess(String success, int chatCount) {
        // When the local list is empty, the empty state is shown and the listener is sent 0.
        if(inboxList.size()==0){
            rvInbox.setVisibility(View.GONE);
            emptyStateMessages.setVisibility(View.VISIBLE);
            onChangeInboxCount.onHideFab(0);
        }
        // The badge takes the server's chat_count rather than a local recount.
        onChangeInboxCount.changeInboxCount(chatCount);
    }

    @Override
    public void onDeleteChatFailed(String errMsg) {
        mAdapter.restoreItem(deletedItem, deletedIndex);
        if (getView() != null) {
            CommonUtils.showToast(getActivity(), errMsg);
        }
    }

    @Override
    public void onAcceptIgnoreMessageSuccess(String message) {
      // acceptStatus and position were set by the click that started this request. An accept
      // updates that row's accept_status in place, while an ignore reloads the whole list.
      if (acceptStatus.equalsIgnoreCase("accept")) {
          inboxList.get(position).setAccept_status("0");
          mAdapter.notifyDataSetChanged();
      } else {
          iInboxFragmentController.getInboxList(userId, CommonUtils.getTimeZone());
        }
    }

    @Override
    public void onAcceptIgnoreMessageFailure(String message) {
       //FailureCase
    }

    @Override
    public void onGetChatListSuccess() {
        CommonUtils.showAdminMessageDialog(getActivity(), this ,message);
    }

    @Override
    public void onGetChatListFailed(String message) {
        //FailureCase
    }

    /**
     * Search in  Chat InboxFragment
     *
     * @param queryText - query text for searching chat term
     */
    public void performSearch(final CharSequence queryText) {
        // mAdapter exists only after a load, so filtering is skipped while the list is still the
        // empty one from onCreate or the server returned no rows.
        if (!inboxList.isEmpty()) {
            mAdapter.getFilter().filter(queryText);
        }
    }


    @Override
    public void onAcceptClick(View view, int position) {
        // Accept sends status "0" and onCancelClick sends "1"; both take the other user's id from
        // the tapped row.
        acceptStatus = "accept";
        this.position = position;
        iInboxFragmentController.onAcceptIgnoreMessage(GlobalPreferManager.getString("logged_id", ""), inboxList.get(position).getUserId(), "0");
    }

    @Override
    public void onCancelClick(View view, int position) {
        acceptStatus = "cancel";
        this.position = position;
        iInboxFragmentController.onAcceptIgnoreMessage(GlobalPreferManager.getString("logged_id", ""), inboxList.get(position).getUserId(), "1");
    }

    @Override
    public void onHideFab(int status) {
        // 0 shows the empty state; any other value shows the list.
        if(status ==0) {
            rvInbox.setVisibility(View.GONE);
            emptyStateMessages.setVisibility(View.VISIBLE);
        }else{
            rvInbox.setVisibility(View.VISIBLE);
            emptyStateMessages.setVisibility(View.GONE);
        }

    }

    @Override
    public void onAdminClickListener(String message, int position) {
       // Saves the message and row for the chat-list reply. onGetChatListSuccess shows this
       // message, and onItemClick() works on messagePosition.
       this.messagePosition = position;
       this.message=message;
        iInboxFragmentController.getChatList(GlobalPreferManager.getString("logged_id", "0"), "0", CommonUtils.getTimeZone());
    }

    @Override
    public void onItemClick() {
        // Marks the stored message row as seen and redraws it, then recounts the unread badge by
        // the same rule as setupInboxAdapter.
        if(inboxList.get(messagePosition).getSeenStatus() != 0) {
            inboxList.get(messagePosition).setSeenStatus(0);
        }
        mAdapter.notifyItemChanged(messagePosition);
        inboxCount=0;
        for(int i=0; i<inboxList.size();i++){
            if(inboxList.get(i).getSeenStatus() == 1 && inboxList.get(i).getViewType()==1){
                inboxCount+=1;
            }
        }
        onChangeInboxCount.changeInboxCount(inboxCount);
    }

    //interface for updating the inbox count and the list visibility
    public interface onChangeInboxCount {
        void changeInboxCount(int unSeenCount);

        void onHideFab(int status);
    }




}
