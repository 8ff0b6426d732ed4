/*
 * Shows the current user's mutual friends in a list that can be filtered from the toolbar search
 * box, reloaded by swiping down, and tapped to open a chat. On creation it builds a
 * MutualController with itself as callback and starts the first load. The controller then drives
 * the progress bar through onShowProgress and delivers either the list or a failure. Each
 * successful load builds a new MutualAdapter, which the search listener filters as the text
 * changes.
 */
package com.evrevo.tempzter.ui.main.notification.mutual_friends;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.evrevo.tempzter.R;
import com.evrevo.tempzter.app_prefs.GlobalPreferManager;
import com.evrevo.tempzter.ui.BaseActivity;
import com.evrevo.tempzter.ui.main.notification.inbox.chat.ChatActivity;
import com.evrevo.tempzter.ui.main.notification.mutual_friends.adapter.MutualAdapter;
import com.evrevo.tempzter.ui.main.notification.mutual_friends.model.ModelMutualFriends;

import java.util.ArrayList;

public class MutualFriends extends BaseActivity implements IMutualControllerCallback, MutualAdapter.OnClickListener
      {

    private SwipeRefreshLayout refreshLayout;
    private RecyclerView rv_friends;
    private TextView tv_no_data;

    private ArrayList<ModelMutualFriends> arrayList;
    private MutualAdapter mutualAdapter;
    private IMutualController iMutualController;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mutual_friend);

        onSetupToolbar();

        // The controller must exist before initViews, because initViews starts the first load
        // through it.
        iMutualController = new MutualController(this);
        // Registers the progress and content views before the first request, since getMutualList
        // calls onShowProgress(true) as its first step.
        initProgressBarUtil(R.id.progressBar, R.id.content_layout);

        initViews();
        // Runs after initViews because refreshLayout is only assigned there.
        setupRefreshLayout();
    }

          @Override
          public boolean onCreateOptionsMenu(Menu menu) {
              getMenuInflater().inflate(R.menu.search, menu);
              MenuItem searchItem = menu.findItem(R.id.action_search);
              searchItem.setIcon(getResources().getDrawable(R.drawable.backarroww));
              SearchView searchView = (SearchView) searchItem.getActionView();
              // The SearchView is shown expanded instead of as an icon, and below, its magnifier
              // icon is removed from its parent and the text plate is given a white background.
              searchView.setIconifiedByDefault(false);
              searchView.setQueryHint("Search Friends");
              search(searchView);
              ImageView icon = searchView.findViewById(R.id.search_mag_icon);
              ViewGroup parent = (ViewGroup) icon.getParent();
              parent.removeView(icon);
              searchView.findViewById(R.id.search_plate).setBackgroundColor(Color.parseColor("#FFFFFF"));
              return super.onCreateOptionsMenu(menu);

          }

          private void search(SearchView searchView){
              searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
                  @Override
                  public boolean onQueryTextSubmit(String query) {
                      return false;
                  }

                  @Override
                  public boolean onQueryTextChange(String newText) {
                      // The adapter exists only after the first successful load, so typing before
                      // then does nothing; each change filters the current adapter with the full
                      // query text.
                      if (mutualAdapter != null) {
                          mutualAdapter.getFilter().filter(newText);
                      }
                      return true;
                  }
              });
          }

    @Override
    protected void initViews() {
        refreshLayout = findViewById(R.id.swipeRefreshHome);
        rv_friends = findViewById(R.id.rv_friends);
        tv_no_data = findViewById(R.id.tv_no_data);

        // Starts the first load with the saved logged_id, which defaults to an empty string when
        // none is saved.
        iMutualController.getMutualList(GlobalPreferManager.getString("logged_id", ""));
    }

          private void onSetupToolbar() {
              Toolbar toolbar = findViewById(R.id.toolbar);
              setSupportActionBar(toolbar);
              if (getSupportActionBar() != null) {

                  Drawable drawable = getResources().getDrawable(R.drawable.backarroww);
                  getSupportActionBar().setDisplayHomeAsUpEnabled(true);
                  getSupportActionBar().setHomeAsUpIndicator(drawable);
              }
          }

    @Override
    public void onResponseSuccess(long received_time) {
          }

    @Override
    public void onMutualListSuccess(ArrayList<ModelMutualFriends> arrayList) {
        // Stops the swipe spinner when this load came from a pull to refresh; after the first load
        // it is not spinning, so nothing changes.
        if (refreshLayout.isRefreshing()){
            refreshLayout.setRefreshing(false);
        }
        rv_friends.setVisibility(View.VISIBLE);
        tv_no_data.setVisibility(View.GONE);

        this.arrayList = arrayList;
        // A new adapter and layout manager are attached on every load, including refreshes, which
        // is why the click listener is set again on each new adapter.
        mutualAdapter = new MutualAdapter(this,arrayList);
        rv_friends.setLayoutManager(new LinearLayoutManager(this));
        rv_friends.setAdapter(mutualAdapter);

        mutualAdapter.setOnItemClickListener(this);
    }

    @Override
    public void onMutualListFailed(String message) {

        // The server's message is not shown here; the list is hidden and the no-data text is shown
        // instead.
        if (refreshLayout.isRefreshing()){
            refreshLayout.setRefreshing(false);
        }
        rv_friends.setVisibility(View.GONE);
        tv_no_data.setVisibility(View.VISIBLE);
    }

    @Override
    public void onResponseFailed(String message) {
        if (refreshLayout.isRefreshing()){
            refreshLayout.setRefreshing(false);
        }
        // HTTP and transport failures switch to the base activity's no-internet empty state
        // instead of the no-data text.
        showEmptyStateNoInternet();
    }

    @Override
    public void onShowProgress(boolean show) {
        // Switches between the progress bar and the content layout registered in onCreate.
        if (show)
            showProgressBar();
        else showContent();
    }

    @Override
    public void onItemClick(ModelMutualFriends friends) {
        // Opens a chat with the tapped friend, passing its id, name and picture as extras.
        Intent intent = new Intent(MutualFriends.this, ChatActivity.class);
        intent.putExtra("profileId", friends.getUser_id());
        intent.putExtra("username", friends.getUsername());
        intent.putExtra("profilepic", friends.getImage());
        startActivity(intent);
    }


          private void setupRefreshLayout() {
              refreshLayout.setColorSchemeColors(Color.RED, Color.GREEN, Color.BLUE);
              refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
                  @Override
                  public void onRefresh() {
                      // A swipe reloads with the same saved logged_id; the controller also shows
                      // the progress bar, and the success and failure callbacks stop the spinner.
                      iMutualController.getMutualList(GlobalPreferManager.getString("logged_id", ""));
                  }
              });
          }
      }
