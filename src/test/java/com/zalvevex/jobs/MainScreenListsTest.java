/*
 * Robolectric tests cover the main screen's lists: teams and tournaments with swipe-to-unsubscribe
 * and search, matches with paging and a date picker, and chats with sending and refresh rules. One
 * plain unit test checks how MatchesCollection and EventsCollection order items that share a time.
 * The tests share the fake server's `server.state`, changing it under its lock to stand in for
 * other users. They also compare cached `GSAppContext` instances by identity to detect a reload.
 * Local helpers build seeded matches, perform swipes and searches, open the calendar, and read the
 * picker's day marks by reflection.
 */
package com.zalvevex.jobs;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Instrumentation;
import android.os.Bundle;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.orangegangsters.github.swipyrefreshlayout.library.SwipyRefreshLayoutDirection;
import com.zalvevex.JobTestBase;
import com.zalvevex.R;
import com.zalvevex.activities.ChatActivity;
import com.zalvevex.activities.ClubsSearchActivity;
import com.zalvevex.activities.MainActivity;
import com.zalvevex.activities.TournirsSearchActivity;
import com.zalvevex.activities.login.SplashScreen;
import com.zalvevex.app.GSAppContext;
import com.zalvevex.app.GSConsts;
import com.zalvevex.models.EventsCollection;
import com.zalvevex.models.GSClub;
import com.zalvevex.models.GSMatch;
import com.zalvevex.models.GSNotification;
import com.zalvevex.models.GSStadium;
import com.zalvevex.models.MatchesCollection;
import com.zalvevex.models.NotificationsCollection;
import com.zalvevex.pages.MatchesPage;

import androidx.test.platform.app.InstrumentationRegistry;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.time.Duration;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import apiserver.ApiState;
import ma.mylibrary.materialdatetimepicker.date.DatePickerDialog;
import ma.mylibrary.materialdatetimepicker.date.SimpleMonthView;

/** The main screen's teams, tournaments, matches with the calendar, and chats. */
public class MainScreenListsTest extends JobTestBase {

    /**
     * Opens the main screen and selects a top tab by index: 1 for teams, 2 for tournaments and
     * matches, 3 for chats.
     */
    private MainActivity main(int tab) throws Exception {
        MainActivity main = main();
        tab(main, 0, tab);
        return main;
    }

    /** A finger's swipe to the left over the row with the text, and a tap on the unsubscribe button it uncovers. */
    private static void unsubscribe(Activity a, int listId, String text, int buttonId) {
        // The swipe starts at x 1000 and moves left in 200-pixel steps (900, 700, 500, 300, 100)
        // before lifting at 100, all at y 50. That gives the row a horizontal drag long enough to
        // uncover its button.
        View row = row(a, listId, text);
        row.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1000, 50, 0));
        for (int x = 900; x >= 100; x -= 200) row.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_MOVE, x, 50, 0));
        row.dispatchTouchEvent(MotionEvent.obtain(0, 20, MotionEvent.ACTION_UP, 100, 50, 0));
        // The button must be visible before the click, so a swipe that did not open the row fails
        // here rather than clicking a hidden view.
        assertTrue(shown(row.findViewById(buttonId)));
        row.findViewById(buttonId).performClick();
    }

    /** An empty query is refused, a query without results says so; then the found row opens its screen. */
    private void search(final Activity search, String nothing, String query, final String found, int rowView) throws Exception {
        // A query of only spaces is refused with a snackbar and never sent.
        search(search, R.id.activity_search_search_box, "  ");
        assertEquals(search.getString(R.string.enter_keyword_for_search), snack(search));
        // Advancing the main looper clock three seconds lets the refusal's snackbar run its course
        // before the next query.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        search(search, R.id.activity_search_search_box, nothing);
        waitFor("the empty result", () -> shown(search.findViewById(R.id.activity_search_dummy)));
        // the message shows once the one before it has gone
        waitFor("its message", () -> {
            // Each poll advances the looper clock by 100 ms, so the second snackbar can replace
            // the first while the wait keeps checking.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            return search.getString(R.string.nothing_found_for_request).equals(snack(search));
        });
        // The lower-case query must still find the capitalised name.
        search(search, R.id.activity_search_search_box, query);
        waitFor("the found row", () -> texts(search, R.id.activity_search_recycler).contains(found));
        tapRow(search, R.id.activity_search_recycler, found, rowView);
    }

    @Test
    public void teamsShowMineSubscribedAndTournamentClubsAndClubSearch() throws Exception {
        final MainActivity main = main(1);
        waitFor("my clubs", () -> shown(main.findViewById(R.id.teams_page)));
        tapRow(main, R.id.my_teams_page_list, "ФК Вымпел", R.id.club_row_surface);
        assertEquals("ClubActivity", started(main));

        tab(main, R.id.teams_page_tabs, 1);
        waitFor("subscribed clubs", () -> texts(main, R.id.sub_teams_page_list).contains("Динамо-Север"));
        // After the swipe and tap, user id 1 must be gone from club 3's followers on the server,
        // not only from the list.
        unsubscribe(main, R.id.sub_teams_page_list, "Динамо-Север", R.id.club_row_unsubscribe);
        waitFor("the unsubscription", () -> !texts(main, R.id.sub_teams_page_list).contains("Динамо-Север"));
        assertFalse(server.state.club(3).followers.contains(1L));

        tab(main, R.id.teams_page_tabs, 2);
        // the clubs that play in Ivan's own tournament and in the one he follows
        waitFor("tournament clubs", () -> texts(main, R.id.tournir_teams_page_list).contains("Локомотив-Запад"));
        // The clubs tab lists teams from both the user's own tournament and the one he follows.
        tapRow(main, R.id.tournir_teams_page_list, "Торпедо-Юг", R.id.club_row_surface);
        assertEquals("ClubActivity", started(main));

        tab(main, R.id.teams_page_tabs, 0);
        // The search entry is a row in the list, so it is tapped with 0 as the view id.
        tapRow(main, R.id.my_teams_page_list, main.getString(R.string.find_team), 0);
        ClubsSearchActivity search = follow(main, ClubsSearchActivity.class);
        search(search, "Барселона", "динамо", "Динамо-Север", R.id.club_row_surface);
        assertEquals("ClubActivity", started(search));
    }

    @Test
    public void tournamentsShowMineWithTrainingsSubscribedAndSearch() throws Exception {
        final MainActivity main = main(2);
        waitFor("my tournaments", () -> texts(main, R.id.my_tournaments_page_list).contains("Лига любителей Москвы"));
        tapRow(main, R.id.my_tournaments_page_list, main.getString(R.string.trainings), 0);
        waitForStart(main, "the trainings");
        assertEquals("TrainingsActivity", started(main));
        tapRow(main, R.id.my_tournaments_page_list, "Лига любителей Москвы", R.id.tournament_row_surface);
        assertEquals("TournamentActivity", started(main));

        // The cached instance is captured so the wait below can tell the reload happened, by
        // identity, before reading the list.
        final Object loaded = GSAppContext.getInstance("fav_tournaments");
        tab(main, R.id.tournaments_page_tabs, 1); // which reloads them
        waitFor("subscribed tournaments", () -> GSAppContext.getInstance("fav_tournaments") != loaded
                && texts(main, R.id.all_tournaments_page_list).contains("Кубок района"));
        unsubscribe(main, R.id.all_tournaments_page_list, "Лига любителей Москвы", R.id.tournament_row_unsubscribe);
        // Unsubscribing from one's own tournament is refused with a snackbar and leaves the row.
        assertEquals(main.getString(R.string.you_cannot_unsubscrice_from_your_own_tournir), snack(main));
        unsubscribe(main, R.id.all_tournaments_page_list, "Кубок района", R.id.tournament_row_unsubscribe);
        waitFor("the unsubscription", () -> !texts(main, R.id.all_tournaments_page_list).contains("Кубок района"));
        // The followed tournament with id 2 loses follower 1 on the server, while the own
        // tournament stays listed.
        assertFalse(server.state.champ(2).followers.contains(1L));
        assertTrue(texts(main, R.id.all_tournaments_page_list).contains("Лига любителей Москвы"));

        tab(main, R.id.tournaments_page_tabs, 0);
        tapRow(main, R.id.my_tournaments_page_list, main.getString(R.string.find_tournament), 0);
        TournirsSearchActivity search = follow(main, TournirsSearchActivity.class);
        search(search, "Лига чемпионов УЕФА", "кубок", "Кубок района", R.id.tournament_row_surface);
        assertEquals("TournamentActivity", started(search));
    }

    private static int count(String text, String of) {
        // Splitting with limit -1 keeps trailing empty pieces, so pieces minus one equals
        // occurrences. For example, two names separated by " vs " split into "", " vs " and "",
        // giving 3 - 1 = 2. The separator is a regex, which holds for these names.
        return text.split(of, -1).length - 1;
    }

    /** A match of Ivan's club with Локомотив-Запад, the day given from today. */
    private static ApiState.Match match(long id, int day, String played) {
        // The match has home club 1 and away club 5 at stadium 3. Its time is fixed at 12:00 on
        // the given day offset, so the same day maps to the same calendar cell.
        ApiState.Match m = new ApiState.Match();
        m.id = id;
        m.home = 1;
        m.away = 5;
        m.stadium = 3;
        m.played = played;
        m.time = "12:00";
        m.at = LocalDate.now().plusDays(day).atTime(12, 0);
        return m;
    }

    private MainActivity myMatches() throws Exception {
        final MainActivity main = main(2);
        // On the matches tab, the left button swaps to the list of the user's own matches.
        click(main, R.id.action_bar_left_button);
        waitFor("my matches", () -> texts(main, R.id.my_matches_page_list).contains("Динамо-Север"));
        return main;
    }

    @Test
    public void matchesShowMineSubscribedAndAllAndPageByPulls() throws Exception {
        final MainActivity main = myMatches();
        String mine = texts(main, R.id.my_matches_page_list);
        // The user's list must not contain a match between two other clubs.
        assertFalse(mine.contains("Динамо-Север | 1 | : | 0 | Торпедо-Юг")); // a match of other clubs
        synchronized (server.state) {
            // A future unplayed match 30 days ahead and a played one 60 days back are added after
            // the first load, so they appear only through paging.
            server.state.matches.add(match(901, 30, "N"));
            server.state.matches.add(match(902, -60, "Y"));
        }
        final int before = count(mine, "Локомотив-Запад");
        // A pull from the top loads newer matches, adding one more occurrence of the away club;
        // the bottom pull then loads the older one for a second.
        pull(main.findViewById(R.id.my_matches_page_refresher), SwipyRefreshLayoutDirection.TOP);
        waitFor("the newer match", () -> count(texts(main, R.id.my_matches_page_list), "Локомотив-Запад") == before + 1);
        pull(main.findViewById(R.id.my_matches_page_refresher), SwipyRefreshLayoutDirection.BOTTOM);
        waitFor("the older match", () -> count(texts(main, R.id.my_matches_page_list), "Локомотив-Запад") == before + 2);
        tapRow(main, R.id.my_matches_page_list, "Динамо-Север", 0);
        assertEquals("MatchActivity", started(main));

        tab(main, R.id.matches_page_tabs, 1);
        // the matches of the followed club Динамо-Север and of the followed Кубок района
        waitFor("subscribed matches", () -> texts(main, R.id.sub_matches_page_list).contains("Динамо-Север | 1 | : | 0 | Торпедо-Юг"));
        // The subscribed list excludes this match of clubs and tournaments not followed, while the
        // all-matches list below includes it.
        assertFalse(texts(main, R.id.sub_matches_page_list).contains("Торпедо-Юг | 1 | : | 0 | Спартак-Ветераны"));
        tab(main, R.id.matches_page_tabs, 2);
        waitFor("all matches", () -> texts(main, R.id.all_matches_page_list).contains("Торпедо-Юг | 1 | : | 0 | Спартак-Ветераны"));
        tapRow(main, R.id.all_matches_page_list, "Торпедо-Юг | 1 | : | 0 | Спартак-Ветераны", 0);
        assertEquals("MatchActivity", started(main));
    }

    private static SimpleMonthView monthView(View v) {
        // Takes the first month view in the picker's view tree, the month shown when it opens.
        return views(v, SimpleMonthView.class).get(0);
    }

    private DatePickerDialog calendar(final MainActivity main) throws Exception {
        // The picker is a platform fragment, so it is looked up by tag in `getFragmentManager`,
        // not the support manager.
        shadowOf(main).clickMenuItem(R.id.action_calendar);
        waitFor("the date picker", () -> main.getFragmentManager().findFragmentByTag("Datepickerdialog") != null);
        return (DatePickerDialog) main.getFragmentManager().findFragmentByTag("Datepickerdialog");
    }

    /** The kinds of matches the picker marks on a day, null for an unmarked day. */
    @SuppressWarnings("unchecked")
    private static Map<String, Boolean> marks(DatePickerDialog picker, LocalDate day) throws Exception {
        // `matchTypes` is private, so it is reached by reflection.
        Method m = DatePickerDialog.class.getDeclaredMethod("matchTypes", int.class, int.class, int.class, SimpleMonthView.class);
        m.setAccessible(true);
        // Months are passed zero-based: March's `getMonthValue()` of 3 becomes 2.
        return (Map<String, Boolean>) m.invoke(picker, day.getYear(), day.getMonthValue() - 1, day.getDayOfMonth(), monthView(picker.getView()));
    }

    @Test
    public void calendarPicksADayOfMatchesAndShowAllReturns() throws Exception {
        final MainActivity main = myMatches();
        final String all = texts(main, R.id.my_matches_page_list);
        DatePickerDialog picker = calendar(main);
        LocalDate today = LocalDate.now();
        // The unmarked day must lie in the displayed month. Five days ahead is used unless it
        // crosses into the next month: on day 28 of a 31-day month, plus five lands in the next
        // month, so day 26 is used instead.
        LocalDate free = today.plusDays(5).getMonth() == today.getMonth() ? today.plusDays(5) : today.minusDays(2);
        assertEquals(Boolean.TRUE, marks(picker, today).get("my"));
        assertEquals(Boolean.TRUE, marks(picker, today.plusDays(2)).get("training"));
        assertNull(marks(picker, free));
        // Clicking today's cell filters the list to that day; the wait compares against the full
        // text captured before.
        monthView(picker.getView()).onDayClick(today.getDayOfMonth());
        waitFor("the day's matches", () -> !texts(main, R.id.my_matches_page_list).equals(all));
        String day = texts(main, R.id.my_matches_page_list);
        assertTrue(day.contains("Динамо-Север"));
        assertFalse(day.contains("Локомотив-Запад"));
        // The show-all row must restore the full list exactly, text for text.
        tapRow(main, R.id.my_matches_page_list, main.getString(R.string.show_all_matches), 0);
        assertEquals(all, texts(main, R.id.my_matches_page_list));

        monthView(calendar(main).getView()).onDayClick(free.getDayOfMonth());
        // A day without matches shows the empty-state text and a separate show-all button instead
        // of the row.
        waitFor("the empty day", () -> shown(main.findViewById(R.id.my_matches_show_all_matches_button)));
        assertEquals(main.getString(R.string.no_matches_found_in_this_period), text(main, R.id.my_matches_page_dummy_text));
        click(main, R.id.my_matches_show_all_matches_button);
        assertEquals(all, texts(main, R.id.my_matches_page_list));
    }

    @Test
    public void matchesAndNotificationsSharingTheirTimesAreSortedNewestFirst() {
        List<GSMatch> matches = new ArrayList<>();
        List<GSNotification> notifications = new ArrayList<>();
        // Even indexes get 10:00 and odd ones 12:00, giving 16 items at each time.
        for (int i = 0; i < 32; i++) { // a round's matches at two kick-off times, and their notifications
            String time = i % 2 == 0 ? "2030-05-04 10:00:00" : "2030-05-04 12:00:00";
            GSMatch match = new GSMatch();
            match.setId(i);
            match.setDatetime(time);
            matches.add(match);
            GSNotification notification = new GSNotification();
            notification.setDate(time);
            notifications.add(notification);
        }
        MatchesCollection collection = new MatchesCollection(matches, GSMatch.Type.My);
        collection.arrangeByDates();
        // Newest first puts all sixteen 12:00 matches at indexes 0 to 15. So index 15 must be
        // strictly later than index 16, the first 10:00 match; any interleaving breaks this.
        assertTrue(collection.matches.get(15).getDate().after(collection.matches.get(16).getDate()));
        // Events are built from notifications alone, with no matches or clubs, and must split at
        // the same boundary.
        EventsCollection events = new EventsCollection(new MatchesCollection(new ArrayList<GSMatch>(), GSMatch.Type.My),
                new NotificationsCollection(notifications), new ArrayList<GSClub>());
        assertTrue(events.events.get(15).getDate().after(events.events.get(16).getDate()));
    }

    @Test
    public void allMatchesShowAllWhileTheDayUpdatesAfterAMatch() throws Exception {
        final MainActivity main = myMatches();
        tab(main, R.id.matches_page_tabs, 2);
        waitFor("all matches", () -> texts(main, R.id.all_matches_page_list).contains("Торпедо-Юг | 1 | : | 0 | Спартак-Ветераны"));
        final String all = texts(main, R.id.all_matches_page_list);
        monthView(calendar(main).getView()).onDayClick(LocalDate.now().getDayOfMonth());
        waitFor("the day's matches", () -> !texts(main, R.id.all_matches_page_list).equals(all));
        tapRow(main, R.id.all_matches_page_list, "Динамо-Север", 0);
        assertEquals("MatchActivity", started(main));
        // Returning from the match screen starts a reload of the picked day in the background.
        comeBack(main);
        // show all is tapped before the day's update comes
        tapRow(main, R.id.all_matches_page_list, main.getString(R.string.show_all_matches), 0);
        waitFor("the day's update", () -> !shown(main.findViewById(R.id.all_matches_page_progress)));
        assertEquals(all, texts(main, R.id.all_matches_page_list));
    }

    @Test
    public void calendarBeforeTheFirstMatchesAndAfterARotation() throws Exception {
        loggedIn(EMAIL);
        GSAppContext.saveSetting("intro_viewed", "yes");
        SplashScreen splash = Robolectric.buildActivity(SplashScreen.class).setup().get();
        waitForStart(splash, "the main screen");
        final MainActivity main;
        // Holding the server's lock keeps it from answering, so the tab switch, fragment swap and
        // calendar click all happen before any data arrives.
        synchronized (server.state) { // the server answers nothing yet
            main = follow(splash, MainActivity.class);
            tab(main, 0, 2);
            click(main, R.id.action_bar_left_button);
            shadowOf(main).clickMenuItem(R.id.action_calendar);
        }
        waitFor("my matches", () -> shown(main.findViewById(R.id.my_matches_page_list)) && texts(main, R.id.my_matches_page_list).contains("Динамо-Север"));
        // Once data has arrived, the calendar must open normally.
        calendar(main);

        // A second activity is built and checked before and after `recreate()`, so a restored
        // MatchesPage must not be duplicated.
        final ActivityController<MainActivity> rotated = Robolectric.buildActivity(MainActivity.class).setup();
        waitFor("its profile", () -> shown(rotated.get().findViewById(R.id.player_page_info)));
        assertEquals(1, matchesPages(rotated.get().getSupportFragmentManager().getFragments()));
        rotated.recreate();
        assertEquals(1, matchesPages(rotated.get().getSupportFragmentManager().getFragments()));
    }

    /** The matches pages among the fragments and the fragments they hold. */
    private static int matchesPages(List<Fragment> fragments) {
        int count = 0;
        for (Fragment f : fragments)
            count += (f instanceof MatchesPage ? 1 : 0) + (f.getHost() != null ? matchesPages(f.getChildFragmentManager().getFragments()) : 0);
        return count;
    }

    @Test
    public void chatsListOpensChatThatSendsMessagesAndUpdatesTheCounter() throws Exception {
        final MainActivity main = main(3);
        waitFor("the chats", () -> texts(main, R.id.chats_list_page_list).contains("Сергей Смирнов"));
        assertTrue(texts(row(main, R.id.chats_list_page_list, "Сергей Смирнов")).contains("Возьмите запасной мяч | 2"));
        waitFor("the chats counter", () -> "3".equals(text(main, R.id.chats_tab_counter)));

        tapRow(main, R.id.chats_list_page_list, "Сергей Смирнов", 0);
        final ChatActivity chat = follow(main, ChatActivity.class);
        waitFor("the messages", () -> texts(chat, R.id.club_chat_list).contains("В 11:00 на «Олимпе»"));
        assertEquals("Сергей Смирнов", title(chat));
        // Reading the chat with two unread messages leaves only the one unread message in the club
        // chat, so the counter goes from 3 to 1.
        waitFor("the counter without the read messages", () -> "1".equals(text(main, R.id.chats_tab_counter)));

        ApiState.Conversation conversation = server.state.conversation(10);
        final EditText box = chat.findViewById(R.id.chat_message_box);
        // A blank message is not sent, so conversation 10 keeps its four messages.
        box.setText("   ");
        click(chat, R.id.chat_send_button);
        idle();
        assertEquals(4, conversation.messages.size());
        box.setText("Буду в 10:45");
        click(chat, R.id.chat_send_button);
        // The wait also requires the box to be enabled again, since it is disabled while the
        // message is in flight.
        waitFor("the sent message", () -> texts(chat, R.id.club_chat_list).contains("Буду в 10:45") && box.isEnabled());
        // The sent text is stored on the server as the fifth message, index 4, and the box is then
        // cleared.
        assertEquals("Буду в 10:45", conversation.messages.get(4).text);
        assertEquals("", box.getText().toString());
        waitFor("the chats list with it", () -> texts(row(main, R.id.chats_list_page_list, "Сергей Смирнов")).contains("Буду в 10:45"));
    }

    @Test
    public void chatIsNotRefreshedWhileAwayButAgainOnReturn() throws Exception {
        final MainActivity main = main(3);
        waitFor("the chats", () -> texts(main, R.id.chats_list_page_list).contains("Сергей Смирнов"));
        tapRow(main, R.id.chats_list_page_list, "Сергей Смирнов", 0);
        final ChatActivity chat = follow(main, ChatActivity.class);
        waitFor("the messages", () -> texts(chat, R.id.club_chat_list).contains("В 11:00 на «Олимпе»"));
        // the user switches away while his message is being sent, and Sergey answers meanwhile
        ((EditText) chat.findViewById(R.id.chat_message_box)).setText("Буду в 10:45");
        click(chat, R.id.chat_send_button);
        Instrumentation in = InstrumentationRegistry.getInstrumentation();
        // Pausing right after the send means the send completes while the screen is away.
        in.callActivityOnPause(chat);
        waitFor("the sent message", () -> texts(chat, R.id.club_chat_list).contains("Буду в 10:45"));
        ApiState.Message answer = new ApiState.Message();
        answer.from = 2;
        answer.text = "Жду у входа";
        answer.at = LocalDateTime.now();
        // The reply from user 2 is appended under the lock so the server never sees a half-added
        // message.
        synchronized (server.state) {
            answer.id = server.state.newId();
            server.state.conversation(10).messages.add(answer);
        }
        // Advancing the looper clock three seconds would fire any periodic refresh. The real sleep
        // then gives such a request time to be answered before `idle()` delivers it.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        Thread.sleep(500); // time for the answer of a refresh, were one made
        idle();
        assertFalse("no refresh while away", texts(chat, R.id.club_chat_list).contains("Жду у входа"));

        // After resume and two more seconds of looper time, the reply must be fetched.
        in.callActivityOnResume(chat);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        waitFor("the answer", () -> texts(chat, R.id.club_chat_list).contains("Жду у входа"));

        // the system recreates the screen in a new process, without the chat it was handed
        Field handed = ChatActivity.class.getDeclaredField("chat");
        handed.setAccessible(true);
        handed.set(null, null);
        ActivityController<ChatActivity> recreated = Robolectric.buildActivity(ChatActivity.class).create(new Bundle());
        assertTrue(recreated.get().isFinishing());
        recreated.destroy();
    }

    @Test
    public void stadiumsChatLeavesTheChatsRowsAlone() throws Exception {
        final MainActivity main = main(3);
        waitFor("the chats", () -> texts(main, R.id.chats_list_page_list).contains("Сергей Смирнов"));
        // The preview view of another chat's row is kept to watch whether it is ever blanked
        // later.
        final TextView preview = row(main, R.id.chats_list_page_list, "Сергей Смирнов").findViewById(R.id.club_row_under_name);
        final Object loaded = GSAppContext.getInstance(GSConsts.CHATS);
        tapRow(main, R.id.chats_list_page_list, "Сергей Смирнов", 0);
        ChatActivity sergeys = follow(main, ChatActivity.class);
        // Reading the chat reloads the chats list, seen as a new cached instance.
        waitFor("the chats reloaded once the chat is read", () -> GSAppContext.getInstance(GSConsts.CHATS) != loaded);
        InstrumentationRegistry.getInstrumentation().callActivityOnPause(sergeys);

        // back in the list, a stadium's chat is opened, as the map's stadium sheet does, and written to
        final Object reloaded = GSAppContext.getInstance(GSConsts.CHATS);
        GSStadium olimp = new GSStadium();
        olimp.name = "Спорткомплекс «Олимп»";
        olimp.conversationId = 2;
        // The stadium chat is opened through the same static entry as the map's sheet, after the
        // first chat has been paused.
        ChatActivity.openChatWithStadium(olimp, main);
        final ChatActivity chat = follow(main, ChatActivity.class);
        waitFor("the chats reloaded again", () -> GSAppContext.getInstance(GSConsts.CHATS) != reloaded);
        rows(main.findViewById(R.id.chats_list_page_list));
        ((EditText) chat.findViewById(R.id.chat_message_box)).setText("Кто играет в субботу?");
        click(chat, R.id.chat_send_button);
        // A one-element array lets the lambda record state. OR-ing it catches the preview being
        // empty even briefly on any poll, not only at the end.
        final boolean[] emptied = {false};
        waitFor("the sent message", () -> {
            emptied[0] |= preview.getText().length() == 0;
            return texts(chat, R.id.club_chat_list).contains("Кто играет в субботу?");
        });
        assertFalse("a row of another chat keeps its last message", emptied[0]);
    }
}
