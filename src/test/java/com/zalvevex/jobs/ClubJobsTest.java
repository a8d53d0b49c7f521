/*
 * Robolectric tests of the club screens. A club is reached from the main screen's teams tabs or
 * from the club search, and its tab set depends on membership and payment. The tests also cover
 * following and unfollowing, the chat and its polling, adding and editing players through the
 * player form, and the club's paged and date-filtered match list. Each test drives the UI and then
 * checks both what is shown and what the in-process API server's state holds, editing that state
 * only inside synchronized blocks on it. The helpers chain: teamsList starts from a saved login of
 * user and waits for a loaded list, openClub taps a row and returns the ClubActivity, and roster
 * and matchCards reach into the club's pager pages. Several waits advance the main looper with
 * idleFor, so that timed polls get to run.
 */
package com.zalvevex.jobs;

import static java.util.Arrays.asList;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.orangegangsters.github.swipyrefreshlayout.library.SwipyRefreshLayoutDirection;
import com.zalvevex.JobTestBase;
import com.zalvevex.R;
import com.zalvevex.activities.ClubActivity;
import com.zalvevex.activities.ClubsSearchActivity;
import com.zalvevex.activities.MainActivity;
import com.zalvevex.activities.MatchActivity;
import com.zalvevex.activities.PlayerFormActivity;
import com.zalvevex.activities.UpgradeActivity;
import com.zalvevex.api.ApiMethod;
import com.zalvevex.app.GSHelper;
import com.zalvevex.pages.ClubMatchesPage;
import com.zalvevex.pages.PlayersInClubActivityPage;
import com.zalvevex.views.cards.MatchCard;

import androidx.test.platform.app.InstrumentationRegistry;

import org.junit.Test;

import java.time.Duration;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import apiserver.ApiState;
import ma.mylibrary.materialdatetimepicker.date.DatePickerDialog;
import ma.mylibrary.materialdatetimepicker.date.SimpleMonthView;

public class ClubJobsTest extends JobTestBase {

    /**
     * Set by teamsList and reused by openClub and by later taps on the teams tabs in the same
     * test.
     */
    private MainActivity main;
    /**
     * The login that teamsList starts with; a test that changes it before myClub sees the club as
     * another member.
     */
    private String user = EMAIL;

    /** From the app's start with a saved login to the main screen's teams tab, on the given list. */
    private RecyclerView teamsList(int tab, int listId) throws Exception {
        main = main(user);
        // Position 1 of the main screen's tabs holds the teams page, whose own tabs appear only
        // after that page has shown, hence the wait below.
        tab(main, 0, 1);
        waitFor("the teams tabs", new Callable<Boolean>() {
            public Boolean call() {
                return shown(main.findViewById(R.id.teams_page_tabs));
            }
        });
        tab(main, R.id.teams_page_tabs, tab);
        final RecyclerView list = main.findViewById(listId);
        // More than one item is required, not just an adapter: on the my-teams list the last row
        // opens the club search, so a count above 1 means at least one club has loaded.
        waitFor("the clubs", new Callable<Boolean>() {
            public Boolean call() {
                return list.getAdapter() != null && list.getAdapter().getItemCount() > 1;
            }
        });
        return list;
    }

    /** Taps a club row and builds the club screen that the tap started. */
    private ClubActivity openClub(RecyclerView list, int position, Activity from) throws Exception {
        // The click goes to the row's club_row_surface view rather than the row itself, and follow
        // then returns the ClubActivity that the click started.
        rows(list).get(position).findViewById(R.id.club_row_surface).performClick();
        return follow(from, ClubActivity.class);
    }

    private ClubActivity myClub() throws Exception {
        // Row 0 of tab 0 (my teams) is the user's own club, ФК Вымпел in the admin's case.
        return openClub(teamsList(0, R.id.my_teams_page_list), 0, main);
    }

    private static List<String> tabs(ClubActivity club) {
        TabLayout tabs = club.findViewById(R.id.activity_club_tabs);
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < tabs.getTabCount(); i++) titles.add(tabs.getTabAt(i).getText().toString());
        return titles;
    }

    private static MenuItem like(ClubActivity club) {
        return ((Toolbar) club.findViewById(R.id.club_toolbar)).getMenu().findItem(R.id.action_like);
    }

    private PlayersInClubActivityPage roster(ClubActivity club) throws Exception {
        final ViewPager pager = club.findViewById(R.id.activity_club_pager);
        // The roster is the page before the last tab, at tabs(club).size() - 2: with CHAT, LINEUP
        // and MATCHES that is index 1, and with LINEUP and MATCHES it is 0. instantiateItem
        // returns the pager's fragment for that index.
        final PlayersInClubActivityPage page = (PlayersInClubActivityPage) pager.getAdapter().instantiateItem(pager, tabs(club).size() - 2);
        waitFor("the roster", new Callable<Boolean>() {
            public Boolean call() {
                return shown(page.getView().findViewById(R.id.club_players_list));
            }
        });
        return page;
    }

    /** The roster's list: each row shows a name and, after " | ", age and position. */
    private static ListView players(PlayersInClubActivityPage page) {
        return page.getView().findViewById(R.id.club_players_list);
    }

    private static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    private PlayerFormActivity saveForm(final PlayerFormActivity form) throws Exception {
        // Clicks done in the form's menu and waits for the snackbar with the server's answer; the
        // same form is returned so a caller can read snack(form) and check isFinishing.
        shadowOf(form).clickMenuItem(R.id.action_done);
        waitFor("the form's answer", new Callable<Boolean>() {
            public Boolean call() {
                return snack(form) != null;
            }
        });
        return form;
    }

    @Test
    public void clubFromSubscriptionsIsFollowedAndUnfollowed() throws Exception {
        // The first club on the subscriptions list is followed at the start, so its like item is
        // visible and shows the highlighted heart.
        ClubActivity club = openClub(teamsList(1, R.id.sub_teams_page_list), 0, main);
        assertEquals("Динамо-Север", club.getTitle().toString());
        assertEquals(asList(club.getString(R.string.LINEUP), club.getString(R.string.MATCHES)), tabs(club));
        MenuItem like = like(club);
        assertTrue(like.isVisible());
        assertEquals(R.drawable.ic_favorite_hl, shadowOf(like.getIcon()).getCreatedFromResId());

        Toolbar toolbar = club.findViewById(R.id.club_toolbar);
        // Tapping like on a followed club asks whether to remove it. After the confirmation,
        // GSHelper must report it unfollowed, club 3 on the server must drop follower 1, and the
        // icon must turn back to ic_favorite; the second tap reverses all three.
        toolbar.getMenu().performIdentifierAction(R.id.action_like, 0);
        confirm(club.getString(R.string.would_you_like_to_delete_this_team_from_subscriptions));
        waitFor("the unfollow", new Callable<Boolean>() {
            public Boolean call() {
                return !GSHelper.isClubFollowed(ClubActivity.club);
            }
        });
        assertFalse(server.state.club(3).followers.contains(1L));
        assertEquals(R.drawable.ic_favorite, shadowOf(like.getIcon()).getCreatedFromResId());

        toolbar.getMenu().performIdentifierAction(R.id.action_like, 0);
        confirm(club.getString(R.string.would_you_like_to_add_this_team_to_subscriptions));
        waitFor("the follow", new Callable<Boolean>() {
            public Boolean call() {
                return GSHelper.isClubFollowed(ClubActivity.club);
            }
        });
        assertTrue(server.state.club(3).followers.contains(1L));
        assertEquals(R.drawable.ic_favorite_hl, shadowOf(like.getIcon()).getCreatedFromResId());
    }

    @Test
    public void memberWhoIsNoAdminHasTheChatTab() throws Exception {
        // A member who is not the admin gets the same three tabs, chat first.
        user = "alexey@example.com";
        ClubActivity club = myClub();
        assertEquals(asList(club.getString(R.string.CHAT), club.getString(R.string.LINEUP), club.getString(R.string.MATCHES)), tabs(club));
    }

    @Test
    public void clubFromMyTeamsAndSearchShowsItsTabs() throws Exception {
        ClubActivity club = myClub();
        assertEquals("ФК Вымпел", club.getTitle().toString());
        assertEquals(asList(club.getString(R.string.CHAT), club.getString(R.string.LINEUP), club.getString(R.string.MATCHES)), tabs(club));
        // An unpaid own club opens on LINEUP, index 1, and hides the like item.
        assertEquals(1, ((ViewPager) club.findViewById(R.id.activity_club_pager)).getCurrentItem());
        assertFalse(like(club).isVisible());

        tab(main, R.id.teams_page_tabs, 2);
        final RecyclerView tournaments = main.findViewById(R.id.tournir_teams_page_list);
        waitFor("the tournaments' clubs", new Callable<Boolean>() {
            public Boolean call() {
                // The tournaments tab is waited on until it holds exactly 6 rows, of which index 4
                // is Локомотив-Запад.
                return tournaments.getAdapter().getItemCount() == 6;
            }
        });
        assertEquals("Локомотив-Запад", openClub(tournaments, 4, main).getTitle().toString());

        RecyclerView teams = main.findViewById(R.id.my_teams_page_list);
        // The last row of my teams opens the club search rather than a club.
        rows(teams).get(teams.getAdapter().getItemCount() - 1).performClick();
        final ClubsSearchActivity search = follow(main, ClubsSearchActivity.class);
        search(search, R.id.activity_search_search_box, "торпедо");
        final RecyclerView found = search.findViewById(R.id.activity_search_recycler);
        waitFor("the search results", new Callable<Boolean>() {
            public Boolean call() {
                return found.getAdapter().getItemCount() == 1;
            }
        });
        // The search activity, not main, is passed as the starting activity, because the search's
        // row started the club screen. A club found there is not one of the user's, so it has no
        // chat tab and shows an unhighlighted like item.
        club = openClub(found, 0, search);
        assertEquals("Торпедо-Юг", club.getTitle().toString());
        assertEquals(asList(club.getString(R.string.LINEUP), club.getString(R.string.MATCHES)), tabs(club));
        assertTrue(like(club).isVisible());
        assertEquals(R.drawable.ic_favorite, shadowOf(like(club).getIcon()).getCreatedFromResId());
    }

    @Test
    public void unpaidClubChatIsUnavailableAndOffersUpgrade() throws Exception {
        // Club 1 has no gathertool, so its chat page shows the "not available" placeholder and the
        // message box is disabled.
        ClubActivity club = myClub();
        TextView dummy = club.findViewById(R.id.club_chat_dummy_message);
        assertEquals(club.getString(R.string.chat_is_not_available), dummy.getText().toString());
        assertTrue(shown(club.findViewById(R.id.club_chat_dummy)));
        assertFalse(club.findViewById(R.id.chat_message_box).isEnabled());

        // Tapping the chat tab asks to activate gathertool, and after confirming, the club screen
        // starts UpgradeActivity.
        tab(club, R.id.activity_club_tabs, 0);
        confirm(club.getString(R.string.activate_gathertool_for_chat));
        follow(club, UpgradeActivity.class);
    }

    @Test
    public void paidClubChatLoadsAndSends() throws Exception {
        synchronized (server.state) {
            // With gathertool set before the club opens, the chat is available, and the club opens
            // on the chat tab (index 0) instead of LINEUP.
            server.state.club(1).gathertool = true;
        }
        final ClubActivity club = myClub();
        assertEquals(0, ((ViewPager) club.findViewById(R.id.activity_club_pager)).getCurrentItem());
        final ListView messages = club.findViewById(R.id.club_chat_list);
        waitFor("the messages", new Callable<Boolean>() {
            public Boolean call() {
                return shown(messages) && shownTexts(messages).contains("Буду");
            }
        });
        assertTrue(shownTexts(messages).contains("Всем привет! Тренировка послезавтра в 19:00"));

        type(club, R.id.chat_message_box, "Беру мяч");
        // A sent message must show in the list, clear the box and be saved as the last message of
        // conversation 20 on the server.
        club.findViewById(R.id.chat_send_button).performClick();
        waitFor("the sent message", new Callable<Boolean>() {
            public Boolean call() {
                return shownTexts(messages).contains("Беру мяч");
            }
        });
        assertEquals("", text(club, R.id.chat_message_box));
        List<ApiState.Message> saved = server.state.conversation(20).messages;
        assertEquals("Беру мяч", saved.get(saved.size() - 1).text);
    }

    /** A message of another member on the club's chat, as the server gets it. */
    private void messageFromTeam(String text) {
        synchronized (server.state) {
            // Builds a message from person 3 in conversation 20 with a fresh server id and the
            // current time, with nanoseconds dropped. It is added under the state's lock, as every
            // other edit of server.state here is.
            ApiState.Message m = new ApiState.Message();
            m.id = server.state.newId();
            m.from = 3;
            m.text = text;
            m.at = LocalDateTime.now().withNano(0);
            server.state.conversation(20).messages.add(m);
        }
    }

    /** Time passes while the chat is away from the screen: a message that comes shows only once it is back. */
    private void awayWhileAMessageComes(ClubActivity club, final ListView messages, final String text) throws Exception {
        // The chat is paused before the message is added, and then 20 steps of 500 ms advance the
        // looper by 10 s. The short real sleeps let background answers arrive, yet the message
        // must still not show while paused.
        InstrumentationRegistry.getInstrumentation().callActivityOnPause(club);
        messageFromTeam(text);
        for (int i = 0; i < 20; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
            Thread.sleep(25);
        }
        assertFalse(shownTexts(messages).contains(text));
        // After the resume, each round of the wait advances the looper another 500 ms, so that a
        // poll runs and the message appears.
        InstrumentationRegistry.getInstrumentation().callActivityOnResume(club);
        waitFor("the message once back", () -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
            return shownTexts(messages).contains(text);
        });
    }

    @Test
    public void clubChatPollsWhileShownAndAfterAFailedSend() throws Exception {
        synchronized (server.state) {
            server.state.club(1).gathertool = true;
        }
        final ClubActivity club = myClub();
        final ListView messages = club.findViewById(R.id.club_chat_list);
        waitFor("the messages", () -> shownTexts(messages).contains("Буду"));
        // a message is sent while a poll's load is out
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        type(club, R.id.chat_message_box, "Беру мяч");
        click(club, R.id.chat_send_button);
        waitFor("the sent message", () -> shownTexts(messages).contains("Беру мяч"));
        awayWhileAMessageComes(club, messages, "Опоздаю");
        // the screen goes away while a poll's load is out, and its answer comes after
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        // After 2 more seconds, this waits up to 1500 × 10 ms of real time while the looper stays
        // idle, stopping once a task is queued. The pause in awayWhileAMessageComes then happens
        // with that answer pending, and the message must again show only after the resume.
        for (int i = 0; i < 1500 && shadowOf(Looper.getMainLooper()).isIdle(); i++) Thread.sleep(10);
        awayWhileAMessageComes(club, messages, "Уже еду");

        String base = ApiMethod.base;
        ApiMethod.base = "http://127.0.0.1:1"; // no connection: the send fails
        type(club, R.id.chat_message_box, "Я на месте");
        click(club, R.id.chat_send_button);
        final EditText box = club.findViewById(R.id.chat_message_box);
        waitFor("the failed send", box::isEnabled);
        assertEquals("Я на месте", box.getText().toString());
        ApiMethod.base = base;
        // A message added after the failed send must still arrive, which shows that polling
        // continues after a failure.
        messageFromTeam("Жду всех");
        waitFor("the next message", () -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
            return shownTexts(messages).contains("Жду всех");
        });
    }

    @Test
    public void rosterShowsPlayersRefreshesAndOpensTheirForm() throws Exception {
        ClubActivity club = myClub();
        PlayersInClubActivityPage page = roster(club);
        List<String> rows = rowTexts(players(page));
        // Club 1 lists 8 players plus a last row for adding a player, each row as "name |
        // details", which makes 9 rows.
        assertEquals(9, rows.size());
        assertTrue(rows.get(0).startsWith("Иван Петров | "));
        assertTrue(rows.get(0).contains("Нападающий"));
        assertEquals(club.getString(R.string.add_player) + " | " + club.getString(R.string.click_to_add_another_player), rows.get(8));

        synchronized (server.state) {
            // Adding member 301 on the server and refreshing gives 10 rows, with the new player at
            // index 8, just before the add row.
            server.state.club(1).members.add(301L);
        }
        page.onRefresh();
        waitFor("the refreshed roster", new Callable<Boolean>() {
            public Boolean call() {
                return rowTexts(players(page)).size() == 10;
            }
        });
        assertTrue(rowTexts(players(page)).get(8).startsWith("Максим Голубев"));

        // Row 2 opens the player form titled with that player's name.
        tapRow(players(page), 2);
        PlayerFormActivity form = follow(club, PlayerFormActivity.class);
        assertEquals("Дмитрий Соколов", text(form, R.id.action_bar_title_text));
    }

    @Test
    public void rosterOfAClubThatForbidsAddingOpensNoForm() throws Exception {
        ClubActivity club = openClub(teamsList(1, R.id.sub_teams_page_list), 0, main);
        PlayersInClubActivityPage page = roster(club);
        // The subscribed club's roster has 6 rows, and tapping one must start no activity.
        assertEquals(6, rowTexts(players(page)).size());
        tapRow(players(page), 0);
        assertNull(shadowOf(club).getNextStartedActivity());
    }

    @Test
    public void addedPlayerIsInTheRoster() throws Exception {
        ClubActivity club = myClub();
        PlayersInClubActivityPage page = roster(club);
        // Row 8 is the add row, and a new player's form hides the number field. After saving, the
        // form finishes, and on return the roster reloads to 10 rows with the new player at index
        // 8.
        tapRow(players(page), 8);
        PlayerFormActivity form = follow(club, PlayerFormActivity.class);
        assertFalse(shown(form.findViewById(R.id.activity_player_form_number_holder)));
        type(form, R.id.activity_player_form_name, "Олег");
        type(form, R.id.activity_player_form_last_name, "Титов");
        type(form, R.id.activity_player_form_phone, "+79160000999");
        assertEquals(form.getString(R.string.player_added), snack(saveForm(form)));
        assertTrue(form.isFinishing());

        comeBack(club);
        waitFor("the new player", new Callable<Boolean>() {
            public Boolean call() {
                return rowTexts(players(page)).size() == 10;
            }
        });
        assertTrue(rowTexts(players(page)).get(8).startsWith("Олег Титов | "));
    }

    @Test
    public void addingNeedsNamesAndTellsTheServersAnswer() throws Exception {
        ClubActivity club = myClub();
        tapRow(players(roster(club)), 8);
        PlayerFormActivity form = follow(club, PlayerFormActivity.class);
        // Saving with both names empty sets required_field errors. With only the first name typed,
        // the last name keeps its error and club 1 on the server still has its 8 members.
        shadowOf(form).clickMenuItem(R.id.action_done);
        String required = form.getString(R.string.required_field);
        assertEquals(required, ((EditText) form.findViewById(R.id.activity_player_form_name)).getError().toString());
        assertEquals(required, ((EditText) form.findViewById(R.id.activity_player_form_last_name)).getError().toString());
        type(form, R.id.activity_player_form_name, "Сергей");
        shadowOf(form).clickMenuItem(R.id.action_done);
        assertEquals(required, ((EditText) form.findViewById(R.id.activity_player_form_last_name)).getError().toString());
        assertEquals(8, server.state.club(1).members.size());

        type(form, R.id.activity_player_form_last_name, "Смирнов");
        type(form, R.id.activity_player_form_email, "sergey@example.com");
        // With the names and an email, the snackbar shows the server's invitation text, and person
        // 201 joins club 1.
        assertEquals("Сергей получил приглашение в команду ФК Вымпел", snack(saveForm(form)));
        assertTrue(server.state.club(1).members.contains(201L));
    }

    @Test
    public void editedPlayerIsSavedAndShown() throws Exception {
        ClubActivity club = myClub();
        PlayersInClubActivityPage page = roster(club);
        assertTrue(rowTexts(players(page)).get(7).startsWith("Кирилл Орлов | "));
        // Row 7 is person 108, whose form hides the name field, since only an existing player is
        // edited here.
        tapRow(players(page), 7);
        PlayerFormActivity form = follow(club, PlayerFormActivity.class);
        assertFalse(shown(form.findViewById(R.id.activity_player_form_name)));
        type(form, R.id.activity_player_form_phone, "+79160000108");
        type(form, R.id.activity_player_form_email, "orlov@example.com");
        type(form, R.id.activity_player_form_number, "21");
        form.findViewById(R.id.activity_player_form_position).performClick();
        // The position dialog offers the lowercase "вратарь", while the server stores and the
        // roster shows "Вратарь".
        click(dialog().getRecyclerView(), "вратарь");
        assertEquals("вратарь", text(form, R.id.activity_player_form_position));
        form.findViewById(R.id.activity_player_form_birth_date).performClick();
        DatePickerDialog picker = (DatePickerDialog) form.getFragmentManager().findFragmentByTag("Datepickerdialog");
        // onDateSet takes a zero-based month, so (2001, 1, 3) shows as 2001-02-03, the string the
        // server must then hold.
        form.onDateSet(picker, 2001, 1, 3);
        assertEquals("2001-02-03", text(form, R.id.activity_player_form_birth_date));
        assertEquals(form.getString(R.string.player_edited), snack(saveForm(form)));

        ApiState.Person saved = server.state.person(108);
        assertEquals("+79160000108", saved.phone);
        assertEquals("orlov@example.com", saved.email);
        assertEquals(21, saved.number);
        assertEquals("Вратарь", saved.position);
        assertEquals("2001-02-03", saved.born);

        comeBack(club);
        waitFor("the edited player", new Callable<Boolean>() {
            public Boolean call() {
                return rowTexts(players(page)).get(7).contains("Вратарь");
            }
        });
        // The row reads "Кирилл Орлов | <number>, Вратарь…", with any number in place of the age.
        assertTrue(rowTexts(players(page)).get(7).matches("Кирилл Орлов \\| \\d+, Вратарь.*"));
        tapRow(players(page), 7);
        form = follow(club, PlayerFormActivity.class);
        assertEquals("+79160000108", text(form, R.id.activity_player_form_phone));
        assertEquals("orlov@example.com", text(form, R.id.activity_player_form_email));
        assertEquals("21", text(form, R.id.activity_player_form_number));
        assertEquals("2001-02-03", text(form, R.id.activity_player_form_birth_date));
    }

    @Test
    public void clubMatchesArePagedAndOpenTheMatch() throws Exception {
        synchronized (server.state) {
            // Adds 25 played 1:0 home matches of club 1 against club 5, dated 50 to 74 days back,
            // so the club has more matches than fit on one page.
            for (int i = 0; i < 25; i++) {
                ApiState.Match m = new ApiState.Match();
                m.id = 500 + i;
                m.home = 1;
                m.away = 5;
                m.played = "Y";
                m.score = new int[]{1, 0};
                m.stadium = 1;
                m.at = java.time.LocalDateTime.now().minusDays(50 + i);
                server.state.matches.add(m);
            }
        }
        ClubActivity club = myClub();
        ViewPager pager = club.findViewById(R.id.activity_club_pager);
        tab(club, R.id.activity_club_tabs, 2);
        final ClubMatchesPage page = (ClubMatchesPage) pager.getAdapter().instantiateItem(pager, 2);
        final RecyclerView list = page.getView().findViewById(R.id.sub_matches_page_list);
        waitFor("the club's matches", new Callable<Boolean>() {
            public Boolean call() {
                return shown(list);
            }
        });
        // The first load binds 20 match cards, and a bottom refresh loads older ones until the
        // list holds 34.
        assertEquals(20, matchCards(list).size());
        page.onRefresh(SwipyRefreshLayoutDirection.BOTTOM);
        waitFor("the older matches", new Callable<Boolean>() {
            public Boolean call() {
                return matchCards(list).size() == 34;
            }
        });

        MatchCard played = null;
        // Picks the card of the seeded match against Торпедо-Юг with 3 home goals. Its away club
        // opens a new ClubActivity from the match screen.
        for (MatchCard card : matchCards(list))
            if (card.awayName.getText().toString().equals("Торпедо-Юг") && card.homeScore.getText().toString().equals("3"))
                played = card;
        played.itemView.performClick();
        final MatchActivity match = follow(club, MatchActivity.class);
        assertEquals("ФК Вымпел", text(match, R.id.match_home_club_name));
        assertEquals("Торпедо-Юг", text(match, R.id.match_away_club_name));
        assertEquals("3", text(match, R.id.match_score_home));
        match.findViewById(R.id.match_away_club).performClick();
        waitForStart(match, "the away club");
        assertEquals("Торпедо-Юг", follow(match, ClubActivity.class).getTitle().toString());
    }

    @Test
    public void clubMatchesOfAChosenDayStayTheClubs() throws Exception {
        final ClubActivity club = myClub();
        ViewPager pager = club.findViewById(R.id.activity_club_pager);
        tab(club, R.id.activity_club_tabs, 2);
        final ClubMatchesPage page = (ClubMatchesPage) pager.getAdapter().instantiateItem(pager, 2);
        final RecyclerView list = page.getView().findViewById(R.id.sub_matches_page_list);
        waitFor("the club's matches", () -> shown(list));
        // a week ago the club played Спартак-Ветераны, and the followed Динамо-Север played Торпедо-Юг
        LocalDate day = LocalDate.now().minusDays(7);
        page.openCalendar();
        waitFor("the date picker", () -> club.getFragmentManager().findFragmentByTag("Datepickerdialog") != null);
        View picker = ((DatePickerDialog) club.getFragmentManager().findFragmentByTag("Datepickerdialog")).getView();
        if (day.getMonth() != LocalDate.now().getMonth()) click(picker, "<");
        views(picker, SimpleMonthView.class).get(0).onDayClick(day.getDayOfMonth());
        // Once a day is chosen, the list offers "show all matches" and holds only that day's
        // matches of this club.
        waitFor("the day's matches", () -> texts(list).contains(club.getString(R.string.show_all_matches)));
        assertTrue(texts(list).contains("Спартак-Ветераны"));
        assertFalse(texts(list).contains("Динамо-Север"));

        tapRow(club, R.id.sub_matches_page_list, "Спартак-Ветераны", 0);
        assertEquals("MatchActivity", started(club));
        // After opening the match and coming back, the list reloads and must keep the chosen day's
        // filter.
        comeBack(club);
        waitFor("the day's update", () -> !shown(page.getView().findViewById(R.id.sub_matches_page_progress)));
        assertTrue(texts(list).contains("Спартак-Ветераны"));
        assertFalse(texts(list).contains("Динамо-Север"));
    }

    /** The match cards of the list, bound as the list shows them. */
    private static List<MatchCard> matchCards(RecyclerView list) {
        // A new holder is created and bound for each position instead of reading the list's
        // attached children, so items off screen are counted too. Holders that are not MatchCard
        // are skipped.
        List<MatchCard> cards = new ArrayList<>();
        RecyclerView.Adapter adapter = list.getAdapter();
        for (int i = 0; i < adapter.getItemCount(); i++) {
            RecyclerView.ViewHolder holder = adapter.createViewHolder(list, adapter.getItemViewType(i));
            if (!(holder instanceof MatchCard)) continue;
            adapter.bindViewHolder(holder, i);
            cards.add((MatchCard) holder);
        }
        return cards;
    }
}
