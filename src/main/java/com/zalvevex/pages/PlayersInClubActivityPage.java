/*
 * Lists a club's players in a pull-to-refresh list, with an optional trailing "add player" row.
 * From the list the user can open a player's form or chat with an associated player. setClub must
 * be called before the view is created, since initUI and the first onRefresh read club straight
 * away. onRefresh loads the players through GSDataLoader and, on success or error, rebuilds an
 * NSListViewAdapter that calls back into this fragment as its single-section NSListViewDataSource.
 * Opening a form or the add-player flow sets needRefreshPlayers, so the next onStart reloads the
 * list.
 */
package com.zalvevex.pages;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.zalvevex.R;
import com.zalvevex.activities.ChatActivity;
import com.zalvevex.activities.MainActivity;
import com.zalvevex.activities.PlayerFormActivity;
import com.zalvevex.app.GSAppContext;
import com.zalvevex.app.GSCallback;
import com.zalvevex.app.GSDataLoader;
import com.zalvevex.app.GSHelper;
import com.zalvevex.from_ios.NSIndexPath;
import com.zalvevex.from_ios.NSListViewAdapter;
import com.zalvevex.from_ios.NSListViewDataSource;
import com.zalvevex.models.GSChat;
import com.zalvevex.models.GSClub;
import com.zalvevex.models.GSPerson;
import com.zalvevex.util.GSWaitable;
import com.zalvevex.util.ImageSize;
import com.zalvevex.util.listeners.OnAddPlayerButtonClickListener;

import java.util.ArrayList;

public class PlayersInClubActivityPage extends Fragment implements SwipeRefreshLayout.OnRefreshListener, AdapterView.OnItemClickListener, NSListViewDataSource {

    private OnAddPlayerButtonClickListener onAddPlayerButtonClickListener;

    @BindView(R.id.club_waiting_view)
    View waitingView;
    @BindView(R.id.club_players_list)
    ListView playersList;
    @BindView(R.id.club_dummy)
    LinearLayout dummyView;

    @BindView(R.id.club_players_refresher)
    SwipeRefreshLayout listRefresher;

    private GSClub club;

    /**
     * Set when the user leaves for a form or the add-player flow. onStart reads it to reload the
     * players on return and then clears it.
     */
    private boolean needRefreshPlayers = false;

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.activity_club_players, container, false);

        // The annotated fields stay null until this bind, so it must come before initUI.
        ButterKnife.bind(this, view);

        initUI();
        onRefresh();

        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        if (needRefreshPlayers) {
            onRefresh();
            needRefreshPlayers = false;
        }
    }

    private void initUI() {
        listRefresher.setOnRefreshListener(this);
        listRefresher.setColorSchemeResources(R.color.gs_action_color, R.color.gs_orange_color);

        // Only clubs that allow adding persons get row taps; otherwise tapping a row opens
        // nothing.
        if (club.isAllowed_add_person()) playersList.setOnItemClickListener(this);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        needRefreshPlayers = true;

        // Positions at or past the team size belong to the extra add-player row. For example, with
        // 5 players, position 5 starts the add-player flow.
        if (position >= club.getTeam().size())
            onAddPlayerClick();
        else {
            final GSPerson person = club.getTeam().get(position);
            PlayerFormActivity.openPlayerFormWith(club, person, getActivity());
        }
    }

    @Override
    public int getRowCountForSection(int section) {
        int playersCount = club.getTeam().size();
        // For example, 5 players give 6 rows when adding is allowed and demo mode is off;
        // otherwise 5 rows and no add row.
        return MainActivity.DEMO_MODE || !club.isAllowed_add_person() ? playersCount : playersCount + 1;
    }

    @Override
    public View getViewForRowAtIndexPath(NSIndexPath indexPath, int row) {
        LayoutInflater inflater = (LayoutInflater) getActivity().getSystemService(Activity.LAYOUT_INFLATER_SERVICE);


        // The add row reuses the player row layout, shows the club logo and hides the message
        // icon.
        if (row >= club.getTeam().size()) {
            View addNewPlayerView = inflater.inflate(R.layout.teams_player_row, null);
            ImageView img = (ImageView) addNewPlayerView.findViewById(R.id.teams_player_row_img);
            TextView nameView = (TextView) addNewPlayerView.findViewById(R.id.teams_player_row_name);
            TextView positionView = (TextView) addNewPlayerView.findViewById(R.id.teams_player_row_position);
            addNewPlayerView.findViewById(R.id.player_email).setVisibility(View.GONE);
            GSHelper.loadImage(getActivity(), club.getLogo(), img, R.drawable.game, ImageSize.SMALL);
            nameView.setText(R.string.add_player);
            positionView.setText(R.string.click_to_add_another_player);

            return addNewPlayerView;
        } else {
            final GSPerson person = club.getTeam().get(row);

            View row_player_view = inflater.inflate(R.layout.teams_player_row, null);
            TextView nameView = (TextView) row_player_view.findViewById(R.id.teams_player_row_name);
            TextView positionView = (TextView) row_player_view.findViewById(R.id.teams_player_row_position);
            ImageView img = (ImageView) row_player_view.findViewById(R.id.teams_player_row_img);

            nameView.setText(person.getName());
            positionView.setText(person.getAgeAndPosition());
            GSHelper.loadImage(getActivity(), person.getFoto_url(), img, R.drawable.player, ImageSize.SMALL);
            ImageView emailIcon = (ImageView) row_player_view.findViewById(R.id.player_email);

            // The icon shows whether the person is associated. Taps open a chat only for
            // associated persons and only outside demo mode.
            if (person.isAssociated()) {
                emailIcon.setImageResource(R.drawable.ic_message);
            } else {
                emailIcon.setImageResource(R.drawable.ic_message_disabled);
            }

            emailIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (person.isAssociated()) {
                        if (!MainActivity.DEMO_MODE) openChatWithPerson(person);
                    }
                }
            });

            return row_player_view;
        }
    }

    private void openChatWithPerson(final GSPerson person) {
        // Unlike the stadium chat wait, there is no cap on checks: the wait ends only once
        // "chats_list" is present.
        GSHelper.wait(getActivity(), 500, new GSWaitable() {

            private GSChat selectedChat;

            @Override
            public boolean finishCondition() {
                return chatsLoaded();
            }

            private boolean chatsLoaded() {
                final boolean loaded = GSAppContext.getInstance("chats_list") != null;
                if (loaded) {
                    final ArrayList<GSChat> chats = (ArrayList<GSChat>) GSAppContext.getInstance("chats_list");
                    for (GSChat chat : chats)
                        if (chat.getId() == person.getUser_id()) selectedChat = chat;
                }
                return loaded;
            }

            @Override
            public void onDone() {
                if (selectedChat != null)
                    ChatActivity.openChatWith(selectedChat, null, getActivity());
                else
                    ChatActivity.openChatWithPerson(person, getActivity());
            }
        });
    }

    @Override
    public int getSectionsCount() {
        // One section with no header, so getRowCountForSection is asked only for section 0.
        return 1;
    }

    @Override
    public View getHeaderViewForSection(int section) {
        return null;
    }

    @Override
    public void onRefresh() {
        new GSDataLoader(getActivity()).loadPlayersForClub(club, new GSCallback() {
            @Override
            public void onSuccess() {
                showPlayers();
                listRefresher.setRefreshing(false);
            }

            @Override
            public void onError(String errorMessage, int errorCode) {
                // On error the list is still rebuilt from the players the club already holds, and
                // the spinner is stopped as well.
                showPlayers();
                GSHelper.showShortSnack(getActivity(), errorMessage, true);
                listRefresher.setRefreshing(false);
            }
        });
    }

    public void onAddPlayerClick() {
        // The listener must have been set through setOnAddPlayerButtonClickListener before the
        // first tap.
        needRefreshPlayers = true;
        onAddPlayerButtonClickListener.onAddPlayerButtonClick();
    }

    private void showPlayers() {
        // A fresh adapter is set on every refresh, so rows are rebuilt from the club's current
        // team.
        ListAdapter adapter = new NSListViewAdapter(getActivity(), this);
        playersList.setAdapter(adapter);

        // An empty team shows the dummy view even when an add-player row would be available.
        if (club.getTeam().size() > 0) {
            showView(playersList);
        } else {
            showView(dummyView);
        }
    }

    /**
     * All three views are hidden before one is shown, so exactly one of them is visible
     * afterwards.
     */
    private void showView(View viewToShow) {
        playersList.setVisibility(View.GONE);
        waitingView.setVisibility(View.GONE);
        dummyView.setVisibility(View.GONE);
        viewToShow.setVisibility(View.VISIBLE);
    }

    public void setClub(GSClub club) {
        this.club = club;
    }

    public void setOnAddPlayerButtonClickListener(OnAddPlayerButtonClickListener onAddPlayerButtonClickListener) {
        this.onAddPlayerButtonClickListener = onAddPlayerButtonClickListener;
    }
}
