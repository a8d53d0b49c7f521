/*
 * Stand-in for the date/time picker library's Utils: unit conversion.
 */
package ma.mylibrary.materialdatetimepicker;

import android.content.res.Resources;
import android.util.TypedValue;

public class Utils {
    public static int dpToPx(float dp, Resources resources) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, resources.getDisplayMetrics());
    }
}
