/*
 * Stand-in for the date picker fork's MatchTypesDataSource: tells the month grid which days have
 * matches and of which kinds. Months are 0-based; keys are "yyyy-MM-dd" with 1-based months.
 */
package ma.mylibrary.materialdatetimepicker.date;

import java.util.Map;

public interface MatchTypesDataSource {
    /** The kinds of matches on a day ("my", "training", "favorite" mapped to true or false), or null. */
    Map<String, Boolean> get(String key);

    /** Whether the day has data; may start loading the month and invalidate monthView later. */
    boolean hasDate(int year, int monthOfYear, int dayOfMonth, SimpleMonthView monthView);
}
