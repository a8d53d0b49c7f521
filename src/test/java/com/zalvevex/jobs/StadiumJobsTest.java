/*
 * Robolectric tests of stadium choice and placement: on the match map, in the chooser opened from
 * match 7's edit form, and in the form for a new stadium. Each test starts with the static stadium
 * list emptied and fine location granted. openChooser() stores the edit form in the edit field, so
 * a test can return to it after the chooser finishes and read the chosen place. It also feeds the
 * chooser a GPS fix and waits for the nearby list. Map checks go through map() and markers(), and
 * a map tap is sent as a down and an up touch event at one screen point.
 */
package com.zalvevex.jobs;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.graphics.Point;
import android.location.Location;
import android.location.LocationManager;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.zalvevex.JobTestBase;
import com.zalvevex.R;
import com.zalvevex.activities.EditMatchActivity;
import com.zalvevex.activities.MatchActivity;
import com.zalvevex.activities.PlacesActivity;
import com.zalvevex.activities.StadiumFormActivity;
import com.zalvevex.activities.StadiumsActivity;

import androidx.test.platform.app.InstrumentationRegistry;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.List;

import apiserver.ApiState;

public class StadiumJobsTest extends JobTestBase {

    /**
     * Set by openChooser and read by tests after the chooser finishes. It stays null in tests that
     * never open the chooser.
     */
    private EditMatchActivity edit;

    @Before
    public void clearStadiums() {
        StadiumsActivity.stadiums.clear();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
    }

    /** The stadium chooser of match 7's edit form, after the location fix that Android gives. */
    private StadiumsActivity openChooser() throws Exception {
        loggedIn(EMAIL);
        MatchActivity m = openMatch(7);
        m.onOptionsItemSelected(menu(m).findItem(R.id.action_edit));
        edit = follow(m, EditMatchActivity.class);
        edit.findViewById(R.id.edit_match_place).performClick();
        StadiumsActivity chooser = follow(edit, StadiumsActivity.class);
        // The waiting view is shown until a location fix arrives.
        assertTrue(shown(chooser.findViewById(R.id.stadiums_page_waiting)));
        // a system dialog covers the chooser for a moment
        InstrumentationRegistry.getInstrumentation().callActivityOnPause(chooser);
        InstrumentationRegistry.getInstrumentation().callActivityOnResume(chooser);
        // The fix is simulated only after the pause and resume, so it reaches the chooser in its
        // resumed state.
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(55.7925);
        fix.setLongitude(37.6770);
        shadowOf((LocationManager) chooser.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(fix);
        waitFor("the nearby stadiums", () -> shown(chooser.findViewById(R.id.stadiums_page_list)));
        return chooser;
    }

    @Test
    public void matchStadiumIsShownOnMap() throws Exception {
        loggedIn(EMAIL);
        MatchActivity m = openMatch(7);
        m.findViewById(R.id.match_stadium).performClick();
        PlacesActivity places = follow(m, PlacesActivity.class);
        View mapView = places.findViewById(R.id.places_map);
        GoogleMap map = map(mapView);
        List<Marker> markers = markers(mapView);
        // Match 7's place gives exactly one marker, titled with its name. The marker's latitude
        // and the camera target's longitude are checked to within 1e-9.
        assertEquals(1, markers.size());
        assertEquals("Стадион «Лужники», малое поле", markers.get(0).getTitle());
        assertEquals(55.7158, markers.get(0).getPosition().latitude, 1e-9);
        assertEquals(37.5537, map.getCameraPosition().target.longitude, 1e-9);
    }

    @Test
    public void stadiumIsChosenNearbyBySearchAndOnMap() throws Exception {
        StadiumsActivity chooser = openChooser();
        View first = rows(chooser.findViewById(R.id.stadiums_page_list)).get(0);
        assertEquals("Манеж «Сокольники»", ((TextView) first.findViewById(R.id.stadium_row_name)).getText().toString());
        // The first row's distance text must end in metres, and the map must hold 6 markers for
        // the nearby stadiums.
        assertTrue(((TextView) first.findViewById(R.id.stadium_row_distance)).getText().toString().endsWith(" м"));
        assertEquals(6, markers(chooser.findViewById(R.id.stadiums_map)).size());

        // A search with no result shows the nothing-found text in a dialog, which is confirmed
        // before the next search.
        search(chooser, R.id.select_stadium_search_box, "бассейн");
        waitFor("nothing found", () -> chooser.getString(R.string.nothing_found).equals(dialog().getContentView().getText().toString()));
        confirm();

        search(chooser, R.id.select_stadium_search_box, "олимп");
        waitFor("the found stadium", () -> rows(chooser.findViewById(R.id.stadiums_page_list)).size() == 1);
        // Tapping the row's marker icon rather than the row itself moves the pager to page 1 and
        // fills the map's bottom sheet. Selecting from there finishes the chooser.
        tapRow(chooser, R.id.stadiums_page_list, "Спорткомплекс «Олимп»", R.id.stadium_row_marker);
        assertEquals(1, ((ViewPager) chooser.findViewById(R.id.select_stadium_pager)).getCurrentItem());
        assertEquals("Спорткомплекс «Олимп»", text(chooser, R.id.stadiums_map_bottom_sheet_title));
        assertEquals("Олимпийский пр., 16", text(chooser, R.id.stadiums_map_bottom_sheet_address));
        chooser.findViewById(R.id.stadiums_map_bottom_sheet_select_button).performClick();
        assertTrue(chooser.isFinishing());
        comeBack(edit);
        assertEquals("Спорткомплекс «Олимп»", text(edit, R.id.edit_match_place));
    }

    @Test
    public void chooserOpenedAgainAndTurnedShowsItsStadiumsOnMap() throws Exception {
        openChooser();
        // the stadiums found stay for the next chooser, which then turns with the screen
        ActivityController<StadiumsActivity> again = Robolectric.buildActivity(StadiumsActivity.class).setup().recreate();
        idle();
        // The recreated activity's map shows the same 6 stadiums, which come from the static list
        // kept after the first chooser.
        assertEquals(6, markers(again.get().findViewById(R.id.stadiums_map)).size());
    }

    @Test
    public void newStadiumIsPlacedOnMapCreatedAndPicked() throws Exception {
        StadiumsActivity chooser = openChooser();
        chooser.onOptionsItemSelected(menu(chooser).findItem(R.id.action_new_place));
        // The form is started for a result, so the test builds it from the same intent and later
        // hands its result back through receiveResult.
        Intent started = shadowOf(chooser).getNextStartedActivityForResult().intent;
        StadiumFormActivity form = Robolectric.buildActivity(StadiumFormActivity.class, started).setup().get();
        // Saving with empty fields sets errors on both the name and the address and keeps the form
        // open.
        form.onOptionsItemSelected(menu(form).findItem(R.id.action_done));
        assertEquals(form.getString(R.string.enter_name), ((EditText) form.findViewById(R.id.place_name)).getError().toString());
        assertEquals(form.getString(R.string.enter_address), ((EditText) form.findViewById(R.id.place_address)).getError().toString());
        assertFalse(form.isFinishing());

        ((EditText) form.findViewById(R.id.place_name)).setText(" Арена «Северная» ");
        ((EditText) form.findViewById(R.id.place_address)).setText("ул. Северная, 5");
        form.onOptionsItemSelected(menu(form).findItem(R.id.action_done));
        assertTrue(form.isFinishing());
        shadowOf(chooser).receiveResult(started, shadowOf(form).getResultCode(), shadowOf(form).getResultIntent());
        assertEquals(1, ((ViewPager) chooser.findViewById(R.id.select_stadium_pager)).getCurrentItem());
        // After the result, the chooser switches to the map page and asks, in a dialog, for a
        // place on the map.
        confirm(chooser.getString(R.string.choose_place_in_the_map));

        MapView mapView = chooser.findViewById(R.id.stadiums_map);
        GoogleMap map = map(mapView);
        assertEquals(GoogleMap.MAP_TYPE_HYBRID, map.getMapType());
        // A down and an up event 10 ms apart at (100, 150) form one tap on the map, whose type is
        // hybrid.
        mapView.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 100, 150, 0));
        mapView.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_UP, 100, 150, 0));
        // a search meanwhile redraws the map; the next tap places the new stadium's marker again
        search(chooser, R.id.select_stadium_search_box, "олимп");
        // The search leaves one marker, at the found stadium's latitude, so the marker placed by
        // the first tap is gone.
        waitFor("the found stadium", () -> markers(mapView).size() == 1
                && markers(mapView).get(0).getPosition().latitude == 55.7810); // at «Олимп»
        // Reads the tap point's coordinates from the map projection before tapping again, for
        // comparison with the created stadium.
        LatLng tapped = map.getProjection().fromScreenLocation(new Point(100, 150));
        mapView.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 100, 150, 0));
        mapView.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_UP, 100, 150, 0));
        // Two markers now show, and the bottom sheet shows the typed name without its surrounding
        // spaces and the typed address.
        assertEquals(2, markers(mapView).size());
        assertEquals("Арена «Северная»", text(chooser, R.id.stadiums_map_bottom_sheet_title));
        assertEquals("ул. Северная, 5", text(chooser, R.id.stadiums_map_bottom_sheet_address));
        assertTrue(shown(chooser.findViewById(R.id.action_add_place)));

        chooser.findViewById(R.id.action_add_place).performClick();
        waitFor("the new stadium", chooser::isFinishing);
        // The created stadium is taken as the last one in the server's list. Its coordinates must
        // be within 1e-6 of the tapped point.
        ApiState.Stadium created = server.state.stadiums.get(server.state.stadiums.size() - 1);
        assertEquals("Арена «Северная»", created.name);
        assertEquals("ул. Северная, 5", created.address);
        assertEquals(tapped.latitude, created.lat, 1e-6);
        assertEquals(tapped.longitude, created.lng, 1e-6);
        comeBack(edit);
        assertEquals("Арена «Северная»", text(edit, R.id.edit_match_place));
    }
}
