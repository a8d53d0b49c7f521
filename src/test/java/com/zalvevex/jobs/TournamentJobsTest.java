/*
 * Drives the app's tournament and training screens under Robolectric against a local API server
 * whose state each test edits or inspects directly through server.state. Each test opens a screen
 * through the JobTestBase helpers, acts as a user would, waits for the asynchronous answer and
 * then asserts on both the shown texts and the server state, so every action is checked end to
 * end. The expected titles and ids come from the seeded state: club 1 is "ФК Вымпел", user 1 is
 * the viewer, championship 2 is "Кубок района" and match 14 is a training. The private helpers at
 * the end open a tournament, find its matches page, read the like icon and pick a stadium on the
 * training form.
 */
package com.zalvevex.jobs;

import static java.util.Arrays.asList;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.support.design.widget.TabLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.orangegangsters.github.swipyrefreshlayout.library.SwipyRefreshLayoutDirection;
import com.zalvevex.JobTestBase;
import com.zalvevex.R;
import com.zalvevex.activities.MainActivity;
import com.zalvevex.activities.MatchActivity;
import com.zalvevex.activities.StadiumsActivity;
import com.zalvevex.activities.StatsActivity;
import com.zalvevex.activities.TournamentActivity;
import com.zalvevex.activities.TournirsSearchActivity;
import com.zalvevex.activities.TrainingCreationActivity;
import com.zalvevex.activities.TrainingsActivity;
import com.zalvevex.activities.UpgradeActivity;
import com.zalvevex.pages.TournamentMatchesPage;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.lang.reflect.Field;
import java.time.LocalDate;
import java.util.List;

import apiserver.ApiState;

public class TournamentJobsTest extends JobTestBase {

    @Test
    public void tournamentFromMyListShowsToursMatchesPagesAndOpensMatch() throws Exception {
        // Thirty extra played matches of tour 111, with ids 500 to 529, give the list more rows
        // than a first page of the server's default limit of 20, so that a bottom refresh has
        // older matches to load.
        for (int i = 0; i < 30; i++) { // older matches than the first page holds
            ApiState.Match m = new ApiState.Match();
            m.id = 500 + i;
            m.home = 5;
            m.away = 3;
            m.tour = 111;
            m.played = "Y";
            m.score = new int[]{1, 1};
            // The dates run back from 20 days ago (i = 0) to 49 days ago (i = 29), all at noon, so
            // all of them are older than the matches shown first.
            m.at = LocalDate.now().minusDays(20 + i).atTime(12, 0);
            server.state.matches.add(m);
        }
        final TournamentActivity t = tournament("Лига любителей Москвы");
        final RecyclerView list = t.findViewById(R.id.tournament_matches_page_list);
        waitFor("the matches", () -> shown(list));
        TabLayout tabs = t.findViewById(R.id.tournament_matches_page_tabs);
        assertEquals(5, tabs.getTabCount());
        assertEquals("2 тур", tabs.getTabAt(2).getText().toString());
        // "- : -" is the score text of an unplayed match. The wait for the tour tab below relies
        // on that text disappearing.
        assertTrue(shownTexts(list).containsAll(asList("Сегодня, 20:00", "ФК Вымпел", "Динамо-Север", "- : -")));
        // The follow action is expected to be hidden on a tournament opened from the user's own
        // list.
        assertFalse(toolbarMenu(t).findItem(R.id.action_tournament_like).isVisible());

        final int shown = list.getAdapter().getItemCount();
        // The refresh is called directly on the page fragment. This has the same effect as a pull
        // from the bottom, which asks for the next, older page.
        page(t).onRefresh(SwipyRefreshLayoutDirection.BOTTOM);
        waitFor("older matches", () -> list.getAdapter().getItemCount() > shown);

        tabs.getTabAt(2).select();
        // Selecting tab 2 replaces the list. The wait ends once today's unplayed match is gone,
        // which shows that the tour's matches have loaded.
        waitFor("the tour's matches", () -> !shownTexts(list).contains("- : -"));
        List<String> tour = shownTexts(list);
        assertTrue(tour.containsAll(asList("Спартак-Ветераны", "ФК Вымпел", "Торпедо-Юг")));
        assertFalse(tour.contains("Локомотив-Запад"));

        click(list, "Спартак-Ветераны");
        MatchActivity match = follow(t, MatchActivity.class);
        assertEquals("Спартак-Ветераны", text(match, R.id.match_home_club_name));
    }

    @Test
    public void followAndUnfollowFromSearch() throws Exception {
        MainActivity main = main();
        click(tournaments(main), "Найти турнир");
        final TournirsSearchActivity search = follow(main, TournirsSearchActivity.class);
        search(search, R.id.activity_search_search_box, "кубок");
        final View results = search.findViewById(R.id.activity_search_recycler);
        waitFor("the results", () -> shownTexts(results).contains("Кубок района"));
        click(results, "Кубок района");
        final TournamentActivity t = follow(search, TournamentActivity.class);
        // The highlighted icon means that user 1 already follows this championship in the seed.
        assertEquals(R.drawable.ic_favorite_hl, likeIcon(t));

        toolbarMenu(t).performIdentifierAction(R.id.action_tournament_like, 0);
        confirm();
        waitFor("the unfollow", () -> likeIcon(t) == R.drawable.ic_favorite);
        // The 1L literal matters because followers holds Long values, and contains(1) with an
        // Integer would always be false.
        assertFalse(server.state.champ(2).followers.contains(1L));

        toolbarMenu(t).performIdentifierAction(R.id.action_tournament_like, 0);
        confirm();
        waitFor("the follow", () -> likeIcon(t) == R.drawable.ic_favorite_hl);
        assertTrue(server.state.champ(2).followers.contains(1L));
    }

    @Test
    public void missingTournamentClosesTheScreen() throws Exception {
        // f.set(null, null) works only because "tournament" is a static field. Clearing it makes
        // the next created activity start with no tournament.
        Field f = TournamentActivity.class.getDeclaredField("tournament");
        f.setAccessible(true);
        f.set(null, null);
        TournamentActivity t = Robolectric.buildActivity(TournamentActivity.class).create().get();
        // idle() runs the queued main-looper tasks, which include the activity's own check that
        // decides to finish.
        idle();
        assertTrue(t.isFinishing());
    }

    @Test
    public void statisticsShowStandingsAndGoalScorers() throws Exception {
        final TournamentActivity t = tournament("Лига любителей Москвы");
        toolbarMenu(t).performIdentifierAction(R.id.action_statistics, 0);
        waitForStart(t, "the statistics");
        StatsActivity stats = follow(t, StatsActivity.class);
        assertEquals("Лига любителей Москвы", text(stats, R.id.stats_tournament_name));
        final View pager = stats.findViewById(R.id.stats_pager);
        List<String> table = shownTexts(pager);
        int first = table.indexOf("ФК Вымпел");
        // In the standings table, "ФК Вымпел" is expected to be placed above "Динамо-Север".
        assertTrue(first >= 0 && first < table.indexOf("Динамо-Север"));
        // The fifth shown text after the club's name is expected to read 6.
        assertEquals("6", table.get(first + 5));

        tab(stats, R.id.stats_tabs, 1);
        waitFor("the goal scorers", () -> shownTexts(pager).contains("Иван Петров"));
        assertTrue(shownTexts(pager).containsAll(asList("Павел Егоров", "Виктор Зайцев")));
    }

    @Test
    public void trainingsRowListsTheTrainings() throws Exception {
        TrainingsActivity trainings = trainings();
        List<String> list = shownTexts(trainings.findViewById(R.id.trainings_view_pager));
        // Collections.frequency counts exact matches, so exactly three rows must carry the
        // "training" label.
        assertEquals(3, java.util.Collections.frequency(list, trainings.getString(R.string.training)));
        assertTrue(list.containsAll(asList("ФК Вымпел", "Спорткомплекс «Олимп»", "Манеж «Сокольники»")));
        // The "Торпедо-Юг" training is expected to be absent, because the server shows a training
        // only to its club's members and admins.
        assertFalse(list.contains("Торпедо-Юг"));
    }

    @Test
    public void creatingTrainingNeedsAnAdminedClubWithGathertool() throws Exception {
        TrainingsActivity trainings = trainings();
        // With user 1 removed from club 1's admins, the viewer is expected to admin no club. The
        // create action then answers with a dialog instead of opening the form.
        server.state.club(1).admins.remove(1L);
        toolbarMenu(trainings).performIdentifierAction(R.id.action_create, 0);
        // Html.fromHtml strips the string's markup, so the result matches the plain text the
        // dialog shows.
        String none = android.text.Html.fromHtml(trainings.getString(R.string.no_admined_clubs)).toString();
        waitFor("the answer", () -> none.equals(dialogText()));
        assertNull(shadowOf(trainings).getNextStartedActivity());

        // User 1 is restored as admin. Club 1 still lacks gathertool, so choosing it asks for
        // activation, and confirming that leads to UpgradeActivity.
        server.state.club(1).admins.add(1L);
        toolbarMenu(trainings).performIdentifierAction(R.id.action_create, 0);
        waitForStart(trainings, "the training form");
        TrainingCreationActivity form = follow(trainings, TrainingCreationActivity.class);
        click(form.findViewById(R.id.training_teams_list), "ФК Вымпел");
        assertEquals(form.getString(R.string.activate_gathertool), dialogText());
        confirm();
        follow(form, UpgradeActivity.class);
    }

    @Test
    public void trainingOfPaidClubIsCreatedAndOpens() throws Exception {
        // The server refuses to create a training (code 1005) unless the club has gathertool, so
        // it is switched on before the screens load.
        server.state.club(1).gathertool = true;
        TrainingsActivity trainings = trainings();
        toolbarMenu(trainings).performIdentifierAction(R.id.action_create, 0);
        waitForStart(trainings, "the training form");
        TrainingCreationActivity form = follow(trainings, TrainingCreationActivity.class);
        shownTexts(form.findViewById(R.id.training_teams_list)); // shows the clubs: the paid one is chosen
        pickStadium(form, "Поле «Измайлово»");
        // The server appends a new training to the end of matches, so its index equals the size
        // taken here.
        int before = server.state.matches.size();
        toolbarMenu(form).performIdentifierAction(R.id.action_done, 0);
        waitFor("the training", () -> form.isFinishing());
        ApiState.Match created = server.state.matches.get(before);
        assertTrue(created.training);
        assertEquals(1, created.home);
        // The stadium picked above, "Поле «Измайлово»", is expected to have id 4.
        assertEquals(4, created.stadium);

        // Returning to the trainings screen lets it open the new training's match screen.
        comeBack(trainings);
        MatchActivity match = follow(trainings, MatchActivity.class);
        assertEquals("ФК Вымпел", text(match, R.id.match_home_club_name));
        assertEquals("Поле «Измайлово»", text(match, R.id.match_stadium));
    }

    @Test
    public void editingTrainingChangesDateTimeAndStadium() throws Exception {
        server.state.club(1).gathertool = true;
        TrainingsActivity trainings = trainings();
        click(trainings.findViewById(R.id.trainings_view_pager), "Манеж «Сокольники»");
        final MatchActivity match = follow(trainings, MatchActivity.class);
        // The edit item becomes visible only after the match info with the viewer's rights has
        // loaded.
        waitFor("the match's rights", () -> toolbarMenu(match).findItem(R.id.action_edit).isVisible());
        toolbarMenu(match).performIdentifierAction(R.id.action_edit, 0);
        TrainingCreationActivity form = follow(match, TrainingCreationActivity.class);
        LocalDate day = LocalDate.now().plusDays(12);

        form.findViewById(R.id.training_date).performClick();
        idle();
        assertNotNull(form.getFragmentManager().findFragmentByTag("Datepickerdialog"));
        // The picker callback takes a zero-based month, hence getMonthValue() - 1.
        form.onDateSet(null, day.getYear(), day.getMonthValue() - 1, day.getDayOfMonth());
        form.findViewById(R.id.training_time).performClick();
        idle();
        assertNotNull(form.getFragmentManager().findFragmentByTag("Timepickerdialog"));
        form.onTimeSet(null, 18, 30, 0);
        assertEquals("18:30", text(form, R.id.training_time));
        pickStadium(form, "Спорткомплекс «Олимп»");

        toolbarMenu(form).performIdentifierAction(R.id.action_done, 0);
        waitFor("the change", () -> form.isFinishing());
        // Match 14 is the seeded training at "Манеж «Сокольники»". The server parses the sent time
        // into its date and time.
        assertEquals(day.atTime(18, 30), server.state.match(14).at);
        assertEquals(2, server.state.match(14).stadium);
    }

    // ---------------------------------------------------------------- helpers

    private void pickStadium(TrainingCreationActivity form, String name) throws Exception {
        // the user allowed the location that the form asked for
        shadowOf(form.getApplication()).grantPermissions(android.Manifest.permission.ACCESS_FINE_LOCATION);
        form.findViewById(R.id.training_place).performClick();
        StadiumsActivity stadiums = follow(form, StadiumsActivity.class);
        // The search text is the part between the guillemets, so "Поле «Измайлово»" is searched as
        // "Измайлово".
        search(stadiums, R.id.select_stadium_search_box, name.substring(name.indexOf('«') + 1, name.indexOf('»')));
        final View pager = stadiums.findViewById(R.id.select_stadium_pager);
        waitFor("the stadiums", () -> shownTexts(pager).contains(name));
        click(pager, name);
        // Picking a stadium finishes the stadiums screen. comeBack then delivers the result to the
        // form.
        assertTrue(stadiums.isFinishing());
        comeBack(form);
        assertEquals(name, text(form, R.id.training_place));
    }

    private TournamentActivity tournament(String title) throws Exception {
        MainActivity main = main();
        click(tournaments(main), title);
        final TournamentActivity t = follow(main, TournamentActivity.class);
        // The wait ensures that the tournament's pager is shown before a test inspects it.
        waitFor("the tournament's matches", () -> shown(t.findViewById(R.id.tournament_pager)));
        return t;
    }

    private static TournamentMatchesPage page(TournamentActivity t) {
        // This returns the first TournamentMatchesPage among the activity's fragments, or null if
        // none is attached.
        for (Object f : t.getSupportFragmentManager().getFragments())
            if (f instanceof TournamentMatchesPage) return (TournamentMatchesPage) f;
        return null;
    }

    private static int likeIcon(Activity a) {
        // Robolectric's drawable shadow reports the resource id the drawable was created from, so
        // the icon can be compared with R.drawable constants.
        return shadowOf(toolbarMenu(a).findItem(R.id.action_tournament_like).getIcon()).getCreatedFromResId();
    }
}
