package com.zalvevex.jobs;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Point;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.support.design.widget.TabLayout;
import android.support.v7.widget.RecyclerView;
import android.view.Menu;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupMenu;
import android.widget.TextView;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.model.LatLng;
import com.zalvevex.JobTestBase;
import com.zalvevex.R;
import com.zalvevex.activities.ChatActivity;
import com.zalvevex.activities.MainActivity;
import com.zalvevex.activities.StadiumFormActivity;
import com.zalvevex.activities.login.SplashScreen;
import com.zalvevex.app.GSAppContext;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

import apiserver.ApiState;

/** The main screen's tabs, the profile with my events and the sport map; its helpers serve MainScreenListsTest. */
public class MainScreenJobsTest extends JobTestBase {

    /** The app's start after its intro: the splash screen, then the main screen. */
    private MainActivity start() throws Exception {
        GSAppContext.saveSetting("intro_viewed", "yes");
        SplashScreen splash = Robolectric.buildActivity(SplashScreen.class).setup().get();
        waitForStart(splash, "the main screen");
        return follow(splash, MainActivity.class);
    }

    /** The same with a saved login, on the main screen's profile. */
    private MainActivity main() throws Exception {
        loggedIn(EMAIL);
        final MainActivity main = start();
        waitFor("the profile", () -> shown(main.findViewById(R.id.player_page_info)));
        return main;
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    static void tab(Activity a, int tabsId, int position) {
        if (tabsId == 0) ((MainActivity) a).getSupportActionBar().getTabAt(position).select();
        else ((TabLayout) a.findViewById(tabsId)).getTabAt(position).select();
        idle();
    }

    static void click(Activity a, int id) {
        a.findViewById(id).performClick();
    }

    static String listText(Activity a, int listId) {
        String s = "";
        for (View row : rows((RecyclerView) a.findViewById(listId))) s += texts(row);
        return s;
    }

    /** A tap on the row with the text, or on its view of the id. */
    static void tapRow(Activity a, int listId, String text, int id) {
        View row = row(a, listId, text);
        (id == 0 ? row : row.findViewById(id)).performClick();
    }

    /** A pull on a refresh layout ends in its listener told to refresh (in the direction given). */
    static void pull(View refresher, Object... direction) throws Exception {
        Field f = refresher.getClass().getDeclaredField("mListener");
        f.setAccessible(true);
        Object listener = f.get(refresher);
        for (Method m : listener.getClass().getMethods())
            if (m.getName().equals("onRefresh") && m.getParameterTypes().length == direction.length) m.invoke(listener, direction);
    }

    static String started(Activity a) {
        Intent next = shadowOf(a).getNextStartedActivity();
        return next == null ? null : next.getComponent().getClassName().replaceAll(".*\\.", "");
    }

    static String title(Activity a) {
        return shown(a.findViewById(R.id.action_bar_title_logo)) ? "logo" : text(a, R.id.action_bar_title_text);
    }

    static boolean calendarInMenu(MainActivity main) {
        Menu menu = new PopupMenu(main, null).getMenu();
        main.onCreateOptionsMenu(menu);
        return menu.findItem(R.id.action_calendar).isVisible();
    }

    static int leftIcon(Activity a) {
        ImageView v = a.findViewById(R.id.action_bar_left_button);
        return shown(v) ? shadowOf(v.getDrawable()).getCreatedFromResId() : 0;
    }

    static String chatText(Activity chat) {
        ListView lv = chat.findViewById(R.id.club_chat_list);
        String s = "";
        for (int i = 0; i < lv.getAdapter().getCount(); i++) s += texts(lv.getAdapter().getView(i, null, lv));
        return s;
    }

    @Test
    public void demoMainScreenShowsPlaceholdersAndPublicData() throws Exception {
        final MainActivity main = start();
        assertTrue(MainActivity.DEMO_MODE);
        assertEquals("logo", title(main));
        assertEquals(0, leftIcon(main));
        assertEquals(main.getString(R.string.authorize_to_view_closest_events), text(main, R.id.dummy_page_text));
        click(main, R.id.dummy_page_button);
        assertEquals("LoginActivity", started(main));

        tab(main, 0, 1);
        assertEquals(main.getString(R.string.teams), title(main));
        waitFor("the public clubs", () -> listText(main, R.id.my_teams_page_list).contains("Локомотив-Запад"));
        assertFalse(shown(main.findViewById(R.id.teams_page_tabs)));
        tapRow(main, R.id.my_teams_page_list, main.getString(R.string.enter_to_gs), 0);
        assertEquals("LoginActivity", started(main));

        tab(main, 0, 2);
        assertEquals(main.getString(R.string.matches), title(main));
        waitFor("the public tournaments", () -> listText(main, R.id.my_tournaments_page_list).contains("Кубок района"));
        assertEquals(R.drawable.ic_matches_white, leftIcon(main));
        click(main, R.id.action_bar_left_button);
        assertTrue(shown(main.findViewById(R.id.swappable_fragment_2)));
        assertFalse(shown(main.findViewById(R.id.swappable_fragment_1)));
        assertEquals(R.drawable.ic_tournaments_white, leftIcon(main));
        assertFalse(calendarInMenu(main));

        tab(main, 0, 3);
        assertEquals(main.getString(R.string.chats), title(main));
        waitFor("the chats' login row", () -> listText(main, R.id.chats_list_page_list).contains(main.getString(R.string.enter_to_gs)));
        assertFalse(shown(main.findViewById(R.id.my_tab_counter)));
        assertFalse(shown(main.findViewById(R.id.chats_tab_counter)));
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
        assertEquals(R.drawable.setting_button, leftIcon(main));
        click(main, R.id.action_bar_left_button);
        assertEquals("SettingsActivity", started(main));

        tab(main, 0, 1);
        assertEquals(main.getString(R.string.teams), title(main));
        assertEquals(0, leftIcon(main));

        tab(main, 0, 2);
        assertEquals(main.getString(R.string.matches), title(main));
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
        final MainActivity main = main();
        assertEquals("Иван Петров", text(main, R.id.player_page_name));
        // two unpaid invoices of Ivan's and one of the club he runs
        assertEquals(main.getString(R.string.not_paid_invoices) + " 3", text(main, R.id.player_page_accounts_text));
        String events = listText(main, R.id.events_page_list);
        assertTrue(events.contains("Изменены время и место игры"));
        assertTrue(events.contains("Клуб «ФК Вымпел» может бесплатно попробовать сбор на игры"));

        synchronized (server.state) {
            server.state.notifications.get(6).hidden = true; // read on another device
        }
        pull(main.findViewById(R.id.events_page_refresher));
        waitFor("the refreshed events", () -> !listText(main, R.id.events_page_list).contains("Изменены время"));

        tapRow(main, R.id.events_page_list, "Динамо-Север", 0);
        waitForStart(main, "the match");
        assertEquals("MatchActivity", started(main));
    }

    @Test
    public void invitationsAreAnsweredAndNotificationsHidden() throws Exception {
        final MainActivity main = main();
        final ApiState.Notification toMatch = server.state.notifications.get(0), toTraining = server.state.notifications.get(1);
        tapRow(main, R.id.events_page_list, "Лужники", R.id.notif_card_button1);
        waitFor("the answer", () -> !listText(main, R.id.events_page_list).contains("Лужники"));
        assertEquals(1, toMatch.answer);
        assertEquals("4", text(main, R.id.my_tab_counter));

        tapRow(main, R.id.events_page_list, "Олимп", R.id.notif_card_button2);
        // the training stays among my matches, without the invitation's buttons
        waitFor("the answer", () -> !texts(row(main, R.id.events_page_list, "Олимп")).contains("Не пойду"));
        assertEquals(2, toTraining.answer);

        synchronized (server.state) {
            toMatch.answer = 0; // invited again
        }
        pull(main.findViewById(R.id.events_page_refresher));
        waitFor("the invitation again", () -> listText(main, R.id.events_page_list).contains("Лужники"));
        tapRow(main, R.id.events_page_list, "Лужники", R.id.notif_card_button3);
        waitFor("the answer", () -> toMatch.answer == 3 && !listText(main, R.id.events_page_list).contains("Лужники"));

        tapRow(main, R.id.events_page_list, "Изменены время и место игры", R.id.notif_card_button1);
        waitFor("the hidden notification", () -> !listText(main, R.id.events_page_list).contains("Изменены время"));
        assertTrue(server.state.notifications.get(6).hidden);
    }

    private static GoogleMap map(View mapView) throws Exception {
        Field map = MapView.class.getDeclaredField("map");
        map.setAccessible(true);
        return (GoogleMap) map.get(mapView);
    }

    /** The markers the map draws. */
    private static int markers(View mapView) throws Exception {
        Field markers = GoogleMap.class.getDeclaredField("markers");
        markers.setAccessible(true);
        return ((List<?>) markers.get(map(mapView))).size();
    }

    /** A finger's tap on the map at the place. */
    private static void tap(View mapView, double lat, double lng) throws Exception {
        Point p = map(mapView).getProjection().toScreenLocation(new LatLng(lat, lng));
        mapView.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, p.x, p.y, 0));
        mapView.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_UP, p.x, p.y, 0));
        idle();
    }

    /** The profile's sport map after a location fix near Luzhniki, with the permission granted. */
    private MainActivity mapAfterFix() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        final MainActivity main = main();
        tab(main, R.id.player_page_tabs, 1);
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(55.716);
        fix.setLongitude(37.554);
        fix.setTime(System.currentTimeMillis());
        shadowOf((LocationManager) main.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(fix);
        waitFor("the nearest stadiums", () -> markers(main.findViewById(R.id.sport_map)) == 6);
        return main;
    }

    @Test
    public void sportMapShowsNearestStadiumsWhoseSheetOpensTheirChat() throws Exception {
        final MainActivity main = mapAfterFix();
        tap(main.findViewById(R.id.sport_map), 55.7158, 37.5537);
        assertTrue(shown(main.findViewById(R.id.sport_map_bottom_sheet)));
        assertEquals("Стадион «Лужники», малое поле", text(main, R.id.sport_map_bottom_sheet_title));
        assertEquals("Лужнецкая наб., 24", text(main, R.id.sport_map_bottom_sheet_address));

        click(main, R.id.sport_map_bottom_sheet);
        waitForStart(main, "the stadium's chat");
        final ChatActivity chat = follow(main, ChatActivity.class);
        waitFor("the messages", () -> chatText(chat).contains("Кто-нибудь знает, поле в субботу свободно?"));
        assertEquals("Стадион «Лужники», малое поле", title(chat));
    }

    @Test
    public void stadiumIsAddedOnTheMapThroughItsForm() throws Exception {
        final MainActivity main = mapAfterFix();
        final View map = main.findViewById(R.id.sport_map);
        tap(map, 55.75, 37.60);
        assertEquals(main.getString(R.string.add_stadium), text(main, R.id.sport_map_bottom_sheet_title));
        click(main, R.id.sport_map_action_add_place);
        Intent request = shadowOf(main).getNextStartedActivityForResult().intent;
        StadiumFormActivity form = Robolectric.buildActivity(StadiumFormActivity.class, request).setup().get();
        EditText name = form.findViewById(R.id.place_name), address = form.findViewById(R.id.place_address);

        shadowOf(form).clickMenuItem(R.id.action_done);
        assertEquals(form.getString(R.string.enter_name), name.getError().toString());
        assertEquals(form.getString(R.string.enter_address), address.getError().toString());
        name.setText("Поле «Парк Горького»");
        shadowOf(form).clickMenuItem(R.id.action_done);
        assertFalse(form.isFinishing());
        address.setText(" Крымский вал, 9 ");
        shadowOf(form).clickMenuItem(R.id.action_done);
        assertTrue(form.isFinishing());

        shadowOf(main).receiveResult(request, shadowOf(form).getResultCode(), shadowOf(form).getResultIntent());
        waitFor("the new stadium's marker", () -> markers(map) == 7);
        ApiState.Stadium created = server.state.stadiums.get(6);
        assertEquals("Крымский вал, 9", created.address);
        assertEquals(55.75, created.lat, 0.01);
        tap(map, created.lat, created.lng);
        assertEquals("Поле «Парк Горького»", text(main, R.id.sport_map_bottom_sheet_title));
    }
}
