/*
 * Stand-in for the date picker fork's SimpleMonthView: the month grid (a row of weekday names,
 * then up to six weeks). A day with matches gets a coloured circle (own matches green, trainings
 * orange, favourites blue), the selected day a ring, and days before the minimum date are grey.
 * invalidate() redraws it, asking the data source about each day again.
 */
package ma.mylibrary.materialdatetimepicker.date;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.MotionEvent;
import android.view.View;

import java.text.DateFormatSymbols;
import java.util.Calendar;
import java.util.Map;

public class SimpleMonthView extends View {
    private final DatePickerDialog controller;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float density;
    private int year, month;

    SimpleMonthView(Context context, DatePickerDialog controller, int year, int month) {
        super(context);
        this.controller = controller;
        this.year = year;
        this.month = month;
        density = getResources().getDisplayMetrics().density;
        paint.setTextSize(14 * density);
        paint.setTextAlign(Paint.Align.CENTER);
    }

    public int getYear() {
        return year;
    }

    /** 0-based. */
    public int getMonth() {
        return month;
    }

    void setMonth(int year, int month) {
        this.year = year;
        this.month = month;
        invalidate();
    }

    private Calendar firstOfMonth() {
        Calendar c = Calendar.getInstance();
        c.clear();
        c.set(year, month, 1);
        return c;
    }

    /** Column of the 1st of the month. */
    private int firstColumn() {
        Calendar c = firstOfMonth();
        return (c.get(Calendar.DAY_OF_WEEK) - c.getFirstDayOfWeek() + 7) % 7;
    }

    private float rowHeight() {
        return 40 * density;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(getDefaultSize((int) (7 * rowHeight()), widthMeasureSpec), (int) (7 * rowHeight()));
    }

    /** The day of the month shown at (x, y), or -1 for the weekday row and empty cells. */
    public int getDayAt(float x, float y) {
        int row = (int) (y / rowHeight());
        int col = (int) (x * 7 / getWidth());
        int day = (row - 1) * 7 + col - firstColumn() + 1;
        return row >= 1 && col >= 0 && col < 7 && day >= 1 && day <= firstOfMonth().getActualMaximum(Calendar.DAY_OF_MONTH) ? day : -1;
    }

    /** A tap on a day of the shown month (what a touch on its cell calls). */
    public void onDayClick(int day) {
        controller.onDayTapped(year, month, day);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float cellWidth = getWidth() / 7f, rowHeight = rowHeight(), textOffset = paint.getTextSize() / 3;
        int firstDayOfWeek = firstOfMonth().getFirstDayOfWeek();
        String[] weekdays = DateFormatSymbols.getInstance().getShortWeekdays();
        paint.setColor(Color.GRAY);
        for (int col = 0; col < 7; col++) {
            canvas.drawText(weekdays[(firstDayOfWeek - 1 + col) % 7 + 1], (col + 0.5f) * cellWidth, rowHeight / 2 + textOffset, paint);
        }
        int days = firstOfMonth().getActualMaximum(Calendar.DAY_OF_MONTH);
        for (int day = 1; day <= days; day++) {
            int index = firstColumn() + day - 1;
            float cx = (index % 7 + 0.5f) * cellWidth, cy = (index / 7 + 1.5f) * rowHeight;
            int mark = markColor(controller.matchTypes(year, month, day, this));
            if (mark != 0) {
                paint.setColor(mark);
                canvas.drawCircle(cx, cy, rowHeight * 0.4f, paint);
            }
            if (controller.isSelected(year, month, day)) {
                paint.setColor(Color.DKGRAY);
                paint.setStyle(Paint.Style.STROKE);
                paint.setStrokeWidth(2 * density);
                canvas.drawCircle(cx, cy, rowHeight * 0.45f, paint);
                paint.setStyle(Paint.Style.FILL);
            }
            paint.setColor(controller.isBeforeMinDate(year, month, day) ? Color.LTGRAY : mark != 0 ? Color.WHITE : Color.BLACK);
            canvas.drawText(String.valueOf(day), cx, cy + textOffset, paint);
        }
    }

    private static int markColor(Map<String, Boolean> types) {
        if (types == null) {
            return 0;
        }
        if (Boolean.TRUE.equals(types.get("my"))) {
            return 0xFF388E3C;
        }
        if (Boolean.TRUE.equals(types.get("training"))) {
            return 0xFFEF6C00;
        }
        return Boolean.TRUE.equals(types.get("favorite")) ? 0xFF1976D2 : 0;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP) {
            int day = getDayAt(event.getX(), event.getY());
            if (day > 0) {
                performClick();
                onDayClick(day);
            }
        }
        return true;
    }
}
