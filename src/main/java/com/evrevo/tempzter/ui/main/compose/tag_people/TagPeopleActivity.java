/*
 * Lets the user pick one person to tag. The list comes from the server, excludes people already
 * tagged, and can be narrowed by search text. onCreate reads the already-tagged profile ids from
 * the intent and creates a controller with this activity as its callback. It then requests users
 * for the logged-in id. When users arrive, the activity shows either the list or a no-data layout
 * and builds the adapter. A tap on a user returns that user to the caller with RESULT_OK and
 * closes the screen.
 */
package com.evrevo.tempzter.ui.main.compose.tag_people;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Html;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.evrevo.tempzter.R;
import com.evrevo.tempzter.app_prefs.GlobalPreferManager;
import com.evrevo.tempzter.pojo.User;
import com.evrevo.tempzter.ui.BaseActivity;
import com.evrevo.tempzter.ui.main.compose.tag.TagAdapter;
import com.evrevo.tempzter.utils.CommonUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

public class TagPeopleActivity extends BaseActivity implements ITagPeopleActivityControllerCallback, View.OnClickListener, TagAdapter.OnItemClick {

    private static final String TAG = "TagPeopleActivity";

    private ArrayList<User> arrayListUser, filterList;
    private TagAdapter tagAdapter;
    public static final String KEY_TAG_PEOPLES = "tag_people";
    private RecyclerView rvTagPeople;
    private Button btnOk;
    private ArrayList<Integer> selectedTagUser;
    private String userId;
    private LinearLayout il_friends_list,il_no_data;

    ITagPeopleActivityController iTagPeopleFragmentController ;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tag_people);
        initViews();
        setUpToolbar("Tag People");
        // The caller must supply this list under KEY_TAG_PEOPLES, because setupTagUser checks
        // every fetched user against it.
        selectedTagUser = getIntent().getIntegerArrayListExtra(KEY_TAG_PEOPLES);

        iTagPeopleFragmentController=new TagPeopleActivityController(this);
        // Falls back to "0" when no logged-in id has been stored.
        userId=GlobalPreferManager.getString("logged_id","0");
        iTagPeopleFragmentController.getTagUsers(userId);


    }




    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.search, menu);
        final MenuItem searchMenuItem = menu.findItem(R.id.action_search);

        final SearchView searchView = (SearchView) searchMenuItem.getActionView();

        searchView.setQueryHint("Search");

        search(searchView);

        View view = searchView.findViewById(R.id.search_plate);
        view.setBackgroundColor(Color.parseColor("#FFFFFF"));
        ImageView img = ((ImageView) searchView.findViewById(R.id.search_button));
        img.setImageResource(R.drawable.ic_search_new);
        return super.onCreateOptionsMenu(menu);
    }

    private void search(SearchView searchView) {
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                return false;
            }

            @Override
            public boolean onQueryTextChange(String query) {
                // The adapter exists only after the user list arrives, so text typed earlier is
                // not applied.
                if (tagAdapter != null) {

                    tagAdapter.getFilter().filter(query);

                }

                return true;
            }
        });
    }

    @Override
    protected void initViews() {
        rvTagPeople = findViewById(R.id.rv_tag_people);
        il_friends_list = findViewById(R.id.il_friends_list);
        il_no_data = findViewById(R.id.il_no_data);

    }

    @Override
    public void onClick(View v) {

    }

    @Override
    public void onShowProgress(boolean isShow) {

    }

    @Override
    public void onResponseFailed(String message) {
       CommonUtils.showToast(this,message);
    }



    @Override
    public void onResponseSuccess(long postId) {

    }

    @Override
    public void onGetTagUsersSuccess(ArrayList<User> userArr_data) {

        // With an empty list the no-data layout is shown, and setupTagUser builds no adapter, so
        // search stays inactive.
        if (userArr_data.size() != 0) {
            il_no_data.setVisibility(View.GONE);
            il_friends_list.setVisibility(View.VISIBLE);
        } else {
            il_no_data.setVisibility(View.VISIBLE);
            il_friends_list.setVisibility(View.GONE);
        }

        setupTagUser(userArr_data);
    }

    @Override
    public void onGetTagUsersFailed(String message) {
        CommonUtils.showToast(this,message);
    }


    // selected users first
    public static Comparator<User> selectionComparator = new Comparator<User>() {
        @Override
        public int compare(User o1, User o2) {
            boolean s1 = o1.isSelected();
            boolean s2 = o2.isSelected();

            if (s1 && !s2) return -1;
            if (!s1 && s2) return 1;
            return 0;
        }
    };


    // shows only users that are not tagged yet
    private void setupTagUser(ArrayList<User> userArr_data) {

        if (userArr_data.size() > 0) {
            ArrayList array_data = new ArrayList();
            for (User user : userArr_data) {
                // Profile ids are parsed as int to match the Integer list; a non-numeric id throws
                // NumberFormatException. For example, with tagged ids [5], a user whose id is "5"
                // is skipped.
                if (!selectedTagUser.contains(Integer.parseInt(user.getUserProfileId()))) {
                    array_data.add(user);
                }
            }
            Collections.sort(array_data, selectionComparator);
            // Refers to the same list object the adapter displays.
            arrayListUser = array_data;
            tagAdapter = new TagAdapter(TagPeopleActivity.this, array_data, 1);
            tagAdapter.setOnItemClick(this);
            rvTagPeople.setLayoutManager(new LinearLayoutManager(TagPeopleActivity.this));
            rvTagPeople.setHasFixedSize(true);
            rvTagPeople.setAdapter(tagAdapter);

        }

    }

    private void setUpToolbar(String toolbar_title) {
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            Drawable dr = null;

                dr = getResources().getDrawable(R.drawable.backarroww);

            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
             getSupportActionBar().setHomeAsUpIndicator(dr);

            // Html.fromHtml renders the title in bold.
            getSupportActionBar().setTitle(Html.fromHtml("<b>" +toolbar_title+ "</b>"));



        }
    }



    @Override
    public void onClick(View view, User user) {

        // The result holds only the tapped user, under "key_tag_people", a different key from
        // KEY_TAG_PEOPLES used for the input.
        ArrayList array = new ArrayList();
        array.add(user);

        Intent intent = new Intent();
        intent.putParcelableArrayListExtra("key_tag_people", array);
        setResult(RESULT_OK, intent);
        finish();

    }
}
