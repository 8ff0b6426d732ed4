/*
 * Lets the user place person tags on an image. A tap on the image container records the touch
 * point as a base coordinate and opens TagPeopleActivity to pick a person. The picked user is then
 * drawn as a removable label at that point. Tags passed in through the intent are redrawn once the
 * container has been laid out, with each incoming ID matched by position to an incoming
 * coordinate. Tagged IDs, User objects and coordinates are kept in step across taps, picker
 * results and close clicks, and the done menu action returns the users and coordinates to the
 * caller.
 */
package com.evrevo.tempzter.ui.main.compose.tag;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;

import com.bumptech.glide.Glide;
import com.evrevo.tempzter.R;
import com.evrevo.tempzter.pojo.User;
import com.evrevo.tempzter.ui.BaseActivity;
import com.evrevo.tempzter.ui.main.compose.tag_people.TagPeopleActivity;
import com.evrevo.tempzter.utils.AppUtils;
import com.evrevo.tempzter.utils.CommonUtils;

import java.util.ArrayList;

public class TagActivity extends BaseActivity {
    /**
     * Request code for the person picker; onActivityResult acts only on results that carry this
     * code.
     */
    public static final int TAG_REQUEST = 100;
    public static final String KEY_TAG_PEOPLES = "tag_people";
    /**
     * IDs of tagged users, read from the intent. Entries are Integer objects, so remove with an
     * Integer argument deletes by value, not by index.
     */
    private ArrayList<Integer> selectedTagUserID;
    /**
     * Coordinates of tags placed on this screen. Each tap appends one entry before the picker
     * opens. showOldTags replaces this list with the incoming one when old tags exist.
     */
    private ArrayList<TagModel> arrayListCoordinates = new ArrayList<>();
    /**
     * Coordinates of tags passed in, matched to selectedTagUserID by position.
     */
    private ArrayList<TagModel> selectedCoordinates = new ArrayList<>();
    private ImageView imageview;
    private FrameLayout flImageContainer;
    private String filePath;
    private String imagePath;
    public static final String KEY_IMAGE_PATH = "image_path";

    private ArrayList<User> arrayListUser = new ArrayList<>();
    /**
     * Stays 0 until the hint dialog has been shown. A new activity instance starts at 0 again, so
     * the hint appears once per instance.
     */
    private int showPopUp = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tag);

        // The extras are read before initViews, which needs imagePath, and before the layout
        // callback, which needs these lists.
        selectedTagUserID = getIntent().getIntegerArrayListExtra(KEY_TAG_PEOPLES);
        selectedCoordinates = getIntent().getParcelableArrayListExtra("tag_coordinates");
        arrayListUser = getIntent().getParcelableArrayListExtra("tag_users");
        imagePath = getIntent().getStringExtra(KEY_IMAGE_PATH);
        initViews();
        setupToolbar("Tag People");
    }

    @Override
    protected void initViews() {
        imageview = findViewById(R.id.imageview);
        flImageContainer = findViewById(R.id.flImageContainer);

        if (imagePath != null) {
            filePath = imagePath;
            Glide.with(this).load(filePath).into(imageview);
        }

        flImageContainer.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                TagModel tagModel = new TagModel();
                // The pixel position is passed to toBaseCoordinate together with the container's
                // width or height. toScreenCoordinate later takes the stored value and the current
                // size and turns it back into pixels.
                int xCoordinate = CommonUtils.toBaseCoordinate((int) motionEvent.getX(), flImageContainer.getWidth());
                int yCoordinate = CommonUtils.toBaseCoordinate((int) motionEvent.getY(), flImageContainer.getHeight());
                tagModel.setxCoordinates(String.valueOf(xCoordinate));
                tagModel.setyCoordinates(String.valueOf(yCoordinate));
                // The coordinate is stored before the picker opens. onActivityResult either pairs
                // it with the picked user or, on cancel, removes it again.
                arrayListCoordinates.add(tagModel);
                Intent intent = new Intent(TagActivity.this, TagPeopleActivity.class);
                intent.putIntegerArrayListExtra(KEY_TAG_PEOPLES, selectedTagUserID);
                startActivityForResult(intent, TAG_REQUEST);

                return false;
            }
        });

        // Old tags need the container's measured width and height to turn base coordinates into
        // pixels, so drawing waits for the first layout pass. The listener then removes itself so
        // old tags are added only once.
        flImageContainer.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                showOldTags();
                flImageContainer.getViewTreeObserver().removeOnGlobalLayoutListener(this);
            }
        });
    }

    private void showOldTags() {

        // Each ID is compared with every user by matching the profile ID string to the ID's
        // decimal text, and each match inflates a label. The index i also picks the entry in
        // selectedCoordinates, so that list must be at least as long as the ID list.
        if (selectedTagUserID.size() > 0) {
            for (int i = 0; i < selectedTagUserID.size(); i++) {
                for (User user : arrayListUser) {
                    Log.e("selectedID", String.valueOf(selectedTagUserID.get(i)));
                    Log.e("arrayListUser", String.valueOf(user.getUserProfileId()));
                    if (user.getUserProfileId().equals(String.valueOf(selectedTagUserID.get(i)))) {
                        final View rowView = LayoutInflater.from(this).inflate(R.layout.row_tag, flImageContainer, false);
                        TextView tvUserName = rowView.findViewById(R.id.tvUserName);
                        ImageView ivClose = rowView.findViewById(R.id.imClose);
                        flImageContainer.addView(rowView);
                        tvUserName.setText(user.getUserName());

                        try {
                            final int finalI = i;
                            // finalI copies the loop index because the anonymous listener can
                            // capture only effectively final locals. The row is placed only after
                            // its own layout pass. The stored coordinate text is parsed as a float
                            // and truncated to int, so "12.7" becomes 12 before it is converted to
                            // pixels.
                            rowView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                                @Override public void onGlobalLayout() {
                                    AppUtils.setChildPosition(CommonUtils.toScreenCoordinate((int) Float.parseFloat(selectedCoordinates.get(finalI).getxCoordinates()), flImageContainer.getWidth()),
                                            CommonUtils.toScreenCoordinate((int) Float.parseFloat(selectedCoordinates.get(finalI).getyCoordinates()), flImageContainer.getHeight()), rowView, flImageContainer);
                                    rowView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                                }
                            });
                        } catch (NumberFormatException e) {
                            e.printStackTrace();
                        }

                        ivClose.setVisibility(View.VISIBLE);
                        ivClose.setOnClickListener(new CloseTagClickListener(rowView,i));
                    }
                }

            }
            // After this, both fields refer to the same list. New taps append to it, removals
            // through CloseTagClickListener show up in the result, and the done action returns old and
            // new coordinates together.
            arrayListCoordinates = selectedCoordinates;
        }
    }

    /**
     * Close handler for a restored tag. It keeps the ID and coordinate found at the given position,
     * and the user with that ID, when it is built, and removes them by value on click. Later removals therefore do
     * not change which entries it targets.
     */
    private class CloseTagClickListener implements View.OnClickListener {
        Integer id;
        User user;
        TagModel tagModel;
        View view;
        public CloseTagClickListener(View view,int position) {
            this.view = view;
            id = selectedTagUserID.get(position);
            // If no user has this ID, user stays null, and the later arrayListUser.remove(null)
            // removes nothing unless the list holds a null entry.
            for (User u : arrayListUser) {
                if (u.getUserProfileId().equals(String.valueOf(id))) {
                    user = u;
                    break;
                }
            }
            tagModel = selectedCoordinates.get(position);
        }

        @Override
        public void onClick(View view) {

            ((ViewGroup) view.getParent()).removeView(view);
            ((ViewGroup) this.view.getParent()).removeView(this.view);

            // id is an Integer, so this is remove(Object): for an ID of 5 it deletes the value 5,
            // not the element at index 5.
            selectedTagUserID.remove(id);
            arrayListUser.remove(user);
            selectedCoordinates.remove(tagModel);
        }
    }
        /**
         * Adds the done action from the tag_menu resource.
         */
        @Override
        public boolean onCreateOptionsMenu(Menu menu) {
            MenuInflater menuInflater = getMenuInflater();
            menuInflater.inflate(R.menu.tag_menu, menu);
            return true;
        }

        @Override
        public boolean onOptionsItemSelected(MenuItem item) {
            switch (item.getItemId()) {
                // Users go back under "key_tag_people" and coordinates under "tag_coordinates". On
                // entry the users extra was read from "tag_users", so the users' key differs
                // between input and output.
                case R.id.action_done: {
                    Intent intent = new Intent();
                    intent.putParcelableArrayListExtra("key_tag_people", arrayListUser);
                    intent.putParcelableArrayListExtra("tag_coordinates", arrayListCoordinates);
                    setResult(RESULT_OK, intent);
                    finish();
                    return true;
                }

                default:
                    return super.onOptionsItemSelected(item);
            }
        }

    /**
     * Installs the layout's toolbar as the action bar, with a close icon in place of the up arrow
     * and the given title. These settings are skipped when getSupportActionBar returns null.
     */
    private void setupToolbar(String title) {
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setHomeAsUpIndicator(R.drawable.ic_close_tab);
            actionBar.setTitle(title);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on the first resume only, because the flag is set to 1 straight after.
        if (showPopUp == 0) {
            showAlert();
            showPopUp = 1;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == TAG_REQUEST) {
            if (resultCode == RESULT_OK) {
                // Only the first returned user is used. It pairs with the coordinate the tap
                // appended last to arrayListCoordinates.
                ArrayList<User> tagPeople = data.getParcelableArrayListExtra("key_tag_people");
                selectedTagUserID.add(Integer.valueOf(tagPeople.get(0).getUserProfileId()));
                arrayListUser.add(tagPeople.get(0));
                final View rowView = LayoutInflater.from(this).inflate(R.layout.row_tag, flImageContainer, false);
                TextView tvUserName = rowView.findViewById(R.id.tvUserName);
                ImageView ivClose = rowView.findViewById(R.id.imClose);

                flImageContainer.addView(rowView);
                tvUserName.setText(tagPeople.get(0).getUserName());
                ivClose.setVisibility(View.VISIBLE);

                try {
                    // Positioning waits for the row's layout pass. The callback reads whatever
                    // coordinate is last at that moment, which is the tap's coordinate unless the
                    // list changed in between.
                    rowView.getViewTreeObserver().addOnGlobalLayoutListener(
                            new ViewTreeObserver.OnGlobalLayoutListener() {
                                @Override
                                public void onGlobalLayout() {
                                    AppUtils.setChildPosition(CommonUtils
                                                    .toScreenCoordinate((int) Float.parseFloat(
                                                                    arrayListCoordinates.get(
                                                                            arrayListCoordinates
                                                                                    .size()
                                                                                    -
                                                                                    1)
                                                                            .getxCoordinates()),
                                                            flImageContainer.getWidth()),
                                            CommonUtils
                                                    .toScreenCoordinate((int) Float.parseFloat(
                                                                    arrayListCoordinates.get(
                                                                            arrayListCoordinates
                                                                                    .size()
                                                                                    -
                                                                                    1)
                                                                            .getyCoordinates()),
                                                            flImageContainer.getHeight()), rowView,
                                            flImageContainer);
                                    rowView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                                }
                            });
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }

                // The coordinate object is captured now, so the close handler still finds this
                // exact entry after other tags are added or removed.
                final TagModel tagModel = arrayListCoordinates.get(arrayListCoordinates.size() - 1);
                ivClose.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                        ((ViewGroup) view.getParent()).removeView(view);
                        ((ViewGroup) rowView.getParent()).removeView(rowView);

                        // The ID, user and coordinate are removed by value. The coordinate is the
                        // one that was last in arrayListCoordinates when this tag was added.
                        selectedTagUserID.remove(Integer.valueOf(tagPeople.get(0).getUserProfileId()));
                        arrayListUser.remove(tagPeople.get(0));
                        arrayListCoordinates.remove(tagModel);
                    }
                });

            } else {
                // The picker was cancelled, so the coordinate the tap appended is dropped. For
                // example, with two tags the tap grows the list to 3 and this returns it to 2. The
                // size check keeps an empty list from throwing.
                if (arrayListCoordinates.size() > 0) {
                    arrayListCoordinates.remove(arrayListCoordinates.size() - 1);
                }
            }
        }
    }

    /**
     * Hint dialog with a single Ok button. It is cancelable, so the back key also dismisses it.
     */
    private void showAlert() {
        AlertDialog.Builder dialog = new AlertDialog.Builder(this);
        dialog.setMessage("Tap on image to TAG friends");
        dialog.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
            @Override public void onClick(DialogInterface dialogInterface, int i) {
                dialogInterface.dismiss();
            }
        });
        dialog.setCancelable(true);
        dialog.show();
    }

}
