/*
 * Shows the signed-in player's header (avatar, name, unpaid invoices) above a tabbed pager and a
 * stadium bottom sheet that can open a chat. In the pager, tab 0 is the player's events and tab 1
 * is the sport map. onCreateView binds the widgets, then gets the user from the cached field or
 * through GSDataLoader. Only once the user exists does showInfo build the PlayerPagesAdapter and
 * the tabs. Location tracking runs from onResume to onPause and hands each fix to the adapter, or
 * keeps it in currentLocation until the adapter exists. The adapter calls back through
 * BottomSheetDelegate and EventsUpdatedListener to drive the bottom sheet and the add-training
 * button.
 */
package com.zalvevex.pages;

import android.content.Intent;
import android.graphics.Color;
import android.location.Location;
import android.os.Bundle;
import android.provider.Settings;
import android.support.annotation.Nullable;
import android.support.design.widget.CollapsingToolbarLayout;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.zalvevex.PlayerPagesAdapter;
import com.zalvevex.R;
import com.zalvevex.activities.ChatActivity;
import com.zalvevex.activities.InvoicesActivity;
import com.zalvevex.activities.MainActivity;
import com.zalvevex.activities.TrainingCreationActivity;
import com.zalvevex.app.GSAppContext;
import com.zalvevex.app.GSCallback;
import com.zalvevex.app.GSDataLoader;
import com.zalvevex.app.GSHelper;
import com.zalvevex.models.GSChat;
import com.zalvevex.models.GSClub;
import com.zalvevex.models.GSMatch;
import com.zalvevex.models.GSNotification;
import com.zalvevex.models.GSStadium;
import com.zalvevex.models.GSUser;
import com.zalvevex.models.MatchesCollection;
import com.zalvevex.models.NotificationsCollection;
import com.zalvevex.util.GSWaitable;
import com.zalvevex.util.ImageSize;
import com.zalvevex.util.listeners.BottomSheetDelegate;
import com.zalvevex.util.listeners.EventsUpdatedListener;
import com.zalvevex.views.ConfirmDialogCallback;
import com.zalvevex.views.OnTabSelectListener;

import java.util.ArrayList;

public class PlayerPage extends Fragment implements View.OnClickListener, BottomSheetDelegate, EventsUpdatedListener {
    private View view;

    private View.OnClickListener loginClickListener;
    private View waitingView;
    private View playerView;

    private ImageView avatar;
    private TextView name;
    private TextView accountsText;
    private ImageView accountsIcon;
    private View addTrainingButton;

    private View bottomSheet;
    private TextView bottomSheetTitle;
    private TextView bottomSheetAddress;
    private View selectStadiumButton;
    private ImageView addPlaceButton;

    /**
     * Pager positions that tabDidAppear acts on; any other position does nothing there.
     */
    private static final int TAB_MY_EVENTS = 0;
    private static final int TAB_SPORT_MAP = 1;
    private int currentTab = TAB_MY_EVENTS;

    private Location currentLocation = null;

    private PlayerPagesAdapter adapter;
    private GSUser userInfo;

    /**
     * Set once the user declines the location-settings prompt, so later location errors in this
     * fragment instance show nothing.
     */
    private boolean dontShowGPSRequest = false;

    /**
     * Remembers whether the map last asked for the sheet. The events tab hides the sheet, and
     * switching back to the map tab restores it only while this is true.
     */
    private boolean bottomSheetWasShown = false;

    /**
     * A fix that arrives before showInfo has created the adapter is kept in currentLocation and
     * handed over in setupViewPager.
     */
    GSCallback<Location> locationCallback = new GSCallback<Location>() {
        @Override
        public void onSuccess() {
            currentLocation = this.callbackedObject;
            if (adapter != null)
                adapter.setCurrentLocation(currentLocation);
        }

        @Override
        public void onError(String errorMessage, int errorCode) {
            // Any exception while building the prompt is dropped. For example, getString throws if
            // the fragment is no longer attached to an activity.
            try {
                if (!dontShowGPSRequest)
                    GSHelper.showConfirmDialog(getActivity(), getString(R.string.would_you_like_to_enable_location), getString(R.string.yes), new ConfirmDialogCallback() {
                        @Override
                        public void onResult(boolean isAnswerYes) {
                            // Accepting opens the system location settings and leaves the prompt
                            // on for later errors. Declining turns it off for the rest of this
                            // fragment's life.
                            if (isAnswerYes) {
                                Intent myIntent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                                startActivity(myIntent);
                            } else {
                                dontShowGPSRequest = true;
                            }
                        }
                    });

            } catch (Exception e) {
            }
        }
    };

    View.OnClickListener addTrainingClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            TrainingCreationActivity.openTrainingCreationActivity(getActivity());
        }
    };

    public PlayerPage() {
    }

    @Override
    public void onResume() {
        super.onResume();
        // Tracking starts on every resume, and onPause stops it.
        new GSDataLoader(getActivity()).startTrackingLocation(locationCallback);
    }

    @Override
    public void onPause() {
        // Tracking stops before super.onPause, so no fix is delivered to a paused fragment by this
        // loader.
        new GSDataLoader(getActivity()).stopTrackingLocation();
        super.onPause();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        view = inflater.inflate(R.layout.player_page, container, false);

        // initUI must run first, because loadUserData can call showInfo at once when userInfo is
        // already cached, and showInfo uses the views bound there.
        initUI();
        loadUserData();

        return view;
    }

    private void initUI() {
        waitingView = view.findViewById(R.id.player_page_waiting);
        playerView = view.findViewById(R.id.player_page_info);
        addTrainingButton = view.findViewById(R.id.player_page_add_training_button);
        addTrainingButton.setOnClickListener(addTrainingClickListener);

        bottomSheet = view.findViewById(R.id.sport_map_bottom_sheet);
        bottomSheetTitle = (TextView) view.findViewById(R.id.sport_map_bottom_sheet_title);
        bottomSheetAddress = (TextView) view.findViewById(R.id.sport_map_bottom_sheet_address);
        selectStadiumButton = view.findViewById(R.id.sport_map_bottom_sheet_select_button);
        bottomSheet.setOnClickListener(this);
        addPlaceButton = (ImageView) view.findViewById(R.id.sport_map_action_add_place);
        addPlaceButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // In demo mode the button does nothing. Otherwise it uses the adapter, which only
                // showInfo creates.
                if (!MainActivity.DEMO_MODE)
                    adapter.onAddPlaceClick();
            }
        });

        Glide.with(getContext())
                .load(R.drawable.player_page_bg)
                .into((ImageView) view.findViewById(R.id.player_page_header));
    }

    private void loadUserData() {
        // userInfo lives on the fragment instance, so a recreated view on the same instance skips
        // the network load.
        if (userInfo != null) {
            showInfo();
        } else {
            new GSDataLoader(getActivity()).loadUserData(new GSCallback() {
                @Override
                public void onSuccess() {
                    // The loaded user is read from the shared GSAppContext registry under
                    // "user_info".
                    userInfo = (GSUser) GSAppContext.getInstance("user_info");
                    showInfo();
                }

                @Override
                public void onError(String errorMessage, int errorCode) {
                    GSHelper.showShortSnack(getActivity(), errorMessage, true);
                }
            }, false);
        }
    }

    private void showInfo() {
        waitingView.setVisibility(View.GONE);
        playerView.setVisibility(View.VISIBLE);

        final ViewPager pager = (ViewPager) view.findViewById(R.id.player_page_pager);
        // Keeps up to four pages on each side alive, so the events and map pages are not rebuilt
        // when the user swipes between them.
        pager.setOffscreenPageLimit(4);
        setupViewPager(pager);
        TabLayout tabs = (TabLayout) view.findViewById(R.id.player_page_tabs);
        tabs.setupWithViewPager(pager);
        // Records currentTab before moving the pager, so that thisPageDidAppear can later replay
        // the same tab.
        tabs.setOnTabSelectedListener(new OnTabSelectListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                currentTab = tab.getPosition();
                pager.setCurrentItem(currentTab);
                tabDidAppear(currentTab);
            }
        });

        CollapsingToolbarLayout collapseToolbar = (CollapsingToolbarLayout) view.findViewById(R.id.player_page_collapse_toolbar);
        collapseToolbar.setTitleEnabled(false);
        collapseToolbar.setContentScrimColor(Color.WHITE);
        avatar = (ImageView) view.findViewById(R.id.player_page_avatar);
        name = (TextView) view.findViewById(R.id.player_page_name);
        accountsText = (TextView) view.findViewById(R.id.player_page_accounts_text);
        accountsIcon = (ImageView) view.findViewById(R.id.player_page_accounts_icon);

        GSHelper.loadImage(getActivity(), userInfo.photoUrl, avatar, R.drawable.player, ImageSize.REAL);
        name.setText(userInfo.name);

        // With zero unpaid invoices the label is empty. With 3, it shows the not_paid_invoices
        // text followed by " 3". The icon is hidden in both cases.
        int notPaidInvoicesCount = userInfo.noPaidInvoicesCount;
        accountsIcon.setVisibility(View.GONE);
        accountsText.setText(notPaidInvoicesCount == 0 ? "" : getString(R.string.not_paid_invoices) + " " + notPaidInvoicesCount);
        accountsText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openInvoicesActivity();
            }
        });

        showAddTrainingButtonIfNeeded();
    }

    /**
     * Hides the add-training button when any cached match or notification is a training. Otherwise
     * it asks the server for clubs the user administers and hides the button if there are none.
     * Nothing here makes the button visible again, so once hidden it stays hidden for this view.
     */
    private void showAddTrainingButtonIfNeeded() {
        boolean showButton = true;

        NotificationsCollection notifications = (NotificationsCollection) GSAppContext.getInstance("my_notifications");
        MatchesCollection matches = (MatchesCollection) GSAppContext.getInstance("my_matches");
        // A collection that is not in GSAppContext yet counts as holding no trainings.
        if (matches != null)
            for (GSMatch match : matches.matches) {
                if (match.getMobile_subtype() == GSMatch.Subtype.Training) showButton = false;
            }
        if (notifications != null)
            for (GSNotification notification : notifications.notifications) {
                // Each step of the chain is checked for null, so a notification without content or
                // without an object is skipped rather than failing.
                if (notification.getContent() != null &&
                        notification.getContent().getObject() != null &&
                        notification.getContent().getObject().getMobile_subtype() == GSMatch.Subtype.Training)
                    showButton = false;
            }
        if (showButton) {
            new GSDataLoader(getActivity()).loadClubs(GSClub.Type.Admined, new GSCallback<ArrayList<GSClub>>() {
                @Override
                public void onSuccess() {
                    ArrayList<GSClub> clubs = callbackedObject;
                    // The administered clubs are stored in GSAppContext under "admined_clubs",
                    // where other code can read them.
                    GSAppContext.registerInstance(clubs, "admined_clubs");
                    if (clubs.size() <= 0) addTrainingButton.setVisibility(View.GONE);
                }
            });
        } else {
            addTrainingButton.setVisibility(View.GONE);
        }
    }

    private void openInvoicesActivity() {
        // Tapping the invoices label does nothing until a balance has been registered under
        // "user_balance".
        if (GSAppContext.getInstance("user_balance") != null) {
            Intent invoicesIntent = new Intent(getActivity(), InvoicesActivity.class);
            startActivity(invoicesIntent);
        }
    }

    private void setupViewPager(ViewPager pager) {
        // A new adapter is made each time showInfo runs, replacing the earlier one.
        adapter = new PlayerPagesAdapter(getActivity(), this);
        adapter.setEventsUpdatedListener(this);
        pager.setAdapter(adapter);
        // Passes on any fix that arrived before the adapter existed.
        if (currentLocation != null) adapter.setCurrentLocation(currentLocation);
    }

    /**
     * Public entry point that replays the last selected tab, so events are refreshed or the map's
     * sheet comes back when this page is shown again.
     */
    public void thisPageDidAppear() {
        tabDidAppear(currentTab);
    }

    private void tabDidAppear(int position) {
        // Before showInfo creates the adapter, tab changes do nothing. The events tab reloads from
        // the server and hides the sheet. The map tab only re-shows the sheet and never hides it.
        if (adapter != null)
            switch (position) {
                case TAB_MY_EVENTS:
                    adapter.updateMyEventsFromServer();
                    bottomSheet.setVisibility(View.GONE);
                    break;
                case TAB_SPORT_MAP:
                    if (this.bottomSheetWasShown) {
                        bottomSheet.setVisibility(View.VISIBLE);
                    }
                    break;
            }
    }

    @Override
    public void eventsUpdated() {
        // When the adapter reports new events, the cached matches and notifications may now
        // include a training, so the button is checked again.
        showAddTrainingButtonIfNeeded();
    }

    @Override
    public void onClick(View view) {
        // A tap on the sheet opens a chat for the adapter's selected stadium; with no selection
        // the tap is ignored.
        if (view == bottomSheet) {
            final GSStadium stadium = adapter.getSelectedStadium();
            if (stadium != null)
                openChatWithStadium(stadium);
        }
    }

    private void openChatWithStadium(final GSStadium stadium) {
        // A conversationId of -1 means the stadium has no chat, so a snack is shown and nothing
        // else happens.
        if (stadium.conversationId == -1) {
            GSHelper.showShortSnack(getActivity(), getString(R.string.not_chat_for_this_stadium), true);
            return;
        }

        // Polls through GSHelper.wait until finishCondition returns true, then runs onDone.
        GSHelper.wait(getActivity(), 500, new GSWaitable() {

            private int checkCount = 0;
            private GSChat foundChat;

            @Override
            public boolean finishCondition() {
                // Caps the wait. If "chats_list" never appears, the checks return false three
                // times and then true on the fourth, and onDone falls back to a new stadium chat.
                checkCount++;
                return checkCount > 3 || chatsLoaded();
            }

            private boolean chatsLoaded() {
                final boolean loaded = GSAppContext.getInstance("chats_list") != null;
                if (loaded) {
                    final ArrayList<GSChat> chats = (ArrayList<GSChat>) GSAppContext.getInstance("chats_list");
                    // If several chats share the conversation id, the last one in the list wins.
                    for (GSChat chat : chats)
                        if (chat.getConversationId() == stadium.conversationId && stadium.conversationId != -1)
                            foundChat = chat;
                }
                return loaded;
            }

            @Override
            public void onDone() {
                // An existing chat is opened directly; otherwise a chat is started from the
                // stadium.
                if (foundChat != null)
                    ChatActivity.openChatWith(foundChat, null, getActivity());
                else
                    ChatActivity.openChatWithStadium(stadium, getActivity());
            }
        });
    }

    @Override
    public void showBottomSheet(String title, String address, boolean withAddButton) {
        this.bottomSheetWasShown = true;
        // Both buttons are reset to hidden first, so in demo mode the sheet appears with neither
        // button.
        selectStadiumButton.setVisibility(View.GONE);
        addPlaceButton.setVisibility(View.GONE);

        // withAddButton picks exactly one button: add-place when true, select-stadium when false.
        if (!MainActivity.DEMO_MODE) {
            if (withAddButton) {
                addPlaceButton.setVisibility(View.VISIBLE);
                selectStadiumButton.setVisibility(View.GONE);
            } else {
                addPlaceButton.setVisibility(View.GONE);
                selectStadiumButton.setVisibility(View.VISIBLE);
            }
        }

        bottomSheet.setVisibility(View.VISIBLE);
        bottomSheetTitle.setText(title);
        bottomSheetAddress.setText(address);
    }

    @Override
    public void hideBottomSheet() {
        // Clearing the flag stops a later switch to the map tab from reopening the sheet.
        this.bottomSheetWasShown = false;
        bottomSheet.setVisibility(View.GONE);
        addPlaceButton.setVisibility(View.GONE);
    }

    @Override
    public boolean isBottomSheetShown() {
        // Reports the real visibility, so this is false while the events tab has hidden the sheet,
        // even if bottomSheetWasShown is still true.
        return bottomSheet.getVisibility() == View.VISIBLE;
    }

    public void setLoginClickListener(View.OnClickListener loginClickListener) {
        this.loginClickListener = loginClickListener;
    }
}
