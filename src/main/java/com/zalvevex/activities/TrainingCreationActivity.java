/*
 * Creates a training for a club, or changes the date and stadium of an existing one. Callers set
 * the static selectedClub or training before the activity starts, and onCreate chooses the listed
 * clubs and the starting date from them. The stadium comes back through the static
 * StadiumsActivity.selectedStadium, which onStart reads when StadiumsActivity returns. The date
 * and time pickers update selectedDate with the minutes rounded up to a multiple of five. The done
 * action checks the inputs, sends an edit or a create request through GSDataLoader, and finishes
 * on success.
 */
package com.zalvevex.activities;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;

import com.zalvevex.R;
import com.zalvevex.app.GSAppContext;
import com.zalvevex.app.GSCallback;
import com.zalvevex.app.GSDataLoader;
import com.zalvevex.app.GSHelper;
import com.zalvevex.models.GSClub;
import com.zalvevex.models.GSMatch;
import com.zalvevex.models.GSStadium;
import com.zalvevex.util.listeners.ClubChosenListener;
import com.zalvevex.views.ConfirmDialogCallback;
import com.zalvevex.views.TrainingTeamsAdapter;
import com.zalvevex.views.cards.ClubForTrainingCellHolder;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import ma.mylibrary.materialdatetimepicker.date.DatePickerDialog;
import ma.mylibrary.materialdatetimepicker.time.RadialPickerLayout;
import ma.mylibrary.materialdatetimepicker.time.TimePickerDialog;

public class TrainingCreationActivity extends GSActionBarActivity implements View.OnClickListener, ClubChosenListener, DatePickerDialog.OnDateSetListener, TimePickerDialog.OnTimeSetListener{
    /**
     * Set by the static openers just before the activity starts; onCreate reads it to limit the
     * club list to this one club.
     */
    private static GSClub selectedClub;
    private static final int PERMISSIONS_REQUEST_LOCATION = 123;


    private View trainingView;
    private View waitingView;
    private RecyclerView teamsList;
    private EditText dateText;
    private EditText timeText;
    private EditText placeText;

    private TrainingTeamsAdapter teamsAdapter;

    /**
     * Date and time of the training. Each picker changes only its own fields and keeps the rest,
     * and createTraining sends nothing while this is null.
     */
    private Date selectedDate;
    /**
     * Club the training is created for. It is set only from selectedClub in onCreate, or from
     * onClubChosen when the club has the gather tool active.
     */
    private GSClub club = null;
    /**
     * Existing training to edit when non-null; after a successful create it holds the match the
     * server returned.
     */
    public static GSMatch training;
    /**
     * Set when the user agrees to upgrade a club, so the next onStart reloads the club list from
     * GSAppContext.
     */
    private boolean shouldUpdateClubs = false;

    /**
     * Clears selectedClub so onCreate falls through to all admined clubs, which must already be
     * registered in GSAppContext under "admined_clubs".
     */
    public static void openTrainingCreationActivity(Activity activity) {
        GSHelper.trackEvent("Action", "Create", "Match", 1);
        selectedClub = null;
        activity.startActivity(new Intent(activity, TrainingCreationActivity.class));
    }

    /**
     * Like openTrainingCreationActivity, but onCreate lists only this club and already takes it as
     * the training's club.
     */
    public static void openTrainingCreationActivityWithOnlyCLub(Activity activity, GSClub club) {
        GSHelper.trackEvent("Action", "Create", "Match", 1);
        selectedClub = club;
        activity.startActivity(new Intent(activity, TrainingCreationActivity.class));
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_training);
        setLeftButtonVisible(true);
        leftActionButton.setImageResource(R.drawable.ic_close);
        showTitle(getString(R.string.training));

        initUI();

        // Resets to -1 the static selected index shared by the club cells, before the adapter gets
        // its clubs.
        ClubForTrainingCellHolder.selectedItemIndex = -1;
        // Edit mode: the stadium and date come from the existing training and only its home club
        // is listed; club stays null here.
        if (training != null) {
            if (training.getBuilding() != null)
                StadiumsActivity.selectedStadium = new GSStadium(training.getBuilding());
            else
                StadiumsActivity.selectedStadium = null;
            teamsAdapter.setClubs(new ArrayList<GSClub>() {{
                add(training.getHome_club());
            }
            });
            selectedDate = training.getDate();
        } else if (selectedClub != null) {
            StadiumsActivity.selectedStadium = null;
            teamsAdapter.setClubs(new ArrayList<GSClub>() {{
                add(selectedClub);
            }
            });
            selectedDate = getCurrentDateRounded();
            club = selectedClub;

        } else {
            // Default mode: no stadium yet, all admined clubs are listed, and the user must pick
            // one.
            StadiumsActivity.selectedStadium = null;
            teamsAdapter.setClubs((List<GSClub>) GSAppContext.getInstance("admined_clubs"));
            selectedDate = getCurrentDateRounded();
        }
        // Asked on every create; the answer only produces a snackbar in
        // onRequestPermissionsResult.
        askLocationPermission();
    }

    private void askLocationPermission(){
        // Requests permission when either fine or coarse location is missing; the request also
        // includes the extra location commands permission.
        if (ContextCompat.checkSelfPermission(TrainingCreationActivity.this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED ||
          ContextCompat.checkSelfPermission(TrainingCreationActivity.this, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {

            ActivityCompat.requestPermissions(TrainingCreationActivity.this,
              new String[]{Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.ACCESS_LOCATION_EXTRA_COMMANDS},
              PERMISSIONS_REQUEST_LOCATION);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String permissions[], int[] grantResults) {
        switch (requestCode) {
            // Only the first result, the fine location permission, decides between the success and
            // error snackbars.
            case PERMISSIONS_REQUEST_LOCATION: {
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0
                  && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    GSHelper.showShortSnack(TrainingCreationActivity.this, "Success", false);

                } else {
                    GSHelper.showShortSnack(TrainingCreationActivity.this, "Error", false);
                }
                return;
            }
        }
    }

    /**
     * Rounds only the minute field; seconds and milliseconds keep their current values, unlike
     * onTimeSet, which zeroes the seconds.
     */
    private Date getCurrentDateRounded(){
        Calendar now = Calendar.getInstance();
        now.set(Calendar.MINUTE, round(now.get(Calendar.MINUTE)));
        return now.getTime();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Picks up a stadium chosen in StadiumsActivity, because onStart runs again when that
        // activity returns.
        if (StadiumsActivity.selectedStadium != null)
            placeText.setText(StadiumsActivity.selectedStadium.name);
        // The flag is reset before reloading, so the refresh happens once per upgrade
        // confirmation.
        if (shouldUpdateClubs){
            shouldUpdateClubs = false;
            teamsAdapter.setClubs((List<GSClub>) GSAppContext.getInstance("admined_clubs"));
            teamsAdapter.notifyDataSetChanged();
        }
        // Keeps the date and time fields in step with selectedDate, both on first start and after
        // returning from another screen.
        updateDateTime(selectedDate);
    }

    private void initUI() {
        waitingView = findViewById(R.id.training_waiting);
        trainingView = findViewById(R.id.training_page);
        teamsList = (RecyclerView) findViewById(R.id.training_teams_list);
        // Horizontal club list; the adapter reports choices back through onClubChosen.
        teamsList.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        teamsAdapter = new TrainingTeamsAdapter(this);
        teamsAdapter.setClubsChosenListener(this);
        teamsList.setAdapter(teamsAdapter);

        dateText = (EditText) findViewById(R.id.training_date);
        timeText = (EditText) findViewById(R.id.training_time);
        placeText = (EditText) findViewById(R.id.training_place);

        dateText.setOnClickListener(this);
        timeText.setOnClickListener(this);
        placeText.setOnClickListener(this);
    }

    @Override
    public void onClubChosen(final GSClub chosenClub) {
        // A club without the gather tool active is not taken, and club keeps its previous value;
        // the user is offered the upgrade screen instead.
        if (chosenClub.isGatherToolActive())
            club = chosenClub;
        else {
            GSHelper.showConfirmDialog(this, getString(R.string.activate_gathertool),
              getString(R.string.activate), new ConfirmDialogCallback() {
                  @Override
                  public void onResult(boolean positive) {
                      if (positive) {
                          shouldUpdateClubs = true;
                          UpgradeActivity.openUpgradeActivityForClub(chosenClub, TrainingCreationActivity.this);
                      }
                  }
              });
        }
    }

    @Override
    public void onSearchClubClicked() {
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.training_actions, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();


        //noinspection SimplifiableIfStatement
        if (id == R.id.action_done) {
            createTraining();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    private void createTraining() {
        // With no date, both the date and time fields are marked; the time field gets a one-space
        // message so only the error icon shows.
        if (selectedDate == null) {
            dateText.setError(getString(R.string.select_datetime));
            timeText.setError(" ");
        }
        if (StadiumsActivity.selectedStadium == null)
            placeText.setError(getString(R.string.select_stadium));

        // Returns without a request when any of the three is missing; a missing club shows no
        // error text.
        if (club == null || selectedDate == null || StadiumsActivity.selectedStadium == null)
            return;

        GSHelper.showProgressDialog(this, getString(R.string.proccessing));
        // The edit path sends only the new date and stadium for the existing training; no club is
        // sent.
        if (training != null) {
            GSDataLoader dataLoader = new GSDataLoader(this);
            dataLoader.changeMatchDateAndStadium(training, selectedDate, StadiumsActivity.selectedStadium, new GSCallback() {
                @Override
                public void onSuccess() {
                    GSHelper.hideProgressDialog();
                    finish();
                }

                @Override
                public void onError(String error, int errorCode) {
                    GSHelper.hideProgressDialog();
                    GSHelper.showShortSnack(TrainingCreationActivity.this, error, false);
                }
            });
        } else {
            final GSDataLoader dataLoader = new GSDataLoader(this);
            dataLoader.createTraining(selectedDate, StadiumsActivity.selectedStadium, club, new GSCallback<GSMatch>() {
                @Override
                public void onSuccess() {
                    GSHelper.hideProgressDialog();
                    // callbackedObject is the match the server returned; the static field keeps it
                    // after this activity finishes.
                    training = callbackedObject;
                    finish();
                }

                @Override
                public void onError(String error, int errorCode) {
                    GSHelper.hideProgressDialog();
                    GSHelper.showShortSnack(TrainingCreationActivity.this, error, false);
                }
            });
        }
    }

    @Override
    public void onClick(View view) {
        // There are three separate checks, and a click matches at most one of the three distinct
        // fields.
        if (view == dateText)
            GSHelper.showDatePicker(getFragmentManager(), this, selectedDate, true);
        if (view == timeText)
            GSHelper.showTimePicker(getFragmentManager(), this, selectedDate);
        if (view == placeText) {
            startActivity(new Intent(this, StadiumsActivity.class));
        }
    }

    @Override
    public void onDateSet(DatePickerDialog view, int year, int monthOfYear, int dayOfMonth) {
        Calendar calendar = Calendar.getInstance();
        // Starts from the current selection so the hour is kept, and falls back to now when
        // nothing is selected.
        calendar.setTime(selectedDate != null ? selectedDate : new Date());
        calendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
        calendar.set(Calendar.YEAR, year);
        calendar.set(Calendar.MONTH, monthOfYear);
        // Keeps the minute on the five-minute grid; a value already on it is unchanged, e.g. 15
        // becomes 19 and then 15.
        calendar.set(Calendar.MINUTE, round(calendar.get(Calendar.MINUTE)));
        selectedDate = calendar.getTime();

        updateDateTime(selectedDate);
    }

    /**
     * Rounds a minute up to the next multiple of five, capped at 55. For example, 12 becomes 16
     * and then 15, and 1 becomes 5. Minutes above 55 are clamped to 55, e.g. 58 gives 55, so the
     * result never reaches 60 and the hour never rolls over.
     */
    private int round(int minute){
        minute = (minute > 55) ? 55 : minute + 4;
        minute = (minute / 5) * 5;
        return minute;
    }

    @Override
    public void onTimeSet(RadialPickerLayout view, int hourOfDay, int minute, int second) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(selectedDate != null ? selectedDate : new Date());
        calendar.set(Calendar.HOUR_OF_DAY, hourOfDay);
        calendar.set(Calendar.MINUTE, round(minute));
        // Seconds are zeroed here, while milliseconds keep their old value.
        calendar.set(Calendar.SECOND, 0);
        selectedDate = calendar.getTime();

        updateDateTime(selectedDate);
    }

    private void updateDateTime(Date date) {
        // A null date leaves both fields as they are.
        if (date != null) {
            Calendar calendar = Calendar.getInstance();
            calendar.setTime(date);
            // Calendar.MONTH counts from 0, so one is added; month index 0 prints as 01.
            dateText.setText(String.format("%02d.%02d.%04d", calendar.get(Calendar.DAY_OF_MONTH), calendar.get(Calendar.MONTH) + 1, calendar.get(Calendar.YEAR)));
            timeText.setText(String.format("%02d:%02d", calendar.get(Calendar.HOUR_OF_DAY), calendar.get(Calendar.MINUTE)));
        }
    }
}
