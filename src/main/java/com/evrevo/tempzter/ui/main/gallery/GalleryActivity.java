/*
 * Lets the user pick one image or video from the device and returns its file path to the caller. A
 * background task queries MediaStore for images and then videos and fills the static mediaList. A
 * progress dialog shows during the query, and afterwards the paths appear in a three-column grid.
 * RecyclerTouchListener turns taps and long presses on the grid into clicks. Either kind of click
 * puts the chosen path under "selectedArray" with RESULT_OK and closes the activity. mediaList,
 * selected and selectedMediaList are the state shared by the loader, the adapter and the click
 * handlers.
 */
package com.evrevo.tempzter.ui.main.gallery;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.GestureDetector;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.evrevo.tempzter.R;
import com.evrevo.tempzter.ui.BaseActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class GalleryActivity extends BaseActivity {
    /**
     * Static, so it is shared by every instance; onCreate clears it and getPictures replaces its
     * contents.
     */
    public static List<String> mediaList = new ArrayList();
    private MediaAdapter mAdapter;
    private ProgressDialog progressDialog;
    private RecyclerView recycler_view;
    private TextView tv_no_data;
    private ImageView next;
    private boolean isEditable;
    /**
     * One flag per mediaList entry, read by MediaAdapter to decide whether a cell shows its check
     * mark.
     */
    private ArrayList<Boolean> selected = new ArrayList();
    /**
     * Handed back to the caller; because each click finishes the activity, it holds the one picked
     * path.
     */
    private ArrayList<String> selectedMediaList = new ArrayList();
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_image_gallery);
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setHomeButtonEnabled(true);
            getSupportActionBar().setTitle("Gallery");
        }
        // Cleared before loading so that paths from an earlier instance are not shown.
        mediaList.clear();
        initViews();
    }

    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.gallery_menu, menu);
        // Shows the selection count in the title when any path is selected, and "Gallery"
        // otherwise.
        if (selectedMediaList.size() > 0) {
            getSupportActionBar().setTitle(selectedMediaList.size() + " selected");
        } else {
            getSupportActionBar().setTitle("Gallery");
        }
        return true;
    }

    public boolean onOptionsItemSelected(MenuItem item) {
        return super.onOptionsItemSelected(item);
    }


    protected void initViews() {
        recycler_view = (RecyclerView) findViewById(R.id.recycler_view);
        tv_no_data = (TextView) findViewById(R.id.tv_no_data);
        next = (ImageView) findViewById(R.id.next);
        // Loading starts from initViews, so the query runs once for each onCreate.
        new LoadingGalleryImages().execute(new Void[0]);
    }

    private void populateRecyclerView() {
        // With no media found, the grid is hidden and tv_no_data is shown.
        if (mediaList.size() != 0) {
            recycler_view.setVisibility(View.VISIBLE);
            tv_no_data.setVisibility(View.GONE);
            // Appends one false flag per item to whatever the list already holds, keeping selected
            // at least as long as mediaList.
            for (int i = 0; i < mediaList.size(); i++) {
                selected.add(Boolean.valueOf(false));
            }
            mAdapter = new MediaAdapter(mediaList, selected, this);
            GridLayoutManager mLayoutManager = new GridLayoutManager(this, 3);
            recycler_view.setLayoutManager(mLayoutManager);
            // A change duration of zero stops the cross-fade when a cell is rebound.
            recycler_view.getItemAnimator().setChangeDuration(0);
            recycler_view.setAdapter(mAdapter);
            // Clicks come from this touch listener rather than from listeners on the cells.
            recycler_view.addOnItemTouchListener(new RecyclerTouchListener(this, recycler_view, new ClickListener() {
                public void onClick(View view, int position) {
                    // A tap adds the path, returns the list as "selectedArray" with RESULT_OK, and
                    // finishes.
                    selectedMediaList.add(mediaList.get(position));
                    Intent intent = new Intent();
                    intent.putStringArrayListExtra("selectedArray", selectedMediaList);
                    setResult(RESULT_OK, intent);
                    finish();
                }

                // A long press returns the path in exactly the same way as a tap.
                public void onLongClick(View view, int position) {
                    selectedMediaList.add(mediaList.get(position));
                    Intent intent = new Intent();
                    intent.putStringArrayListExtra("selectedArray", selectedMediaList);
                    setResult(RESULT_OK, intent);
                    finish();
                }
            }));
            return;
        }
        recycler_view.setVisibility(View.GONE);
        tv_no_data.setVisibility(View.VISIBLE);
    }

    /**
     * The int argument is the child's adapter position within the RecyclerView.
     */
    public static interface ClickListener {
        void onClick(View view, int i);

        void onLongClick(View view, int i);
    }

    /**
     * Uses a GestureDetector to turn raw touch events over the RecyclerView into onClick and
     * onLongClick calls for the child under the finger.
     */
    public static class RecyclerTouchListener implements RecyclerView.OnItemTouchListener {
        private ClickListener clickListener;
        private GestureDetector gestureDetector;

        public RecyclerTouchListener(Context context, final RecyclerView recycleView, final ClickListener clickListener) {
            this.clickListener = clickListener;
            this.gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
                // Returning true on tap-up makes gestureDetector.onTouchEvent return true for that
                // event, which onInterceptTouchEvent treats as a tap.
                public boolean onSingleTapUp(MotionEvent e) {
                    return true;
                }

                // The gesture callback gets no child view, so it looks up the child under the
                // press point itself.
                public void onLongPress(MotionEvent e) {
                    View child = recycleView.findChildViewUnder(e.getX(), e.getY());
                    if (child != null && clickListener != null) {
                        clickListener.onLongClick(child, recycleView.getChildPosition(child));
                    }
                }
            });
        }

        public boolean onInterceptTouchEvent(RecyclerView rv, MotionEvent e) {
            View child = rv.findChildViewUnder(e.getX(), e.getY());
            // Short-circuiting means the detector only sees events that land on a child while a
            // listener is set; a touch that starts in a gap between cells never reaches it.
            if (!(child == null || this.clickListener == null || !this.gestureDetector.onTouchEvent(e))) {
                this.clickListener.onClick(child, rv.getChildPosition(child));
            }
            // The event is never intercepted, so scrolling and the children's own handling still
            // work.
            return false;
        }

        public void onTouchEvent(RecyclerView rv, MotionEvent e) {
        }

        public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {
        }
    }

    private class LoadingGalleryImages extends AsyncTask<Void, Void, Void> {
        private LoadingGalleryImages() {
        }

        protected void onPreExecute() {
            // Runs on the main thread before the background query begins.
            GalleryActivity.this.progressDialog = ProgressDialog.show(GalleryActivity.this, "", "Loading ...");
        }

        protected Void doInBackground(Void... params) {
            // The MediaStore queries and the file checks run on a background thread.
            GalleryActivity.this.getPictures();
            return null;
        }

        protected void onPostExecute(Void result) {
            // Back on the main thread, the dialog is closed and the grid is then built from the
            // finished list.
            GalleryActivity.this.progressDialog.dismiss();
            GalleryActivity.this.populateRecyclerView();
        }
    }

    public void onDestroy() {
        super.onDestroy();
        // If the activity is destroyed while loading, the dialog is cancelled so it does not stay
        // attached to the destroyed activity.
        if (this.progressDialog != null && this.progressDialog.isShowing()) {
            this.progressDialog.cancel();
        }
    }

    private String dirPath = "";
    private String directory_name = "";
    /**
     * Index 1, the "_data" column, is read as the file path.
     */
    private final String[] projectionImage = new String[]{"_display_name", "_data"};
    private final String[] projectionVideo = new String[]{"_display_name", "_data"};

    public void getPictures() {
        // Sorted by "date_added" ascending; the loops walk from the last row back, so the newest
        // items come first.
        Cursor imageCursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, this.projectionImage, null, null, "date_added");
        Cursor videoCursor = getContentResolver().query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, this.projectionVideo, null, null, "date_added");
        List<String> tmpList = new ArrayList(imageCursor.getCount());
        // Every path seen is kept here so that duplicates from either cursor are skipped.
        Set<String> albumSet = new HashSet();

        if (imageCursor.moveToLast()) {
            do {
                // An interrupt returns before mediaList is replaced, so the old contents are kept.
                if (Thread.interrupted()) {
                    return;
                }
                String path = imageCursor.getString(imageCursor.getColumnIndex(this.projectionImage[1]));
                File file = new File(path);
                // Rows whose file no longer exists on disk, and repeated paths, are left out.
                if (file.exists() && !albumSet.contains(path)) {
                    tmpList.add(path);
                    albumSet.add(path);
                }
            } while (imageCursor.moveToPrevious());
        }
        imageCursor.close();

        // Videos come after all the images, each group newest first. For example, images A (added
        // 1) and B (added 2) and video V (added 3) give B, A, V.
        if (videoCursor.moveToLast()) {
            do {
                if (Thread.interrupted()) {
                    return;
                }
                String path2 = videoCursor.getString(videoCursor.getColumnIndex(this.projectionVideo[1]));
                File file2 = new File(path2);
                if (file2.exists() && !albumSet.contains(path2)) {
                    tmpList.add(path2);
                    albumSet.add(path2);
                }
            } while (videoCursor.moveToPrevious());
        }
        videoCursor.close();
        // The list is replaced only at the end, so the adapter only ever sees a complete list; the
        // previous selection is also dropped.
        mediaList.clear();
        selectedMediaList.clear();
        mediaList.addAll(tmpList);
    }
}
