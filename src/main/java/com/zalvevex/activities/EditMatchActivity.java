/*
 * Edits the date, time and stadium of one match, which arrives through a static field set by
 * openEditMatchActivity. The chosen stadium lives in StadiumsActivity.selectedStadium: onCreate
 * seeds it from the match's building, the stadiums screen opened from the place field sets it, and
 * onStart shows it again on return. Date and time come from picker dialogs that keep minutes at
 * multiples of five. The done action checks both values, sends them through the loader, and closes
 * the screen on success.
 */
package com.zalvevex.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.zalvevex.R;
import com.zalvevex.app.GSCallback;
import com.zalvevex.app.GSDataLoader;
import com.zalvevex.app.GSHelper;
import com.zalvevex.models.GSMatch;
import com.zalvevex.models.GSStadium;
import com.zalvevex.util.ImageSize;

import java.util.Calendar;
import java.util.Date;

import ma.mylibrary.materialdatetimepicker.date.DatePickerDialog;
import ma.mylibrary.materialdatetimepicker.time.RadialPickerLayout;
import ma.mylibrary.materialdatetimepicker.time.TimePickerDialog;

public class EditMatchActivity extends GSActionBarActivity implements View.OnClickListener, DatePickerDialog.OnDateSetListener, TimePickerDialog.OnTimeSetListener {

    /**
     * Read in onCreate and initUI and sent to the loader on save; a new call to
     * openEditMatchActivity replaces it.
     */
    public static GSMatch match;

    @BindView(R.id.edit_match_date)
    EditText dateText;
    @BindView(R.id.edit_macth_time)
    EditText timeText;
    @BindView(R.id.edit_match_place)
    EditText placeText;
    @BindView(R.id.edit_match_home_club_img)
    ImageView homeClubImg;
    @BindView(R.id.edit_match_away_club_img)
    ImageView awayClubImg;
    @BindView(R.id.edit_match_home_club_name)
    TextView homeClubName;
    @BindView(R.id.edit_match_away_club_name)
    TextView awayClubName;

    /**
     * Starts as the match's date and changes with each picker result; null until one of them sets
     * it.
     */
    private Date selectedDate;

    public static void openEditMatchActivity(Activity activity, GSMatch match) {
        GSHelper.trackEvent("Action", "Edit", "Match", 1);
        EditMatchActivity.match = match;
        activity.startActivity(new Intent(activity, EditMatchActivity.class));
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_match_edit);
        setLeftButtonVisible(true);
        leftActionButton.setImageResource(R.drawable.ic_close);
        showTitle(getString(R.string.match));
        ButterKnife.bind(this);

        // Seeding the stadium from this match replaces any stadium left in the shared field by an
        // earlier screen.
        if (match != null) {
            if (match.getBuilding() != null)
                StadiumsActivity.selectedStadium = new GSStadium(match.getBuilding());
            else
                StadiumsActivity.selectedStadium = null;

            selectedDate = match.getDate();
        } else {
            GSHelper.showShortSnack(this, R.string.match_is_not_selected, true);
            // Without a match there is nothing to edit, so the screen closes before initUI would
            // read it.
            finish();
            return;
        }

        initUI();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // onStart also runs on return from the stadiums screen, so a newly chosen stadium appears
        // here.
        if (StadiumsActivity.selectedStadium != null) {
            placeText.setText(StadiumsActivity.selectedStadium.name);
        }
        updateDateTime(selectedDate);
    }

    private void initUI() {
        dateText.setOnClickListener(this);
        timeText.setOnClickListener(this);
        placeText.setOnClickListener(this);
        // The logos load at small size, with the club drawable as placeholder.
        GSHelper.loadImage(this, match.getHome_club().getLogo(), homeClubImg, R.drawable.club, ImageSize.SMALL);
        GSHelper.loadImage(this, match.getAway_club().getLogo(), awayClubImg, R.drawable.club, ImageSize.SMALL);
        homeClubName.setText(match.getHome_club().getTitle());
        awayClubName.setText(match.getAway_club().getTitle());
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.training_actions, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // Only the done item is handled; the menu file is shared with training screens.
            case R.id.action_done: {
                saveMatchEditions();
                return true;
            }
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    private void saveMatchEditions() {
        // Both checks run separately, so a missing date and a missing stadium are flagged
        // together; the single space marks the time field with an error too.
        if (selectedDate == null) {
            dateText.setError(getString(R.string.select_datetime));
            timeText.setError(" ");
        }
        if (StadiumsActivity.selectedStadium == null) {
            placeText.setError(getString(R.string.select_stadium));
        }

        // The request goes out only when both values are present.
        if (selectedDate != null && StadiumsActivity.selectedStadium != null) {
            GSHelper.showProgressDialog(this, getString(R.string.proccessing));
            GSDataLoader loader = new GSDataLoader(this);
            loader.changeMatchDateAndStadium(match, selectedDate, StadiumsActivity.selectedStadium, new GSCallback() {
                @Override
                public void onSuccess() {
                    GSHelper.hideProgressDialog();
                    // Closing only on success keeps the entered values on screen after an error.
                    EditMatchActivity.this.finish();
                }

                @Override
                public void onError(String errMessage, int errCode) {
                    GSHelper.hideProgressDialog();
                    GSHelper.showShortSnack(EditMatchActivity.this, errMessage, false);
                }
            });
        }
    }

    @Override
    public void onClick(View v) {
        // Both pickers open on the current selection and report back through onDateSet and
        // onTimeSet.
        if (v == dateText) {
            GSHelper.showDatePicker(getFragmentManager(), this, selectedDate, true);
        }

        if (v == timeText) {
            GSHelper.showTimePicker(getFragmentManager(), this, selectedDate);
        }

        if (v == placeText) {
            // The stadiums screen reports its choice through the shared static field, which
            // onStart reads.
            startActivity(new Intent(this, StadiumsActivity.class));
        }
    }

    @Override
    public void onDateSet(DatePickerDialog dialog, int year, int monthOfYear, int dayOfMonth) {
        // The time of day is kept from the current selection, or from now if none; only year,
        // month and day change.
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(selectedDate == null ? new Date() : selectedDate);
        calendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
        calendar.set(Calendar.YEAR, year);
        calendar.set(Calendar.MONTH, monthOfYear);
        // Minutes are rounded here as well, since a time taken from now is rarely a multiple of
        // five.
        calendar.set(Calendar.MINUTE, round(calendar.get(Calendar.MINUTE)));

        selectedDate = calendar.getTime();
        updateDateTime(selectedDate);
    }

    //округляем минуты до кратности 5;
    private int round(int minute) {
        // Adding 4 then dropping the remainder rounds up: 11 gives 15, 10 stays 10, and 0 stays 0.
        // Anything above 55 becomes 55, so the result never reaches 60 and cannot roll into the
        // next hour.
        minute = minute > 55 ? 55 : minute + 4;
        minute = minute / 5 * 5;
        return minute;
    }

    @Override
    public void onTimeSet(RadialPickerLayout view, int hourOfDay, int minute, int second) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(selectedDate == null ? new Date() : selectedDate);
        calendar.set(Calendar.HOUR_OF_DAY, hourOfDay);
        // The picked minute is rounded the same way, so 23 becomes 25.
        calendar.set(Calendar.MINUTE, round(minute));
        // Seconds are cleared here, but onDateSet leaves them as they were.
        calendar.set(Calendar.SECOND, 0);

        selectedDate = calendar.getTime();
        updateDateTime(selectedDate);
    }

    private void updateDateTime(Date date) {
        // A null date leaves both fields unchanged.
        if (date != null) {
            Calendar calendar = Calendar.getInstance();
            calendar.setTime(date);
            // Calendar months start at 0, so the month needs the +1: day 5 in month index 2 shows
            // as 05.03.
            dateText.setText(String.format("%02d.%02d.%04d", calendar.get(Calendar.DAY_OF_MONTH), calendar.get(Calendar.MONTH) + 1, calendar.get(Calendar.YEAR)));
            timeText.setText(String.format("%02d:%02d", calendar.get(Calendar.HOUR_OF_DAY), calendar.get(Calendar.MINUTE)));
        }
    }
}
