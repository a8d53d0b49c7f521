/*
 * Invites one player to a match on behalf of a club, using dialogs when the invite can't be sent.
 * tryInvite checks first that the club's gather tool is active and then that the player has
 * contact data. If both hold, it sends the invite through GSDataLoader while a progress dialog is
 * shown. Server error codes 306 and 1005 lead to a dialog for setting the match's stadium and
 * time, or to an upgrade offer. Any other error appears as a snack, and the listener is called
 * only when the invite succeeds.
 */
package com.zalvevex.util;

import android.app.Activity;
import android.content.Intent;

import com.zalvevex.R;
import com.zalvevex.activities.EditMatchActivity;
import com.zalvevex.activities.PlayerFormActivity;
import com.zalvevex.activities.TrainingCreationActivity;
import com.zalvevex.activities.UpgradeActivity;
import com.zalvevex.app.GSCallback;
import com.zalvevex.app.GSDataLoader;
import com.zalvevex.app.GSHelper;
import com.zalvevex.models.GSClub;
import com.zalvevex.models.GSMatch;
import com.zalvevex.models.GSPerson;
import com.zalvevex.util.listeners.OnFinishListener;
import com.zalvevex.views.ConfirmDialogCallback;

import java.util.HashSet;

public class PlayerInviter {
    /**
     * Error codes from the invite request that onError matches to pick a recovery dialog instead
     * of a plain snack.
     */
    public static final int BUILDING_OR_TIME_IS_NOT_SET_ERROR_CODE = 306;
    public static final int GATHERTOOL_IS_NOT_ACTIVE_CODE = 1005;

    private final Activity activity;
    private final GSMatch match;
    private final GSClub club;
    private final GSPerson player;
    /**
     * inviteUsersToMatch takes a set, so the single player is wrapped in a one-element set at
     * construction.
     */
    private final HashSet<GSPerson> players;

    public PlayerInviter(Activity activity, GSClub club, GSPerson player, GSMatch match) {
        this.activity = activity;
        this.match = match;
        this.club = club;
        this.player = player;
        players = new HashSet<>();
        players.add(player);
    }

    public void tryInvite(final OnFinishListener listener) {
        if (club.isGatherToolActive()) {
            // Without contact data no request is sent and the listener is not called; confirming
            // the dialog opens the player form for this club and player.
            if (player.hasNoContactData()) {
                GSHelper.showConfirmDialog(activity, activity.getString(R.string.enter_player_contacts_to_send_invitation),
                        activity.getString(R.string.enter), new ConfirmDialogCallback() {
                            @Override
                            public void onResult(boolean result) {
                                if (result) {
                                    PlayerFormActivity.openPlayerFormWith(club, player, activity);
                                }
                            }
                        });
            } else {
                // The progress dialog is shown before the request and hidden first in both
                // callbacks, so it never stays open after a reply.
                GSHelper.showProgressDialog(activity, activity.getString(R.string.proccessing));
                new GSDataLoader(activity).inviteUsersToMatch(match, players, new GSCallback() {
                    @Override
                    public void onSuccess() {
                        GSHelper.hideProgressDialog();
                        listener.onFinish();
                    }

                    @Override
                    public void onError(String errorMessage, int errorCode) {
                        GSHelper.hideProgressDialog();
                        // Code 306 means the match lacks a stadium or date and time, so the user
                        // is offered the editor instead of an error text.
                        if (errorCode == BUILDING_OR_TIME_IS_NOT_SET_ERROR_CODE) {
                            showSetMatchInfoDialog(activity.getString(R.string.spicify_stadium_and_datetime_to_invite_users));
                        } else if (errorCode == GATHERTOOL_IS_NOT_ACTIVE_CODE) {
                            suggestGathertoolActivation();
                        } else {
                            GSHelper.showShortSnack(activity, errorMessage, true);
                        }
                    }
                });
            }
        } else {
            // An inactive gather tool triggers the upgrade offer with no network call; server code
            // 1005 leads to the same offer.
            suggestGathertoolActivation();
        }
    }

    private void suggestGathertoolActivation() {
        GSHelper.showConfirmDialog(activity, activity.getString(R.string.activate_gathertool),
                activity.getString(R.string.activate), new ConfirmDialogCallback() {
                    @Override
                    public void onResult(boolean result) {
                        if (result) {
                            UpgradeActivity.openUpgradeActivityForClub(club, activity);
                        }
                    }
                });
    }

    /**
     * On confirm, a training opens TrainingCreationActivity, and any other subtype opens
     * EditMatchActivity with the match.
     */
    private void showSetMatchInfoDialog(String message) {
        GSHelper.showOkDialog(activity, message, activity.getString(R.string.set), new ConfirmDialogCallback() {
            @Override
            public void onResult(boolean result) {
                if (result) {
                    if (match.getMobile_subtype() == GSMatch.Subtype.Training) {
                        // The training is passed through this static field, so it must be assigned
                        // before startActivity for the new screen to find it.
                        TrainingCreationActivity.training = match;
                        Intent intent = new Intent(activity, TrainingCreationActivity.class);
                        GSHelper.trackEvent("Action", "Edit", "Match", 1);
                        activity.startActivity(intent);
                    } else {
                        EditMatchActivity.openEditMatchActivity(activity, match);
                    }
                }
            }
        });
    }
}
