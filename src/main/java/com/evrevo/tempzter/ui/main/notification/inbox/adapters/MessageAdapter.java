/*
 * Builds the rows of a chat conversation for a RecyclerView. Adapter row 0 is always an
 * encryption-notice row, and each later row shows chatList[position - 1]. getItemViewType picks a
 * layout from the message's side (its viewType, 0 or 1) and its chatType; onCreateViewHolder
 * inflates that layout, and onBindViewHolder sends the row to one bind method per kind. Each bind
 * method fills in the time and shows a day title only when the day differs from the previous
 * message's. Long-click deletes and image taps are passed to the listener given to
 * setClickListener. Received plain images can also be downloaded into a folder on external
 * storage.
 */
package com.evrevo.tempzter.ui.main.notification.inbox.adapters;

import android.content.ContentValues;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.StrictMode;
import android.provider.MediaStore;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.evrevo.tempzter.R;
import com.evrevo.tempzter.pojo.Message;
import com.evrevo.tempzter.utils.CommonUtils;
import com.scottyab.aescrypt.AESCrypt;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.URL;
import java.security.GeneralSecurityException;
import java.util.ArrayList;

/**
 * Two index spaces are used throughout: adapter positions, which count the encryption row, and
 * chatList indices, which do not. Position p maps to chatList[p - 1], so every bind method and
 * getItem works with list indices.
 */
public class MessageAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Values stored in Message.getChatType(). 0, 1, 6 and 7 each get their own layouts. 3 only
     * turns on the video badge inside the shared layouts, and any other value also falls through
     * to the shared layouts.
     */
    private final static int CHAT_TYPE_TEXT = 0;
    private final static int CHAT_TYPE_IMAGE = 1;
    private final static int CHAT_TYPE_SHARE_VIDEO = 3;
    private final static int CHAT_TYPE_IMAGE_TEXT = 6;
    private final static int CHAT_TYPE_VIDEO_TEXT = 7;
    /**
     * Values stored in Message.getViewType(): 0 is the local user's outgoing message and 1 is an
     * incoming one. Any other value makes the row a group header. These overlap numerically with
     * the chat types but are compared only against getViewType().
     */
    private final static int VIEW_TYPE_SENDER = 0;
    private final static int VIEW_TYPE_RECIEVER = 1;
    /**
     * Adapter view-type ids returned by getItemViewType and switched on in onCreateViewHolder and
     * onBindViewHolder. The tens digit groups text (1x), shared (2x) and image (3x) kinds, with 1
     * for received and 2 for sent. The image-text and video-text ids continue from 34.
     */
    public static final int VIEW_TYPE_HEADER = 10;
    private final static int VIEW_TYPE_TEXT_MESSAGE_RECEIVED = 11;
    private final static int VIEW_TYPE_TEXT_MESSAGE_SENT = 12;
    private final static int VIEW_TYPE_SHARE_MESSAGE_RECEIVED = 21;
    private final static int VIEW_TYPE_SHARE_MESSAGE_SENT = 22;
    private final static int VIEW_TYPE_IMAGE_MESSAGE_RECEIVED = 31;
    private final static int VIEW_TYPE_IMAGE_MESSAGE_SENT = 32;
    private final static int VIEW_TYPE_ENCRYPTION = 33;

    private final static int VIEW_TYPE_IMAGE_TEXT_MESSAGE_SENT = 34;
    private final static int VIEW_TYPE_IMAGE_TEXT_MESSAGE_RECEIVED = 35;

    private final static int VIEW_TYPE_VIDEO_TEXT_MESSAGE_SENT = 36;
    private final static int VIEW_TYPE_VIDEO_TEXT_MESSAGE_RECEIVED = 37;


    /**
     * Receives delete and preview requests from rows. setClickListener must set it before any row
     * is clicked, because every handler calls it without a null check.
     */
    private OnMessageAdapterInteractionListener mListener;

    private Context mContext;
    /**
     * Held by reference and changed in place by addMessage and removeItem, so the caller and the
     * adapter share one list.
     */
    private ArrayList<Message> chatList;
    /**
     * Scratch value rewritten by every bind method. It holds the formatted day of the message
     * being bound, and is only read within that same call.
     */
    private String timestamp;
    /**
     * Compared against "4" when a received text row is bound. At that value the text is shown as
     * stored instead of being decrypted.
     */
    private String chatType;
    /**
     * Set by each received-image bind to that row's target file, or to null. Because later binds
     * overwrite it, click handlers that need a specific row's file copy it first.
     */
    private File filePhoto;
    /**
     * The download folder under external storage. It is fixed at construction, and created on
     * demand by onBindReceivedImageMessage.
     */
    private File file;

    public MessageAdapter(ArrayList<Message> chatList, Context mContext, String chatType) {

        this.chatList = chatList;
        this.mContext = mContext;
        this.chatType = chatType;
        // permitAll lifts StrictMode checks on the thread that builds the adapter. Disk and
        // network calls made on that thread, including the folder work during binding and the
        // image-text and video-text download clicks, are then not flagged.
        StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
        StrictMode.setThreadPolicy(policy);
        // The folder is resolved once. Every received-image row places its file here by name.
        File path = Environment.getExternalStorageDirectory();
        file = new File(path.getAbsolutePath() + "/Tempzter");

    }

    /**
     * Maps an adapter position to a layout id. Position 0 needs no list lookup. Example: position
     * 3 reads chatList[2]; with viewType 1 and chatType 6 it returns 35 (received image-text).
     */
    @Override
    public int getItemViewType(int position) {

        // the first row is always the encryption notice
        if (position == 0) {
            return VIEW_TYPE_ENCRYPTION;
        }

        // Removes the encryption row from the count, so position 1 is the first message.
        int internalPosition = position - 1;

        Message message = chatList.get(internalPosition);
        int viewType = message.getViewType();
        // Outer switch on side, inner chain on content. A chatType outside 0, 1, 6 and 7 gives the
        // shared layout for that side, e.g. chatType 3 incoming gives 21.
        switch (viewType) {
            case VIEW_TYPE_RECIEVER:
                if (message.getChatType() == CHAT_TYPE_TEXT) {
                    return VIEW_TYPE_TEXT_MESSAGE_RECEIVED;
                } else if (message.getChatType() == CHAT_TYPE_IMAGE) {
                    return VIEW_TYPE_IMAGE_MESSAGE_RECEIVED;
                } else if (message.getChatType() == CHAT_TYPE_IMAGE_TEXT) {
                    return VIEW_TYPE_IMAGE_TEXT_MESSAGE_RECEIVED;
                } else if (message.getChatType() == CHAT_TYPE_VIDEO_TEXT) {
                    return VIEW_TYPE_VIDEO_TEXT_MESSAGE_RECEIVED;
                } else {
                    return VIEW_TYPE_SHARE_MESSAGE_RECEIVED;
                }
            case VIEW_TYPE_SENDER:
                if (message.getChatType() == CHAT_TYPE_TEXT) {
                    return VIEW_TYPE_TEXT_MESSAGE_SENT;
                } else if (message.getChatType() == CHAT_TYPE_IMAGE) {
                    return VIEW_TYPE_IMAGE_MESSAGE_SENT;
                } else if (message.getChatType() == CHAT_TYPE_IMAGE_TEXT) {
                    return VIEW_TYPE_IMAGE_TEXT_MESSAGE_SENT;
                } else if (message.getChatType() == CHAT_TYPE_VIDEO_TEXT) {
                    return VIEW_TYPE_VIDEO_TEXT_MESSAGE_SENT;
                } else {
                    return VIEW_TYPE_SHARE_MESSAGE_SENT;
                }

            // A side value other than 0 or 1 turns the message into a header row. That row is
            // later filled from the same message's timestamp.
            default:
                return VIEW_TYPE_HEADER;
        }
    }

    /**
     * Inflates with attachToRoot false, since RecyclerView attaches the view itself. The holder
     * class must match what the bind method for that type casts to.
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        switch (viewType) {

            case VIEW_TYPE_TEXT_MESSAGE_RECEIVED: {
                View view = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.item_text_message_received, parent, false);
                return new ReceivedTextMessageHolder(view);
            }
            case VIEW_TYPE_TEXT_MESSAGE_SENT: {
                View view = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.item_text_message_send, parent, false);
                return new SentTextMessageHolder(view);
            }
            case VIEW_TYPE_SHARE_MESSAGE_RECEIVED: {
                View view = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.item_shared_message_received, parent, false);
                return new ReceivedSharedMessageHolder(view);
            }
            case VIEW_TYPE_SHARE_MESSAGE_SENT: {
                View view = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.item_shared_message_send, parent, false);
                return new SentSharedMessageHolder(view);
            }
            case VIEW_TYPE_IMAGE_MESSAGE_RECEIVED: {
                View view = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.item_image_message_received, parent, false);
                return new ReceivedImageMessageHolder(view);
            }
            case VIEW_TYPE_IMAGE_MESSAGE_SENT: {
                View view = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.item_image_message_send, parent, false);
                return new SentImageMessageHolder(view);
            }
            case VIEW_TYPE_HEADER: {
                View view = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.item_chat_message_group_header, parent, false);
                return new GroupHeaderHolder(view);
            }
            case VIEW_TYPE_ENCRYPTION: {
                View view = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.encryption, parent, false);
                return new EncryptMessageHolder(view);
            }
            case VIEW_TYPE_IMAGE_TEXT_MESSAGE_SENT: {
                View view = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.item_image_text_message_send, parent, false);
                return new SentImageTextMessageHolder(view);
            }
            case VIEW_TYPE_IMAGE_TEXT_MESSAGE_RECEIVED: {
                View view = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.item_image_text_message_received, parent, false);
                return new ReceivedImageTextMessageHolder(view);
            }
            case VIEW_TYPE_VIDEO_TEXT_MESSAGE_SENT: {
                View view = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.item_video_text_message_send, parent, false);
                return new SentVideoTextMessageHolder(view);
            }
            case VIEW_TYPE_VIDEO_TEXT_MESSAGE_RECEIVED: {
                View view = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.item_video_text_message_received, parent, false);
                return new ReceivedVideoTextMessageHolder(view);
            }
        }

        // Reached only for an id that getItemViewType never returns. Every id it produces has a
        // case above.
        return null;
    }

    /**
     * Recomputes the view type, so the cast inside each bind method matches the holder built for
     * the same id. Each case passes position - 1, a chatList index.
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        int viewType = getItemViewType(position);

        switch (viewType) {

            // The encryption row has no case here: its holder has nothing to fill and its layout
            // shows fixed content.
            case VIEW_TYPE_HEADER:
                onBindGroupHeaderHolder(holder, position - 1);
                break;
            case VIEW_TYPE_TEXT_MESSAGE_RECEIVED:
                onBindReceivedTextMessage(holder, position - 1);
                break;
            case VIEW_TYPE_TEXT_MESSAGE_SENT:
                onBindSentTextMessage(holder, position - 1);
                break;
            case VIEW_TYPE_IMAGE_MESSAGE_RECEIVED:
                onBindReceivedImageMessage(holder, position - 1);
                break;
            case VIEW_TYPE_IMAGE_MESSAGE_SENT:
                onBindSentImageMessage(holder, position - 1);
                break;
            case VIEW_TYPE_SHARE_MESSAGE_RECEIVED:
                onBindReceivedSharedMessage(holder, position - 1);
                break;
            case VIEW_TYPE_SHARE_MESSAGE_SENT:
                onBindSentSharedMessage(holder, position - 1);
                break;

            case VIEW_TYPE_IMAGE_TEXT_MESSAGE_SENT:
                onBindSentImageTextMessage(holder, position - 1);
                break;
            case VIEW_TYPE_IMAGE_TEXT_MESSAGE_RECEIVED:
                onBindReceivedImageTextMessage(holder, position - 1);
                break;

            case VIEW_TYPE_VIDEO_TEXT_MESSAGE_SENT:
                onBindSentVideoTextMessage(holder, position - 1);
                break;

            case VIEW_TYPE_VIDEO_TEXT_MESSAGE_RECEIVED:
                onBindReceivedVideoTextMessage(holder, position - 1);
                break;
        }
    }

    /**
     * Shows the message's raw timestamp string as the header title, with no date formatting.
     */
    private void onBindGroupHeaderHolder(RecyclerView.ViewHolder holder, int position) {

        GroupHeaderHolder itemHolder = (GroupHeaderHolder) holder;
        String timeStamp = chatList.get(position).getTimeStamp();
        itemHolder.tvTitle.setText(timeStamp);
    }

    /**
     * Fills an incoming text bubble. The text is decrypted unless chatType is "4", decoded for
     * emoji, then shown. The day title appears only when this message starts a new day.
     */
    private void onBindReceivedTextMessage(RecyclerView.ViewHolder holder, int position) {

        final Message message = chatList.get(position);
        ReceivedTextMessageHolder itemHolder = (ReceivedTextMessageHolder) holder;
        String originalString = null;
        try {
            // Here chatType is the adapter-wide string from the constructor, not the message's
            // numeric chat type.
            if (chatType.equals("4"))
                originalString = message.getMessage();
            else
                originalString = AESCrypt.decrypt("AES_PASSWORD_PLACEHOLDER", message.getMessage());
        } catch (GeneralSecurityException e) {
            e.printStackTrace();
        }
        itemHolder.tvText.setText(CommonUtils.onEmojiWithTextDecode(originalString));
        // The "hh:mm a" pattern gives a 12-hour clock with an AM/PM marker, e.g. 02:05 PM.
        String formattedDateFromTimestamp = CommonUtils.getFormattedDateFromTimestamp(message.getTimeStamp(), "hh:mm a");
        itemHolder.tvTime.setText(formattedDateFromTimestamp);
        // Parses the stored timestamp to milliseconds, then formats it as a day string. Comparing
        // these strings groups messages by day rather than by exact time.
        timestamp = CommonUtils.getFormattedDate(CommonUtils.convertDateToMillisec(message.getTimeStamp(), CommonUtils.dateFormatOne), CommonUtils.dateFormatStringOne);


        // Example: if chatList[4] and chatList[3] format to the same day string, row 5's title is
        // hidden. If they differ, row 5 shows the new day. Index 0 has no earlier message, so it
        // always shows its day.
        if (position != 0) {
            String formattedDate = CommonUtils.getFormattedDate(CommonUtils.convertDateToMillisec(chatList.get(position - 1).getTimeStamp(), CommonUtils.dateFormatOne), CommonUtils.dateFormatStringOne);
            if (timestamp.equalsIgnoreCase(formattedDate)) {
                itemHolder.tvTitle.setVisibility(View.GONE);
            } else {
                itemHolder.tvTitle.setVisibility(View.VISIBLE);
                itemHolder.tvTitle.setText(timestamp);
            }
        } else {
            itemHolder.tvTitle.setVisibility(View.VISIBLE);
            itemHolder.tvTitle.setText(timestamp);
        }
    }

    /**
     * Fills an outgoing text bubble. Unlike the received variant, it always decrypts, whatever
     * chatType is. It also wires long-click delete and the seen indicator.
     */
    private void onBindSentTextMessage(RecyclerView.ViewHolder holder, final int position) {

        final Message message = chatList.get(position);
        SentTextMessageHolder itemHolder = (SentTextMessageHolder) holder;
        String originalString = null;
        try {
            // Decrypts with the same fixed password as received text. A failure leaves null, which
            // is passed to the emoji decoder.
            originalString = AESCrypt.decrypt("AES_PASSWORD_PLACEHOLDER", message.getMessage());
        } catch (GeneralSecurityException e) {
            e.printStackTrace();
        }
        itemHolder.tvText.setText(CommonUtils.onEmojiWithTextDecode(originalString));
        String formattedDateFromTimestamp = CommonUtils.getFormattedDateFromTimestamp(message.getTimeStamp(), "hh:mm a");
        itemHolder.tvTime.setText(formattedDateFromTimestamp);
        timestamp = CommonUtils.getFormattedDate(CommonUtils.convertDateToMillisec(message.getTimeStamp(), CommonUtils.dateFormatOne), CommonUtils.dateFormatStringOne);
        if (position != 0) {
            String formattedDate = CommonUtils.getFormattedDate(CommonUtils.convertDateToMillisec(chatList.get(position - 1).getTimeStamp(), CommonUtils.dateFormatOne), CommonUtils.dateFormatStringOne);
            if (timestamp.equalsIgnoreCase(formattedDate)) {
                itemHolder.tvTitle.setVisibility(View.GONE);
            } else {
                itemHolder.tvTitle.setVisibility(View.VISIBLE);
                itemHolder.tvTitle.setText(timestamp);
            }
        } else {
            itemHolder.tvTitle.setVisibility(View.VISIBLE);
            itemHolder.tvTitle.setText(timestamp);
        }
        // The listener goes on the whole row view, so a long press anywhere on the bubble requests
        // deletion.
        itemHolder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {

                // Looks up the index at click time instead of using the bind-time position, so it
                // stays right if rows above were removed since binding. With two equal messages in
                // the list, indexOf returns the first.
                mListener.onClickDeleteMessage(chatList.indexOf(message), message.getChatId());
                // Returning false leaves the long click unconsumed.
                return false;
            }
        });


        // A seen_status of 0 shows the tvSeenStatus layout and hides the tvnotSeenStatus image.
        // Any other value does the opposite, so exactly one is visible.
        if (message.getSeen_status() == 0) {
            itemHolder.tvSeenStatus.setVisibility(View.VISIBLE);
            itemHolder.tvnotSeenStatus.setVisibility(View.GONE);
        } else {
            itemHolder.tvSeenStatus.setVisibility(View.GONE);
            itemHolder.tvnotSeenStatus.setVisibility(View.VISIBLE);
        }

    }

    /**
     * Fills an outgoing plain-image bubble. Picasso loads the image named by the message text,
     * with the same day-title, delete and seen logic as sent text. Tapping the image asks the
     * listener for a preview.
     */
    private void onBindSentImageMessage(RecyclerView.ViewHolder holder, final int position) {

        SentImageMessageHolder itemHolder = (SentImageMessageHolder) holder;
        final Message message = chatList.get(position);
        // For plain-image messages the message text is the file name on the server. The image-text
        // and video-text kinds use getUser_file() instead.
        final String url = "http://chatapp.example/admin/user_images/" + message.getMessage();
        // The placeholder shows while loading and also if the load fails, so a broken link leaves
        // the placeholder in place.
        Picasso.with(mContext)
                .load(url)
                .placeholder(R.drawable.placeholder_image)
                .error(R.drawable.placeholder_image)
                .into(itemHolder.ivChatImage);
        String formattedDateFromTimestamp = CommonUtils.getFormattedDateFromTimestamp(message.getTimeStamp(), "hh:mm a");
        itemHolder.tvTime.setText(formattedDateFromTimestamp);
        timestamp = CommonUtils.getFormattedDate(CommonUtils.convertDateToMillisec(message.getTimeStamp(), CommonUtils.dateFormatOne), CommonUtils.dateFormatStringOne);
        if (position != 0) {
            String formattedDate = CommonUtils.getFormattedDate(CommonUtils.convertDateToMillisec(chatList.get(position - 1).getTimeStamp(), CommonUtils.dateFormatOne), CommonUtils.dateFormatStringOne);
            if (timestamp.equalsIgnoreCase(formattedDate)) {
                itemHolder.tvTitle.setVisibility(View.GONE);
            } else {
                itemHolder.tvTitle.setVisibility(View.VISIBLE);
                itemHolder.tvTitle.setText(timestamp);
            }
        } else {
            itemHolder.tvTitle.setVisibility(View.VISIBLE);
            itemHolder.tvTitle.setText(timestamp);
        }

        // The long-press for deletion is set on the image only, not on the whole row as in sent
        // text.
        itemHolder.ivChatImage.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                mListener.onClickDeleteMessage(chatList.indexOf(message), message.getChatId());
                return false;
            }
        });
        itemHolder.ivChatImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The position passed here is the chatList index captured at bind time.
                mListener.onClickImagePreview(position, url);
            }
        });
        if (message.getSeen_status() == 0) {
            itemHolder.tvSeenStatus.setVisibility(View.VISIBLE);
            itemHolder.tvnotSeenStatus.setVisibility(View.GONE);
        } else {
            itemHolder.tvSeenStatus.setVisibility(View.GONE);
            itemHolder.tvnotSeenStatus.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Fills an incoming plain-image bubble and decides whether to offer a download. The icon
     * appears only when a file name resolves inside the download folder and no file exists there
     * yet. Tapping it saves the image as JPEG and registers it with the media store.
     */
    private void onBindReceivedImageMessage(RecyclerView.ViewHolder holder, int position) {

        ReceivedImageMessageHolder itemHolder = (ReceivedImageMessageHolder) holder;
        final Message message = chatList.get(position);
        // Built as in the sent variant: the server image path plus the message text as file name.
        final String url = "http://chatapp.example/admin/user_images/" + message.getMessage();
        Picasso.with(mContext)
                .load(url)
                .placeholder(R.drawable.placeholder_image)
                .error(R.drawable.placeholder_image)
                .into(itemHolder.ivChatImage);
        String formattedDateFromTimestamp = CommonUtils.getFormattedDateFromTimestamp(message.getTimeStamp(), "hh:mm a");
        itemHolder.tvTime.setText(formattedDateFromTimestamp);
        timestamp = CommonUtils.getFormattedDate(CommonUtils.convertDateToMillisec(message.getTimeStamp(), CommonUtils.dateFormatOne), CommonUtils.dateFormatStringOne);

        if (position != 0) {
            String formattedDate = CommonUtils.getFormattedDate(CommonUtils.convertDateToMillisec(chatList.get(position - 1).getTimeStamp(), CommonUtils.dateFormatOne), CommonUtils.dateFormatStringOne);
            if (timestamp.equalsIgnoreCase(formattedDate)) {
                itemHolder.tvTitle.setVisibility(View.GONE);
            } else {
                itemHolder.tvTitle.setVisibility(View.VISIBLE);
                itemHolder.tvTitle.setText(timestamp);
            }
        } else {
            itemHolder.tvTitle.setVisibility(View.VISIBLE);
            itemHolder.tvTitle.setText(timestamp);
        }
        itemHolder.ivChatImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                mListener.onClickImagePreview(position, url);
            }
        });

        try {

            // Cleared first so a failure below leaves null, which hides the download icon, instead
            // of keeping the previous row's file.
            filePhoto = null;
            // mkdirs creates any missing parent folders too. Its boolean result is not checked, so
            // a failed creation shows up only later when the file is written.
            if (!file.exists()) {
                file.mkdirs();
            }
            // The server's file name is joined to the folder. The name can hold path parts, so the
            // check below decides whether it may be used.
            File target = new File(file, message.getFilename());
            // A name that resolves outside the folder leaves filePhoto null, and no download is
            // offered.
            if (isInsideFolder(file, target)) {
                filePhoto = target;
                if (!filePhoto.exists()) {
                    file.createNewFile();
                }
            }
        } catch (IOException e) {
        }

        // Null means no usable local path, so downloading is hidden. A path with no file yet shows
        // the icon; an existing file means it is already saved.
        if (filePhoto == null) {
            itemHolder.im_download.setVisibility(View.GONE);
        } else if (!filePhoto.exists()) {
            itemHolder.im_download.setVisibility(View.VISIBLE);
        } else {
            itemHolder.im_download.setVisibility(View.GONE);
        }

        // filePhoto is shared by all rows; this row's file is kept for its own download.
        final File rowPhoto = filePhoto;
        itemHolder.im_download.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The fetch and the write run off the UI thread; the list and the toast follow on it.
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        // Set only after the stream is flushed and closed, so a failure in
                        // fetching, decoding or writing leaves it false. A later failure in the
                        // media-store insert leaves it true.
                        boolean saved = false;
                        try {
                            URL url1 = new URL(url);
                            // decodeStream returns null for data it cannot decode. The compress
                            // call on the next line then throws, which the catch below turns into
                            // a failed result.
                            Bitmap image = BitmapFactory.decodeStream(url1.openConnection().getInputStream());
                            FileOutputStream fos = new FileOutputStream(rowPhoto);
                            // Always re-encoded as JPEG at quality 90, whatever format the server
                            // sent. The file name keeps whatever extension the message carried.
                            image.compress(Bitmap.CompressFormat.JPEG, 90, fos);

                            fos.flush();
                            fos.close();
                            saved = true;
                            // Registers the saved path in the media store's external images table,
                            // so gallery apps can find it.
                            ContentValues values = new ContentValues();

                            values.put(MediaStore.Images.Media.DATA, rowPhoto.getAbsolutePath());
                            mContext.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        // The Runnable may only capture effectively final locals, and saved is
                        // reassigned above, so its final value is copied.
                        final boolean downloaded = saved;
                        new Handler(Looper.getMainLooper()).post(new Runnable() {
                            @Override
                            public void run() {
                                // Rebinding every row re-runs the existence check above, so once
                                // the file is on disk this row's download icon is hidden.
                                notifyDataSetChanged();
                                CommonUtils.showToast(mContext, downloaded ? "Downloaded" : "Download failed");
                            }
                        });
                    }
                }).start();
            }
        });
    }

    /**
     * Fills an incoming image-with-caption bubble. Glide loads the attached file, and the caption
     * is emoji-decoded without decryption. The download icon is hidden on every bind.
     */
    private void onBindReceivedImageTextMessage(RecyclerView.ViewHolder holder, int position) {
        ReceivedImageTextMessageHolder itemHolder = (ReceivedImageTextMessageHolder) holder;
        final Message message = chatList.get(position);
        // The attachment name comes from getUser_file(); the message text is kept as the caption.
        final String url = "http://chatapp.example/admin/user_images/" + message.getUser_file();

        Glide.with(mContext)
                .load(url)
                .placeholder(R.drawable.placeholder_image)
                .error(R.drawable.placeholder_image)
                .into(itemHolder.ivChatImage);



        String formattedDateFromTimestamp = CommonUtils.getFormattedDateFromTimestamp(message.getTimeStamp(), "hh:mm a");
        itemHolder.tvTime.setText(formattedDateFromTimestamp);
        // The caption is shown as stored, with no AES step, unlike text messages.
        itemHolder.tvmessage.setText(CommonUtils.onEmojiWithTextDecode(message.getMessage()));


        timestamp = CommonUtils.getFormattedDate(CommonUtils.convertDateToMillisec(message.getTimeStamp(), CommonUtils.dateFormatOne), CommonUtils.dateFormatStringOne);

        if (position != 0) {
            String formattedDate = CommonUtils.getFormattedDate(CommonUtils.convertDateToMillisec(chatList.get(position - 1).getTimeStamp(), CommonUtils.dateFormatOne), CommonUtils.dateFormatStringOne);
            if (timestamp.equalsIgnoreCase(formattedDate)) {
                itemHolder.tvTitle.setVisibility(View.GONE);
            } else {
                itemHolder.tvTitle.setVisibility(View.VISIBLE);
                itemHolder.tvTitle.setText(timestamp);
            }
        } else {
            itemHolder.tvTitle.setVisibility(View.VISIBLE);
            itemHolder.tvTitle.setText(timestamp);
        }
        itemHolder.ivChatImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mListener.onClickImagePreview(position,url);
            }
        });

        // Forced hidden on every bind, so the click handler below runs only if the view becomes
        // visible some other way.
        itemHolder.im_download.setVisibility(View.GONE);

        itemHolder.im_download.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Everything here runs on the thread that handles the click. All exceptions are
                // printed, and the "Downloaded" toast is shown whether or not the save succeeded.
                try {
                    URL url1 = new URL(url);
                    Bitmap image = BitmapFactory.decodeStream(url1.openConnection().getInputStream());
                    FileOutputStream fos = new FileOutputStream(filePhoto);
                    image.compress(Bitmap.CompressFormat.JPEG, 90, fos);

                    fos.flush();
                    fos.close();
                    ContentValues values = new ContentValues();

                    values.put(MediaStore.Images.Media.DATA, filePhoto.getAbsolutePath());
                    mContext.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                notifyDataSetChanged();
                CommonUtils.showToast(mContext, "Downloaded");
            }
        });

    }

    /**
     * Fills an incoming video-with-caption bubble. The thumbnail is loaded into the image view,
     * and a tap hands the video's URL rather than the thumbnail's to the preview listener. The
     * download icon is hidden as in the image-caption variant.
     */
    private void onBindReceivedVideoTextMessage(RecyclerView.ViewHolder holder, int position) {
        ReceivedVideoTextMessageHolder itemHolder = (ReceivedVideoTextMessageHolder) holder;
        final Message message = chatList.get(position);
        // Two server paths are built: the thumbnail for display and the user file for playback.
        final String url = "http://chatapp.example/admin/user_images/" + message.getThumbnail();
        final String videourl = "http://chatapp.example/admin/user_images/" + message.getUser_file();


        Glide.with(mContext)
                .load(url)
                .placeholder(R.drawable.placeholder_image)
                .error(R.drawable.placeholder_image)
                .into(itemHolder.ivChatImage);



        String formattedDateFromTimestamp = CommonUtils.getFormattedDateFromTimestamp(message.getTimeStamp(), "hh:mm a");
        itemHolder.tvTime.setText(formattedDateFromTimestamp);
        itemHolder.tvmessage.setText(CommonUtils.onEmojiWithTextDecode(message.getMessage()));


        timestamp = CommonUtils.getFormattedDate(CommonUtils.convertDateToMillisec(message.getTimeStamp(), CommonUtils.dateFormatOne), CommonUtils.dateFormatStringOne);

        if (position != 0) {
            String formattedDate = CommonUtils.getFormattedDate(CommonUtils.convertDateToMillisec(chatList.get(position - 1).getTimeStamp(), CommonUtils.dateFormatOne), CommonUtils.dateFormatStringOne);
            if (timestamp.equalsIgnoreCase(formattedDate)) {
                itemHolder.tvTitle.setVisibility(View.GONE);
            } else {
                itemHolder.tvTitle.setVisibility(View.VISIBLE);
                itemHolder.tvTitle.setText(timestamp);
            }
        } else {
            itemHolder.tvTitle.setVisibility(View.VISIBLE);
            itemHolder.tvTitle.setText(timestamp);
        }

        itemHolder.ivChatImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Passes the video URL, so the same preview callback receives either image or
                // video links depending on the row kind.
                mListener.onClickImagePreview(position,videourl);
            }
        });

        // Hidden on every bind, as in the received image-caption row.
        itemHolder.im_download.setVisibility(View.GONE);

        itemHolder.im_download.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    URL url1 = new URL(url);
                    Bitmap image = BitmapFactory.decodeStream(url1.openConnection().getInputStream());
                    FileOutputStream fos = new FileOutputStream(filePhoto);
                    image.compress(Bitmap.CompressFormat.JPEG, 90, fos);

                    fos.flush();
                    fos.close();
                    ContentValues values = new ContentValues();

                    values.put(MediaStore.Images.Media.DATA, filePhoto.getAbsolutePath());
                    mContext.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                notifyDataSetChanged();
                CommonUtils.showToast(mContext, "Downloaded");
            }
        });

    }

    /**
     * Fills an outgoing image-with-caption bubble. The image is loaded from the attached file, and
     * the caption is emoji-decoded, not decrypted. The image carries the delete long-press and the
     * preview tap, followed by the seen indicator.
     */
    private void onBindSentImageTextMessage(RecyclerView.ViewHolder holder, final int position) {
        SentImageTextMessageHolder itemHolder = (SentImageTextMessageHolder) holder;
        final Message message = chatList.get(position);
        final String url = "http://chatapp.example/admin/user_images/" + message.getUser_file();


        Glide.with(mContext)
                .load(url)
                .placeholder(R.drawable.placeholder_image)
                .error(R.drawable.placeholder_image)
                .into(itemHolder.ivChatImage);




        String formattedDateFromTimestamp = CommonUtils.getFormattedDateFromTimestamp(message.getTimeStamp(), "hh:mm a");
        itemHolder.tvTime.setText(formattedDateFromTimestamp);
        // Uses the raw message text, so captions are expected unencrypted.
        itemHolder.tvmessage.setText(CommonUtils.onEmojiWithTextDecode(message.getMessage()));


        timestamp = CommonUtils.getFormattedDate(CommonUtils.convertDateToMillisec(message.getTimeStamp(), CommonUtils.dateFormatOne), CommonUtils.dateFormatStringOne);
        if (position != 0) {
            String formattedDate = CommonUtils.getFormattedDate(CommonUtils.convertDateToMillisec(chatList.get(position - 1).getTimeStamp(), CommonUtils.dateFormatOne), CommonUtils.dateFormatStringOne);
            if (timestamp.equalsIgnoreCase(formattedDate)) {
                itemHolder.tvTitle.setVisibility(View.GONE);
            } else {
                itemHolder.tvTitle.setVisibility(View.VISIBLE);
                itemHolder.tvTitle.setText(timestamp);
            }
        } else {
            itemHolder.tvTitle.setVisibility(View.VISIBLE);
            itemHolder.tvTitle.setText(timestamp);
        }

        itemHolder.ivChatImage.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                mListener.onClickDeleteMessage(chatList.indexOf(message), message.getChatId());
                return false;
            }
        });
        itemHolder.ivChatImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                mListener.onClickImagePreview(position, url);
            }
        });

        // Both branches log the seen value at error level before setting the same pair of
        // indicators as the other sent rows.
        if (message.getSeen_status() == 0) {
            Log.e("Message", String.valueOf(message.getSeen_status()));
            itemHolder.tvSeenStatus.setVisibility(View.VISIBLE);
            itemHolder.tvnotSeenStatus.setVisibility(View.GONE);
        } else {
            Log.e("Message", String.valueOf(message.getSeen_status()));
            itemHolder.tvSeenStatus.setVisibility(View.GONE);
            itemHolder.tvnotSeenStatus.setVisibility(View.VISIBLE);


        }
    }

    /**
     * Fills an outgoing video-with-caption bubble, mirroring the received one. It also has the
     * delete long-press and seen state of sent rows, and the preview tap passes the video URL.
     */
    private void onBindSentVideoTextMessage(RecyclerView.ViewHolder holder, final int position) {

        SentVideoTextMessageHolder itemHolder = (SentVideoTextMessageHolder) holder;
        final Message message = chatList.get(position);
        // The thumbnail path feeds Glide; the user-file path is what the preview receives.
        final String url = "http://chatapp.example/admin/user_images/" + message.getThumbnail();
        final String videourl = "http://chatapp.example/admin/user_images/" + message.getUser_file();


        Glide.with(mContext)
                .load(url)
                .placeholder(R.drawable.placeholder_image)
                .error(R.drawable.placeholder_image)
                .into(itemHolder.ivChatImage);


        String formattedDateFromTimestamp = CommonUtils.getFormattedDateFromTimestamp(message.getTimeStamp(), "hh:mm a");
        itemHolder.tvTime.setText(formattedDateFromTimestamp);
        itemHolder.tvmessage.setText(CommonUtils.onEmojiWithTextDecode(message.getMessage()));


        timestamp = CommonUtils.getFormattedDate(CommonUtils.convertDateToMillisec(message.getTimeStamp(), CommonUtils.dateFormatOne), CommonUtils.dateFormatStringOne);
        if (position != 0) {
            String formattedDate = CommonUtils.getFormattedDate(CommonUtils.convertDateToMillisec(chatList.get(position - 1).getTimeStamp(), CommonUtils.dateFormatOne), CommonUtils.dateFormatStringOne);
            if (timestamp.equalsIgnoreCase(formattedDate)) {
                itemHolder.tvTitle.setVisibility(View.GONE);
            } else {
                itemHolder.tvTitle.setVisibility(View.VISIBLE);
                itemHolder.tvTitle.setText(timestamp);
            }
        } else {
            itemHolder.tvTitle.setVisibility(View.VISIBLE);
            itemHolder.tvTitle.setText(timestamp);
        }

        itemHolder.ivChatImage.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                mListener.onClickDeleteMessage(chatList.indexOf(message), message.getChatId());
                return false;
            }
        });
        itemHolder.ivChatImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                mListener.onClickImagePreview(position, videourl);
            }
        });

        if (message.getSeen_status() == 0) {
            Log.e("Message", String.valueOf(message.getSeen_status()));
            itemHolder.tvSeenStatus.setVisibility(View.VISIBLE);
            itemHolder.tvnotSeenStatus.setVisibility(View.GONE);
        } else {
            Log.e("Message", String.valueOf(message.getSeen_status()));
            itemHolder.tvSeenStatus.setVisibility(View.GONE);
            itemHolder.tvnotSeenStatus.setVisibility(View.VISIBLE);


        }
    }


    /**
     * Fills an incoming shared-media bubble. Glide loads the message text as a file name on the
     * server, with no placeholder. The video badge is shown for chat type 3 only.
     */
    private void onBindReceivedSharedMessage(RecyclerView.ViewHolder holder, int position) {

        ReceivedSharedMessageHolder itemHolder = (ReceivedSharedMessageHolder) holder;
        final Message message = chatList.get(position);
        // The message text doubles as the remote file name for every shared kind.
        final String fileName = message.getMessage();
        Glide.with(mContext)
                .load("http://chatapp.example/admin/user_images/" + fileName)
                .into(itemHolder.ivChatImage);
        String formattedDateFromTimestamp = CommonUtils.getFormattedDateFromTimestamp(message.getTimeStamp(), "hh:mm a");
        itemHolder.tvTime.setText(formattedDateFromTimestamp);
        timestamp = CommonUtils.getFormattedDate(CommonUtils.convertDateToMillisec(message.getTimeStamp(), CommonUtils.dateFormatOne), CommonUtils.dateFormatStringOne);


        if (position != 0) {
            String formattedDate = CommonUtils.getFormattedDate(CommonUtils.convertDateToMillisec(chatList.get(position - 1).getTimeStamp(), CommonUtils.dateFormatOne), CommonUtils.dateFormatStringOne);
            if (timestamp.equalsIgnoreCase(formattedDate)) {
                itemHolder.tvTitle.setVisibility(View.GONE);
            } else {
                itemHolder.tvTitle.setVisibility(View.VISIBLE);
                itemHolder.tvTitle.setText(timestamp);
            }
        } else {
            itemHolder.tvTitle.setVisibility(View.VISIBLE);
            itemHolder.tvTitle.setText(timestamp);
        }

        // Every chatType outside 0, 1, 6 and 7 reaches this layout. Example: 3 shows the badge,
        // while 2 shows the same layout without it.
        if (message.getChatType() == CHAT_TYPE_SHARE_VIDEO) {
            itemHolder.videoIndicator.setVisibility(View.VISIBLE);
        } else {
            itemHolder.videoIndicator.setVisibility(View.GONE);
        }
    }


    /**
     * Fills an outgoing shared-media bubble: the same image, time, day title and badge logic as
     * the received variant, plus delete on long-press.
     */
    private void onBindSentSharedMessage(RecyclerView.ViewHolder holder, final int position) {

        SentSharedMessageHolder itemHolder = (SentSharedMessageHolder) holder;
        final Message message = chatList.get(position);
        final String fileName = message.getMessage();
        Glide.with(mContext)
                .load("http://chatapp.example/admin/user_images/" + fileName)
                .into(itemHolder.ivChatImage);
        String formattedDateFromTimestamp = CommonUtils.getFormattedDateFromTimestamp(message.getTimeStamp(), "hh:mm a");
        itemHolder.tvTime.setText(formattedDateFromTimestamp);
        timestamp = CommonUtils.getFormattedDate(CommonUtils.convertDateToMillisec(message.getTimeStamp(), CommonUtils.dateFormatOne), CommonUtils.dateFormatStringOne);
        if (position != 0) {
            String formattedDate = CommonUtils.getFormattedDate(CommonUtils.convertDateToMillisec(chatList.get(position - 1).getTimeStamp(), CommonUtils.dateFormatOne), CommonUtils.dateFormatStringOne);
            if (timestamp.equalsIgnoreCase(formattedDate)) {
                itemHolder.tvTitle.setVisibility(View.GONE);
            } else {
                itemHolder.tvTitle.setVisibility(View.VISIBLE);
                itemHolder.tvTitle.setText(timestamp);
            }
        } else {
            itemHolder.tvTitle.setVisibility(View.VISIBLE);
            itemHolder.tvTitle.setText(timestamp);
        }

        // Same rule as incoming shared rows: the badge appears only for chat type 3.
        if (message.getChatType() == CHAT_TYPE_SHARE_VIDEO) {
            itemHolder.videoIndicator.setVisibility(View.VISIBLE);
        } else {
            itemHolder.videoIndicator.setVisibility(View.GONE);
        }

        // Like sent text, the long-press is on the whole row, and it reports the index found at
        // click time.
        itemHolder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {

                mListener.onClickDeleteMessage(chatList.indexOf(message), message.getChatId());
                return false;
            }
        });
    }

    /**
     * An empty list still gives one row, the encryption notice.
     */
    @Override
    public int getItemCount() {
        // one extra row for the encryption notice
        return chatList.size() + 1;
    }

    /**
     * Takes a chatList index, not an adapter position, so callers holding an adapter position must
     * subtract 1 first.
     */
    public Message getItem(int position) {
        return this.chatList.get(position);
    }

    /**
     * Appends to the shared list, then reports the insert at the adapter position of the new row.
     */
    public void addMessage(Message message) {

        this.chatList.add(message);
        // After the add, the new message is at index size - 1, which is adapter position size
        // because of the leading row. Example: with 4 messages before, it lands at index 4 and row
        // 5.
        this.notifyItemInserted(chatList.size());
    }

    /**
     * Removes by list index. The index passed to onClickDeleteMessage can be given here directly.
     */
    public void removeItem(int position) {
        this.chatList.remove(position);
        this.notifyItemRemoved(position + 1); // row 0 is the encryption notice
    }

    /**
     * Replaces any earlier listener. Every click and long-click handler reads the field when it
     * fires, so rows already bound use the new one.
     */
    public void setClickListener(OnMessageAdapterInteractionListener listener) {
        this.mListener = listener;
    }

    /**
     * Both paths are made canonical, which resolves ".." and symbolic links before comparing.
     * Example: folder /s/Tempzter and name "../x.jpg" give /s/x.jpg, which fails the check, while
     * "pic.jpg" gives /s/Tempzter/pic.jpg, which passes.
     */
    private static boolean isInsideFolder(File folder, File target) throws IOException {
        // The trailing separator stops a sibling such as /s/TempzterOld/a.jpg from matching as a
        // prefix. It also means the folder itself does not count as inside.
        String base = folder.getCanonicalPath() + File.separator;
        return target.getCanonicalPath().startsWith(base);
    }

    /**
     * Holds only the title view for header rows, bound by onBindGroupHeaderHolder.
     */
    private class GroupHeaderHolder extends RecyclerView.ViewHolder {

        private TextView tvTitle;

        public GroupHeaderHolder(View itemView) {
            super(itemView);
            tvTitle = itemView.findViewById(R.id.tv_title);
        }
    }

    /**
     * Views for incoming text: the day title, message text and time. There are no seen indicators,
     * since those belong only to sent rows.
     */
    private class ReceivedTextMessageHolder extends RecyclerView.ViewHolder {

        private TextView tvTitle;
        private TextView tvText;
        private TextView tvTime;

        public ReceivedTextMessageHolder(View itemView) {
            super(itemView);
            tvTitle = itemView.findViewById(R.id.tv_title);
            tvText = itemView.findViewById(R.id.tvText);
            tvTime = itemView.findViewById(R.id.tvTime);
        }
    }

    /**
     * Views for outgoing text. The seen marker is a RelativeLayout, while the not-seen marker is
     * an ImageView, and the bind methods toggle the two together.
     */
    private class SentTextMessageHolder extends RecyclerView.ViewHolder {

        private TextView tvTitle;
        private TextView tvText;
        private TextView tvTime;
        private RelativeLayout tvSeenStatus;
        private ImageView tvnotSeenStatus;

        public SentTextMessageHolder(View itemView) {
            super(itemView);
            tvTitle = itemView.findViewById(R.id.tv_title);
            tvText = itemView.findViewById(R.id.tvText);
            tvTime = itemView.findViewById(R.id.tvTime);
            tvSeenStatus = itemView.findViewById(R.id.tvSeenStatus);
            tvnotSeenStatus = itemView.findViewById(R.id.tvnotSeenStatus);
        }
    }

    /**
     * Views for incoming plain images, including the download icon whose visibility depends on the
     * local file check.
     */
    private class ReceivedImageMessageHolder extends RecyclerView.ViewHolder {

        private TextView tvTitle;
        private ImageView ivChatImage;
        private ImageView im_download;
        private TextView tvTime;

        public ReceivedImageMessageHolder(View itemView) {
            super(itemView);
            tvTitle = itemView.findViewById(R.id.tv_title);
            ivChatImage = itemView.findViewById(R.id.chat_image);
            tvTime = itemView.findViewById(R.id.tvTime);
            im_download = itemView.findViewById(R.id.im_download);
        }
    }

    /**
     * Views for incoming image-with-caption rows. The download icon is looked up but forced hidden
     * at bind.
     */
    private class ReceivedImageTextMessageHolder extends RecyclerView.ViewHolder {

        private TextView tvTitle;
        private ImageView ivChatImage;
        private ImageView im_download;
        private TextView tvTime;
        private TextView tvmessage;

        public ReceivedImageTextMessageHolder(View itemView) {
            super(itemView);
            tvTitle = itemView.findViewById(R.id.tv_title);
            ivChatImage = itemView.findViewById(R.id.chat_image);
            tvTime = itemView.findViewById(R.id.tvTime);
            im_download = itemView.findViewById(R.id.im_download);
            tvmessage = itemView.findViewById(R.id.tvmessage);
        }
    }

    /**
     * Views for incoming video rows. The play button is looked up but never changed at bind, so it
     * keeps its layout state.
     */
    private class ReceivedVideoTextMessageHolder extends RecyclerView.ViewHolder {

        private TextView tvTitle;
        private ImageView ivChatImage;
        private ImageView im_download;
        private ImageView playbtn;
        private TextView tvTime;
        private TextView tvmessage;

        public ReceivedVideoTextMessageHolder(View itemView) {
            super(itemView);
            tvTitle = itemView.findViewById(R.id.tv_title);
            ivChatImage = itemView.findViewById(R.id.chat_image);
            tvTime = itemView.findViewById(R.id.tvTime);
            im_download = itemView.findViewById(R.id.im_download);
            tvmessage = itemView.findViewById(R.id.tvmessage);
            playbtn = itemView.findViewById(R.id.playbtn);
        }
    }


    /**
     * Views for outgoing plain images, with the same seen-indicator pair as sent text.
     */
    private class SentImageMessageHolder extends RecyclerView.ViewHolder {

        private TextView tvTitle;
        private ImageView ivChatImage;
        private TextView tvTime;
        private RelativeLayout tvSeenStatus;
        private ImageView tvnotSeenStatus;

        public SentImageMessageHolder(View itemView) {
            super(itemView);
            tvTitle = itemView.findViewById(R.id.tv_title);
            ivChatImage = itemView.findViewById(R.id.chat_image);
            tvTime = itemView.findViewById(R.id.tvTime);
            tvSeenStatus = itemView.findViewById(R.id.tvSeenStatus);
            tvnotSeenStatus = itemView.findViewById(R.id.tvnotSeenStatus);
        }
    }

    /**
     * Views for outgoing image-with-caption rows, adding the caption view to the sent-image set.
     */
    private class SentImageTextMessageHolder extends RecyclerView.ViewHolder {

        private TextView tvTitle;
        private ImageView ivChatImage;
        private TextView tvTime;
        private RelativeLayout tvSeenStatus;
        private ImageView tvnotSeenStatus;
        private TextView tvmessage;

        public SentImageTextMessageHolder(View itemView) {
            super(itemView);
            tvTitle = itemView.findViewById(R.id.tv_title);
            ivChatImage = itemView.findViewById(R.id.chat_image);
            tvTime = itemView.findViewById(R.id.tvTime);
            tvSeenStatus = itemView.findViewById(R.id.tvSeenStatus);
            tvmessage = itemView.findViewById(R.id.tvmessage);
            tvnotSeenStatus = itemView.findViewById(R.id.tvnotSeenStatus);
        }
    }


    /**
     * Views for outgoing video rows. As on the received side, the play button is looked up but not
     * touched by the bind method.
     */
    private class SentVideoTextMessageHolder extends RecyclerView.ViewHolder {

        private TextView tvTitle;
        private ImageView ivChatImage;
        private ImageView playbtn;
        private TextView tvTime;
        private RelativeLayout tvSeenStatus;
        private ImageView tvnotSeenStatus;
        private TextView tvmessage;

        public SentVideoTextMessageHolder(View itemView) {
            super(itemView);
            tvTitle = itemView.findViewById(R.id.tv_title);
            ivChatImage = itemView.findViewById(R.id.chat_image);
            tvTime = itemView.findViewById(R.id.tvTime);
            tvSeenStatus = itemView.findViewById(R.id.tvSeenStatus);
            tvmessage = itemView.findViewById(R.id.tvmessage);
            playbtn = itemView.findViewById(R.id.playbtn);
            tvnotSeenStatus = itemView.findViewById(R.id.tvnotSeenStatus);
        }
    }

    /**
     * Views for incoming shared media. The video indicator is a ViewGroup toggled by chat type.
     */
    private class ReceivedSharedMessageHolder extends RecyclerView.ViewHolder {

        private TextView tvTitle;
        private ImageView ivChatImage;
        private TextView tvTime;
        private ViewGroup videoIndicator;

        public ReceivedSharedMessageHolder(View itemView) {
            super(itemView);
            tvTitle = itemView.findViewById(R.id.tv_title);
            ivChatImage = itemView.findViewById(R.id.chat_image);
            tvTime = itemView.findViewById(R.id.tvTime);
            videoIndicator = itemView.findViewById(R.id.view_video_indicator);
        }
    }

    /**
     * Views for outgoing shared media, the same set as the incoming one.
     */
    private class SentSharedMessageHolder extends RecyclerView.ViewHolder {

        private TextView tvTitle;
        private ImageView ivChatImage;
        private TextView tvTime;
        private ViewGroup videoIndicator;

        public SentSharedMessageHolder(View itemView) {
            super(itemView);
            tvTitle = itemView.findViewById(R.id.tv_title);
            ivChatImage = itemView.findViewById(R.id.chat_image);
            tvTime = itemView.findViewById(R.id.tvTime);
            videoIndicator = itemView.findViewById(R.id.view_video_indicator);
        }
    }

    /**
     * Holds no views, because the encryption row shows its layout's fixed content and
     * onBindViewHolder has no case for it.
     */
    private class EncryptMessageHolder extends RecyclerView.ViewHolder {
        public EncryptMessageHolder(View itemView) {
            super(itemView);
        }
    }

    /**
     * Implemented by the screen that owns the adapter. The adapter reports requests through it and
     * does not act on deletes itself.
     */
    public interface OnMessageAdapterInteractionListener {

        /**
         * Receives the message's current chatList index, found with indexOf at click time, and its
         * chat id. Passing that index to removeItem updates the view.
         */
        void onClickDeleteMessage(int position, String id);

        /**
         * Receives the chatList index captured at bind time and a full server URL. The URL points
         * to an image for image rows and to the video file for video rows.
         */
        void onClickImagePreview(int position, String url);
    }
}
