/*
 * Shows one club in a tabbed pager under a collapsing toolbar, with action bar items for following
 * the club and adding a training. The club and the choice to start on the chats tab arrive through
 * static fields that openClubActivityWith sets before starting the activity, and onCreate finishes
 * at once if no club was set. Page 0 counts as chats and page 2 as matches only when the current
 * user is related to the club; these pages decide which prompt appears and which menu items show.
 * After the user confirms the upgrade prompt and comes back, onStart reloads the club by alias and
 * restarts the activity.
 */
package com.zalvevex.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.CollapsingToolbarLayout;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.zalvevex.ClubActivityPagesAdapter;
import com.zalvevex.R;
import com.zalvevex.activities.login.LoginActivity;
import com.zalvevex.app.GSAppContext;
import com.zalvevex.app.GSCallback;
import com.zalvevex.app.GSDataLoader;
import com.zalvevex.app.GSHelper;
import com.zalvevex.models.GSClub;
import com.zalvevex.util.listeners.OnAddPlayerButtonClickListener;
import com.zalvevex.views.ConfirmDialogCallback;
import com.zalvevex.views.OnTabSelectListener;

public class ClubActivity extends AppCompatActivity implements OnAddPlayerButtonClickListener {

    /**
     * Shared by every method here and by the pages adapter; onStart replaces it with a reloaded
     * copy, so it is read fresh rather than cached in locals.
     */
    public static GSClub club;
    /**
     * Read only once, in initUI, to pick the first page.
     */
    private static boolean openChats;

    @BindView(R.id.activity_club_pager)
    ViewPager viewPager;
    @BindView(R.id.club_toolbar)
    Toolbar toolbar;
    @BindView(R.id.activity_club_tabs)
    TabLayout tabLayout;
    @BindView(R.id.activity_club_collapse_toolbar)
    CollapsingToolbarLayout collapsingToolbarLayout;

    private ClubActivityPagesAdapter adapter;
    private Menu menu;

    /**
     * Set just before the upgrade screen opens, so the next onStart knows to refresh the club and
     * rebuild the screen.
     */
    private boolean wasInInnerActivity = false;
    /**
     * Computed once in onCreate; both page tests return false when it is false, so chats and
     * matches behaviour applies only to related users.
     */
    private boolean clubRelatedToUser = false;

    /**
     * The static fields must be set before startActivity because the new instance reads them in
     * onCreate; a second call overwrites the club of any ClubActivity opened earlier.
     */
    public static void openClubActivityWith(GSClub club, Activity activity, boolean openChats) {
        ClubActivity.club = club;
        ClubActivity.openChats = openChats;
        activity.startActivity(new Intent(activity, ClubActivity.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without a club nothing can be shown, and the return skips layout inflation and binding.
        if (club == null) {
            finish();
            return;
        }

        setContentView(R.layout.activity_club);
        ButterKnife.bind(this);

        GSAppContext.setSettingContext(getApplicationContext());
        clubRelatedToUser = GSHelper.isCurrentUserRelatedToClub(club);

        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        setTitle(club.getTitle());

        initUI();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The activity closes on every resume while MainActivity reports a login in progress.
        if (MainActivity.LOGIN_IN_PROGRESS)
            finish();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // onStart runs each time the screen becomes visible, so the screen view is tracked again
        // on every return.
        GSHelper.trackScreenView("Clubs", club.getTitle());
        if (wasInInnerActivity) {
            wasInInnerActivity = false;
            // If looking the club up by alias throws, the activity closes instead of showing stale
            // data; on success restartActivity rebuilds the UI around the new static club.
            try {
                club = GSHelper.findUserClubWithAlias(club.getAlias());
                GSHelper.restartActivity(this);
            } catch (Exception e) {
                finish();
            }
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    private void initUI() {
        // Keeps up to three pages on each side of the current one alive, so switching tabs does
        // not recreate them.
        viewPager.setOffscreenPageLimit(3);
        setupViewPager(viewPager);
        tabLayout.setupWithViewPager(viewPager);
        // This listener moves the pager itself and then runs the page logic, so tab taps both
        // change the page and can show the gather tool prompt.
        tabLayout.setOnTabSelectedListener(new OnTabSelectListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                viewPager.setCurrentItem(tab.getPosition());
                onPageChanged(tab.getPosition());
            }
        });
        collapsingToolbarLayout.setTitleEnabled(false);

        // The first page is only chosen for related users of clubs without the gather tool:
        // openChats gives page 0 plus the prompt, otherwise page 1; every other case keeps the
        // pager's default page.
        if (!club.isGatherToolActive()) {
            if (clubRelatedToUser) {
                if (openChats) {
                    viewPager.setCurrentItem(0);
                    onPageChanged(0);
                } else {
                    viewPager.setCurrentItem(1);
                }
            }
        }

        // The menu may not exist yet here; invalidateMenu then does nothing and
        // onCreateOptionsMenu calls it again later.
        invalidateMenu();
    }

    /**
     * Opening the chats page of a club without the gather tool asks to activate it; a confirmation
     * opens the upgrade screen and marks the return so onStart reloads the club.
     */
    private void onPageChanged(final int position) {
        if (!club.isGatherToolActive()) {
            if (isChatsPage(position)) {
                GSHelper.showConfirmDialog(this, getString(R.string.activate_gathertool_for_chat), getString(R.string.activate), new ConfirmDialogCallback() {
                    @Override
                    public void onResult(boolean confirmed) {
                        if (confirmed) {
                            wasInInnerActivity = true;
                            UpgradeActivity.openUpgradeActivityFromClubPage(club, ClubActivity.this);
                        }
                    }
                });
            }
        }

        invalidateMenu();
    }

    private void invalidateMenu() {
        //меняем меню в зависимоти от положения страницы
        if (menu != null) {
            // Add training shows only on the matches page of a club with the gather tool, for
            // example page 2 with a related user and the tool active.
            if (isMatchesPage(viewPager.getCurrentItem()) && club.isGatherToolActive()) {
                menu.findItem(R.id.action_add_training).setVisible(true);
            } else {
                menu.findItem(R.id.action_add_training).setVisible(false);
            }

            // The follow item hides for clubs that cannot be followed; otherwise its icon shows
            // whether the club is already followed.
            MenuItem item = menu.findItem(R.id.action_like);
            if (GSHelper.isClubCanBeFollowed(club)) {
                item.setVisible(true);
                if (GSHelper.isClubFollowed(club)) {
                    item.setIcon(R.drawable.ic_favorite_hl);
                } else {
                    item.setIcon(R.drawable.ic_favorite);
                }
            } else {
                item.setVisible(false);
            }
        }
    }

    /**
     * Position 0 means chats only for related users; position 0 with an unrelated user returns
     * false.
     */
    private boolean isChatsPage(int position) {
        return position == 0 && clubRelatedToUser;
    }

    private boolean isMatchesPage(int position) {
        // Position 2 means matches only for related users.
        return position == 2 && clubRelatedToUser;
    }

    private void setupViewPager(ViewPager pager) {
        // The activity is passed as the add-player listener, so the adapter's pages call back into
        // onAddPlayerButtonClick.
        adapter = new ClubActivityPagesAdapter(this, club, this);
        pager.setAdapter(adapter);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.club_actions, menu);
        // The menu is kept so invalidateMenu can update its items on later page changes and follow
        // results.
        this.menu = menu;
        // Add training starts hidden, then invalidateMenu shows it if the current page and club
        // allow it.
        menu.findItem(R.id.action_add_training).setVisible(false);
        invalidateMenu();
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // The up arrow behaves like the back button.
            case android.R.id.home: {
                onBackPressed();
                return true;
            }
            case R.id.action_add_training: {
                addTraining();
                return true;
            }
            case R.id.action_like: {
                onFollowClick();
                return true;
            }
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    public void onFollowClick() {
        // In demo mode following needs a real account, so the login screen opens instead.
        if (MainActivity.DEMO_MODE) {
            LoginActivity.open(this);
        } else {
            // The current follow state picks the dialog: a followed club offers to unfollow, any
            // other offers to follow.
            if (GSHelper.isClubFollowed(club)) {
                GSHelper.showConfirmDialog(this, getString(R.string.would_you_like_to_delete_this_team_from_subscriptions), getString(R.string.yes), new ConfirmDialogCallback() {
                    @Override
                    public void onResult(boolean confirmed) {
                        if (confirmed) {
                            // A progress dialog shows while the request runs; both callbacks hide
                            // it before doing anything else.
                            GSHelper.showProgressDialog(ClubActivity.this, getString(R.string.loading));
                            GSDataLoader loader = new GSDataLoader(ClubActivity.this);
                            loader.unfollowClub(club, new GSCallback() {
                                @Override
                                public void onSuccess() {
                                    GSHelper.hideProgressDialog();
                                    // The local favourites change only after the server succeeds,
                                    // so the icon that invalidateMenu sets matches the server
                                    // state.
                                    GSHelper.removeClubFromFavs(club);
                                    invalidateMenu();
                                }

                                @Override
                                public void onError(String errMessage, int errCode) {
                                    GSHelper.hideProgressDialog();
                                    // On failure the favourites and the icon stay as they were,
                                    // and the server message is shown.
                                    GSHelper.showShortSnack(ClubActivity.this, errMessage, true);
                                }
                            });
                        }
                    }
                });
            } else {
                GSHelper.showConfirmDialog(this, getString(R.string.would_you_like_to_add_this_team_to_subscriptions), getString(R.string.yes), new ConfirmDialogCallback() {
                    @Override
                    public void onResult(boolean confirmed) {
                        if (confirmed) {
                            GSHelper.showProgressDialog(ClubActivity.this, getString(R.string.loading));
                            GSDataLoader loader = new GSDataLoader(ClubActivity.this);
                            loader.followClub(club, new GSCallback() {
                                @Override
                                public void onSuccess() {
                                    GSHelper.hideProgressDialog();
                                    // Same as unfollowing: favourites update only on success, and
                                    // then the menu refreshes.
                                    GSHelper.addClubToFavs(club);
                                    invalidateMenu();
                                }

                                @Override
                                public void onError(String errMessage, int errCode) {
                                    GSHelper.hideProgressDialog();
                                    GSHelper.showShortSnack(ClubActivity.this, errMessage, true);
                                }
                            });
                        }
                    }
                });
            }
        }
    }

    private void addTraining() {
        // Opens training creation with only this club.
        TrainingCreationActivity.openTrainingCreationActivityWithOnlyCLub(this, club);
    }

    @Override
    public void onAddPlayerButtonClick() {
        // Called by the pages adapter's add-player button; opens the player form for this club.
        PlayerFormActivity.openPlayerFormWith(club, this);
    }
}
