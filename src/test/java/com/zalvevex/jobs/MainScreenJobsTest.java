/*
 * Robolectric tests drive MainActivity's home, teams, matches and chats tabs, the profile's event
 * list and the sport map, and check what the user sees and what reaches the fake API server. Each
 * test reads and changes `server.state`, whose lists are indexed by position. Writes made while
 * the app may be loading are wrapped in `synchronized (server.state)`, so they stand in for
 * changes made elsewhere before the next pull-to-refresh. Demo tests run without a signed-in user
 * and expect placeholders and public data; the rest start from `main()`. The map tests share
 * `mapAfterFix`, which must grant the location permission before the activity is built.
 */
package com.zalvevex.jobs;

import static java.util.Arrays.asList;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Point;
import android.location.Location;
import android.location.LocationManager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import androidx.test.platform.app.InstrumentationRegistry;

import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.model.LatLng;
import com.google.gson.Gson;
import com.zalvevex.JobTestBase;
import com.zalvevex.R;
import com.zalvevex.app.GSAppContext;
import com.zalvevex.activities.ChatActivity;
import com.zalvevex.activities.MainActivity;
import com.zalvevex.activities.StadiumFormActivity;
import com.zalvevex.models.GSChat;
import com.zalvevex.views.ChatsRecycleAdapter;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import apiserver.ApiState;

/** The main screen's tabs, the profile with my events and the sport map. */
public class MainScreenJobsTest extends JobTestBase {

    /**
     * Reports whether the calendar action is visible in the options menu. The tests expect it only
     * for a signed-in user, and only after the matches tab's left button has swapped to the second
     * fragment.
     */
    private static boolean calendarInMenu(MainActivity main) {
        return menu(main).findItem(R.id.action_calendar).isVisible();
    }

    /**
     * Returns the resource id the left action-bar button's drawable was created from, via the
     * Robolectric shadow, so assertions can compare it with `R.drawable` ids.
     */
    private static int leftIcon(Activity a) {
        ImageView v = a.findViewById(R.id.action_bar_left_button);
        // A hidden button yields 0, so `assertEquals(0, leftIcon(...))` means the tab shows no
        // left button at all.
        return shown(v) ? shadowOf(v.getDrawable()).getCreatedFromResId() : 0;
    }

    @Test
    public void demoMainScreenShowsPlaceholdersAndPublicData() throws Exception {
        final MainActivity main = start();
        // The whole test depends on the build running in demo mode; without it the placeholders
        // asserted below would not appear.
        assertTrue(MainActivity.DEMO_MODE);
        assertEquals("logo", title(main));
        assertEquals(0, leftIcon(main));
        assertEquals(main.getString(R.string.authorize_to_view_closest_events), text(main, R.id.dummy_page_text));
        // The placeholder's button leads to login; `started` is compared by simple class name.
        click(main, R.id.dummy_page_button);
        assertEquals("LoginActivity", started(main));

        tab(main, 0, 1);
        assertEquals(main.getString(R.string.teams), title(main));
        // Public clubs load asynchronously, so the list is polled rather than read once.
        waitFor("the public clubs", () -> texts(main, R.id.my_teams_page_list).contains("Локомотив-Запад"));
        assertFalse(shown(main.findViewById(R.id.teams_page_tabs)));
        // Here the last argument is 0, where other calls pass a button id. In demo mode tapping
        // the row sends the user to login instead of opening a club.
        tapRow(main, R.id.my_teams_page_list, main.getString(R.string.enter_to_gs), 0);
        assertEquals("LoginActivity", started(main));

        tab(main, 0, 2);
        assertEquals(main.getString(R.string.matches), title(main));
        waitFor("the public tournaments", () -> texts(main, R.id.my_tournaments_page_list).contains("Кубок района"));
        assertEquals(R.drawable.ic_matches_white, leftIcon(main));
        // The left button swaps the two stacked fragments. Its icon then flips from the matches
        // icon to the tournaments icon.
        click(main, R.id.action_bar_left_button);
        assertTrue(shown(main.findViewById(R.id.swappable_fragment_2)));
        assertFalse(shown(main.findViewById(R.id.swappable_fragment_1)));
        assertEquals(R.drawable.ic_tournaments_white, leftIcon(main));
        // Unlike the signed-in case, demo mode keeps the calendar hidden even on the second
        // fragment.
        assertFalse(calendarInMenu(main));

        tab(main, 0, 3);
        assertEquals(main.getString(R.string.chats), title(main));
        waitFor("the chats' login row", () -> texts(main, R.id.chats_list_page_list).contains(main.getString(R.string.enter_to_gs)));
        // chats of a demo answer follow the login row
        ChatsRecycleAdapter chats = (ChatsRecycleAdapter) ((RecyclerView) main.findViewById(R.id.chats_list_page_list)).getAdapter();
        // The adapter is fed directly with two chats parsed by Gson from lenient JSON with
        // unquoted names and single quotes, bypassing the server.
        chats.setChats(asList(new Gson().fromJson("{name: 'Сергей Смирнов'}", GSChat.class), new Gson().fromJson("{name: 'Лужники'}", GSChat.class)));
        chats.notifyDataSetChanged();
        // Three rows are expected: the login row plus the two chats that were set.
        assertEquals(3, rows(main.findViewById(R.id.chats_list_page_list)).size());
        // The regex also checks order: the first chat given precedes the second, both after the
        // login row.
        assertTrue(texts(main, R.id.chats_list_page_list).matches(".*Сергей Смирнов.*Лужники.*"));
        assertFalse(shown(main.findViewById(R.id.my_tab_counter)));
        assertFalse(shown(main.findViewById(R.id.chats_tab_counter)));
    }

    @Test
    public void demoSportMapStaysOneMapWhenTheScreenTurns() throws Exception {
        // The intro flag is saved before the activity is built, so `setup()` lands on the main
        // screen.
        GSAppContext.saveSetting("intro_viewed", "yes");
        // `recreate()` after `setup()` simulates a configuration change such as a rotation.
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup().recreate();
        idle();
        // Exactly one MapView may exist in the decor view after recreation; a second would mean
        // the map was added again on top of the restored one.
        assertEquals(1, views(main.get().getWindow().getDecorView(), MapView.class).size());
    }

    @Test
    public void tabsSwitchTitleLeftButtonAndMenuAndShowCounters() throws Exception {
        final MainActivity main = main();
        assertEquals("logo", title(main));
        assertFalse(calendarInMenu(main));
        // Ivan's notifications: two invitations, an acceptance, a change of time and a trial offer
        assertEquals("5", text(main, R.id.my_tab_counter));
        // two unread messages from Sergey and one in the chat of his club
        waitFor("the chats counter", () -> "3".equals(text(main, R.id.chats_tab_counter)));
        // For a signed-in user the home tab's left button is the settings button, unlike demo
        // mode's empty 0.
        assertEquals(R.drawable.setting_button, leftIcon(main));
        click(main, R.id.action_bar_left_button);
        assertEquals("SettingsActivity", started(main));

        tab(main, 0, 1);
        assertEquals(main.getString(R.string.teams), title(main));
        assertEquals(0, leftIcon(main));

        tab(main, 0, 2);
        assertEquals(main.getString(R.string.matches), title(main));
        // On the first matches fragment the calendar stays hidden; it appears only after the swap
        // below.
        assertFalse(calendarInMenu(main));
        assertEquals(R.drawable.ic_matches_white, leftIcon(main));
        click(main, R.id.action_bar_left_button);
        assertTrue(shown(main.findViewById(R.id.swappable_fragment_2)));
        assertEquals(R.drawable.ic_tournaments_white, leftIcon(main));
        assertTrue(calendarInMenu(main));

        tab(main, 0, 3);
        assertEquals(main.getString(R.string.chats), title(main));
        assertEquals(0, leftIcon(main));
        assertFalse(calendarInMenu(main));
    }

    @Test
    public void profileShowsHeaderAndMyEventsRefreshedByPullAndOpensMatch() throws Exception {
        // The notification is added before `main()` so the first load of events already includes
        // it; the three-day-old timestamp only gives it a date.
        ApiState.Notification bare = new ApiState.Notification(); // an acceptance without content
        bare.id = server.state.newId();
        bare.person = 101;
        bare.type = "match_invite_accepted";
        bare.at = java.time.LocalDateTime.now().minusDays(3);
        server.state.notifications.add(bare);
        final MainActivity main = main();
        assertEquals("Иван Петров", text(main, R.id.player_page_name));
        // two unpaid invoices of Ivan's and one of the club he runs
        assertEquals(main.getString(R.string.not_paid_invoices) + " 3", text(main, R.id.player_page_accounts_text));
        String events = texts(main, R.id.events_page_list);
        assertTrue(events.contains("Изменены время и место игры"));
        assertTrue(events.contains("Клуб «ФК Вымпел» может бесплатно попробовать сбор на игры"));
        // The content-less acceptance is rendered with the generic notification string.
        assertTrue(events.contains(main.getString(R.string.notification)));

        synchronized (server.state) {
            // Index 6 is the time-and-place change notice, which the wait below expects to vanish
            // after the pull.
            server.state.notifications.get(6).hidden = true; // read on another device
        }
        // A pull on the swipe refresher reloads events, so the server-side change becomes visible.
        pull(main.findViewById(R.id.events_page_refresher));
        waitFor("the refreshed events", () -> !texts(main, R.id.events_page_list).contains("Изменены время"));

        tapRow(main, R.id.events_page_list, "Динамо-Север", 0);
        // Opening the match waits for an asynchronous step before the activity is started, hence
        // the wait before checking `started`.
        waitForStart(main, "the match");
        assertEquals("MatchActivity", started(main));
    }

    @Test
    public void invitationsAreAnsweredAndNotificationsHidden() throws Exception {
        final MainActivity main = main();
        // Both notifications are captured before any tap, so their `answer` fields can be checked
        // after the UI changes them.
        final ApiState.Notification toMatch = server.state.notifications.get(0), toTraining = server.state.notifications.get(1);
        // The first card button on the match invitation records answer 1 and removes the card. The
        // counter drops from 5 to 4.
        tapRow(main, R.id.events_page_list, "Лужники", R.id.notif_card_button1);
        waitFor("the answer", () -> !texts(main, R.id.events_page_list).contains("Лужники"));
        assertEquals(1, toMatch.answer);
        assertEquals("4", text(main, R.id.my_tab_counter));

        // The second button on the training invitation records answer 2. The row stays but loses
        // its buttons, so "Не пойду" disappears from it.
        tapRow(main, R.id.events_page_list, "Олимп", R.id.notif_card_button2);
        // the training stays among my matches, without the invitation's buttons
        waitFor("the answer", () -> !texts(row(main, R.id.events_page_list, "Олимп")).contains("Не пойду"));
        assertEquals(2, toTraining.answer);

        synchronized (server.state) {
            // Resetting the answer to 0 on the server makes the invitation reappear on the next
            // refresh.
            toMatch.answer = 0; // invited again
        }
        pull(main.findViewById(R.id.events_page_refresher));
        waitFor("the invitation again", () -> texts(main, R.id.events_page_list).contains("Лужники"));
        tapRow(main, R.id.events_page_list, "Лужники", R.id.notif_card_button3);
        // The condition waits for both the server's answer of 3 and the card's removal, since
        // either may arrive first.
        waitFor("the answer", () -> toMatch.answer == 3 && !texts(main, R.id.events_page_list).contains("Лужники"));

        tapRow(main, R.id.events_page_list, "Изменены время и место игры", R.id.notif_card_button1);
        waitFor("the hidden notification", () -> !texts(main, R.id.events_page_list).contains("Изменены время"));
        // The first button on a plain notification hides it on the server rather than answering
        // it.
        assertTrue(server.state.notifications.get(6).hidden);
    }

    /** A finger's tap on the map at the place. */
    private static void tap(View mapView, double lat, double lng) throws Exception {
        // The map's projection converts the coordinates to screen pixels, so the touch lands on
        // whatever is drawn there.
        Point p = map(mapView).getProjection().toScreenLocation(new LatLng(lat, lng));
        // Down at time 0 and up at 10 ms on the same point makes a tap rather than a drag;
        // `idle()` then runs the resulting work on the main looper.
        mapView.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, p.x, p.y, 0));
        mapView.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_UP, p.x, p.y, 0));
        idle();
    }

    /** The profile's sport map after a location fix near Luzhniki, with the permission granted. */
    private MainActivity mapAfterFix() throws Exception {
        // The permission is granted before `main()` builds the activity, so it can request
        // location updates when it starts.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        final MainActivity main = main();
        // a dialog over the screen pauses it without stopping it
        InstrumentationRegistry.getInstrumentation().callActivityOnPause(main);
        InstrumentationRegistry.getInstrumentation().callActivityOnResume(main);
        // The profile's second sub-tab holds the sport map.
        tab(main, R.id.player_page_tabs, 1);
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(55.716);
        fix.setLongitude(37.554);
        // The fix carries the current time, so it is delivered as a fresh location.
        fix.setTime(System.currentTimeMillis());
        shadowOf((LocationManager) main.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(fix);
        // Six markers matches the six stadiums in server state, which the add-stadium test later
        // grows to seven.
        waitFor("the nearest stadiums", () -> markers(main.findViewById(R.id.sport_map)).size() == 6);
        return main;
    }

    @Test
    public void sportMapShowsNearestStadiumsWhoseSheetOpensTheirChat() throws Exception {
        final MainActivity main = mapAfterFix();
        // The tap is just beside the fix, on the stadium marker whose sheet is checked below.
        tap(main.findViewById(R.id.sport_map), 55.7158, 37.5537);
        assertTrue(shown(main.findViewById(R.id.sport_map_bottom_sheet)));
        assertEquals("Стадион «Лужники», малое поле", text(main, R.id.sport_map_bottom_sheet_title));
        assertEquals("Лужнецкая наб., 24", text(main, R.id.sport_map_bottom_sheet_address));

        click(main, R.id.sport_map_bottom_sheet);
        waitForStart(main, "the stadium's chat");
        final ChatActivity chat = follow(main, ChatActivity.class);
        waitFor("the messages", () -> texts(chat, R.id.club_chat_list).contains("Кто-нибудь знает, поле в субботу свободно?"));
        assertEquals("Стадион «Лужники», малое поле", title(chat));
    }

    @Test
    public void stadiumIsAddedOnTheMapThroughItsForm() throws Exception {
        final MainActivity main = mapAfterFix();
        final View map = main.findViewById(R.id.sport_map);
        // A tap on an empty spot away from all markers shows the add-stadium sheet instead of a
        // stadium's.
        tap(map, 55.75, 37.60);
        assertEquals(main.getString(R.string.add_stadium), text(main, R.id.sport_map_bottom_sheet_title));
        click(main, R.id.sport_map_action_add_place);
        // The intent sent for a result is captured so the form can be built from it and its result
        // fed back to the same request.
        Intent request = shadowOf(main).getNextStartedActivityForResult().intent;
        StadiumFormActivity form = Robolectric.buildActivity(StadiumFormActivity.class, request).setup().get();
        EditText name = form.findViewById(R.id.place_name), address = form.findViewById(R.id.place_address);

        // With both fields empty, the done action sets an error on each and keeps the form open.
        shadowOf(form).clickMenuItem(R.id.action_done);
        assertEquals(form.getString(R.string.enter_name), name.getError().toString());
        assertEquals(form.getString(R.string.enter_address), address.getError().toString());
        name.setText("Поле «Парк Горького»");
        shadowOf(form).clickMenuItem(R.id.action_done);
        assertFalse(form.isFinishing());
        // The address is given with surrounding spaces; the stored address below is trimmed.
        address.setText(" Крымский вал, 9 ");
        shadowOf(form).clickMenuItem(R.id.action_done);
        assertTrue(form.isFinishing());

        // Delivering the form's result code and intent to the main screen triggers creation of the
        // stadium on the server.
        shadowOf(main).receiveResult(request, shadowOf(form).getResultCode(), shadowOf(form).getResultIntent());
        // Both the server's list and the map's markers must reach seven, since the marker follows
        // the server's answer.
        waitFor("the new stadium's marker", () -> server.state.stadiums.size() == 7 && markers(map).size() == 7);
        ApiState.Stadium created = server.state.stadiums.get(6);
        assertEquals("Крымский вал, 9", created.address);
        // The new stadium's latitude comes from the tapped point, within 0.01.
        assertEquals(55.75, created.lat, 0.01);
        // Tapping at the stored coordinates finds the new marker and shows its name in the sheet.
        tap(map, created.lat, created.lng);
        assertEquals("Поле «Парк Горького»", text(main, R.id.sport_map_bottom_sheet_title));
    }
}
