/*
 * Robolectric tests of the match screens. Each test logs a user in, opens a match by id, and
 * drives views, menus and dialogs, then checks both what is shown and what the test server's state
 * records. The static helpers placed before the invitation tests wrap the row taps, the
 * bottom-sheet invite and the reading of stored match_invite notifications.
 * StadiumsActivity.stadiums is static and outlives any one activity, so it is emptied before each
 * test. Expected dates are built from LocalDate.now() and formatted in the default locale, so they
 * must agree with how the screen renders them on any run day.
 */
package com.zalvevex.jobs;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.app.DialogFragment;
import android.view.Menu;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.zalvevex.JobTestBase;
import com.zalvevex.R;
import com.zalvevex.activities.EditMatchActivity;
import com.zalvevex.activities.InvitePlayersActivity;
import com.zalvevex.activities.MainActivity;
import com.zalvevex.activities.MatchActivity;
import com.zalvevex.activities.StadiumsActivity;
import com.zalvevex.activities.UpgradeActivity;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.sql.Timestamp;
import java.text.SimpleDateFormat;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import apiserver.ApiState;
import ma.mylibrary.materialdatetimepicker.date.SimpleMonthView;

public class MatchJobsTest extends JobTestBase {

    @Before
    public void clearStadiums() {
        // Without this, stadiums fetched in one test would stay in the static list and change what
        // a later test's chooser shows.
        StadiumsActivity.stadiums.clear();
    }

    private static String shownDate(LocalDate day, int hour, int minute) {
        // Turns a local day and time into the header text through a Timestamp in the default zone
        // and locale. For example, 14 days ago at 19:00 gives the day number, the full month name
        // and the short weekday in brackets, then 19:00.
        return new SimpleDateFormat("d MMMM (EE), HH:mm").format(Timestamp.valueOf(day.atTime(hour, minute)));
    }

    @Test
    public void playedMatchShowsHeaderPlayersEventsAndLog() throws Exception {
        loggedIn(EMAIL);
        MatchActivity m = openMatch(1);
        assertEquals("ФК Вымпел", text(m, R.id.match_home_club_name));
        assertEquals("Торпедо-Юг", text(m, R.id.match_away_club_name));
        assertEquals(shownDate(LocalDate.now().minusDays(14), 19, 0), text(m, R.id.match_datetime));
        assertEquals("Стадион «Лужники», малое поле", text(m, R.id.match_stadium));
        assertEquals("Основной сезон", text(m, R.id.match_season_name));
        assertEquals("3:1", text(m, R.id.match_score_home) + ":" + text(m, R.id.match_score_away));

        assertTrue(texts(m, R.id.match_players_list).contains("Иван Петров"));
        // After the tab change and the tap on the away club, the same list view holds the away
        // roster.
        tab(m, R.id.match_tabs, 1);
        m.findViewById(R.id.match_away_club).performClick();
        assertTrue(texts(m, R.id.match_players_list).contains("Сергей Смирнов"));

        // Waits until the events list holds the 78th-minute entry before reading the list.
        waitFor("the events", () -> texts(m, R.id.match_events_list).contains("78'"));
        String events = texts(m, R.id.match_events_list);
        // The 78' entry must come before the 12' one, so events are listed latest first. The full
        // text is used as the failure message.
        assertTrue(events, events.indexOf("78'") < events.indexOf("12'"));
        // The 12th-minute entry must hold the scorer and a second name in brackets.
        assertTrue(events, events.contains("12'") && events.contains("Иван Петров") && events.contains("(Николай Морозов)"));
        assertTrue(events, events.contains("Виктор Зайцев") && events.contains("Михаил Новиков"));
        assertTrue(events, events.contains("Кирилл Орлов") && events.contains("Артём Лебедев"));
    }

    @Test
    public void championshipAdminStartsStopsAndScores() throws Exception {
        loggedIn(EMAIL);
        MatchActivity m = openMatch(5);
        Menu menu = menu(m);
        // Before the start, only the start action and the flash view are visible.
        assertTrue(menu.findItem(R.id.action_start).isVisible());
        assertFalse(menu.findItem(R.id.action_stop).isVisible());
        assertTrue(shown(m.findViewById(R.id.match_flash)));

        m.onOptionsItemSelected(menu.findItem(R.id.action_start));
        // Starting shows the score pad and sets played to "L" on the server, and the menu swaps
        // start for stop.
        waitFor("the start", () -> shown(m.findViewById(R.id.match_score_pad)));
        assertEquals("L", server.state.match(5).played);
        assertFalse(menu.findItem(R.id.action_start).isVisible());
        assertTrue(menu.findItem(R.id.action_stop).isVisible());

        m.findViewById(R.id.match_score_pad).performClick();
        // The score dialog is a custom view, and its two pickers are set to 2 and 1 before
        // confirming.
        View form = dialog().getCustomView();
        assertEquals("ФК Вымпел", ((TextView) form.findViewById(R.id.score_edit_home_club)).getText());
        ((NumberPicker) form.findViewById(R.id.score_edit_home_score)).setValue(2);
        ((NumberPicker) form.findViewById(R.id.score_edit_away_score)).setValue(1);
        confirm();
        // The home and away texts are joined, so 2 and 1 read "21". The server must hold the same
        // pair.
        waitFor("the score", () -> (text(m, R.id.match_score_home) + text(m, R.id.match_score_away)).equals("21"));
        assertArrayEquals(new int[]{2, 1}, server.state.match(5).score);

        // The stop runs under another default locale. The finally block restores the old one even
        // if the wait fails, so no later test inherits it.
        Locale locale = Locale.getDefault();
        Locale.setDefault(new Locale("fa")); // a device whose digits are Persian
        try {
            m.onOptionsItemSelected(menu.findItem(R.id.action_stop));
            // The stop counts as done once the latest dialog is no longer showing.
            waitFor("the stop", () -> !ShadowDialog.getLatestDialog().isShowing());
        } finally {
            Locale.setDefault(locale);
        }
        // After stopping, the server holds "Y" as played and the stop action is hidden.
        assertEquals("Y", server.state.match(5).played);
        assertFalse(menu.findItem(R.id.action_stop).isVisible());
    }

    @Test
    public void othersSeeNoStartStopOrScoreDialog() throws Exception {
        // A different user, who sees neither the start nor the stop action on match 6.
        loggedIn("sergey@example.com");
        MatchActivity m = openMatch(6);
        Menu menu = menu(m);
        assertFalse(menu.findItem(R.id.action_start).isVisible());
        assertFalse(menu.findItem(R.id.action_stop).isVisible());
        // Keeps the latest dialog so the test can show that the score-pad tap opens none: the same
        // object must still be the latest after idling.
        Dialog before = ShadowDialog.getLatestDialog();
        m.findViewById(R.id.match_score_pad).performClick();
        idle();
        assertSame(before, ShadowDialog.getLatestDialog());
    }

    @Test
    public void editDateTimeAndStadiumShowsThemOnMatchScreen() throws Exception {
        loggedIn(EMAIL);
        // Fine location is granted so the stadium chooser reached later can ask for the position.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        MatchActivity m = openMatch(7);
        m.onOptionsItemSelected(menu(m).findItem(R.id.action_edit));
        EditMatchActivity edit = follow(m, EditMatchActivity.class);
        assertEquals("Стадион «Лужники», малое поле", text(edit, R.id.edit_match_place));

        LocalDate shown = LocalDate.now().plusDays(7);
        // Picks a day next to `shown` within the same month. For example, on the 30th of a 31-day
        // month it takes the 31st, and on the 31st it takes the 30th, so the day number is valid
        // in that month.
        LocalDate day = shown.getDayOfMonth() < shown.lengthOfMonth() ? shown.plusDays(1) : shown.minusDays(1);
        edit.findViewById(R.id.edit_match_date).performClick();
        idle();
        // The date picker is a platform DialogFragment found by its tag. Its first month view
        // receives the day click.
        View picker = ((DialogFragment) edit.getFragmentManager().findFragmentByTag("Datepickerdialog")).getView();
        views(picker, SimpleMonthView.class).get(0).onDayClick(day.getDayOfMonth());
        List<Button> buttons = views(picker, Button.class);
        // Presses the last button of the picker view. The assertions below expect this to apply
        // the chosen day.
        buttons.get(buttons.size() - 1).performClick();
        edit.findViewById(R.id.edit_macth_time).performClick();
        idle();
        picker = ((DialogFragment) edit.getFragmentManager().findFragmentByTag("Timepickerdialog")).getView();
        List<NumberPicker> wheels = views(picker, NumberPicker.class);
        // The first wheel is treated as hours and the second as minutes, giving 18:45.
        wheels.get(0).setValue(18);
        wheels.get(1).setValue(45);
        buttons = views(picker, Button.class);
        buttons.get(buttons.size() - 1).performClick();
        // The form shows the date as zero-padded day and month, then the four-digit year,
        // separated by dots.
        assertEquals(String.format("%02d.%02d.%04d", day.getDayOfMonth(), day.getMonthValue(), day.getYear()),
                text(edit, R.id.edit_match_date));
        assertEquals("18:45", text(edit, R.id.edit_macth_time));

        edit.findViewById(R.id.edit_match_place).performClick();
        StadiumsActivity stadiums = follow(edit, StadiumsActivity.class);
        // Searching narrows the chooser list to exactly one row, which is then tapped.
        search(stadiums, R.id.select_stadium_search_box, "олимп");
        waitFor("the found stadium", () -> rows(stadiums.findViewById(R.id.stadiums_page_list)).size() == 1);
        tapRow(stadiums, R.id.stadiums_page_list, "Спорткомплекс «Олимп»", R.id.stadium_row_container);
        // Choosing a row finishes the chooser. comeBack returns to the edit form, which must show
        // the chosen name.
        assertTrue(stadiums.isFinishing());
        comeBack(edit);
        assertEquals("Спорткомплекс «Олимп»", text(edit, R.id.edit_match_place));

        edit.onOptionsItemSelected(menu(edit).findItem(R.id.action_done));
        waitFor("the saved match", edit::isFinishing);
        // Saving stores stadium id 2 and the chosen day at 18:45 on match 7. The match screen is
        // then reloaded to show both.
        assertEquals(2, server.state.match(7).stadium);
        assertEquals(day.atTime(18, 45), server.state.match(7).at);
        comeBack(m);
        loaded(m);
        assertEquals(shownDate(day, 18, 45), text(m, R.id.match_datetime));
        assertEquals("Спорткомплекс «Олимп»", text(m, R.id.match_stadium));
    }

    /**
     * Opens the invitation screen through the match's invite menu action.
     */
    private InvitePlayersActivity openInvitations(MatchActivity m) throws Exception {
        m.onOptionsItemSelected(menu(m).findItem(R.id.action_invite_players));
        return follow(m, InvitePlayersActivity.class);
    }

    private static void select(InvitePlayersActivity inv, String name) {
        tapRow(inv, R.id.edit_team_list, name, R.id.edit_team_player_row_container);
    }

    /**
     * A player counts as invited when the invite-answer view in that player's row is shown.
     */
    private static boolean markedInvited(InvitePlayersActivity inv, String name) {
        return shown(row(inv, R.id.edit_team_list, name).findViewById(R.id.edit_team_player_row_invite_answer));
    }

    /**
     * Opens the actions bottom sheet, checks that it is visible, then presses its invite button.
     */
    private static void pressInvite(InvitePlayersActivity inv) {
        inv.onOptionsItemSelected(menu(inv).findItem(R.id.action_actions));
        assertTrue(shown(inv.findViewById(R.id.edit_team_bottom_sheet)));
        inv.findViewById(R.id.edit_team_bottom_sheet_invite_button).performClick();
    }

    /**
     * Collects the person ids of match_invite notifications for one match. Duplicates are kept,
     * and the list is empty when there are none.
     */
    private List<Long> invited(long match) {
        List<Long> persons = new ArrayList<>();
        for (ApiState.Notification n : server.state.notifications)
            if ("match_invite".equals(n.type) && n.match == match) persons.add(n.person);
        return persons;
    }

    @Test
    public void paidClubInvitesSelectedPlayers() throws Exception {
        loggedIn(EMAIL);
        // Edits the server state while holding its monitor, so the write is not interleaved with
        // other code that locks the same object.
        synchronized (server.state) {
            server.state.club(1).gathertool = true;
        }
        InvitePlayersActivity inv = openInvitations(openMatch(7));
        select(inv, "Николай Морозов");
        select(inv, "Артём Лебедев");
        pressInvite(inv);
        // Waits for the later-selected player to show as invited, then checks the other two rows
        // without waiting.
        waitFor("the invitations", () -> markedInvited(inv, "Артём Лебедев"));
        assertTrue(markedInvited(inv, "Николай Морозов"));
        assertFalse(markedInvited(inv, "Павел Егоров"));
        List<Long> persons = invited(7);
        // The stored invitations must hold ids 105 and 106 but not 107. The list is printed on
        // failure.
        assertTrue(persons.toString(), persons.contains(105L) && persons.contains(106L) && !persons.contains(107L));
    }

    @Test
    public void unpaidClubIsOfferedUpgradeAndNoOneSelectedIsSaid() throws Exception {
        // With nobody selected, pressing invite only shows the no-one-selected snackbar and leaves
        // the sheet closed.
        loggedIn("sergey@example.com");
        InvitePlayersActivity inv = openInvitations(openMatch(8));
        pressInvite(inv);
        assertEquals(inv.getString(R.string.no_one_selected), snack(inv));
        assertFalse(shown(inv.findViewById(R.id.edit_team_bottom_sheet)));

        select(inv, "Сергей Смирнов");
        pressInvite(inv);
        // With a player selected, the paid-feature offer is confirmed and leads to UpgradeActivity
        // titled with the club. No invitation is stored.
        confirm(inv.getString(R.string.activate_gathertool));
        UpgradeActivity upgrade = follow(inv, UpgradeActivity.class);
        assertEquals("Торпедо-Юг", text(upgrade, R.id.action_bar_title_text));
        assertTrue(invited(8).isEmpty());
    }

    @Test
    public void matchWithoutPlaceOffersEditingWhichRefusesMissingStadium() throws Exception {
        loggedIn(EMAIL);
        // Stadium 0 on match 7 makes the match screen show an empty place.
        synchronized (server.state) {
            server.state.club(1).gathertool = true;
            server.state.match(7).stadium = 0;
        }
        MatchActivity m = openMatch(7);
        assertEquals("", text(m, R.id.match_stadium));
        InvitePlayersActivity inv = openInvitations(m);
        select(inv, "Павел Егоров");
        pressInvite(inv);
        String offer = inv.getString(R.string.spicify_stadium_and_datetime_to_invite_users);
        // Inviting brings up a dialog with the offer text. Confirming it opens the edit form with
        // the place still empty.
        waitFor("the 306 dialog", () -> offer.equals(dialogText()));
        confirm(offer);
        EditMatchActivity edit = follow(inv, EditMatchActivity.class);
        assertEquals("", text(edit, R.id.edit_match_place));

        // Saving without a stadium sets an error on the place field and keeps the form open. The
        // stored stadium and the invitations stay unchanged.
        edit.onOptionsItemSelected(menu(edit).findItem(R.id.action_done));
        assertEquals(edit.getString(R.string.select_stadium), ((EditText) edit.findViewById(R.id.edit_match_place)).getError().toString());
        assertFalse(edit.isFinishing());
        assertEquals(0, server.state.match(7).stadium);
        assertFalse(invited(7).contains(107L));
    }

    @Test
    public void playerAnswersOwnInvitationFromAppStart() throws Exception {
        // Starts from the main screen, whose events list may not exist yet, so the wait checks for
        // null before reading it.
        MainActivity main = main();
        waitFor("my events", () -> main.findViewById(R.id.events_page_list) != null
                && texts(main, R.id.events_page_list).contains("Спартак-Ветераны"));
        // Taps the row that holds both texts, which opens that match.
        row(main, R.id.events_page_list, "Спартак-Ветераны", "Не пойду").performClick();
        MatchActivity m = loaded(follow(main, MatchActivity.class));
        assertEquals("Спартак-Ветераны", text(m, R.id.match_away_club_name));
        waitFor("the answer block", () -> shown(m.findViewById(R.id.match_answer_block)));
        assertEquals(m.getString(R.string.not_answered), text(m, R.id.match_answer_text));

        m.findViewById(R.id.match_answer_block).performClick();
        assertTrue(shown(m.findViewById(R.id.match_answer_bottom_sheet)));
        // Choosing to go closes the sheet and changes the answer text at once. The server's
        // notification 1 and the player's row follow later, so they are waited for.
        m.findViewById(R.id.match_i_am_going).performClick();
        assertFalse(shown(m.findViewById(R.id.match_answer_bottom_sheet)));
        assertEquals(m.getString(R.string.i_am_going), text(m, R.id.match_answer_text));
        waitFor("the answer", () -> server.state.notification(1).answer == 1
                && texts(row(m, R.id.match_players_list, "Иван Петров")).contains(m.getString(R.string.agree)));
    }
}
