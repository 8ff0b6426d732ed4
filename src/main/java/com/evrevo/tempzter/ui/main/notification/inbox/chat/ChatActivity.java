/*
 * Runs a one-to-one chat screen between the logged-in user and another profile, handing all
 * network work to an IChatActivityController and taking the results back through the callback
 * methods. On create it reads the partner's details from the intent, builds the views and toolbar
 * and fetches the conversation once; onResume then starts a handler that refetches every few
 * seconds until onPause or onDestroy removes it. Each chat list response rebuilds the adapter only
 * when the message count or the latest seen status changes, and it chooses whether the input bar,
 * the accept/decline bar or neither is shown. Text messages are emoji-encoded and AES-encrypted
 * before sending, while images go through a gallery pick, compression and a full-screen preview.
 * Send, delete and accept/decline actions set state that the matching success or failure callback
 * later reads or restores.
 */
package com.evrevo.tempzter.ui.main.notification.inbox.chat;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Display;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.evrevo.tempzter.R;
import com.evrevo.tempzter.app_prefs.GlobalPreferManager;
import com.evrevo.tempzter.pojo.Message;
import com.evrevo.tempzter.ui.BaseActivity;
import com.evrevo.tempzter.ui.main.gallery.GalleryActivity;
import com.evrevo.tempzter.ui.main.notification.inbox.adapters.MessageAdapter;
import com.evrevo.tempzter.ui.main.profile.others_profile.OthersProfileActivity;
import com.evrevo.tempzter.utils.CommonUtils;
import com.evrevo.tempzter.utils.FileUtil;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.scottyab.aescrypt.AESCrypt;

import java.io.File;
import java.security.GeneralSecurityException;
import java.util.ArrayList;
import java.util.Collections;

public class ChatActivity extends BaseActivity implements IChatActivityControllerCallback,
        MessageAdapter.OnMessageAdapterInteractionListener, View.OnClickListener {

    private static final String TAG = "ChatActivity";

    /**
     * Message type code passed to the controller's sendMessage; 0 marks a text body, and
     * CHAT_TYPE_IMAGE marks a file upload with an empty body.
     */
    private static final int CHAT_TYPE_TEXT = 0;

    private static final int CHAT_TYPE_IMAGE = 1;

    /**
     * Status codes sent through acceptOrDeclineMessage; the isAccepted field separately remembers
     * which one was sent so onAcceptStatusSuccess can react.
     */
    private static final int CHAT_ACCEPT_STATUS = 0;

    private static final int CHAT_DECLINE_STATUS = 1;

    private RecyclerView rvChat;

    private EditText etMessage;

    private ImageButton ibtnImageSend;

    private ImageView ibtnSend;

    private TextView mToolbarTitle;

    private ImageView mToolbarProfile;

    private TextView mListTopDate;

    private ViewGroup layoutChat, ll_accept_decline, layoutImagePreview;

    private FloatingActionButton fabPreviewDone;

    private ImageView ivPreview;

    private ImageView ivClosePreview;

    private Button bt_accept, bt_decline;

    private TextView tv_message;

    private MessageAdapter mMessageAdapter;

    private LinearLayoutManager mLayoutManager;

    private IChatActivityController iChatActivityController;

    private ArrayList<Message> arrayListchat;

    private AlertDialog alertDialog;

    private File compressedImageFile;

    private Handler mHandler;

    private Runnable mRunnable;
    /**
     * chatType keeps the default "0" unless the intent carries one; the value "4" hides both the
     * input bar and the accept/decline bar.
     */
    private String userId, profileId, chatType = "0", username, profilepic;
    /**
     * Starts at -1 so the first chat list response, even an empty one of size 0, always differs
     * and builds the adapter.
     */
    private int chatListSize = -1;

    private boolean isPreviewMode = false, isAccepted = false;

    private int visiblePosition = 0;
    /**
     * Set when a message's delete is requested and read only in onDeleteMessageSuccess, so the
     * server reply removes the row the user picked.
     */
    private int deletedIndex;

    private static final int PICK_IMAGE_GALLERY = 1;

    /**
     * Polling period in milliseconds for reloadChat, so the conversation is refetched about every
     * three seconds while the screen is resumed.
     */
    private static final int RELOAD_CHAT_DELAY = 3000;
/**
 * True right after the first load or a successful send, so the next scroll event, caused by the
 * list jumping to the end, does not flash the date header; onScrolled clears it after one event.
 */
private boolean isSend=false;
    public ChatActivity() {
        this.arrayListchat = new ArrayList<>();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chat);
        userId = GlobalPreferManager.getString("logged_id", "0");
        // getExtras() is used without a null check, so the caller must supply extras, and
        // profilepic must be non-null because setUpToolbar calls isEmpty on it.
        profileId 		= getIntent().getExtras().getString("profileId");
        username 		= getIntent().getExtras().getString("username");
        profilepic 		= getIntent().getExtras().getString("profilepic");

        if (getIntent().getExtras().getString("chatType")!=null){
            chatType = 		   getIntent().getExtras().getString("chatType");
        }
        // username must already be read here, because initViews builds the accept/decline prompt
        // text from it.
        initViews();
        setUpToolbar();
        // The controller is created after the views exist since its callbacks touch them;
        // callChatServer checks for null to cover any call before this point.
        iChatActivityController = new ChatActivityController(this);
        isSend=true;
        callChatServer();
        etMessage.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Only changes how the send button looks; an empty message is still rejected
                // inside sendMessage, not by this listener.
                if (s.length() > 0) {
                    ibtnSend.setImageDrawable(getResources().getDrawable(R.drawable.send_message));
                    ibtnSend.setColorFilter(null);
                    ibtnSend.setBackground(getResources().getDrawable(R.drawable.circle_send));

                } else {
                    ibtnSend.setImageDrawable(getResources().getDrawable(R.drawable.send_message));
                    ibtnSend.setColorFilter(getResources().getColor(R.color.darkGray5));
                    ibtnSend.setBackground(null);
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
        // Lets the keyboard's send action post the text just like tapping the send icon.
        etMessage.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_SEND) {
                    sendMessage(true);
                    return true;
                }
                return false;
            }
        });
    }

    @Override
    protected void initViews() {
        rvChat = (RecyclerView) findViewById(R.id.rv_chat);
        mListTopDate =  (TextView) findViewById(R.id.titledate);
        etMessage = (EditText) findViewById(R.id.et_message);
        ibtnImageSend = (ImageButton) findViewById(R.id.ibtn_image_send);
        ibtnSend = (ImageView) findViewById(R.id.ibtn_chat_send);
        layoutChat = (ViewGroup) findViewById(R.id.layout_chat);
        ll_accept_decline = (ViewGroup) findViewById(R.id.ll_accept_decline);
        layoutImagePreview = (ViewGroup) findViewById(R.id.layout_image_preview);
        fabPreviewDone = (FloatingActionButton) findViewById(R.id.fab_preview_done);
        ivPreview = (ImageView) findViewById(R.id.iv_preview);
        ivClosePreview = (ImageView) findViewById(R.id.iv_close_preview);

        bt_accept      = (Button) findViewById(R.id.bt_accept);
        bt_decline     = (Button) findViewById(R.id.bt_decline);
        tv_message     = (TextView) findViewById(R.id.tv_message);

        ibtnSend.setColorFilter(getResources().getColor(R.color.darkGray5));
        ibtnImageSend.setOnClickListener(this);
        ibtnSend.setOnClickListener(this);
        fabPreviewDone.setOnClickListener(this);
        ivClosePreview.setOnClickListener(this);
        bt_accept.setOnClickListener(this);

        bt_decline.setOnClickListener(this);

        String message ="Do you want to let "+
                username+
                " send you message from now on? They'll only know you've seen their request if you choose Accept.";


        tv_message.setText(message);




        // Shows the date of the first visible message while the list moves and hides it when
        // scrolling stops or the last message is fully visible.
        rvChat.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                visiblePosition = mLayoutManager.findLastCompletelyVisibleItemPosition();
                if(newState==RecyclerView.SCROLL_STATE_IDLE){
                    mListTopDate.setVisibility(View.INVISIBLE);
                }
                // With chatListSize 10, reaching position 9 means the newest message is on screen,
                // so the header is hidden.
                if(visiblePosition==chatListSize-1){
                    mListTopDate.setVisibility(View.INVISIBLE);
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                String fTime;
                // The adapter or layout manager may not exist yet before the first response, and
                // the timestamp may fail to parse; the catch covers both.
                try {
                    Log.e("isSend",String.valueOf(isSend));
                    if(!isSend)
                    mListTopDate.setVisibility(View.VISIBLE);

                    isSend=false;
                     // The raw timestamp is parsed with CommonUtils.dateFormatOne, then
                     // reformatted with dateFormatStringOne for the header text.
                     fTime           = (mMessageAdapter.getItem(mLayoutManager.findFirstVisibleItemPosition()).
                            getTimeStamp());
                    long dateInMillis=CommonUtils.convertDateToMillisec(fTime,CommonUtils.dateFormatOne);

                    String chatTimeStampValue=CommonUtils.getFormattedDate(dateInMillis,CommonUtils.dateFormatStringOne);
                    mListTopDate.setText(chatTimeStampValue);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ibtn_image_send:
                Intent intent = new Intent(ChatActivity.this, GalleryActivity.class);
                startActivityForResult(intent, PICK_IMAGE_GALLERY);
                break;
            case R.id.ibtn_chat_send:
                sendMessage(true);
                break;
            case R.id.fab_preview_done:
                sendMessage(false);
                break;
            case R.id.iv_close_preview:
                onImagePreviewVisibility(false);
                break;
            // The choice is stored before the request so the success callback knows whether to
            // show the chat or close the screen.
            case R.id.bt_accept:
                isAccepted = true;
                iChatActivityController.acceptOrDeclineMessage(userId, profileId, CHAT_ACCEPT_STATUS);
                break;

            case R.id.toolbar_title:

                    Intent profileintent = new Intent(this, OthersProfileActivity.class);
                    profileintent.putExtra("profile_id", profileId);
                    startActivity(profileintent);

                break;

            case R.id.bt_decline:
                isAccepted = false;
                iChatActivityController.acceptOrDeclineMessage(userId, profileId, CHAT_DECLINE_STATUS);
                break;
        }
    }

    @Override
    public void onBackPressed() {
        // While an image preview is open, back only closes the preview and keeps the activity.
        if (!isPreviewMode) {
            super.onBackPressed();
        } else {
            onImagePreviewVisibility(false);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Each resume builds a fresh handler and runnable; onPause removes that runnable, so only
        // one polling loop runs at a time.
        reloadChat();
    }

    @Override
    protected void onPause() {
        mHandler.removeCallbacks(mRunnable);
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        mHandler.removeCallbacks(mRunnable);
        super.onDestroy();
    }

    private void setUpToolbar() {
        Toolbar toolbar = findViewById(R.id.toolbar);
        mToolbarTitle = toolbar.findViewById(R.id.toolbar_title);

        mToolbarProfile=(ImageView)toolbar.findViewById(R.id.iv_profile);

       // An empty picture name loads the default avatar; otherwise the remote image is loaded,
       // with the default as its error fallback.
       if(profilepic.isEmpty()){
            Glide.with(this).load(R.drawable.ic_default_profile).into(mToolbarProfile);
        }else {

            Glide.with(this).load("http://app.example/admin/user_images/"+profilepic).error(R.drawable.ic_default_profile).into(mToolbarProfile);
        }
        mToolbarTitle.setOnClickListener(this);
        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            Drawable upArrow = getResources().getDrawable(R.drawable.backarroww);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setHomeAsUpIndicator(upArrow);
            mToolbarTitle.setText(username);
            mToolbarTitle.setTextColor(ContextCompat.getColor(this, R.color.black));
        }
    }

    /**
     * Reverses the given list in place, so the caller's list object is also reversed; with
     * stackFromEnd the list is laid out from the bottom.
     */
    private void onSetupMessageAdapter(ArrayList<Message> arrayListchat) {
        this.arrayListchat = arrayListchat;
        // After reversing, the server's first item sits at the last index, and
        // onGetChatListSuccess relies on that when it compares seen status.
        Collections.reverse(this.arrayListchat);
        mMessageAdapter = new MessageAdapter(this.arrayListchat, this,chatType);
        rvChat.setHasFixedSize(true);
        mLayoutManager = new LinearLayoutManager(this);
        mLayoutManager.setOrientation(RecyclerView.VERTICAL);
        mLayoutManager.setStackFromEnd(true);
        mMessageAdapter.setClickListener(this);
        rvChat.setLayoutManager(mLayoutManager);
        rvChat.setAdapter(mMessageAdapter);

    }

    /**
     * isText true sends the typed text; false sends compressedImageFile, which setupPreview must
     * have filled first.
     */
    private void sendMessage(boolean isText) {
        if (isText) {
            String message = etMessage.getText().toString();
            if (!TextUtils.isEmpty(message)) {
                String encodedEmojiMessage = CommonUtils.onEmojiWithTextEncode(message);
                String EncryptedMessage=null;
                try {
                // The emoji-encoded text is encrypted with a fixed password string before it is
                // handed to the controller.
                EncryptedMessage=	AESCrypt.encrypt("AES_PASSWORD_PLACEHOLDER", encodedEmojiMessage);
                } catch (GeneralSecurityException e) {

                    e.printStackTrace();
                }
                iChatActivityController.sendMessage(userId, profileId, CHAT_TYPE_TEXT, EncryptedMessage, null, "");
                // Disabled until onSendMessageSuccess or onSendMessageFailed re-enables it, which
                // stops repeated taps from sending duplicates.
                ibtnSend.setEnabled(false);
            }
        } else {
            iChatActivityController.sendMessage(userId, profileId, CHAT_TYPE_IMAGE, "", compressedImageFile, "");
            fabPreviewDone.setEnabled(false);
        }
    }

    /**
     * Keeps isPreviewMode in step with which layout is visible; onBackPressed and the send
     * callbacks branch on it.
     */
    private void onImagePreviewVisibility(boolean isPreview) {
        isPreviewMode = isPreview;
        if (isPreview) {
            layoutImagePreview.setVisibility(View.VISIBLE);
            layoutChat.setVisibility(View.GONE);
        } else {
            layoutImagePreview.setVisibility(View.GONE);
            layoutChat.setVisibility(View.VISIBLE);
        }
    }

    private void setupPreview(String path) {
        onImagePreviewVisibility(true);
        // The compressed copy, not the picked file, is what a later sendMessage(false) uploads.
        compressedImageFile = FileUtil.compressImage(this,  Uri.fromFile(new File(path)));
        Glide.with(this).load(compressedImageFile).into(ivPreview);
    }

    /**
     * The runnable posts itself again after every fetch, so polling continues until
     * removeCallbacks is called in onPause or onDestroy.
     */
    public void reloadChat() {
        mRunnable = new Runnable() {
            @Override
            public void run() {
                callChatServer();
                mHandler.postDelayed(this, RELOAD_CHAT_DELAY);
            }
        };
        mHandler = new Handler();
        mHandler.postDelayed(mRunnable, RELOAD_CHAT_DELAY);
    }

    private void callChatServer() {
        // Guards calls made before the controller is created in onCreate.
        if (iChatActivityController != null){
            iChatActivityController.getChatList(userId, profileId, CommonUtils.getTimeZone());
        }
    }

    private void setupBottomSheetDelete(final String messageId) {
        View bottomSheet = LayoutInflater.from(getApplicationContext()).inflate(R.layout.bottom_sheet_delete_dialog, null);
        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(ChatActivity.this);
        dialogBuilder.setView(bottomSheet);
        CardView cv_delete = (CardView) bottomSheet.findViewById(R.id.cv_delete);
        cv_delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialog.dismiss();
                iChatActivityController.deleteMessage(userId, messageId);
            }
        });
        alertDialog = dialogBuilder.create();
        alertDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        alertDialog.show();
        WindowManager wm = (WindowManager) getSystemService(WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();
        int width = display.getWidth();
        int height = display.getHeight();
        // Sizes the delete dialog relative to the display; on a 1080 by 1920 screen it becomes 405
        // by 240 pixels.
        alertDialog.getWindow().setLayout(width * 3 / 8, height / 8);
    }

    @Override
    public void onShowProgress(boolean isShow) {
    }

    @Override
    public void onResponseSuccess(long timestamp) {

    }

    @Override
    public void onResponseFailed(String errorMessage) {
        CommonUtils.showToast(this, errorMessage);
    }

    @Override
    public void onGetChatListSuccess(ArrayList<Message> chatLists, int isAccepted) {
        // A change in message count rebuilds the adapter and re-evaluates which bottom bar is
        // shown; an equal count skips the rebuild unless the seen status changed.
        if (chatLists.size() != chatListSize) {
            chatListSize = chatLists.size();

            if(chatType .equals("4")){
                layoutChat.setVisibility(View.GONE);
                ll_accept_decline.setVisibility(View.GONE);

            }else if (isAccepted==1){
                ll_accept_decline.setVisibility(View.VISIBLE);
                layoutChat.setVisibility(View.GONE);

            }
            else{
                ll_accept_decline.setVisibility(View.GONE);
                layoutChat.setVisibility(View.VISIBLE);
            }
            onSetupMessageAdapter(chatLists);
        } else {
            if (chatLists.size() != 0) {
                // chatLists is still in server order while arrayListchat was reversed, so index 0
                // of the new list and the last index of the old list refer to the same message.
                if (chatLists.get(0).getSeen_status() != arrayListchat.get(arrayListchat.size() - 1).getSeen_status()) {
                    onSetupMessageAdapter(chatLists);
                }
            }
        }
    }

    @Override
    public void onGetChatListFailed(String errorMessage) {

    }

    @Override
    public void onSendMessageSuccess(Message messages) {
        // A sent message is appended locally instead of waiting for the next poll; the poll later
        // rebuilds only if the count differs from chatListSize.
        if (mMessageAdapter != null) {
            isSend=true;
            mMessageAdapter.addMessage(messages);
            mLayoutManager.smoothScrollToPosition(rvChat, null, mMessageAdapter.getItemCount() + 1);
        }
        // Restores whichever input was used: the preview button for images, or the text field and
        // send button for text.
        if (isPreviewMode) {
            onImagePreviewVisibility(false);
            fabPreviewDone.setEnabled(true);
        } else {
            etMessage.setText("");
            ibtnSend.setEnabled(true);
        }
    }

    @Override
    public void onSendMessageFailed(String errorMessage) {
        // A failure also clears the text field and leaves preview mode, so the unsent content is
        // not kept.
        if (isPreviewMode) {
            onImagePreviewVisibility(false);
            fabPreviewDone.setEnabled(true);
        } else {
            etMessage.setText("");
            ibtnSend.setEnabled(true);
        }
    }

    @Override
    public void onDeleteMessageSuccess(String message) {
        mMessageAdapter.removeItem(deletedIndex);
    }

    @Override
    public void onDeleteMessageFailed(String errorMessage) {
        CommonUtils.showToast(this, errorMessage);
    }

    @Override
    public void onAcceptStatusSuccess(String success) {

        // Accept opens the input bar in place; decline closes the chat screen.
        if(isAccepted){
            layoutChat.setVisibility(View.VISIBLE);
            ll_accept_decline.setVisibility(View.GONE);

        }else{
            finish();

        }

    }

    @Override
    public void onAcceptStatusFailed(String failed) {

    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The gallery returns the chosen paths under "selectedArray", and only the first one is
        // previewed.
        if (requestCode==PICK_IMAGE_GALLERY && resultCode==RESULT_OK && data != null){
            ArrayList<String> mSelectedArrayList = data.getStringArrayListExtra("selectedArray");
            String filePath = mSelectedArrayList.get(0);
            setupPreview(filePath);
        }
    }

    /**
     * The position is stored before the confirmation dialog so the row is removed only after the
     * server confirms the delete.
     */
    @Override
    public void onClickDeleteMessage(int index, String messageId) {
        deletedIndex = index;
        setupBottomSheetDelete(messageId);
    }

    @Override
    public void onClickImagePreview(int position, String message) {
        CommonUtils.showImageViewDialog(this, message);
    }

}
