/*
 * Lets the user pick players from a list and invite them to a match. The caller fills the static
 * players, club and match fields before starting it, because onCreate builds the list adapter from
 * players and the invite and edit paths read club and match. Players are picked by tapping or
 * through the menu's bulk-selection items, and the invite button in a bottom sheet sends the
 * request through GSDataLoader. Two fields carry state across visits to other screens,
 * editedPlayer after the player form and wasInUpgradeActivity after the upgrade screen, and
 * onStart consumes both.
 */
package com.zalvevex.activities;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import com.zalvevex.R;
import com.zalvevex.app.GSCallback;
import com.zalvevex.app.GSDataLoader;
import com.zalvevex.app.GSHelper;
import com.zalvevex.models.GSClub;
import com.zalvevex.models.GSMatch;
import com.zalvevex.models.GSPerson;
import com.zalvevex.views.ConfirmDialogCallback;
import com.zalvevex.views.EditTeamPlayersAdapter;
import com.zalvevex.views.cards.EditTeamPlayerHolder;

import java.util.List;

/**
 * Allow to invite players for a match.
 */
public class InvitePlayersActivity extends GSActionBarActivity implements View.OnClickListener, EditTeamPlayerHolder.OnPlayerSelectListener {

    private RecyclerView playersList;
    private EditTeamPlayersAdapter playersAdapter;

    private View dummyView;
    private View waitingView;
    private View bottomSheet;
    private View bottomInviteButton;

    /**
     * These are static, so every instance shares them and they stay set after the activity closes;
     * set them before each launch.
     */
    public static List<GSPerson> players;
    public static GSClub club;
    public static GSMatch match;

    /**
     * Error code from the invite request meaning the match still lacks its venue or time; it
     * triggers a prompt to edit the match instead of a snackbar.
     */
    public static final int BUILDING_OR_TIME_IS_NOT_SET_ERROR_CODE = 306;
    /**
     * Set only when the user accepts the upgrade prompt, so onStart refreshes the club just once
     * on the way back.
     */
    private boolean wasInUpgradeActivity = false;

    private GSPerson editedPlayer;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        showTitle(getString(R.string.actions));

        // The close icon replaces the default one, but its click still goes to onBackPressed,
        // which first hides an open bottom sheet.
        leftActionButton.setImageResource(R.drawable.ic_close);

        setContentView(R.layout.activity_edit_team);

        initUI();
    }

    private void initUI() {
        dummyView = findViewById(R.id.edit_team_dummy);
        waitingView = findViewById(R.id.edit_team_waiting);
        playersList = (RecyclerView) findViewById(R.id.edit_team_list);
        bottomSheet = findViewById(R.id.edit_team_bottom_sheet);
        bottomInviteButton = findViewById(R.id.edit_team_bottom_sheet_invite_button);

        bottomInviteButton.setOnClickListener(this);

        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        playersList.setLayoutManager(layoutManager);
        playersAdapter = new EditTeamPlayersAdapter(this, players);
        playersAdapter.setPlayerSelectedListener(this);
        playersList.setAdapter(playersAdapter);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // After the player form returns, the player whose contacts were entered is added back to
        // the selection and the list is redrawn; clearing the field stops later onStart calls from
        // adding it again.
        if (editedPlayer != null) {
            playersAdapter.selectedPlayers.add(editedPlayer);
            playersAdapter.notifyDataSetChanged();
            editedPlayer = null;
        }

        if (wasInUpgradeActivity) {
            wasInUpgradeActivity = false;
            GSHelper.updateClubFromUserClubs(club);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_edit_team, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        switch (id) {
            case R.id.action_actions: {
                bottomSheet.setVisibility(View.VISIBLE);
                return true;
            }
            // All four bulk-selection items share one branch; the adapter receives the menu item
            // id and decides which players to select.
            case R.id.select_all:
            case R.id.select_none:
            case R.id.select_not_answered:
            case R.id.select_dont_know: {
                playersAdapter.selectPlayers(item.getItemId());
                return true;
            }
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onClick(View view) {
        if (view == bottomInviteButton) {
            inviteSelectedPlayers();
            // The sheet closes at once, without waiting for the asynchronous invite result.
            bottomSheet.setVisibility(View.GONE);
        }

    }

    private void inviteSelectedPlayers() {
        if (playersAdapter.selectedPlayers.size() > 0) {
            // Invitations need the gather tool; otherwise the user is offered the upgrade for the
            // club whose players are invited.
            if (club.isGatherToolActive()) {
                GSHelper.showProgressDialog(this, getString(R.string.proccessing));
                // The event value is the number of invitees; for example, 3 selected players send
                // 3.
                GSHelper.trackEvent("Action", "Invite", "Match", playersAdapter.selectedPlayers.size());
                new GSDataLoader(this).inviteUsersToMatch(match, playersAdapter.selectedPlayers, new GSCallback() {
                    @Override
                    public void onSuccess() {
                        GSHelper.hideProgressDialog();
                        playersAdapter.makeSelectedPlayersInvited();
                    }

                    @Override
                    public void onError(String error, int errorCode) {
                        // The progress dialog is hidden on both outcomes, because it was shown
                        // before the request.
                        GSHelper.hideProgressDialog();

                        if (errorCode == BUILDING_OR_TIME_IS_NOT_SET_ERROR_CODE) {
                            showSetMatchInfoDialog(getString(R.string.spicify_stadium_and_datetime_to_invite_users));
                        } else {
                            GSHelper.showShortSnack(InvitePlayersActivity.this, error, true);
                        }
                    }
                });
            } else {
                GSHelper.showConfirmDialog(this, getString(R.string.activate_gathertool), getString(R.string.activate), new ConfirmDialogCallback() {
                    @Override
                    public void onResult(boolean result) {
                        if (result) {
                            wasInUpgradeActivity = true;
                            UpgradeActivity.openUpgradeActivityForClub(club, InvitePlayersActivity.this);
                        }
                    }
                });
            }
        } else {
            GSHelper.showShortSnack(this, getString(R.string.no_one_selected), true);
        }
    }

    private void showSetMatchInfoDialog(String error) {

        GSHelper.showOkDialog(this, error, getString(R.string.set), new ConfirmDialogCallback() {
            @Override
            public void onResult(boolean result) {
                if (result) {
                    // Training matches are handed over through TrainingCreationActivity's static
                    // training field before the start; every other subtype goes through
                    // EditMatchActivity's helper.
                    if (match.getMobile_subtype() == GSMatch.Subtype.Training) {
                        TrainingCreationActivity.training = match;

                        Intent intent = new Intent(InvitePlayersActivity.this, TrainingCreationActivity.class);

                        GSHelper.trackEvent("Action", "Edit", "Match", 1);

                        startActivity(intent);
                    } else {
                        EditMatchActivity.openEditMatchActivity(InvitePlayersActivity.this, match);
                    }
                }
            }
        });
    }

    @Override
    public void onBackPressed() {
        // A first back press only closes a visible bottom sheet; a second one leaves the screen.
        if (bottomSheet.getVisibility() == View.VISIBLE) {
            bottomSheet.setVisibility(View.GONE);
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void onPlayerSelected(final GSPerson person) {
        editPlayerData(person);
    }

    @Override
    public void onPlayerDeselected(GSPerson person) {

    }

    private void editPlayerData(final GSPerson person) {
        // Only players without contact data get the prompt; selecting anyone else needs no action
        // here.
        if (person.hasNoContactData()) {
            GSHelper.showConfirmDialog(this, getString(R.string.enter_player_contacts_to_send_invitation), getString(R.string.enter), new ConfirmDialogCallback() {
                @Override
                public void onResult(boolean result) {
                    if (result) {
                        // Stored before the form opens so onStart can put this player into the
                        // selection on return; declining the dialog leaves the field unchanged.
                        editedPlayer = person;
                        PlayerFormActivity.openPlayerFormWith(club, person, InvitePlayersActivity.this);
                    }
                }
            });
        }
    }

}
