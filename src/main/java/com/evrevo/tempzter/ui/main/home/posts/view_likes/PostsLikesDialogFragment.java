/*
 * Shows a full-screen, paged list of the users who liked a post. When the view is created it
 * requests the first page at offset 0 through PostsLikesDialogFragmentController, which answers
 * through onGetLikes. Each page is appended to mPostLikes and announced to the adapter. A scroll
 * listener requests the next page, using the current count as the offset, once the scrolled
 * distance passes a threshold; isFetchingLikes keeps to one request at a time. Tapping a liker
 * opens that user's profile unless it is the logged-in user.
 */
package com.evrevo.tempzter.ui.main.home.posts.view_likes;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.evrevo.tempzter.R;
import com.evrevo.tempzter.app_prefs.GlobalPreferManager;
import com.evrevo.tempzter.ui.main.home.posts.adapters.PostsLikesAdapter;
import com.evrevo.tempzter.ui.main.profile.others_profile.OthersProfileActivity;
import com.evrevo.tempzter.utils.CommonUtils;

import java.util.ArrayList;

public class PostsLikesDialogFragment extends DialogFragment implements IPostsLikesDialogControllerCallback, IPostsLikesInteractionListener
{
    public static final String TAG = "PostsLikesDialog";
    private ImageView iv_back;
    private RecyclerView recyclerView;
    private IPostsLikesDialogController iPostsLikesDialogController;
    private String itemId, userId;
    private PostsLikesAdapter mPostsLikesAdapter;
    /**
     * Largest scroll page reached so far, counted in row heights. A new fetch is considered only
     * when scrolling passes it.
     */
    private int pageMaxSize;
    /**
     * Passed to the adapter in initView. Pages are appended here and then announced with
     * notifyItemRangeInserted.
     */
    private ArrayList<ItemPostLikes> mPostLikes = new ArrayList<>();
    /**
     * Starts true, so scrolling cannot trigger a fetch before the first page arrives. Only
     * onGetLikes with a non-null list clears it.
     */
    private boolean isFetchingLikes = true;

    /**
     * onCreate reads back only the item_id argument.
     */
    public static PostsLikesDialogFragment newInstance(String username, String itemId, int type)
    {
        PostsLikesDialogFragment fragment = new PostsLikesDialogFragment();
        Bundle args = new Bundle();
        args.putString("item_id", itemId);
        args.putString("username", username);
        args.putInt("type", type);
        fragment.setArguments(args);
        return fragment;
    }

    public interface OnDestroyActivity
    {
        void onDestroyClick(int count);
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NORMAL, R.style.AppTheme_StatusBar);
        Bundle bundle = getArguments();
        if (bundle != null)
        {
            itemId = bundle.getString("item_id");
        }
        // The controller uses this fragment as its callback and this context for its request
        // queue.
        iPostsLikesDialogController = new PostsLikesDialogFragmentController(this, getContext());
        // Logged-in user's id, defaulting to "0". onClickUserImage compares against it so the
        // user's own profile is not opened.
        userId = GlobalPreferManager.getString("logged_id", "0");
    }

    @Override
    public void onStart()
    {
        super.onStart();
        final Dialog dialog = getDialog();
        if (dialog != null)
        {
            int width = ViewGroup.LayoutParams.MATCH_PARENT;
            int height = ViewGroup.LayoutParams.MATCH_PARENT;
            // Stretches the dialog window to fill the screen; the dialog and its window exist by
            // onStart.
            dialog.getWindow().setLayout(width, height);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState)
    {
        return inflater.inflate(R.layout.dialog_fragment_likes, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState)
    {
        super.onViewCreated(view, savedInstanceState);
        initView(view);
        setUpToolbar(view);
        // The first page starts at offset 0.
        iPostsLikesDialogController.getPostLikes(itemId, CommonUtils.getTimeZone(), 0);
    }

    private void setUpToolbar(View view)
    {
        // The host activity must be an AppCompatActivity, because of the casts below.
        Toolbar toolbar = view.findViewById(R.id.toolbar);
        ((AppCompatActivity) getActivity()).setSupportActionBar(toolbar);
        // The up arrow is turned off; closing is handled by iv_back instead.
        if (((AppCompatActivity) getActivity()).getSupportActionBar() != null)
        {
            getResources().getDrawable(R.drawable.backarroww);
            ((AppCompatActivity) getActivity()).getSupportActionBar().setDisplayHomeAsUpEnabled(false);
        }
    }

    @Override
    public void onPause()
    {
        super.onPause();
    }

    @Override
    public void onDestroy()
    {
        super.onDestroy();
    }

    private void initView(View view)
    {
        recyclerView = view.findViewById(R.id.rv_view_comments);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));
        iv_back = view.findViewById(R.id.iv_back);
        iv_back.setOnClickListener(view1 -> dismiss());
        mPostsLikesAdapter = new PostsLikesAdapter(getContext(), mPostLikes);
        mPostsLikesAdapter.setOnItemClickListener(this);
        recyclerView.setAdapter(mPostsLikesAdapter);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener()
        {
            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy)
            {
                super.onScrolled(recyclerView, dx, dy);
                int maxScrollSize = recyclerView.computeVerticalScrollOffset();
                // Scroll offset divided by one row's height gives the number of rows scrolled
                // past, e.g. 1200 px / 100 px = page 12.
                int page = maxScrollSize / mPostsLikesAdapter.getItemHeight();
                if (page > pageMaxSize)
                {
                    // While a request is running, pageMaxSize is left unchanged, so the same page
                    // can trigger a fetch after the request completes.
                    if (isFetchingLikes)
                    {
                        return;
                    }
                    pageMaxSize = page;
                    // A fetch starts when the scrolled rows exceed 30% of the loaded count, in
                    // integer math. With 20 loaded the threshold is 20*30/100 = 6, so page 12
                    // requests likes starting at offset 20.
                    if (pageMaxSize > mPostLikes.size() * 30 / 100)
                    {
                        Log.e("item size", "" + mPostLikes.size());
                        isFetchingLikes = true;
                        iPostsLikesDialogController.getPostLikes(itemId, CommonUtils.getTimeZone(), mPostLikes.size());
                    }
                }

            }
        });
    }

    @Override
    public void onResponseFailed(String error)
    {
        // The response can arrive after the view is gone, so the toast is shown only while the
        // view exists.
        if (getView() != null)
        {
            CommonUtils.showToast(getContext(), error);
        }
    }

    @Override
    public void onShowProgress(boolean show)
    {

    }

    @Override
    public void onResponseSuccess(long createdOn)
    {

    }

    @Override
    public void onGetLikes(ArrayList<ItemPostLikes> itemLikes)
    {
        if (itemLikes != null)
        {
            // New rows go after the existing ones. With 20 held and 20 received, they take
            // positions 20 to 39, and only that range is announced.
            int prevIndex = mPostLikes.isEmpty() ? 0 : mPostLikes.size();
            mPostLikes.addAll(prevIndex, itemLikes);
            mPostsLikesAdapter.notifyItemRangeInserted(prevIndex, itemLikes.size());
            isFetchingLikes = false;
        }
    }

    /**
     * Failures, including the empty-page message, are ignored. isFetchingLikes therefore stays
     * true, and scrolling requests no further pages.
     */
    @Override
    public void onGetLikesFailed(String error)
    {

    }

    @Override
    public void onClickUserImage(String uid)
    {
        Log.e("user_id", uid);
        // When the ids match, the liker is the logged-in user and nothing opens.
        if (!uid.equals(userId))
        {
            Intent intent = new Intent(getContext(), OthersProfileActivity.class);
            intent.putExtra("profile_id", uid);
            startActivity(intent);
        }
    }
}
