/*
 * Shows one match or training session and lets the user view its events and players, invite
 * players, edit it, start or stop it, set its score and answer their own invitation. The match
 * arrives through the static field that openMatchActivityWithMatch sets before starting the
 * activity, and every method reads and updates that one shared object. On start, a chain of server
 * loads runs in a fixed order (match info, then players, then episodes, then the event log), and
 * each step starts the next from its success callback before the results reach the pages adapter.
 * Club selection, tab position and the match's played status together decide which header views,
 * menu items and player list are shown.
 */
package com.zalvevex.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.zalvevex.MatchPagesAdapter;
import com.zalvevex.R;
import com.zalvevex.app.GSAppContext;
import com.zalvevex.app.GSCallback;
import com.zalvevex.app.GSDataLoader;
import com.zalvevex.app.GSHelper;
import com.zalvevex.models.GSClub;
import com.zalvevex.models.GSEpisode;
import com.zalvevex.models.GSLog;
import com.zalvevex.models.GSMatch;
import com.zalvevex.models.GSNotification;
import com.zalvevex.models.GSPerson;
import com.zalvevex.models.GSScore;
import com.zalvevex.models.GSUser;
import com.zalvevex.util.GSWaitable;
import com.zalvevex.util.ImageSize;
import com.zalvevex.util.delegates.ScoreDialogDelegate;
import com.zalvevex.views.ConfirmDialogCallback;
import com.zalvevex.views.OnTabSelectListener;
import com.google.android.gms.maps.model.LatLng;

import java.util.ArrayList;
import java.util.List;

public class MatchActivity extends GSActionBarActivity implements View.OnClickListener, ScoreDialogDelegate {

    /**
     * Shared by every instance of this activity and by the callbacks below, so it must be assigned
     * through openMatchActivityWithMatch before the activity is created; each server load and user
     * action updates this same object in place.
     */
    private static GSMatch match = null;

    /**
     * Page indexes in the view pager; the header's club highlighting and the meaning of a club tap
     * both depend on whether the players page is current.
     */
    private final static int VIEW_PAGER_EVENTS_PAGE = 0;
    private final static int VIEW_PAGER_PLAYERS_PAGE = 1;

    private ViewPager viewPager;
    private MatchPagesAdapter pagesAdapter;
    private GSClub selectedClub;
    private Menu menu;
    /**
     * Read once from the app context when the activity is built; onCreate replaces a null value
     * with an empty GSUser so the alias comparisons below do not have to check for null.
     */
    private GSUser user = (GSUser)GSAppContext.getInstance("user_info");
    /**
     * Lets showMatchInfo jump to the players page only on the first display, since it runs again
     * after every players reload.
     */
    private boolean matchShowedOneTime = false;

    private View flash;
    private View scorePad;
    private View matchTopSide;
    private View homeClubHolder;
    private View awayClubHolder;
    private View awayClubContainer;
    private View answerBlock;
    private View answerSheet;
    private View answerGoing;
    private View answerNotGoing;
    private View answerDontKnow;

    private ImageView homeClubImage;
    private ImageView awayClubImage;
    private ImageView answerArrow;
    private ImageView seasonImg;

    private TextView answerText;
    private TextView homeClubName;
    private TextView awayClubName;
    private TextView seasonName;
    private TextView matchDatetime;
    private TextView matchStadium;
    private TextView scoreHome;
    private TextView scoreAway;

    private ProgressBar progressBar;

    private List<GSLog> logs;
    private List<GSEpisode> episodes;
    private List<GSClub> userClubs;

    /**
     * Hands the match over through the static field rather than the Intent, so the activity reads
     * whatever match was stored last.
     */
    public static void openMatchActivityWithMatch(GSMatch theMatch, Activity activity) {
        match = theMatch;
        Intent intent = new Intent(activity, MatchActivity.class);
        activity.startActivity(intent);
    }



    //-------------------------------------------------------------------------////////////////////////////////////
    //-------------------------------------------------------------------------//////// LIFECYCLE ////////////////////
    //-------------------------------------------------------------------------////////////////////////////////////



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The overlay action bar feature has to be requested before the window content is set,
        // which is why this comes before super.onCreate and setContentView.
        supportRequestWindowFeature(Window.FEATURE_ACTION_BAR_OVERLAY);
        // Assigned before super.onCreate runs.
        coloredActionBar = false;
        super.onCreate(savedInstanceState);

        if (user == null)
            user = new GSUser();

        setContentView(R.layout.activity_match);
        showBackIcon();
        showTitle(getTitle().toString());
        // initUI must run before showMatchInfo, which writes into the views it looks up and calls
        // selectClub, which uses the pages adapter.
        initUI();
        showMatchInfo();
        // The invitation check is skipped in demo mode, so the answer block is never shown there.
        if (!MainActivity.DEMO_MODE)
            checkIfUserInvitedToMatch();
    }


    @Override
    protected void onResume() {
        super.onResume();
        // The activity closes itself whenever it comes back to the foreground while a login is
        // still running.
        if (MainActivity.LOGIN_IN_PROGRESS)
            finish();
    }


    @Override
    protected void onStart() {
        super.onStart();
        GSHelper.trackScreenView("Match", (String) getTitle());
        matchTopSide.setBackgroundResource(R.drawable.gs_match_bg);
        // Clears the training that openMatchEditActivity hands to TrainingCreationActivity through
        // a static field, so a stale training is not reused once this screen is visible again.
        TrainingCreationActivity.training = null;
        // Normal mode reloads the match itself and then its players; demo mode skips the match
        // reload and loads players only. In both modes the progress dialog shown here is hidden by
        // the players callback.
        if (!MainActivity.DEMO_MODE)
            updateMatchInfoFormServer();
        else {
            GSHelper.showProgressDialog(this, getString(R.string.loading));
            updatePlayersInfoFormServer();
        }
    }


    @Override
    protected void onStop() {
        // The header background is set again in onStart, so it is only held while the activity is
        // started.
        matchTopSide.setBackgroundResource(R.drawable.emptyness);
        super.onStop();
    }



    //-------------------------------------------------------------------------///////////////////////////////////////
    //-------------------------------------------------------------------------//////// UI EVENTS ////////////////////
    //-------------------------------------------------------------------------///////////////////////////////////////



    private void initUI() {
        viewPager = (ViewPager) findViewById(R.id.match_pager);
        // A limit of 2 keeps both neighbours of the current page alive, so switching tabs does not
        // rebuild the events or players page.
        viewPager.setOffscreenPageLimit(2);
        setupViewPager(viewPager);

        TabLayout tabLayout = (TabLayout) findViewById(R.id.match_tabs);
        tabLayout.setupWithViewPager(viewPager);
        // Tab changes go through this listener so the club highlight, which only appears on the
        // players page, follows the page.
        tabLayout.setOnTabSelectedListener(new OnTabSelectListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                viewPager.setCurrentItem(tab.getPosition());
                updateClubSelection();
            }
        });

        matchTopSide = findViewById(R.id.match_top_side);
        flash = findViewById(R.id.match_flash);
        scorePad = findViewById(R.id.match_score_pad);
        homeClubHolder = findViewById(R.id.match_home_club);
        awayClubHolder = findViewById(R.id.match_away_club);
        awayClubContainer = findViewById(R.id.match_away_club_container);
        homeClubImage = (ImageView) findViewById(R.id.match_home_club_img);
        awayClubImage = (ImageView) findViewById(R.id.match_away_club_img);
        homeClubName = (TextView) findViewById(R.id.match_home_club_name);
        awayClubName = (TextView) findViewById(R.id.match_away_club_name);
        seasonImg = (ImageView) findViewById(R.id.match_season_img);
        seasonName = (TextView) findViewById(R.id.match_season_name);
        matchDatetime = (TextView) findViewById(R.id.match_datetime);
        matchStadium = (TextView) findViewById(R.id.match_stadium);
        scoreHome = (TextView) findViewById(R.id.match_score_home);
        scoreAway = (TextView) findViewById(R.id.match_score_away);
        progressBar = (ProgressBar) findViewById(R.id.match_progress);
        answerBlock = findViewById(R.id.match_answer_block);
        answerText = (TextView) findViewById(R.id.match_answer_text);
        answerArrow = (ImageView) findViewById(R.id.match_answer_arrow);
        answerSheet = findViewById(R.id.match_answer_bottom_sheet);
        answerGoing = findViewById(R.id.match_i_am_going);
        answerDontKnow = findViewById(R.id.match_i_dont_know);
        answerNotGoing = findViewById(R.id.match_i_am_not_going);

        // One click handler serves all five views; onClick tells them apart by reference.
        scorePad.setOnClickListener(this);
        matchStadium.setOnClickListener(this);
        homeClubHolder.setOnClickListener(this);
        awayClubHolder.setOnClickListener(this);
        answerBlock.setOnClickListener(this);
    }


    private void setupViewPager(ViewPager viewPager) {
        pagesAdapter = new MatchPagesAdapter(this);
        viewPager.setAdapter(pagesAdapter);
    }



    //-------------------------------------------------------------------------///////////////////////////////////////////////
    //-------------------------------------------------------------------------//////// TOP MENU ITEMS EVENTS ////////////////////
    //-------------------------------------------------------------------------///////////////////////////////////////////////



    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.match_actions, menu);
        // The menu is kept so changeMatchPlayedStatus can update the start and stop items after a
        // status change has been saved.
        this.menu = menu;
        updateMatchStartAndStopControls(menu);
        return true;
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch(item.getItemId()) {
            case R.id.action_invite_players:
                openTeamEditingActivity();
                return true;
            case R.id.action_edit:
                openMatchEditActivity();
                return true;
            case R.id.action_start:
                // Start and stop both save the new played status on the server and refresh the
                // header and menu only after the save succeeds.
                changeMatchPlayedStatus(GSMatch.PlayedStatus.Started);
                return true;
            case R.id.action_stop:
                changeMatchPlayedStatus(GSMatch.PlayedStatus.Played);
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }



    //--------------------------------------------------------------------------------------------------
    //  GS ACTIONS ON MATCH
    //--------------------------------------------------------------------------------------------------



    private void changeMatchPlayedStatus( final GSMatch.PlayedStatus status ) {
        // On success the local match takes the status's text and the menu and header are redrawn;
        // on error the local match is left unchanged and the server message is shown.
        GSHelper.showProgressDialog(this, getString(R.string.proccessing));
        GSDataLoader dataLoader = new GSDataLoader(this);
        dataLoader.saveMatchDetails(match, status, new GSCallback() {
            @Override
            public void onSuccess() {
                match.setPlayed(status.text);
                updateMatchStartAndStopControls(menu);
                showMatchInfo();
                GSHelper.hideProgressDialog();
            }
            @Override
            public void onError(String message, int errorID) {
                GSHelper.hideProgressDialog();
                GSHelper.showShortSnack(MatchActivity.this, message, true);
            }
        });
    }



    //--------------------------------------------------------------------------------------------------
    //  TOP MENU ITEMS MANIPULATION
    //--------------------------------------------------------------------------------------------------



    private void updateMatchStartAndStopControls(Menu menu) {

        MenuItem actionStart = menu.findItem(R.id.action_start);
        MenuItem actionStop = menu.findItem(R.id.action_stop);
        MenuItem actionEdit = menu.findItem(R.id.action_edit);

        // Trainings never show start or stop, and editing is offered to an admin of the home club.
        if (match.getMobile_subtype() == GSMatch.Subtype.Training) {
            actionStart.setVisible(false);
            actionStop.setVisible(false);
            if (match.getPrivileges().getHome_club().isClub_admin())
                actionEdit.setVisible(true);
        } else {
            // For other matches only a championship admin or the referee gets start and stop:
            // start while NotStarted, stop while Started, and neither once Played. For other users
            // these items keep their visibility from the menu resource.
            if (match.getPrivileges().isChamp_admin() || match.isReferee()) {
                actionStart.setVisible(match.getPlayedStatus() == GSMatch.PlayedStatus.NotStarted);
                actionStop.setVisible(match.getPlayedStatus() == GSMatch.PlayedStatus.Started);
            }
        }

        // Items are only ever made visible here, never hidden, so edit stays visible once either
        // rule has enabled it.
        if ((match.getPrivileges().isChamp_admin() || match.isAdministration())) {
            actionEdit.setVisible(true);
        }
    }


    private void openMatchEditActivity() {
        // A training can be edited only when its home club has the gather tool active; otherwise
        // the user is asked to upgrade that club instead.
        if (match.getMobile_subtype() == GSMatch.Subtype.Training) {
            if (match.getHome_club().isGatherToolActive()) {
                // TrainingCreationActivity receives the match through its static field, which
                // onStart clears again when this activity returns.
                TrainingCreationActivity.training = match;
                Intent intent = new Intent(this, TrainingCreationActivity.class);
                GSHelper.trackEvent("Action", "Edit", "Match", 1);
                startActivity(intent);
            }
            else {
                GSHelper.showConfirmDialog(this, getString(R.string.activate_gathertool), getString(R.string.activate), new ConfirmDialogCallback() {
                    @Override
                    public void onResult(boolean userValue) {
                        if (userValue)
                            UpgradeActivity.openUpgradeActivityForClub(match.getHome_club(), MatchActivity.this);
                    }
                });
            }
        }
        else {
            EditMatchActivity.openEditMatchActivity(this, match);
        }
    }


    private void openTeamEditingActivity() {

        // InvitePlayersActivity receives its input through static fields. The player list is
        // chosen by comparing references: the home list when the selected club is the very object
        // held as the home club, and the away list in every other case.
        InvitePlayersActivity.match = match;
        InvitePlayersActivity.club = selectedClub;
        InvitePlayersActivity.players = (selectedClub == match.getHome_club()) ? match.homePlayers : match.awayPlayers;
        Intent intent = new Intent(this, InvitePlayersActivity.class);
        startActivity(intent);
    }



    //-------------------------------------------------------------------------///////////////////////////////////////
    //-------------------------------------------------------------------------//////// FILL UI ////////////////////
    //-------------------------------------------------------------------------///////////////////////////////////////



    private void showMatchInfo() {

        //Clubs names and logotypes
        GSHelper.loadImage(this, match.getHome_club().getLogo(), homeClubImage, R.drawable.club, ImageSize.SMALL);
        homeClubName.setText(match.getHome_club().getTitle());

        //Date and time
        String matchTimeStr = GSHelper.dateToHumanStr(this, match.getDate()) + GSHelper.getWeekDay(match.getDate()) + GSHelper.matchTimeToStr(match, ", ");
        matchDatetime.setText(matchTimeStr);

        //Stadium name and coordinates, season name and logotype, score
        matchStadium.setText(match.getBuilding()==null ? "" : match.getBuilding().getTitle());
        // A training has no opponent, season or score, so the away side, score pad and flash are
        // hidden and the title becomes the training label.
        if (match.getMobile_subtype() == GSMatch.Subtype.Training) {
            awayClubContainer.setVisibility(View.GONE);
            scorePad.setVisibility(View.GONE);
            flash.setVisibility(View.GONE);
            seasonImg.setImageResource(R.drawable.game);
            seasonName.setText(getString(R.string.training));
            showTitle(getString(R.string.training));
        }
        else {
            GSHelper.loadImage(this, match.getAway_club().getLogo(), awayClubImage, R.drawable.club, ImageSize.SMALL);
            GSHelper.loadImage(this, match.getSeason().getLogo(), seasonImg, R.drawable.game, ImageSize.SMALL);
            awayClubName.setText(match.getAway_club().getTitle());
            seasonName.setText(match.getSeason().getTitle());

            // A match in progress gets the green score pad; every other status gets the plain one.
            if ( match.getPlayedStatus() == GSMatch.PlayedStatus.Started )
                scorePad.setBackgroundResource(R.drawable.gs_score_pad_big_green);
            else
                scorePad.setBackgroundResource(R.drawable.gs_score_pad_big);
            // A played value of "n" in either case hides the score and shows the flash instead.
            if (match.getPlayed().toLowerCase().equals("n") ) {
                scorePad.setVisibility(View.GONE);
                flash.setVisibility(View.VISIBLE);
            }
            else {
                scorePad.setVisibility(View.VISIBLE);
                flash.setVisibility(View.GONE);
                scoreHome.setText("" + match.getScore().getHome());
                // Two-digit scores get smaller text: a home score of 12 is drawn at 28, a score of
                // 9 at 36.
                scoreHome.setTextSize(match.getScore().getHome() > 9 ? 28 : 36);
                scoreAway.setText("" + match.getScore().getAway());
                scoreAway.setTextSize(match.getScore().getAway() > 9 ? 28 : 36);
            }
        }

        //Show the club that matters more to the user
        GSClub interestingClub;
        if (isHomeClubMoreMeaningfulForUser())
            interestingClub = match.getHome_club();
        else
            interestingClub = match.getAway_club();
        // false means the club is only selected here, never opened, even if it is already the
        // selected one.
        selectClub(interestingClub, false);

        // Only the first display of a match that has not started jumps to the players page; later
        // refreshes keep the page the user is on.
        if (match.getPlayedStatus() == GSMatch.PlayedStatus.NotStarted && !matchShowedOneTime) {
            viewPager.setCurrentItem(VIEW_PAGER_PLAYERS_PAGE);
        }
        matchShowedOneTime = true;
    }


    /**
     * Decides which side the header and player list should start on. Trainings always use home. A
     * user listed among the away players gets home only if they are also listed among the home
     * players. Otherwise a home-club admin gets home, and anyone else gets home only when
     * away-club privileges exist and the user is not an away-club admin. Any exception while
     * reading the privileges falls back to home.
     */
    private boolean isHomeClubMoreMeaningfulForUser() {

        //Is it training
        if (match.getMobile_subtype() == GSMatch.Subtype.Training)
            return true;

        //Is user invited to match
        for (GSPerson player : match.awayPlayers)
            if (player.getAlias() == user.alias) {
                for (GSPerson homePlayer : match.homePlayers)
                    if (homePlayer.getAlias() == user.alias)
                        return true;
                return false;
            }

        //Is home club owned by user
        try {
            if (match.getPrivileges().getHome_club().isClub_admin())
                return true;
            return match.getPrivileges().getAway_club() != null && !match.getPrivileges().getAway_club().isClub_admin();
        } catch ( Exception ex ) {
            return true;
        }
    }



    //-------------------------------------------------------------------------///////////////////////////////////////////////
    //-------------------------------------------------------------------------//////// LISTS LOADING FROM SERVER ////////////
    //-------------------------------------------------------------------------///////////////////////////////////////////////



    private void updateMatchInfoFormServer() {
        // The dialog shown here stays up across this load and the players load, and one of their
        // callbacks hides it.
        GSHelper.showProgressDialog(this, getString(R.string.loading));
        GSDataLoader dataLoader = new GSDataLoader(this);
        dataLoader.loadMatchInfo(match, new GSCallback() {
            @Override
            public void onSuccess() {
                // Players are loaded only after the match info has been loaded successfully; an
                // error ends the chain.
                updatePlayersInfoFormServer();
            }
            @Override
            public void onError(String message, int errorID) {
                GSHelper.showShortSnack(MatchActivity.this, message, true);
                GSHelper.hideProgressDialog();
            }
        });
    }

    private void updatePlayersInfoFormServer() {
        GSDataLoader dataLoader = new GSDataLoader(this);
        dataLoader.loadPlayersForMatch(match, new GSCallback() {
            @Override
            public void onSuccess() {
                // A match that has not started has no episodes or log, so the adapter gets empty
                // lists and no further request is made. Otherwise the adapter spinner is started
                // and the episodes and log are fetched.
                if (match.getPlayedStatus() == GSMatch.PlayedStatus.NotStarted) {
                    pagesAdapter.setEpisodesAndLogs(new ArrayList<GSEpisode>(), new ArrayList<GSLog>(), match);
                } else {
                    pagesAdapter.startSpinner();
                    updateEpisodesFormServer();
                }
                // The dialog is hidden as soon as the players arrive, while episodes and the log
                // may still be loading behind the adapter spinner.
                GSHelper.hideProgressDialog();
                // Redraws the header, since the reloaded match can have a new status or score and
                // the chosen club may now differ.
                showMatchInfo();
            }
            @Override
            public void onError(String message, int errorID) {
                GSHelper.showShortSnack(MatchActivity.this, message, true);
                GSHelper.hideProgressDialog();
            }
        });
    }

    private void updateEpisodesFormServer() {
        GSDataLoader dataLoader = new GSDataLoader(this);
        dataLoader.loadEpisodesForMatch(match, new GSCallback<List<GSEpisode>>() {
            @Override
            public void onSuccess() {
                // Stored in a field so the log callback can pass episodes and log to the adapter
                // together.
                episodes = callbackedObject;
                updateEventLogFromServer();
            }
            @Override
            public void onError(String message, int errorID) {
                GSHelper.showShortSnack(MatchActivity.this, message, true);
                // A failed episodes or log load still gives the adapter empty lists, so the events
                // page is filled instead of left waiting.
                pagesAdapter.setEpisodesAndLogs(new ArrayList<GSEpisode>(), new ArrayList<GSLog>(), match);
            }
        });
    }

    private void updateEventLogFromServer() {
        GSDataLoader dataLoader = new GSDataLoader(this);
        dataLoader.loadLogForMatch(match, new GSCallback<List<GSLog>>() {
            @Override
            public void onSuccess() {
                logs = callbackedObject;
                pagesAdapter.setEpisodesAndLogs(episodes, logs, match);
            }
            @Override
            public void onError(String message, int errorID) {
                GSHelper.showShortSnack(MatchActivity.this, message, true);
                pagesAdapter.setEpisodesAndLogs(new ArrayList<GSEpisode>(), new ArrayList<GSLog>(), match);
            }
        });
    }


    private void checkIfUserInvitedToMatch() {
        // Polls until the match reports its players loaded, and only then looks for the user's own
        // entry.
        GSHelper.wait(this, 500, new GSWaitable() {
            @Override
            public boolean finishCondition() {
                return match.playersLoaded();
            }
            @Override
            public void onDone() {
                GSPerson player = getUsersPlayer();
                if (player != null) {
                    // The answer block is shown for any status other than Played, and only when
                    // the user is listed as a player.
                    if (match.getPlayedStatus() != GSMatch.PlayedStatus.Played)
                        showAnswerBlockIfUserInvited(player);
                }
            }
        });
    }


    /**
     * Returns the first player whose alias equals the user's, searching the home list before the
     * away list, or null if the user is in neither.
     */
    private GSPerson getUsersPlayer() {

        //Search in home club
        for (GSPerson player : match.homePlayers)
            if (player.getAlias() == user.alias)
                return player;

        //Search in away club
        for (GSPerson player : match.awayPlayers)
            if (player.getAlias() == user.alias)
                return player;

        return null;
    }


    private void showAnswerBlockIfUserInvited(GSPerson player) {
        // Only a player whose invitation has been sent sees the answer block; the header height is
        // changed to fit it or to drop it.
        if (player.isInviteSended()) {

            answerBlock.setVisibility(View.VISIBLE);
            GSHelper.setViewHeight(matchTopSide, R.dimen.match_top_side_with_answer_block, getResources());
            // Each known answer gets its own text, colour and arrow; an answer value outside these
            // four cases leaves the block as it was.
            switch (player.getInviteAnswer()) {
                case NoAnswer:
                    changeAnswerBlock(R.string.not_answered, R.color.gs_text_color, R.drawable.gs_answer_arrow_grey);
                    break;
                case Agree:
                    changeAnswerBlock(R.string.i_am_going, R.color.gs_action_color, R.drawable.gs_answer_arrow_green);
                    break;
                case Disagree:
                    changeAnswerBlock(R.string.i_am_not_going, R.color.gs_text_color, R.drawable.gs_answer_arrow_grey);
                    break;
                case DontKnow:
                    changeAnswerBlock(R.string.i_dont_know, R.color.gs_orange_color, R.drawable.gs_answer_arrow_orange);
                    break;
            }

        }
        else {
            answerBlock.setVisibility(View.GONE);
            GSHelper.setViewHeight(matchTopSide, R.dimen.match_top_side_without_answer_block, getResources());
        }
    }

    private void changeAnswerBlock( int textID, int colorID, int arrowID ) {
        answerText.setText(textID);
        answerText.setTextColor(getResources().getColor(colorID));
        answerArrow.setImageResource(arrowID);
    }


    private void changeInvitationAnswer( final GSNotification.Answer newAnswer ) {
        // The answer block has already been changed by answerChoiceListener before this runs; the
        // request is sent only when the user is found among the match players.
        final GSPerson player = getUsersPlayer();
        if (player != null) {
            GSHelper.showProgressDialog(this, getString(R.string.proccessing));
            GSDataLoader dataLoader = new GSDataLoader(MatchActivity.this);
            dataLoader.answerInvitation(player.getInviteId(), newAnswer, new GSCallback() {
                @Override
                public void onSuccess() {
                    GSHelper.hideProgressDialog();
                    // The new answer is stored on the local player only once the server has
                    // accepted it, then the players list is redrawn to match.
                    player.setInviteAnswer(newAnswer.number);
                    pagesAdapter.refreshPlayersList();
                }

                @Override
                public void onError(String message, int errorID) {
                    GSHelper.hideProgressDialog();
                    GSHelper.showShortSnack(MatchActivity.this, message, true);
                    // the answer was not saved: show the one the player still has
                    showAnswerBlockIfUserInvited(player);
                }
            });
        }
    }



    //-------------------------------------------------------------------------///////////////////////////////////////////////
    //-------------------------------------------------------------------------//////// CLICK EVENTS ////////////
    //-------------------------------------------------------------------------///////////////////////////////////////////////



    @Override
    public void onClick(View v) {

        // Views are compared by reference with the fields set up in initUI; a click on any other
        // view does nothing.
        if (v == matchStadium) {

            openStadiumInMap();
        }
        else if (v == answerBlock) {

            // Opens the answer sheet and attaches the choice listener to its three options; the
            // listener closes the sheet again.
            answerSheet.setVisibility(View.VISIBLE);
            answerGoing.setOnClickListener(answerChoiceListener);
            answerDontKnow.setOnClickListener(answerChoiceListener);
            answerNotGoing.setOnClickListener(answerChoiceListener);
        }
        else if (v == homeClubHolder) {

            // In a training the home club is never selected, so a tap always opens it.
            if (match.getMobile_subtype() == GSMatch.Subtype.Training)
                loadAndOpenClub(match.getHome_club());
            else {
                // On the players page a tap selects the club, or opens it when it is already
                // selected; on any other page it opens the club straight away.
                if (viewPager.getCurrentItem() == VIEW_PAGER_PLAYERS_PAGE)
                    selectClub(match.getHome_club(), true);
                else
                    loadAndOpenClub(match.getHome_club());
            }
        }
        else if (v == awayClubHolder) {

            if (viewPager.getCurrentItem() == VIEW_PAGER_PLAYERS_PAGE)
                selectClub(match.getAway_club(), true);
            else
                loadAndOpenClub(match.getAway_club());
        }
        else if (v == scorePad && (match.getPrivileges().isChamp_admin() || match.isReferee()) ) {

            GSHelper.showScoreDialog(this, this);
        }
    }



    //-------------------------------------------------------------------------///////////////////////////////////////////////
    //-------------------------------------------------------------------------//////// CLICK EVENTS HELPERS ////////////////
    //-------------------------------------------------------------------------///////////////////////////////////////////////



    private void loadAndOpenClub(final GSClub localClub) {
        GSHelper.showProgressDialog(this, getString(R.string.club_loading));
        // A copy of the club already cached in the app context is preferred over the one in the
        // match, and its players are loaded before ClubActivity opens.
        final GSClub clubToOpen = updateClubInfoFromPreviouslyLoadedClubs(localClub);
        GSDataLoader dataLoader = new GSDataLoader(MatchActivity.this);
        dataLoader.loadPlayersForClub(clubToOpen, new GSCallback() {
            @Override
            public void onSuccess() {
                GSHelper.hideProgressDialog();
                ClubActivity.openClubActivityWith(clubToOpen, MatchActivity.this, false);
            }
            @Override
            public void onError(String message, int errorID) {
                GSHelper.hideProgressDialog();
                GSHelper.showShortSnack(MatchActivity.this, message, true);
            }
        });
    }


    /**
     * Looks up the same club by alias, first among the clubs of the user's players and then among
     * the clubs the user administers, and returns the first hit; the given club is returned
     * unchanged when neither list is present or neither contains it.
     */
    private GSClub updateClubInfoFromPreviouslyLoadedClubs(GSClub club) {

        List<GSClub> playersClubs = (List<GSClub>)GSAppContext.getInstance("players_clubs");
        if (playersClubs != null) {
            for (GSClub tempClub : playersClubs) {
                if (tempClub.getAlias() == club.getAlias())
                    return tempClub;
            }
        }

        List<GSClub> adminedClubs = (List<GSClub>)GSAppContext.getInstance("admined_clubs");
        if (adminedClubs != null) {
            for (GSClub tempClub : adminedClubs) {
                if (tempClub.getAlias() == club.getAlias())
                    return tempClub;
            }
        }

        return club;
    }


    private void selectClub(GSClub club, boolean openPlayer) {

        // Tapping the club that is already selected opens it; tapping any other club makes it the
        // selected one.
        if (openPlayer && club == selectedClub)
            loadAndOpenClub(club);
        else {
            selectedClub = club;
            updateClubSelection();
            // The adapter is told which team to list: Home when the club is the same object as the
            // match's home club, Away for any other club.
            pagesAdapter.setMatch(match, (club == match.getHome_club()) ? GSMatch.Team.Home : GSMatch.Team.Away);
        }
    }


    private void updateClubSelection() {
        // The selected club gets a white border only on the players page; every other page shows
        // no highlight at all.
        if (viewPager.getCurrentItem() == VIEW_PAGER_PLAYERS_PAGE) {
            if (selectedClub == match.getHome_club()) {
                homeClubHolder.setBackgroundResource(R.drawable.white_border);
                awayClubHolder.setBackgroundResource(R.drawable.emptyness);
                // A training has only the home side, so its border is removed straight after being
                // set and nothing is highlighted.
                if (match.getMobile_subtype() == GSMatch.Subtype.Training)
                    homeClubHolder.setBackgroundResource(R.drawable.emptyness);
            }
            else {
                homeClubHolder.setBackgroundResource(R.drawable.emptyness);
                awayClubHolder.setBackgroundResource(R.drawable.white_border);
            }
        }
        else {
            homeClubHolder.setBackgroundResource(R.drawable.emptyness);
            awayClubHolder.setBackgroundResource(R.drawable.emptyness);
        }
    }


    private void openStadiumInMap() {
        if (match.getBuilding() != null) {
            // The places list is cleared first so the map shows only this stadium; the building's
            // latitude and longitude strings are parsed into coordinates here.
            PlacesActivity.clearPlaces();
            LatLng coords = new LatLng(Double.parseDouble(match.getBuilding().getLat()), Double.parseDouble(match.getBuilding().getLng()));
            PlacesActivity.addPlace(new PlacesActivity.Place(coords, match.getBuilding().getTitle(), null));

            Intent intent = new Intent(this, PlacesActivity.class);
            startActivity(intent);
        }
    }



    /**
     * Closes the answer sheet, updates the answer block at once to the chosen option, and then
     * sends that answer to the server; changeInvitationAnswer restores the block from the player's
     * stored answer if saving fails.
     */
    View.OnClickListener answerChoiceListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {

            answerSheet.setVisibility(View.GONE);
            if (v == answerGoing) {
                changeAnswerBlock(R.string.i_am_going, R.color.gs_action_color, R.drawable.gs_answer_arrow_green);
                changeInvitationAnswer(GSNotification.Answer.Agree);
            }
            if (v == answerNotGoing) {
                changeAnswerBlock(R.string.i_am_not_going, R.color.gs_text_color, R.drawable.gs_answer_arrow_grey);
                changeInvitationAnswer(GSNotification.Answer.Disagree);
            }
            if (v == answerDontKnow) {
                changeAnswerBlock(R.string.i_dont_know, R.color.gs_orange_color, R.drawable.gs_answer_arrow_orange);
                changeInvitationAnswer(GSNotification.Answer.DontKnow);
            }
        }
    };


    /**
     * The score dialog reads the current score and both clubs through these delegate methods.
     */
    @Override
    public GSScore getMatchScore() {
        return match.getScore();
    }

    @Override
    public GSClub getHomeClub() {
        return match.getHome_club();
    }

    @Override
    public GSClub getAwayClub() {
        return match.getAway_club();
    }

    /**
     * Saves the score entered in the dialog, then reloads the whole match from the server, which
     * redraws the header with the saved score; an error is shown in a dialog and leaves the local
     * score unchanged.
     */
    @Override
    public void setScore(int homeTeamScore, int awayTeamScore) {
        GSHelper.showProgressDialog(this, getString(R.string.saving));
        GSDataLoader dataLoader = new GSDataLoader(this);
        dataLoader.setMatchScore(match.getId(), homeTeamScore, awayTeamScore, new GSCallback() {
            @Override
            public void onSuccess() {
                GSHelper.hideProgressDialog();
                updateMatchInfoFormServer();
            }

            @Override
            public void onError(String message, int errorID) {
                GSHelper.hideProgressDialog();
                GSHelper.showInfoDialog(MatchActivity.this, message);
            }
        });
    }
}
