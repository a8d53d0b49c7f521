package com.zalvevex.activities;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.ViewPager;
import android.support.v7.app.ActionBar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;

import com.zalvevex.MainPagesAdapter;
import com.zalvevex.R;
import com.zalvevex.activities.login.LoginActivity;
import com.zalvevex.api.response.UnreadMessagesResponse;
import com.zalvevex.app.GSAppContext;
import com.zalvevex.app.GSCallback;
import com.zalvevex.app.GSConsts;
import com.zalvevex.app.GSDataLoader;
import com.zalvevex.app.GSHelper;
import com.zalvevex.models.GSChat;
import com.zalvevex.models.GSMatch;
import com.zalvevex.models.GSUnreadMessagesCount;
import com.zalvevex.util.events.ChatReadEvent;
import com.zalvevex.util.listeners.CountChangedListener;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import java.util.ArrayList;
import java.util.List;

/**
 * The main screen: the four pages of MainPagesAdapter in a ViewPager, switched by ActionBar tabs.
 * Without a saved user token it runs in DEMO_MODE, and the pages' login actions open LoginActivity.
 */
public class MainActivity extends GSActionBarActivity implements ActionBar.TabListener, CountChangedListener {

    /**
     * True while no user token is saved; pages, adapters and GSDataLoader read it.
     */
    public static boolean DEMO_MODE = true;

    /**
     * Set by LoginActivity after a successful login. Other screens close while it is set, and this
     * one leaves demo mode on its next resume.
     */
    public static boolean LOGIN_IN_PROGRESS = false;

    private ViewPager viewPager;
    private MainPagesAdapter pagesAdapter;
    private EventBus eventBus = EventBus.getDefault();

    private View.OnClickListener loginClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            LoginActivity.open(MainActivity.this);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        DEMO_MODE = GSAppContext.getSetting(GSConsts.USER_TOKEN_KEY).length() == 0;

        setRightButtonVisible(false);
        actionBar.setNavigationMode(ActionBar.NAVIGATION_MODE_TABS);

        viewPager = (ViewPager) findViewById(R.id.main_pager);
        // All four pages stay alive: they add their own pages to this activity's fragment manager.
        viewPager.setOffscreenPageLimit(3);
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                actionBar.setSelectedNavigationItem(position);
            }
        });
        setupPages();

        GSHelper.setNotificationChangedListener(this);
        // Registered for the whole life of the screen: ChatActivity posts while it covers this one.
        eventBus.register(this);

        // PrepareActivity passes the match of a tapped notification.
        String matchId = getIntent().getStringExtra(GSConsts.MATCH_ID);
        if (matchId != null)
            openMatch(Long.parseLong(matchId));
    }

    @Override
    protected void onResume() {
        super.onResume();

        if (LOGIN_IN_PROGRESS) {
            // LoginActivity has saved the token: load the user and show the real pages.
            LOGIN_IN_PROGRESS = false;
            DEMO_MODE = false;

            GSHelper.showProgressDialog(this, getString(R.string.loading));
            new GSDataLoader(this).loadUserData(new GSCallback() {
                @Override
                public void onSuccess() {
                    GSHelper.hideProgressDialog();
                    setupPages();
                    refreshCounters();
                }

                @Override
                public void onError(String errorMessage, int errorId) {
                    GSHelper.hideProgressDialog();
                    setupPages();
                    refreshCounters();
                }
            }, true);
            return;
        }

        if (!DEMO_MODE && GSAppContext.getSetting(GSConsts.USER_TOKEN_KEY).length() == 0) {
            // the token is gone (logout): back to the demo pages
            DEMO_MODE = true;
            setupPages();
        }
        refreshCounters();
    }

    @Override
    protected void onDestroy() {
        eventBus.unregister(this);
        super.onDestroy();
    }

    /**
     * Builds the pages and tabs for the current mode. On a rebuild the pages of the earlier mode,
     * and the pages they added to this activity's fragment manager, are removed.
     */
    private void setupPages() {
        List<Fragment> oldPages = new ArrayList<>();
        if (pagesAdapter != null)
            oldPages.addAll(getSupportFragmentManager().getFragments());

        pagesAdapter = new MainPagesAdapter(getSupportFragmentManager(), this, actionBar, loginClickListener);
        viewPager.setAdapter(pagesAdapter);

        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        for (Fragment page : oldPages) {
            if (page.isAdded())
                transaction.remove(page);
        }
        transaction.commitNowAllowingStateLoss();

        // Adding the first tab selects it, which selects page 0.
        actionBar.removeAllTabs();
        for (int i = 0; i < pagesAdapter.getCount(); i++)
            actionBar.addTab(pagesAdapter.getTab(i, this));
    }

    private void pageSelected(int position) {
        pagesAdapter.tabSelected(position);
        GSHelper.trackScreenView(pagesAdapter.getPageViewId(position), pagesAdapter.getPageTitle(position));
        updateActionBar(position);
    }

    /**
     * Title or logo, left button and menu items follow the page (and the matches page's side).
     */
    private void updateActionBar(int position) {
        if (pagesAdapter.isLogoOnTitleAtPage(position))
            showLogo();
        else
            showTitle(pagesAdapter.getPageTitle(position));

        int icon = pagesAdapter.getLeftActionButtonForPage(position);
        setLeftButtonVisible(icon != -1);
        if (icon != -1)
            setLeftButtonIcon(icon);

        supportInvalidateOptionsMenu();
    }

    @Override
    protected void onLeftButtonClicked(ImageView leftActionButton) {
        int position = viewPager.getCurrentItem();

        if (position == 0) {
            startActivity(new Intent(this, SettingsActivity.class));
        } else if (position == 2) {
            pagesAdapter.toggleMatchesPage();
            updateActionBar(position);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.main_actions, menu);

        // Only the items that the current page asks for are shown.
        int[] pageItems = pagesAdapter.getMenuItems(viewPager.getCurrentItem());
        for (int i = 0; i < menu.size(); i++) {
            MenuItem item = menu.getItem(i);
            boolean visible = false;
            for (int id : pageItems) {
                if (id == item.getItemId())
                    visible = true;
            }
            item.setVisible(visible);
        }
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.action_calendar) {
            pagesAdapter.showMatchesCalendar();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onTabSelected(ActionBar.Tab tab, FragmentTransaction ft) {
        viewPager.setCurrentItem(tab.getPosition());
        pageSelected(tab.getPosition());
    }

    @Override
    public void onTabUnselected(ActionBar.Tab tab, FragmentTransaction ft) {
    }

    @Override
    public void onTabReselected(ActionBar.Tab tab, FragmentTransaction ft) {
    }

    @Override
    public void notificationCountChanged(int newCount) {
        pagesAdapter.setUnreadNotificationsCount(newCount);
    }

    /**
     * Notifications come from the saved count; chats from the unread messages the server reports,
     * in personal chats and in club chats. In demo mode both counters stay hidden.
     */
    private void refreshCounters() {
        if (DEMO_MODE) {
            pagesAdapter.setUnreadNotificationsCount(0);
            pagesAdapter.setUnreadChatsCount(0);
            return;
        }

        pagesAdapter.setUnreadNotificationsCount(GSAppContext.getIntSetting(GSConsts.NOTIFICATIONS_COUNT, 0));

        new GSDataLoader(this).getUnreadChatsCount(new GSCallback() {
            @Override
            public void onSuccess() {
                int count = (Integer) callbackedObject;
                UnreadMessagesResponse unread = (UnreadMessagesResponse) GSAppContext.getInstance(GSConsts.UNREAD_MESSAGES_COUNT);
                if (unread != null && unread.getResult() != null) {
                    for (GSUnreadMessagesCount row : unread.getResult().values())
                        count += row.getUnread_count();
                }
                pagesAdapter.setUnreadChatsCount(count);
            }
        });
    }

    /**
     * A chat was read in ChatActivity: the counters and the chats list are reloaded.
     */
    @Subscribe
    public void onChatRead(ChatReadEvent event) {
        if (DEMO_MODE)
            return;

        refreshCounters();

        new GSDataLoader(this).getChats(new GSCallback<ArrayList<GSChat>>() {
            @Override
            public void onSuccess() {
                GSAppContext.registerInstance(callbackedObject, GSConsts.CHATS);
                pagesAdapter.chatsUpdated(callbackedObject);
            }
        });
    }

    private void openMatch(long matchId) {
        GSHelper.showProgressDialog(this, getString(R.string.match_loading));

        new GSDataLoader(this).loadMatchInfo(matchId, new GSCallback<GSMatch>() {
            @Override
            public void onSuccess() {
                GSHelper.hideProgressDialog();
                MatchActivity.openMatchActivityWithMatch(callbackedObject, MainActivity.this);
            }

            @Override
            public void onError(String errorMessage, int errorId) {
                GSHelper.hideProgressDialog();
                GSHelper.showShortSnack(MainActivity.this, getString(R.string.cannot_load_match), true);
            }
        });
    }
}
