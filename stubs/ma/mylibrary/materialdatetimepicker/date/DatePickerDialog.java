/*
 * Stand-in for the date picker fork's DatePickerDialog: a plain dialog with the month's title,
 * previous/next month buttons, the month grid (SimpleMonthView, days with matches marked) and
 * Cancel/OK buttons. A tapped day is selected; OK (or the tap itself when autoDismiss is on) hands
 * it to the listener and closes the dialog. Days before the minimum date cannot be picked.
 */
package ma.mylibrary.materialdatetimepicker.date;

import android.app.DialogFragment;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;
import java.util.Map;

public class DatePickerDialog extends DialogFragment {

    public interface OnDateSetListener {
        void onDateSet(DatePickerDialog view, int year, int monthOfYear, int dayOfMonth);
    }

    private OnDateSetListener listener;
    private int year, month, day;
    private Calendar minDate;
    private Map<String, Map<String, Boolean>> matchTypes;
    private MatchTypesDataSource dataSource;
    private String cancelTitle;
    private boolean okEnabled = true;
    private boolean autoDismiss;
    private SimpleMonthView monthView;
    private TextView title;

    public static DatePickerDialog newInstance(OnDateSetListener listener, int year, int monthOfYear, int dayOfMonth) {
        DatePickerDialog dialog = new DatePickerDialog();
        dialog.listener = listener;
        dialog.year = year;
        dialog.month = monthOfYear;
        dialog.day = dayOfMonth;
        return dialog;
    }

    public void setMinDate(Calendar minDate) {
        this.minDate = minDate;
    }

    public void setMatchTypesByDates(Map<String, Map<String, Boolean>> matchTypes, MatchTypesDataSource dataSource) {
        this.matchTypes = matchTypes;
        this.dataSource = dataSource;
    }

    public void setCancelButtonTitle(String title) {
        cancelTitle = title;
    }

    /** Hides the OK button (name as the library spells it). */
    public void disabelOkButton() {
        okEnabled = false;
    }

    /** On: a tapped day is handed to the listener at once and the dialog closes. */
    public void autoDismiss(boolean autoDismiss) {
        this.autoDismiss = autoDismiss;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (getDialog() != null) {
            getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        }
        Context context = getActivity();
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);

        LinearLayout header = new LinearLayout(context);
        header.setGravity(Gravity.CENTER_VERTICAL);
        title = new TextView(context);
        title.setGravity(Gravity.CENTER);
        header.addView(button(context, "<", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showMonth(-1);
            }
        }));
        header.addView(title, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        header.addView(button(context, ">", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showMonth(1);
            }
        }));
        root.addView(header);

        monthView = new SimpleMonthView(context, this, year, month);
        root.addView(monthView);

        LinearLayout buttons = new LinearLayout(context);
        buttons.setGravity(Gravity.END);
        buttons.addView(button(context, cancelTitle != null ? cancelTitle : getString(android.R.string.cancel), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismisses without cancelling, so no cancel listener hears of it; the upstream
                // picker's Cancel button cancels the dialog instead.
                dismiss();
            }
        }));
        if (okEnabled) {
            buttons.addView(button(context, getString(android.R.string.ok), new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    deliver();
                }
            }));
        }
        root.addView(buttons);
        showMonth(0);
        return root;
    }

    private static Button button(Context context, String text, View.OnClickListener listener) {
        Button button = new Button(context);
        button.setText(text);
        button.setOnClickListener(listener);
        return button;
    }

    private void showMonth(int shift) {
        Calendar c = Calendar.getInstance();
        c.clear();
        c.set(monthView.getYear(), monthView.getMonth() + shift, 1);
        monthView.setMonth(c.get(Calendar.YEAR), c.get(Calendar.MONTH));
        title.setText(new SimpleDateFormat("LLLL yyyy", Locale.getDefault()).format(c.getTime()));
    }

    private void deliver() {
        if (listener != null) {
            listener.onDateSet(this, year, month, day);
        }
        dismiss();
    }

    /** The kinds of matches on a day, or null when it has none. */
    Map<String, Boolean> matchTypes(int year, int month, int day, SimpleMonthView view) {
        String key = String.format(Locale.US, "%04d-%02d-%02d", year, month + 1, day);
        if (dataSource != null) {
            return dataSource.hasDate(year, month, day, view) ? dataSource.get(key) : null;
        }
        return matchTypes != null ? matchTypes.get(key) : null;
    }

    boolean isSelected(int year, int month, int day) {
        return this.year == year && this.month == month && this.day == day;
    }

    boolean isBeforeMinDate(int year, int month, int day) {
        return minDate != null && (year * 10000 + month * 100 + day)
                < minDate.get(Calendar.YEAR) * 10000 + minDate.get(Calendar.MONTH) * 100 + minDate.get(Calendar.DAY_OF_MONTH);
    }

    void onDayTapped(int year, int month, int day) {
        if (isBeforeMinDate(year, month, day)) {
            return;
        }
        this.year = year;
        this.month = month;
        this.day = day;
        monthView.invalidate();
        if (autoDismiss) {
            deliver();
        }
    }
}
