/*
 * Hosts a notifications tab and an inbox tab, swapping the matching child fragment into
 * notification_container and marking each tab icon with a count badge. Starting counts come in as
 * arguments from newInstance, are read in onCreate and are applied in initViews. Later updates
 * come back from the child fragment classes through listeners registered in initViews. Typed
 * search text goes to the inbox fragment in the container, and the floating button opens
 * MutualFriends.
 */
package com.evrevo.tempzter.ui.main.notification;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.evrevo.tempzter.R;
import com.evrevo.tempzter.app_prefs.GlobalPreferManager;
import com.evrevo.tempzter.ui.BaseFragment;
import com.evrevo.tempzter.ui.main.notification.inbox.InboxFragment;
import com.evrevo.tempzter.ui.main.notification.mutual_friends.MutualFriends;
import com.evrevo.tempzter.ui.main.notification.notification.NotificationFragment;
import com.evrevo.tempzter.utils.FlowingGradientClass;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

import q.rorbin.badgeview.QBadgeView;

public class NotificationMainFragment extends BaseFragment
        implements View.OnClickListener, NotificationFragment.onChangeNotiCount, InboxFragment.onChangeInboxCount {

    /**
     * Argument key for the first count passed to newInstance.
     */
    private static final String ARG_NOTIF_COUNT = "notif_count";
    private LinearLayout llBgGradient;
    private Button btnInbox, btnNotification;
    private FragmentManager mFragmentManager;
    private FloatingActionButton fabSearch;
    private LinearLayout lay_buttons, lay_search;
    private ImageView iv_close;
    private EditText etSearch;
    private int mNotificationCount = 0;
    private RelativeLayout rl_notification, rl_inbox;
    private TextView tv_notification_icon, tv_inbox_icon;
    private View u_chat, u_notification;
    /**
     * count holds the last inbox count reported through changeInboxCount, while chatCount and
     * noti_count hold the starting badge values from the arguments.
     */
    private int count;
    private int chatCount;
    private int noti_count;
    /**
     * Both badges are created in initViews and attached to their tab icons by the setup methods.
     */
    QBadgeView mNotificationBadge;
    QBadgeView mInboxBadge;


    public NotificationMainFragment() {
        // Required empty public constructor
    }

    /**
     * The three counts are stored under "notif_count", "chatCount" and "noti_count". Fragment
     * arguments are restored by the framework when the fragment is recreated.
     */
    public static NotificationMainFragment newInstance(int notifCount,int chatCount,int noti_count) {
        NotificationMainFragment fragment = new NotificationMainFragment();
        Bundle args = new Bundle();
        args.putInt(ARG_NOTIF_COUNT, notifCount);
        args.putInt("chatCount", chatCount);
        args.putInt("noti_count", noti_count);


        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments every count stays 0, so both badges start hidden.
        if (getArguments() != null) {
            mNotificationCount = getArguments().getInt(ARG_NOTIF_COUNT);
            noti_count=getArguments().getInt("noti_count");
            chatCount=getArguments().getInt("chatCount");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_notification_main, container, false);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        setupNotificationCount(0);
        GlobalPreferManager.setBoolean("removed_item_position",false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // initViews must come first because it assigns etSearch and the badges used below.
        initViews(view);
        // The notifications tab is the child shown when the view opens.
        replaceFragment(NotificationFragment.newInstance(), "notification_fragment");

        etSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {


                // Every change hands the whole current text to the fragment found in the
                // container, looked up through the activity's fragment manager.
                InboxFragment inboxFragment = (InboxFragment) getActivity().
                        getSupportFragmentManager().findFragmentById(R.id.notification_container);
                inboxFragment.performSearch(s);
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
    }

    @Override
    protected void initViews(View view) {
        llBgGradient = view.findViewById(R.id.ll_bg_gradient);
        btnInbox = view.findViewById(R.id.btn_inbox);
        btnNotification = view.findViewById(R.id.btn_notification);
        fabSearch = view.findViewById(R.id.fabSearch);
        lay_buttons = view.findViewById(R.id.lay_buttons);
        lay_search = view.findViewById(R.id.lay_search);
        iv_close = view.findViewById(R.id.iv_close);
        etSearch = view.findViewById(R.id.et_search);
        rl_notification = view.findViewById(R.id.rl_notification);
        rl_inbox = view.findViewById(R.id.rl_inbox);
        tv_inbox_icon = view.findViewById(R.id.tv_inbox_icon);
        tv_notification_icon = view.findViewById(R.id.tv_notification_icon);
        u_chat = view.findViewById(R.id.u_chat);
        u_notification = view.findViewById(R.id.u_notification);
        rl_inbox.setOnClickListener(this);
        rl_notification.setOnClickListener(this);
        btnInbox.setOnClickListener(this);
        btnNotification.setOnClickListener(this);
        fabSearch.setOnClickListener(this);
        iv_close.setOnClickListener(this);
        // Registers this fragment through the child classes' static setters, so count changes
        // reach the listener methods at the end of this class.
        NotificationFragment.setOnChangeNotiCount(this);
        InboxFragment.setOnChangeInboxCount(this);
        // The badges are built with the activity as context before setupNotificationCount and
        // setupInboxCount bind them to the icons.
        mNotificationBadge = new QBadgeView(getActivity());
        mInboxBadge = new QBadgeView(getActivity());

        setupNotificationCount(noti_count);
        setupInboxCount(chatCount);
    }

    /**
     * Uses the activity's support fragment manager, so the container lookups in onClick and in the
     * watcher find this same child. Each call commits a replace.
     */
    private void replaceFragment(Fragment fragment, String tag) {
        mFragmentManager = getActivity().getSupportFragmentManager();
        mFragmentManager.beginTransaction()
                .replace(R.id.notification_container, fragment, tag)
                .commit();
    }

    @Override
    public void onClick(View view) {
        // The current child is checked so that tapping the tab already shown does not rebuild its
        // fragment.
        Fragment currentFragment = getActivity()
                .getSupportFragmentManager().findFragmentById(R.id.notification_container);

        switch (view.getId()) {
            // btn_inbox and rl_inbox do the same thing, as do btn_notification and
            // rl_notification.
            case R.id.btn_inbox:
                if (!(currentFragment instanceof InboxFragment)) {
                    onTabChanged(u_chat, btnInbox, u_notification, btnNotification);
                    replaceFragment(InboxFragment.newInstance(), "inbox_fragment");
                }
                break;
            case R.id.btn_notification:
                if (!(currentFragment instanceof NotificationFragment)) {
                    onTabChanged(u_notification, btnNotification, u_chat, btnInbox);
                    replaceFragment(NotificationFragment.newInstance(), "notification_fragment");
                }
                // The search button is hidden on the notifications tab even when that tab was
                // already selected.
                fabSearch.setVisibility(View.GONE);
                break;
            case R.id.fabSearch:
                startActivity(new Intent(getActivity(), MutualFriends.class));
                break;
            // Closing search brings back the tab buttons and the floating button. When the field
            // held text, clearing it fires the watcher with an empty query.
            case R.id.iv_close:
                lay_search.setVisibility(View.GONE);
                lay_buttons.setVisibility(View.VISIBLE);
                fabSearch.show();
                etSearch.setText("");
                break;
            case R.id.rl_inbox:
                if (!(currentFragment instanceof InboxFragment)) {
                    onTabChanged(u_chat, btnInbox, u_notification, btnNotification);
                    replaceFragment(InboxFragment.newInstance(), "inbox_fragment");
                }
                break;
            case R.id.rl_notification:
                if (!(currentFragment instanceof NotificationFragment)) {
                    onTabChanged(u_notification, btnNotification, u_chat, btnInbox);
                    replaceFragment(NotificationFragment.newInstance(), "notification_fragment");
                }
                fabSearch.setVisibility(View.GONE);
                break;
        }
    }

    /**
     * v1 and b1 become the selected underline and button, while v2 and b2 are turned off.
     * Elevation is set only from Lollipop on, where setElevation exists. The notification badge is
     * hidden on every switch.
     */
    private void onTabChanged(View v1, Button b1, View v2, Button b2) {
        v1.setBackgroundColor(getActivity().getResources().getColor(R.color.colorPrimaryLight));
        mNotificationBadge.hide(false);
        if (Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
            b1.setElevation(15);
            b2.setElevation(0);
        }
        if (b2.getText().toString().equalsIgnoreCase(getString(R.string.notification))) {
            mNotificationBadge.hide(false);
        }
        b2.setTextColor(getActivity().getResources().getColor(R.color.unselected_notification_tab));
        v2.setBackgroundColor(getActivity().getResources().getColor(R.color.white));
        b1.setTextColor(getActivity().getResources().getColor(R.color.colorPrimaryLight));
    }

    /**
     * Animates the gradient drawable on llBgGradient, with each transition lasting 3000 ms.
     */
    private void onGradientTranslate() {
        FlowingGradientClass grd = new FlowingGradientClass()
                .setBackgroundResource(R.drawable.gradient_translate)
                .onLinearLayout(llBgGradient);
        grd.setTransitionDuration(3000);
        grd.start();
    }

    /**
     * Binds the badge to tv_notification_icon on every call, then shows the number or hides it: 5
     * shows "5" and 0 hides the badge.
     */
    private void setupNotificationCount(int get) {

        mNotificationBadge
                .setGravityOffset(0, 0, true)
                .bindTarget(tv_notification_icon);

        if (get != 0) {
            mNotificationBadge.setBadgeNumber(get);
        } else {
            mNotificationBadge.hide(false);
        }
    }
    /**
     * Works like setupNotificationCount but for the inbox icon: 2 shows "2" and 0 hides the badge.
     */
    private void setupInboxCount(int get) {

        mInboxBadge
                .setGravityOffset(0, 0, true)
                .bindTarget(tv_inbox_icon);

        if (get != 0) {
            mInboxBadge.setBadgeNumber(get);
        } else {
            mInboxBadge.hide(false);
        }
    }
    @Override
    public void changeCount() {
    }

    @Override
    public void changeInboxCount(int count) {
        this.count= count;
        setupInboxCount(count);
    }

    @Override
    public void onHideFab(int count) {
        if(count==0) {
            fabSearch.setVisibility(View.GONE);
        }
        else {
            fabSearch.setVisibility(View.VISIBLE);
        }

    }
}
