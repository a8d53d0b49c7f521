/*
 * Stand-in for the time picker library's RadialPickerLayout (its clock face): here two number
 * wheels, hours 0-23 and minutes 0-59.
 */
package ma.mylibrary.materialdatetimepicker.time;

import android.content.Context;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.NumberPicker;

/**
 * Unlike the library's clock face, there is no 12-hour or AM/PM mode, and the hour and minute are
 * only read back.
 */
public class RadialPickerLayout extends LinearLayout {
    private final NumberPicker hours;
    private final NumberPicker minutes;

    RadialPickerLayout(Context context, int hour, int minute) {
        super(context);
        setGravity(Gravity.CENTER);
        hours = wheel(context, 23, hour);
        minutes = wheel(context, 59, minute);
    }

    private NumberPicker wheel(Context context, int max, int value) {
        NumberPicker picker = new NumberPicker(context);
        picker.setMinValue(0);
        picker.setMaxValue(max);
        picker.setValue(value);
        addView(picker);
        return picker;
    }

    public int getHours() {
        return hours.getValue();
    }

    public int getMinutes() {
        return minutes.getValue();
    }
}
