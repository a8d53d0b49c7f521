package com.zalvevex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Instrumentation;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.support.design.widget.TabLayout;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.ListView;
import android.widget.TextView;

import androidx.test.platform.app.InstrumentationRegistry;

import apiserver.ApiServer;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.model.Marker;
import com.google.firebase.iid.FirebaseInstanceId;
import com.zalvevex.activities.MainActivity;
import com.zalvevex.activities.StadiumsActivity;
import com.zalvevex.activities.MatchActivity;
import com.zalvevex.activities.TrainingCreationActivity;
import com.zalvevex.activities.TrainingsActivity;
import com.zalvevex.activities.login.SplashScreen;
import com.zalvevex.api.ApiMethod;
import com.zalvevex.app.GSAppContext;
import com.zalvevex.app.GSDataLoader;
import com.zalvevex.app.GSConsts;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * Starts the API stand-in afresh for each test, at the port that base_url names, and gives the
 * app a clean store: the app keeps its state in statics, which Robolectric does not reset.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class JobTestBase {

    public static final String EMAIL = "ivan@example.com", PASSWORD = "football1";

    protected ApiServer server;
    protected int port;

    @Before
    public void startServer() throws Exception {
        String base = RuntimeEnvironment.getApplication().getString(R.string.base_url);
        port = Uri.parse(base).getPort();
        server = ApiServer.start(port);
        ApiMethod.base = base;
        Field instances = GSAppContext.class.getDeclaredField("instances");
        instances.setAccessible(true);
        instances.set(null, null);
        for (String name : new String[]{"locationListener", "currentLocation"}) {
            Field f = GSDataLoader.class.getDeclaredField(name);
            f.setAccessible(true);
            f.set(null, null);
        }
        GSAppContext.setSettingContext(RuntimeEnvironment.getApplication());
        MainActivity.DEMO_MODE = true;
        MainActivity.LOGIN_IN_PROGRESS = false;
        StadiumsActivity.stadiums.clear();
        StadiumsActivity.selectedStadium = null;
        TrainingCreationActivity.training = null;
        FirebaseInstanceId.failure = null;
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /** Runs the main looper until the condition holds, as the answers of the stand-in arrive. */
    protected void waitFor(String what, Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 15000;
        while (System.currentTimeMillis() < end) {
            idle();
            if (condition.call()) return;
            Thread.sleep(20);
        }
        fail("timed out waiting for " + what);
    }

    protected static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Saves the token that a login of the user gives, as the app does after its login screen. */
    protected void loggedIn(String email) {
        String token = "test-token-" + email;
        synchronized (server.state) {
            server.state.tokens.put(token, server.state.userByEmail(email).id);
        }
        GSAppContext.saveSetting("user_token", token);
        GSAppContext.saveSetting("user_email", email);
        GSAppContext.saveSetting("intro_viewed", "yes");
    }

    /** Builds and shows the activity that the given one started last, as Android would. */
    @SuppressWarnings("unchecked")
    protected <T extends Activity> T follow(Activity from, Class<T> expected) throws Exception {
        Intent next = shadowOf(from).getNextStartedActivity();
        if (next == null) fail("no activity started from " + from.getClass().getSimpleName());
        Class<?> cls = Class.forName(next.getComponent().getClassName());
        if (!expected.equals(cls)) fail("started " + cls.getSimpleName() + ", not " + expected.getSimpleName());
        return (T) Robolectric.buildActivity((Class<Activity>) cls, next).setup().get();
    }

    protected void waitForStart(final Activity from, String what) throws Exception {
        waitFor(what, new Callable<Boolean>() {
            public Boolean call() {
                return shadowOf(from).peekNextStartedActivity() != null;
            }
        });
    }

    /** The text of the SnackBar library's message that the activity shows, or null. */
    protected static String snack(Activity a) {
        View v = a.findViewById(com.github.mrengineer13.snackbar.R.id.snackMessage);
        return shown(v) ? ((android.widget.TextView) v).getText().toString() : null;
    }

    protected static boolean shown(View v) {
        return v != null && v.isShown();
    }

    /** The rows that a list (RecyclerView or ListView) shows after a layout pass on a 1080 wide, long screen. */
    protected static List<View> rows(View list) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 20000);
        List<View> rows = new ArrayList<>();
        for (int i = 0; i < ((ViewGroup) list).getChildCount(); i++) rows.add(((ViewGroup) list).getChildAt(i));
        return rows;
    }

    /** The row of a list (by its id in the activity) that shows all the given texts. */
    protected static View row(Activity a, int listId, String... parts) {
        StringBuilder seen = new StringBuilder();
        rows:
        for (View row : rows(a.findViewById(listId))) {
            seen.append("\n").append(texts(row));
            for (String part : parts) if (!texts(row).contains(part)) continue rows;
            return row;
        }
        throw new AssertionError("no row with " + java.util.Arrays.toString(parts) + " in" + seen);
    }

    /** A tap on the row with the text, or on its view of the id. */
    protected static void tapRow(Activity a, int listId, String text, int id) {
        View row = row(a, listId, text);
        (id == 0 ? row : row.findViewById(id)).performClick();
    }

    /** A tap on the row of a ListView at the position. */
    protected static void tapRow(ListView list, int position) {
        list.performItemClick(rows(list).get(position), position, position);
    }

    protected static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** The material dialog shown last. */
    protected static MaterialDialog dialog() {
        return (MaterialDialog) ShadowDialog.getLatestDialog();
    }

    /** The visible TextViews under a view, in order; its lists are laid out first (see rows). */
    protected static List<TextView> textViews(View v) {
        List<TextView> out = new ArrayList<>();
        if (v.getVisibility() != View.VISIBLE) return out;
        if (v instanceof TextView) out.add((TextView) v);
        if (v instanceof RecyclerView || v instanceof ListView) rows(v);
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) out.addAll(textViews(((ViewGroup) v).getChildAt(i)));
        return out;
    }

    /** The texts shown under the view, in order. */
    protected static List<String> shownTexts(View v) {
        List<String> out = new ArrayList<>();
        for (TextView t : textViews(v)) out.add(t.getText().toString());
        return out;
    }

    /** The texts shown under the view, joined by " | ". */
    protected static String texts(View v) {
        return String.join(" | ", shownTexts(v));
    }

    protected static String texts(Activity a, int id) {
        return texts(a.findViewById(id));
    }

    /** The texts of each row of a list. */
    protected static List<String> rowTexts(View list) {
        List<String> out = new ArrayList<>();
        for (View row : rows(list)) out.add(texts(row));
        return out;
    }

    /** A tap on the shown text under the root: on the nearest view that listens for it. */
    protected static void click(View root, String text) {
        for (View v : textViews(root))
            if (((TextView) v).getText().toString().equals(text)) {
                while (!v.hasOnClickListeners()) v = (View) v.getParent();
                v.performClick();
                return;
            }
        fail(text);
    }

    protected static void click(Activity a, int id) {
        a.findViewById(id).performClick();
    }

    /** The views of the class under a view, in order. */
    protected static <T extends View> List<T> views(View v, Class<T> cls) {
        List<T> out = new ArrayList<>();
        if (cls.isInstance(v)) out.add(cls.cast(v));
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) out.addAll(views(((ViewGroup) v).getChildAt(i), cls));
        return out;
    }

    /** The text of the material dialog that shows, or null. */
    protected static String dialogText() {
        MaterialDialog d = dialog();
        return d == null || !d.isShowing() || d.getContentView() == null ? null : d.getContentView().getText().toString();
    }

    /** Presses the positive button of the material dialog shown last. */
    protected static void confirm() {
        dialog().getActionButton(DialogAction.POSITIVE).performClick();
    }

    /** The same once the dialog says what is expected. */
    protected static void confirm(String expected) {
        assertEquals(expected, dialog().getContentView().getText().toString());
        confirm();
    }

    /** A tab of the main screen's action bar (tabsId 0) or of a TabLayout is selected. */
    protected static void tab(Activity a, int tabsId, int position) {
        if (tabsId == 0) ((MainActivity) a).getSupportActionBar().getTabAt(position).select();
        else ((TabLayout) a.findViewById(tabsId)).getTabAt(position).select();
        idle();
    }

    /** A search typed in the box and sent with the keyboard's search key. */
    protected static void search(Activity a, int boxId, String query) {
        TextView box = a.findViewById(boxId);
        box.setText(query);
        box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
    }

    /** A pull on a refresh layout ends in its listener told to refresh (in the direction given). */
    protected static void pull(View refresher, Object... direction) throws Exception {
        Field f = refresher.getClass().getDeclaredField("mListener");
        f.setAccessible(true);
        Object listener = f.get(refresher);
        for (Method m : listener.getClass().getMethods())
            if (m.getName().equals("onRefresh") && m.getParameterTypes().length == direction.length) m.invoke(listener, direction);
    }

    /** The simple name of the activity that the given one started last, or null. */
    protected static String started(Activity a) {
        Intent next = shadowOf(a).getNextStartedActivity();
        return next == null ? null : next.getComponent().getClassName().replaceAll(".*\\.", "");
    }

    /** The title that the app's action bar shows: its text, or "logo". */
    protected static String title(Activity a) {
        return shown(a.findViewById(R.id.action_bar_title_logo)) ? "logo" : text(a, R.id.action_bar_title_text);
    }

    /** The menu of the activity's toolbar, as the activity left it. */
    protected static Menu toolbarMenu(Activity a) {
        return ((Toolbar) a.findViewById(android.support.v7.appcompat.R.id.action_bar)).getMenu();
    }

    /** The map that a MapView hands out. */
    protected static GoogleMap map(View mapView) {
        GoogleMap[] map = new GoogleMap[1];
        ((MapView) mapView).getMapAsync(googleMap -> map[0] = googleMap);
        idle();
        return map[0];
    }

    /** The markers the map draws. */
    @SuppressWarnings("unchecked")
    protected static List<Marker> markers(View mapView) throws Exception {
        Field f = GoogleMap.class.getDeclaredField("markers");
        f.setAccessible(true);
        return (List<Marker>) f.get(map(mapView));
    }

    /** The options menu that the activity builds, to read and pick its items. */
    protected static Menu menu(Activity a) {
        Menu menu = new RoboMenu(a);
        a.onCreateOptionsMenu(menu);
        return menu;
    }

    /** Brings an activity back to the front, as Android does when the screen it started closes. */
    protected static void comeBack(Activity a) {
        Instrumentation in = InstrumentationRegistry.getInstrumentation();
        in.callActivityOnPause(a);
        in.callActivityOnStop(a);
        in.callActivityOnRestart(a);
        in.callActivityOnStart(a);
        in.callActivityOnResume(a);
    }

    /** The app's start after its intro: the splash screen, then the main screen. */
    protected MainActivity start() throws Exception {
        GSAppContext.saveSetting("intro_viewed", "yes");
        SplashScreen splash = Robolectric.buildActivity(SplashScreen.class).setup().get();
        waitForStart(splash, "the main screen");
        return follow(splash, MainActivity.class);
    }

    /** The same with a saved login, once the main screen shows the profile. */
    protected MainActivity main() throws Exception {
        return main(EMAIL);
    }

    protected MainActivity main(String email) throws Exception {
        loggedIn(email);
        final MainActivity main = start();
        waitFor("the profile", () -> shown(main.findViewById(R.id.player_page_info)));
        return main;
    }

    /** The main screen's tournaments tab, with its list of my tournaments. */
    protected View tournaments(final MainActivity main) throws Exception {
        tab(main, 0, 2);
        waitFor("the tournaments", () -> shown(main.findViewById(R.id.tournaments_page)));
        return main.findViewById(R.id.my_tournaments_page_list);
    }

    /** The trainings screen, from the row of my tournaments. */
    protected TrainingsActivity trainings() throws Exception {
        MainActivity main = main();
        click(tournaments(main), main.getString(R.string.trainings));
        waitForStart(main, "the trainings");
        return follow(main, TrainingsActivity.class);
    }

    /** Opens a match as a notification's tap does (the main screen with its id), once loaded. */
    protected MatchActivity openMatch(long id) throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class)
                .putExtra(GSConsts.MATCH_ID, String.valueOf(id));
        MainActivity main = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        waitForStart(main, "the match screen");
        return loaded(follow(main, MatchActivity.class));
    }

    /** Waits until the screen's progress dialog is gone. */
    protected <T extends Activity> T loaded(T a) throws Exception {
        waitFor("the loading", () -> !ShadowDialog.getLatestDialog().isShowing());
        return a;
    }
}
