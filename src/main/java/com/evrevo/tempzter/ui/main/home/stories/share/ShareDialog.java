/*
 * Full-screen dialog that lets the logged-in user pick other users and share one item with them.
 * The item id comes from the fragment arguments and the user id from preferences, both read in
 * onCreate before onViewCreated asks the controller for the user list. The controller answers
 * through the callback methods here. A non-empty list builds the adapter, which the search box
 * then filters as the text changes. Selecting users swaps the cancel button for the send button,
 * and send passes the selected ids to the controller, dismissing the dialog once the share
 * succeeds.
 */
package com.evrevo.tempzter.ui.main.home.stories.share;

import android.app.Dialog;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.evrevo.tempzter.R;
import com.evrevo.tempzter.app_prefs.GlobalPreferManager;
import com.evrevo.tempzter.common_interfaces.OnItemClickListener;
import com.evrevo.tempzter.pojo.User;
import com.evrevo.tempzter.ui.main.home.stories.adapters.ShareAdapter;
import com.evrevo.tempzter.utils.CommonUtils;

import java.util.ArrayList;

public class ShareDialog extends DialogFragment implements IShareDialogControllerCallback,
        View.OnClickListener, OnItemClickListener {

    public static final String TAG = "ShareDialog";
    private RecyclerView rvShare;
    private EditText et_search;
    private Button btn_send, btn_cancel;
    private LinearLayout layout_search;
    private ShareAdapter mShareAdapter;

    /**
     * Id of the item being shared, read from the "item_id" argument; it stays null when the dialog
     * has no arguments.
     */
    private String itemId;
    /**
     * Logged-in user's id from preferences, defaulting to "0" when none is stored; it is sent with
     * both requests.
     */
    private String userId;

    IShareDialogController iShareDialogController;

    /**
     * Stores the item id in the arguments bundle so onCreate can read it back, including after the
     * fragment is re-created.
     */
    public static ShareDialog newInstance(String itemId) {
        ShareDialog dialog = new ShareDialog();
        Bundle args = new Bundle();
        args.putString("item_id", itemId);
        dialog.setArguments(args);
        return dialog;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Sets the dialog style here because it has to be in place before the dialog itself is
        // created.
        setStyle(DialogFragment.STYLE_NORMAL, R.style.AppTheme_NoActionBar);
        Bundle args = getArguments();
        if (args != null) {
            itemId = args.getString("item_id");
        }
        //init
        iShareDialogController = new ShareDialogController(this);
        // The controller holds this fragment as its callback, so its responses are delivered to
        // the methods below.
        userId = GlobalPreferManager.getString("logged_id", "0");
    }

    @Override
    public void onStart() {
        super.onStart();
        Dialog dialog = getDialog();

        // safety check
        if (dialog != null) {
            int width = ViewGroup.LayoutParams.MATCH_PARENT;
            int height = ViewGroup.LayoutParams.MATCH_PARENT;
            // Stretches the window to fill the screen; this runs in onStart because the dialog
            // window exists by then.
            dialog.getWindow().setLayout(width, height);
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.dialog_fragment_share, container, false);
    }

    /**
     * Views are looked up before the request is sent, because the asynchronous response fills
     * rvShare and layout_search.
     */
    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // init view
        initView(view);

        // call web service
        iShareDialogController.getShareUsers(userId);

        //search user
        et_search.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Each keystroke refilters the adapter's list with the whole current text. The
                // adapter itself is created only once the user list arrives in setupShareUser.
                mShareAdapter.getFilter().filter(s);
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
    }

    /**
     * Looks up the dialog's views and routes both buttons to onClick; rvShare gets its adapter
     * later, in setupShareUser.
     */
    private void initView(View v) {
        rvShare = v.findViewById(R.id.rv_share);
        et_search = v.findViewById(R.id.et_search);
        btn_send = v.findViewById(R.id.btn_send);
        btn_cancel = v.findViewById(R.id.btn_cancel);
        layout_search = v.findViewById(R.id.layout_search);

        btn_send.setOnClickListener(this);
        btn_cancel.setOnClickListener(this);
    }

    @Override
    public void onShowProgress(boolean status) {

    }

    @Override
    public void onClick(View v) {
        // Send shares the item with the selected users, while cancel closes the dialog without
        // sharing.
        switch (v.getId()) {
            case R.id.btn_send:
                onSendTo();
                break;
            case R.id.btn_cancel:
                getDialog().dismiss();
                break;
        }
    }

    /**
     * Builds the list only when users came back; an empty list leaves the search layout and list
     * as the layout defines them. This fragment becomes the item-click listener so that selections
     * can toggle the buttons.
     */
    private void setupShareUser(ArrayList<User> userList) {
        if (userList.size() > 0) {
            layout_search.setVisibility(View.VISIBLE);
            mShareAdapter = new ShareAdapter(getContext(), userList, 1);
            rvShare.setLayoutManager(new LinearLayoutManager(getContext()));
            // Declares that the RecyclerView's size does not depend on the adapter's contents, so
            // item changes avoid a full relayout.
            rvShare.setHasFixedSize(true);
            mShareAdapter.setOnItemClickListener(this);
            rvShare.setAdapter(mShareAdapter);
        }
    }

    /**
     * Sends the selected user ids with the item id. With nothing selected, only a toast appears
     * and no request is made.
     */
    public void onSendTo() {
        ArrayList<Integer> sharedIds = mShareAdapter.getSelectedItems();
        if (sharedIds.size() > 0) {
            iShareDialogController.onShareFile(itemId, sharedIds, userId);
        } else {
            // getView is null once the view has been destroyed, so the toast is skipped in that
            // case.
            if (getView() != null) {
                CommonUtils.showToast(getContext(), "Please choose atleast 1 user!");
            }
        }
    }

    @Override
    public void onResponseSuccess(long skipCount) {

    }

    @Override
    public void onResponseFailed(String msg) {
        // Reached when either request fails at the transport level; the message is shown only
        // while the view exists, and it is logged in every case.
        if (getView() != null) {
            CommonUtils.showToast(getDialog().getContext(), msg);
        }
        Log.e(TAG, "onResponseFailed: " + msg);
    }

    /**
     * Called with the parsed user list when the server reports success; the list is handed to
     * setupShareUser.
     */
    @Override
    public void onGetShareUsers(ArrayList<User> userList) {
        Log.d(TAG, "onGetShareUsers: " + String.valueOf(userList.size()));
        setupShareUser(userList);
    }

    @Override
    public void onGetShareUsersFailed(String msg) {
        // A failed or error-status user request is only logged, so no list or adapter is built.
        Log.e(TAG, "onGetShareUsersFailed: " + msg);
    }

    @Override
    public void onShareFileSuccess(String msg) {
        Log.d(TAG, "onShareFileSuccess : " + msg);
        // Shows the controller's message while the view exists; the dismiss below runs either way.
        if (getView() != null) {
            CommonUtils.showToast(getActivity(), msg);
        }
        ShareDialog.this.dismiss();
    }

    @Override
    public void onShareFileFailed(String msg) {
        // Share errors are only logged, with the label as the log tag; the dialog stays open.
        Log.e("onShareFileFailed : ", msg);
    }

    @Override
    public void onItemClick(View view, int position) {
        // Reads the adapter's current selection after an item click. With at least one user
        // selected, send replaces cancel; with none selected, cancel comes back.
        if (mShareAdapter.getSelectedItems().size() > 0) {
            btn_cancel.setVisibility(View.GONE);
            btn_send.setVisibility(View.VISIBLE);
        } else {
            btn_send.setVisibility(View.GONE);
            btn_cancel.setVisibility(View.VISIBLE);
        }
    }
}
