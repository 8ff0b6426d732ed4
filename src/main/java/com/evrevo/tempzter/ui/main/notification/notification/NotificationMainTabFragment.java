/*
 * Hosts a notifications tab and an inbox tab that swap a NotificationFragment or InboxFragment
 * into R.id.notification_container, with a count badge on each tab icon. Counts arrive as fragment
 * arguments and are applied when the views are set up. Later changes come back through the
 * onChangeNotiCount and onChangeInboxCount interfaces this class registers for in initViews.
 * Clicking a tab restyles both tab buttons and replaces the container's fragment only when a
 * different type is showing. Text typed in the search field is passed to the InboxFragment in the
 * container, and the floating button opens MutualFriends.
 */
package com.evrevo.tempzter.ui.main.notification.notification;

import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;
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

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.evrevo.tempzter.R;
import com.evrevo.tempzter.app_prefs.GlobalPreferManager;
import com.evrevo.tempzter.ui.BaseFragment;
import com.evrevo.tempzter.ui.main.notification.inbox.InboxFragment;
import com.evrevo.tempzter.ui.main.notification.mutual_friends.MutualFriends;
import com.evrevo.tempzter.utils.FlowingGradientClass;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

import q.rorbin.badgeview.QBadgeView;

public class NotificationMainTabFragment extends BaseFragment implements View.OnClickListener,
        NotificationFragment.onChangeNotiCount, InboxFragment.onChangeInboxCount{


    /**
     * Key for the first newInstance count. The other two counts use the literal keys "chatCount"
     * and "noti_count", which onCreate must read back with exactly the same strings.
     */
    private static final String ARG_NOTIF_COUNT = "notif_count";

    private Button btnInbox, btnNotification;
    private FragmentManager mFragmentManager;
    private LinearLayout llBgGradient, lay_buttons, lay_search;
    private ImageView iv_close;
    private FloatingActionButton fabSearch;
    private int mNotificationCount = 0;

    /**
     * Both badges are created in initViews and bound to the tab icon text views by the setup
     * methods. They must exist before setupNotificationCount or setupInboxCount runs, and that
     * includes the call made from onDetach.
     */
    QBadgeView mInboxBadge, mNotificationBadge;
    private RelativeLayout rl_notification, rl_inbox;
    private int noti_count, chatCount, count;
    private TextView tv_inbox_icon, tv_notification_icon;
    private EditText etSearch;


    public NotificationMainTabFragment(){}

    /**
     * For example, newInstance(5, 2, 3) stores 5 as notif_count, 2 as chatCount and 3 as
     * noti_count. The inbox badge then shows 2 and the notification badge shows 3, while 5 only
     * lands in mNotificationCount.
     */
    public static NotificationMainTabFragment newInstance(
            int notifCount, int mChatCount, int mNotiCount) {

        NotificationMainTabFragment fragment = new NotificationMainTabFragment();
        Bundle args = new Bundle();
        args.putInt(ARG_NOTIF_COUNT, notifCount);
        args.putInt("chatCount", mChatCount);
        args.putInt("noti_count", mNotiCount);

        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Without arguments all three counts stay 0, which makes both setup methods hide their
        // badges.
        if (getArguments() != null) {
            mNotificationCount = getArguments().getInt(ARG_NOTIF_COUNT);
            noti_count = getArguments().getInt("noti_count");
            chatCount = getArguments().getInt("chatCount");
        }
    }
    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater,
                             @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        return inflater.inflate(R.layout.fragment_notification_main_tab, container, false);

    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Passing 0 rebinds the notification badge and hides it. The preference flag is then reset
        // to false.
        setupNotificationCount(0);
        GlobalPreferManager.setBoolean("removed_item_position", false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        initViews(view);

        // The notifications tab is always the first fragment placed in the container when the view
        // is created.
        replaceFragment(NotificationFragment.newInstance(), "notification_fragment");

        etSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

                // The search looks up whatever fragment is in the container at the moment and
                // casts it to InboxFragment on every keystroke.
                InboxFragment fragment = (InboxFragment)getActivity().getSupportFragmentManager()
                        .findFragmentById(R.id.notification_container);
                fragment.performSearch(s);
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

        rl_inbox.setOnClickListener(this);
        rl_notification.setOnClickListener(this);

        btnInbox.setOnClickListener(this);
        btnNotification.setOnClickListener(this);
        fabSearch.setOnClickListener(this);
        iv_close.setOnClickListener(this);

        // These are static setters on the child fragment classes, so this instance becomes the
        // listener for count changes whichever child instance is shown later.
        NotificationFragment.setOnChangeNotiCount(this);
        InboxFragment.setOnChangeInboxCount(this);

        // The badges need the views found above, and the setup calls that follow bind them to the
        // icon text views. The order is therefore: find views, create badges, then set counts.
        mNotificationBadge = new QBadgeView(getActivity());
        mInboxBadge = new QBadgeView(getActivity());

        // noti_count, not mNotificationCount, drives the initial notification badge.
        setupNotificationCount(noti_count);
        setupInboxCount(chatCount);

    }

    private void replaceFragment(Fragment mFragment, String mTag) {

        // The activity's fragment manager is used here, not a child manager. onClick and the
        // search watcher look up the current fragment through the same manager and container id.
        mFragmentManager = getActivity().getSupportFragmentManager();

        mFragmentManager
                .beginTransaction()
                .replace(R.id.notification_container, mFragment, mTag)
                .commit();
    }

    @Override
    public void onClick(View v) {

        Fragment current_fragment = getActivity().getSupportFragmentManager()
                .findFragmentById(R.id.notification_container);

        switch (v.getId()) {

            case R.id.btn_inbox:

                // The instanceof check skips both restyling and replacement when the inbox is
                // already showing, so a second tap does not recreate the fragment. The rl_inbox
                // case repeats this logic for taps on the surrounding layout.
                if (!(current_fragment instanceof InboxFragment)) {

                    onTabChanged(rl_inbox, btnInbox, rl_notification, btnNotification);
                    replaceFragment(InboxFragment.newInstance(), "inbox_fragment");

                }
                break;

            case R.id.rl_inbox:

                if (!(current_fragment instanceof InboxFragment)) {

                    onTabChanged(rl_inbox, btnInbox, rl_notification, btnNotification);
                    replaceFragment(InboxFragment.newInstance(), "inbox_fragment");

                }

                break;

            case R.id.btn_notification:

                if (!(current_fragment instanceof NotificationFragment)) {

                    onTabChanged(rl_notification, btnNotification, rl_inbox, btnInbox);
                    replaceFragment(NotificationFragment.newInstance(), "notification_fragment");
                }

                // The search button is hidden whenever a notifications tab control is tapped, even
                // if that tab was already showing. Choosing the inbox tab leaves its visibility to
                // onHideFab.
                fabSearch.setVisibility(View.GONE);
                break;

            case R.id.rl_notification:

                if (!(current_fragment instanceof NotificationFragment)) {

                    onTabChanged(rl_notification, btnNotification, rl_inbox, btnInbox);
                    replaceFragment(NotificationFragment.newInstance(), "notification_fragment");
                }

                fabSearch.setVisibility(View.GONE);

                break;

            case R.id.fabSearch:

                Intent intent = new Intent(getActivity(), MutualFriends.class);
                startActivity(intent);

                break;

            case R.id.iv_close:

                lay_search.setVisibility(View.GONE);
                lay_buttons.setVisibility(View.VISIBLE);
                fabSearch.show();
                // Clearing the text fires the TextWatcher with an empty sequence, which passes an
                // empty search to the container's fragment.
                etSearch.setText("");

                break;
        }
    }

    /**
     * The selected tab takes over the other tab's button background and text colours, and gets
     * the rounded layout background and elevation 15. The other tab loses its backgrounds, drops
     * to elevation 0 and takes the unselected color.
     */
    private void onTabChanged(RelativeLayout selected_layout, Button selectedTab,
                              RelativeLayout deselected_layout, Button deSelectedTab) {

        selected_layout.setBackground(
                getActivity().getResources().getDrawable(R.drawable.rounded_rectangle));

        // The notification badge is hidden on every tab switch, in either direction.
        mNotificationBadge.hide(false);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            selectedTab.setElevation(15);
            deSelectedTab.setElevation(0);
        }

        Drawable selectedBackground = deSelectedTab.getBackground();
        ColorStateList selectedColors = deSelectedTab.getTextColors();
        deSelectedTab.setBackground(null);
        selectedTab.setBackground(selectedBackground);
        selectedTab.setTextColor(selectedColors);
        deselected_layout.setBackground(null);

        String tab_text = deSelectedTab.getText().toString();
        // The deselected tab is recognised by comparing its label with R.string.notification,
        // ignoring case. Only a match hides the notification badge.
        if (tab_text.equalsIgnoreCase(getString(R.string.notification))){

            mNotificationBadge.hide(false);
        }

        deSelectedTab.setTextColor(getActivity().getResources().getColor(R.color.unselected_notification_tab));
    }

    private void onGradientTranslate() {

        new FlowingGradientClass()
                .setBackgroundResource(R.drawable.gradient_translate)
                .onLinearLayout(llBgGradient)
                .setTransitionDuration(3000)
                .start();
    }

    private void setupNotificationCount(int count) {

        mNotificationBadge
                .setGravityOffset(0, 0, true)
                .bindTarget(tv_notification_icon);

        // A count of 0 hides the badge instead of showing the number, while a non-zero count such
        // as 3 shows "3".
        if (count != 0) {

            mNotificationBadge.setBadgeNumber(count);

        } else mNotificationBadge.hide(false);
    }

    private void setupInboxCount(int chatCount) {

        mInboxBadge.setGravityOffset(0, 0, true).bindTarget(tv_inbox_icon);

        if (chatCount != 0) {

            mInboxBadge.setBadgeNumber(chatCount);

        } else mInboxBadge.hide(false);

    }

    @Override
    public void changeInboxCount(int chatCount) {

        // The pushed chat count is kept in the count field and shown at once on the inbox badge.
        count = chatCount;
        setupInboxCount(count);
    }

    @Override
    public void changeCount() {

    }

    /**
     * A count of 0 hides the floating search button, and any other value, negative numbers
     * included, shows it.
     */
    @Override
    public void onHideFab(int count) {

        if (count == 0) {

            fabSearch.setVisibility(View.GONE);

        } else {

            fabSearch.setVisibility(View.VISIBLE);
        }
    }
}
