/*
 * Builds the share screen that follows media capture. It shows the photo or video left in
 * ResultHolder and collects a caption with hashtag suggestions, tagged people with tap
 * coordinates, a location, an expiry date and a watermark flag, then hands all of it to the
 * controller for upload. Click handlers launch TagActivity and AddLocationActivity, and
 * onActivityResult writes their answers back into the fragment's fields. Caption edits ask the
 * controller for hashtags, whose answers return through the callback methods. The upload reports
 * progress to a dialog that onDone creates before calling uploadFile. tagUserList and
 * arrayCoordinates are parallel lists paired by index.
 */
package com.evrevo.tempzter.ui.main.compose.compose_share_to;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.MultiAutoCompleteTextView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.SwitchCompat;
import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.evrevo.tempzter.R;
import com.evrevo.tempzter.app_prefs.GlobalPreferManager;
import com.evrevo.tempzter.common_interfaces.OnDatePickListener;
import com.evrevo.tempzter.dialog_fragments.DatePickerDialogFragment;
import com.evrevo.tempzter.pojo.HashTags;
import com.evrevo.tempzter.pojo.User;
import com.evrevo.tempzter.ui.BaseFragment;
import com.evrevo.tempzter.ui.main.compose.OnComposeInteractionListener;
import com.evrevo.tempzter.ui.main.compose.add_location.AddLocationActivity;
import com.evrevo.tempzter.ui.main.compose.compose_share_to.upload_progress.ProgressRequestBody;
import com.evrevo.tempzter.ui.main.compose.model.ResultHolder;
import com.evrevo.tempzter.ui.main.compose.model.UploadData;
import com.evrevo.tempzter.ui.main.compose.tag.TagActivity;
import com.evrevo.tempzter.ui.main.compose.tag.TagAdapter;
import com.evrevo.tempzter.ui.main.compose.tag.TagModel;
import com.evrevo.tempzter.utils.CommonUtils;
import com.evrevo.tempzter.utils.FileUtil;
import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.google.android.gms.common.GooglePlayServicesRepairableException;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.location.places.ui.PlaceAutocomplete;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * A simple {@link Fragment} subclass.
 */
public class ComposeShareToFragment extends BaseFragment implements IComposeShareToFragmentControllerCallback,
        View.OnClickListener, ProgressRequestBody.UploadCallbacks, OnDatePickListener, TextWatcher {

    public static final String TAG = "ComposeShareToFragment";
    private OnComposeInteractionListener mListener;
    private IComposeShareToFragmentController iComposeShareToFragmentController;
    /**
     * Value stored in mediaType and passed to UploadData so the upload knows which kind of file
     * filePath points at.
     */
    public static final int MEDIA_TYPE_VIDEO = 0;
    public static final int MEDIA_TYPE_IMAGE = 1;
    private LinearLayout btnTagPeople;
    private Button btnExpand;
    private LinearLayout btnAddLocation;
    private ViewGroup layoutTagPeoples;
    private ViewGroup layoutListTagPeoples;
    private ViewGroup layoutLocation;
    private ViewGroup videoIndicator;
    private ViewGroup layoutMedia;
    private LinearLayout il_water_mark;
    private RecyclerView rvTagPeople;
    private TagAdapter tagAdapter;
    private ImageView imageView;
    private EditText etHashtag;
    private EditText etPostExpDate;
    private ImageView im_help, ivClearLocation;
    private TextView tvLocation;
    private SwitchCompat swWatermark;
    private MultiAutoCompleteTextView etCaption;
    private String userId;
    private String compressedfilePath = "";
    /**
     * Suggestion strings shown by the caption dropdown; replaced wholesale each time
     * onGetHashTagsSuccess runs.
     */
    private ArrayList<String> arrayListHashTags = new ArrayList<>();
    private String hastTags;


    private View view_water_mark, view_loc;
    public static final String KEY_IMAGE_PATH = "image_path";
    //TAG PEOPLE
    private ArrayList<User> tagUserList;
    /**
     * Tag positions kept index-aligned with tagUserList, so entry i holds the x/y of user i. Stays
     * null until TagActivity returns a result.
     */
    private ArrayList<TagModel> arrayCoordinates;
    /**
     * Request codes that onActivityResult uses to tell which launched screen is answering.
     */
    public static final int TAG_PEOPLE_REQUEST = 106;
    public static final int ADD_LOCATION_REQUEST = 107;
    public static final int TAG_SCREEN = 108;
    private ProgressDialog progressDialog;
    /**
     * filePath is the image path or the video's absolute path, set in onViewCreated. thumbnailPath
     * is only filled for video and stays "" for images.
     */
    private String filePath = "", thumbnailPath = "";
    /**
     * "1" or "0" as sent to the upload, decided from the switch in onDone.
     */
    private String watermark = "";
    //media type
    private int mediaType = MEDIA_TYPE_VIDEO;

    public ComposeShareToFragment() {
        // Required empty public constructor
    }

    /**
     * Creates the fragment with an empty argument Bundle; no arguments are read from it.
     */
    public static ComposeShareToFragment newInstance() {
        ComposeShareToFragment fragment = new ComposeShareToFragment();
        fragment.setArguments(new Bundle());
        return fragment;
    }
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Needed so onCreateOptionsMenu and onPrepareOptionsMenu run and the done action appears.
        setHasOptionsMenu(true);
        // Controller receives this fragment as its callback, so hashtag and upload results come
        // back through the callback methods below.
        iComposeShareToFragmentController = new ComposeShareToFragmentController(this, getContext());
        // Falls back to "0" when no logged-in id is stored; the value is passed to every upload.
        userId = GlobalPreferManager.getString("logged_id", "0");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_compose_share_to, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Views must be bound before the media branches below touch imageView and the layout
        // sections.
        initViews(view);

        // Each new view starts with no tagged users, so tags picked before a view rebuild are not
        // kept.
        tagUserList = new ArrayList<>();
        if (mListener != null)
            mListener.setUpToolbar(true);
        // The image path is checked first, so if ResultHolder held both, the image wins.
        File video = ResultHolder.getVideo();
        String camImagePath = ResultHolder.getImagePath();
        if (camImagePath != null) {
            filePath = camImagePath;
            mediaType = MEDIA_TYPE_IMAGE;
            Log.d(TAG, "LOADING IMAGE: " + filePath);
            /* ----------- SETTING THE PHOTO --------------- */
            imageView.setVisibility(View.VISIBLE);
            Glide.with(getActivity())
                    .load(filePath)
                    .into(imageView);
            // Image posts show the location divider and the watermark row.
            view_loc.setVisibility(View.VISIBLE);
            il_water_mark.setVisibility(View.VISIBLE);
            view_water_mark.setVisibility(View.VISIBLE);
        } else if (video != null) {
            filePath = video.getAbsolutePath();
            mediaType = MEDIA_TYPE_VIDEO;
            Log.d(TAG, "LOADING VIDEO: " + filePath);

            /* ----------- SETTING THUMB OF VIDEO --------------- */
            Bitmap thumbBitmap = FileUtil.createThumbnailFromPath(filePath, MediaStore.Video.Thumbnails.MINI_KIND);
            String thumbFileName = "thumb_" + System.currentTimeMillis() + ".jpg";
            File thumbFile = FileUtil.
                    convertBitmapToFile(getContext(), thumbFileName, thumbBitmap);
            thumbnailPath = FileUtil.getPath(getContext(), FileUtil.getUri(thumbFile));
            imageView.setVisibility(View.VISIBLE);
            Glide.with(getContext())
                    .load(thumbnailPath)
                    .into(imageView);

            videoIndicator.setVisibility(View.VISIBLE);
            // Video posts hide tagging and the watermark option, so only image posts can carry
            // tags or a watermark from this screen.
            layoutTagPeoples.setVisibility(View.GONE);
            view_loc.setVisibility(View.GONE);
            il_water_mark.setVisibility(View.GONE);
            view_water_mark.setVisibility(View.GONE);
        } else {
            // With neither an image nor a video there is nothing to share, so the screen backs out
            // at once.
            getActivity().onBackPressed();
        }
    }

    @Override
    protected void initViews(View view) {
        btnTagPeople = (LinearLayout) view.findViewById(R.id.btn_tag_people);
        btnAddLocation = (LinearLayout) view.findViewById(R.id.btn_add_location);
        imageView = (ImageView) view.findViewById(R.id.image);
        rvTagPeople = (RecyclerView) view.findViewById(R.id.rv_tag_people);
        btnExpand = (Button) view.findViewById(R.id.btn_expand);
        layoutTagPeoples = (ViewGroup) view.findViewById(R.id.layout_tag_peoples);
        layoutListTagPeoples = (ViewGroup) view.findViewById(R.id.layout_list_tag_peoples);
        layoutLocation = (ViewGroup) view.findViewById(R.id.layout_location);
        layoutMedia = (ViewGroup) view.findViewById(R.id.layout_media);
        il_water_mark = (LinearLayout) view.findViewById(R.id.il_water_mark);
        view_water_mark = view.findViewById(R.id.view_water_mark);
        ivClearLocation = (ImageView) view.findViewById(R.id.iv_clear_location);
        tvLocation = (TextView) view.findViewById(R.id.tv_location);
        videoIndicator = (ViewGroup) view.findViewById(R.id.edit_media_video_indicator);
        etCaption = (MultiAutoCompleteTextView) view.findViewById(R.id.et_caption);
        etHashtag = (EditText) view.findViewById(R.id.et_hashtag);
        etPostExpDate = (EditText) view.findViewById(R.id.et_post_exp_date);
        swWatermark = (SwitchCompat) view.findViewById(R.id.swWatermark);
        view_loc = view.findViewById(R.id.view_loc);
        im_help = view.findViewById(R.id.im_help);

        btnTagPeople.setOnClickListener(this);
        btnAddLocation.setOnClickListener(this);
        btnExpand.setOnClickListener(this);
        ivClearLocation.setOnClickListener(this);
        layoutMedia.setOnClickListener(this);
        etPostExpDate.setOnClickListener(this);
        swWatermark.setOnClickListener(this);
        im_help.setOnClickListener(this);
        etCaption.addTextChangedListener(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        // mListener is set in onAttach, which runs before onResume, so it is non-null here.
        mListener.setToolbarTitle("Share To");
    }
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host activity must implement OnComposeInteractionListener; any other host fails
        // immediately with a RuntimeException at attach time.
        if (context instanceof OnComposeInteractionListener) {
            mListener = (OnComposeInteractionListener) context;
        } else {
            throw new RuntimeException(context.toString() + " must" +
                    " implement OnComposeFragmentInteractionListener");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Cleared so the detached activity is not held; onShowProgress checks for null because of
        // this.
        mListener = null;
    }
    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Uses the activity's inflater rather than the one passed in; both fill the same menu.
        getActivity().getMenuInflater().inflate(R.menu.compose, menu);
        super.onCreateOptionsMenu(menu, inflater);
    }
    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        // The done item is forced visible every time the menu is prepared.
        MenuItem item = menu.findItem(R.id.action_done);
        item.setVisible(true);
        super.onPrepareOptionsMenu(menu);
    }
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Only action_done is handled here; every item, handled or not, is also passed to super.
        switch (item.getItemId()) {
            case R.id.action_done:
                onDone();
                break;
        }
        return super.onOptionsItemSelected(item);
    }
    /**
     * Prepares a horizontal 0–100 progress dialog the user cannot cancel. onProgressUpdate and
     * onFinish set its progress, and onError dismisses it.
     */
    private void uploadProgress() {
        progressDialog = new ProgressDialog(getActivity());
        progressDialog.setMax(100);
        progressDialog.setProgress(0);
        progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        progressDialog.setCancelable(false);

    }
    /**
     * Collects the form into an UploadData. The caption is passed through
     * CommonUtils.onEmojiWithTextEncode and the picked date through
     * CommonUtils.getYearMonthFormat. Tags become a JSON array, and the watermark switch becomes
     * "1" or "0". The dialog is created before uploadFile so the progress callbacks find
     * progressDialog set.
     */
    private void onDone() {
        String cap = CommonUtils.onEmojiWithTextEncode(etCaption.getText().toString());
        String hashTags = etHashtag.getText().toString();
        String location = tvLocation.getText().toString();
        String postExpDate = etPostExpDate.getText().toString();
        String formatedDate = CommonUtils.getYearMonthFormat(postExpDate);
        JsonArray taggedUserIdJson = new JsonArray();
        // With no tagged users the empty array made above is sent.
        if (tagUserList.size() != 0)
            taggedUserIdJson = taggedUsersToJsonArray(tagUserList, arrayCoordinates);
        if (swWatermark.isChecked()) {
            watermark = "1";
        } else {
            watermark = "0";
        }
        UploadData uploadData = new UploadData(cap, location, formatedDate, taggedUserIdJson, filePath, thumbnailPath, watermark, mediaType,10000);
        uploadProgress();
        // This fragment is also the ProgressRequestBody.UploadCallbacks target for the upload's
        // progress.
        iComposeShareToFragmentController.uploadFile(uploadData, userId, this);
    }

    /**
     * Pairs the i-th user with the i-th TagModel into {"id","x","y"}. Two users with two
     * coordinate entries give a two-element array. If the sizes differ, for example three users
     * and two entries, an empty array is returned and every tag is dropped.
     */
    JsonArray taggedUsersToJsonArray(List<User> taggedUserList, List<TagModel> tagModelList) {
        if (taggedUserList.size() == tagModelList.size()) {
            JsonArray jsonArray = new JsonArray();
            if (taggedUserList.size() > 0) {
                for (int i = 0; i < taggedUserList.size(); i++) {
                    User user = taggedUserList.get(i);
                    TagModel tagModel = tagModelList.get(i);
                    JsonObject userObject = new JsonObject();
                    userObject.add("id", new JsonPrimitive(user.getUserProfileId()));
                    userObject.add("x", new JsonPrimitive(tagModel.getxCoordinates()));
                    userObject.add("y", new JsonPrimitive(tagModel.getyCoordinates()));
                    jsonArray.add(userObject);
                }
            }
            return jsonArray;
        } else {
            return new JsonArray();
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_tag_people:
                // The current tag ids, coordinates and users go to TagActivity along with the
                // media path, so the existing tags can be shown over the image. The answer arrives
                // under TAG_PEOPLE_REQUEST.
                ArrayList<Integer> arrayListID = new ArrayList<>();
                if (!this.tagUserList.isEmpty()) {
                    if (tagUserList.size() > 0) {
                        for (User user : tagUserList) {
                            arrayListID.add(Integer.valueOf(user.getUserProfileId()));
                        }

                    }
                }
                Intent intent = new Intent(getActivity(), TagActivity.class);
                intent.putIntegerArrayListExtra("tag_people", arrayListID);
                intent.putParcelableArrayListExtra("tag_coordinates", arrayCoordinates);
                intent.putParcelableArrayListExtra("tag_users", tagUserList);
                intent.putExtra(KEY_IMAGE_PATH, filePath);
                startActivityForResult(intent, TAG_PEOPLE_REQUEST);

                break;
            case R.id.btn_add_location:
                // The picked place comes back to onActivityResult under ADD_LOCATION_REQUEST.
                startActivityForResult(new Intent(getActivity(), AddLocationActivity.class), ADD_LOCATION_REQUEST);
                break;
            case R.id.btn_expand:
                // Expanding replaces the two-user preview with an adapter over the full tagged
                // list and removes the "more" button.
                btnExpand.setVisibility(View.GONE);
                setupTagPeopleAdapter(tagUserList);
                break;
            case R.id.iv_clear_location:
                // Emptying tvLocation is what clears the location, since onDone reads it straight
                // from this view.
                layoutLocation.setVisibility(View.GONE);
                tvLocation.setText("");
                break;
            case R.id.layout_media:
                // Previews the media in a dialog; both MIME branches make the same call with
                // filePath.
                if (!filePath.isEmpty() && !filePath.equals("")) {
                    String mime = FileUtil.getMimeType(filePath);
                    if (mime.contains("video")){
                        CommonUtils.showImageViewDialog(getActivity(),filePath);
                    }else {
                        CommonUtils.showImageViewDialog(getActivity(),filePath);
                    }
                }
                break;
            case R.id.et_post_exp_date:
                showDatePickerAlert();
                break;
            case R.id.im_help:
                showDialogBox();
                break;
        }
    }

    /**
     * Opens the Places autocomplete screen full-screen with the same request code as
     * AddLocationActivity, so its result goes through the same branch of onActivityResult. Play
     * Services errors are only logged.
     */
    public void findPlace(View v) {
        try {
            {
                Intent intent =
                        new PlaceAutocomplete.IntentBuilder(PlaceAutocomplete.MODE_FULLSCREEN)
                                .build(getActivity());
                startActivityForResult(intent, ADD_LOCATION_REQUEST);
            }
        } catch (GooglePlayServicesRepairableException e) {
            Log.e(TAG, "GoogleLocationError: " + e);
        } catch (GooglePlayServicesNotAvailableException e) {
            Log.e(TAG, "GoogleLocationError_2: " + e);
        }
    }

    /**
     * Replaces both tag lists with the returned ones and shows at most two users in the preview.
     * For example, five users show the first two plus a button reading "3 more..". An empty list
     * clears the list and hides the section.
     */
    private void setupTagUser(ArrayList<User> checkedUserList, ArrayList<TagModel> newArrayCoordinates) {
        tagUserList = checkedUserList;
        arrayCoordinates = newArrayCoordinates;
        if (tagUserList.size() > 0) {
            ArrayList<User> demoUsers = new ArrayList<>();
            layoutListTagPeoples.setVisibility(View.VISIBLE);
            if (tagUserList.size() > 2) {
                btnExpand.setVisibility(View.VISIBLE);
                btnExpand.setText((tagUserList.size() - 2) + " more..");
                for (int i = 0; i < 2; i++) {
                    demoUsers.add(tagUserList.get(i));
                }
            } else {
                // Two or fewer users are shown directly, so the preview uses the full list itself.
                demoUsers = tagUserList;
                btnExpand.setVisibility(View.GONE);
            }
            setupTagPeopleAdapter(demoUsers);
        } else {
            tagUserList.clear();
            layoutListTagPeoples.setVisibility(View.GONE);
        }
    }


    /**
     * Builds a fresh two-column grid adapter over the given users each time, replacing any earlier
     * one.
     */
    private void setupTagPeopleAdapter(ArrayList<User> checkedUserList) {
        tagAdapter = new TagAdapter(getActivity(), checkedUserList, 0);
        rvTagPeople.setLayoutManager(new GridLayoutManager(getActivity(), 2));
        rvTagPeople.setHasFixedSize(true);
        rvTagPeople.setItemAnimator(new DefaultItemAnimator());
        rvTagPeople.setAdapter(tagAdapter);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A successful location pick shows the "place" extra in tvLocation.
        // PlaceAutocomplete.RESULT_ERROR only logs the status message.
        if (requestCode == ADD_LOCATION_REQUEST) {
            if (resultCode == Activity.RESULT_OK) {
                String result = data.getStringExtra("place");
                String address = data.getStringExtra("address");
                layoutLocation.setVisibility(View.VISIBLE);
                tvLocation.setText(result);
            } else if (resultCode == PlaceAutocomplete.RESULT_ERROR) {
                Status status = PlaceAutocomplete.getStatus(getActivity(), data);
                Log.e(TAG, status.getStatusMessage());
            }
        }
        if (requestCode == TAG_PEOPLE_REQUEST) {
            if (resultCode == Activity.RESULT_OK) {
                if (data != null) {
                    ArrayList<User> arrayListTagUser = data.getParcelableArrayListExtra("key_tag_people");
                    // This local list shadows the field; setupTagUser is what stores it into the
                    // field together with the users.
                    ArrayList<TagModel> arrayCoordinates = data.getParcelableArrayListExtra("tag_coordinates");
                    setupTagUser(arrayListTagUser, arrayCoordinates);
                }
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onResponseSuccess(long count) {
    }

    @Override
    public void onResponseFailed(String message) {
        // getView() is null once the view is destroyed, so results that arrive late skip the
        // toast.
        if (getView() != null) {
            CommonUtils.showToast(getContext(), message);
        }
    }

    @Override
    public void onShowProgress(boolean showProgress) {
        if (mListener != null)
            mListener.showProgressIndicator(showProgress);
    }

    @Override
    public void onUploadFileSuccess(String message) {
        Log.d(TAG, "onUploadFileSuccess: " + message);
        // On success the hosting activity is finished, which closes the compose flow.
        if (getView() != null) {
            CommonUtils.showToast(getContext(), message);
            getActivity().finish();
        }
    }

    @Override
    public void onUploadFileFailed(String message) {
        if (getView() != null) {
            CommonUtils.showToast(getContext(), message);
        }
    }

    @Override
    public void onGetHashTagsSuccess(ArrayList<HashTags> data) {
        // Rebuilds the suggestions from the returned tags and sets them on the caption.
        // Suggestions start at two typed characters and apply to the current space-separated word
        // through CommaTokenizer. The dropdown is opened at once.
        arrayListHashTags = new ArrayList<>();
        for (HashTags hast : data) {
            arrayListHashTags.add(hast.getHashTag());
        }
        ArrayAdapter<String> adapter = new ArrayAdapter<String>
                (getActivity(), android.R.layout.simple_list_item_1, arrayListHashTags);

        etCaption.setAdapter(adapter);

        etCaption.setThreshold(2);
        etCaption.setTokenizer(new CommaTokenizer());
        etCaption.showDropDown();
    }

    @Override
    public void onGetHashTagsFailed(String message) {
        CommonUtils.showToast(getActivity(), message);
    }

    @Override
    public void onProgressUpdate(int percentage){
        progressDialog.setProgress(percentage);
    }

    @Override
    public void onError() {
        progressDialog.dismiss();

    }

    @Override
    public void onFinish() {
        // Sets the bar to full; the dialog is not dismissed here.
        progressDialog.setProgress(100);
    }

    /**
     * Hides the keyboard and opens the picker with the current field text as "selected_date" and
     * is_dob false. This fragment is set as the target with code 101.
     */
    private void showDatePickerAlert() {
        CommonUtils.hideKeyborad(etPostExpDate, getContext());
        DialogFragment newFragment = new DatePickerDialogFragment();
        String selDate = etPostExpDate.getText().toString();
        Bundle args = new Bundle();
        args.putString("selected_date", selDate);
        args.putBoolean("is_dob", false);
        newFragment.setArguments(args);
        newFragment.setTargetFragment(ComposeShareToFragment.this, 101);
        newFragment.show(getActivity().getSupportFragmentManager(), "datePicker");
    }

    @Override
    public void setDate(String formatedDate) {
        etPostExpDate.setText(formatedDate);
    }


    @Override
    public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

    }

    @Override
    public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

    }

    @Override
    public void afterTextChanged(Editable editable) {

        if (etCaption.getText().toString().length() > 0) {
            etCaption.setGravity(Gravity.TOP | Gravity.START);
        } else {
            etCaption.setGravity(Gravity.CENTER_VERTICAL);
        }
        if(editable.toString().equals("")){
        etCaption.dismissDropDown();
        }
        String getText = editable.toString();
        if (searchHashTag(getText) != null)
            iComposeShareToFragmentController.onGetHashTags(searchHashTag(getText));

    }

    /**
     * Returns the last word only when it begins with '#'; otherwise returns null, which the caller
     * treats as no query.
     */
    private String searchHashTag(String inputString) {
        String ret_string = getLastWord(inputString);
        if (ret_string != null) {
            if (ret_string.startsWith("#"))
                return ret_string;
            else
                return null;
        } else
            return null;
    }

    /**
     * Text containing no space is returned whole, so "#ab" alone yields "#ab" and "" yields "",
     * which is not a hashtag. Text ending in a space yields null.
     */
    private String getLastWord(String text) {
        if (text.contains(" ")) {
            if (!text.endsWith(" ")) {
                return text.substring(text.lastIndexOf(" ") + 1);
            } else {
                return null;
            }
        }
        return text;
    }

    /**
     * Despite its name, this tokenizer splits on spaces, matching how getLastWord finds the
     * hashtag being typed.
     */
    public class CommaTokenizer implements MultiAutoCompleteTextView.Tokenizer {

        @Override
        public int findTokenStart(CharSequence text, int cursor) {
            int i = cursor;

            while (i > 0 && text.charAt(i - 1) != ' ') {
                i--;
            }
            while (i < cursor && text.charAt(i) == ' ') {
                i++;
            }
            return i;
        }

        @Override
        public int findTokenEnd(CharSequence text, int cursor) {
            int i = cursor;
            int len = text.length();

            while (i < len) {
                if (text.charAt(i) == ' ') {
                    return i;
                } else {
                    i++;
                }
            }

            return len;
        }

        @Override
        public CharSequence terminateToken(CharSequence text) {
            int i = text.length();

            while (i > 0 && text.charAt(i - 1) == ' ') {
                i--;
            }

            if (i > 0 && text.charAt(i - 1) == ' ') {
                return text;
            } else {
                if (text instanceof Spanned) {
                    SpannableString sp = new SpannableString(text + " ");
                    TextUtils.copySpansFrom((Spanned) text, 0, text.length(),
                            Object.class, sp, 0);
                    return sp;
                } else {
                    return text + " ";
                }
            }
        }
    }

    /**
     * Explains the watermark switch in a cancelable dialog whose Ok button just dismisses it.
     */
    private void showDialogBox() {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle("Watermark");
        builder.setMessage("Adding watermark will prevent taking screenshots")
                .setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.dismiss();
                    }
                }).setCancelable(true).show();
    }
}
