/*
 * Gathers static helpers that the app's screens share: MaterialDialog builders, date formatting
 * and arithmetic, image URL rewriting before Glide loads an image, notification and launcher badge
 * counters kept in GSAppContext settings, club and tournament checks against lists registered in
 * GSAppContext, and Piwik analytics calls. Most methods keep no state of their own, but a few
 * static fields carry state between calls. These are the single progress dialog that
 * showProgressDialog opens and hideProgressDialog closes, the notification count listener, and the
 * match-type cache with its set of requested months, which the match-type date picker fills and
 * reads. The increment, decrement and set counter methods call GSAppContext.setSettingContext
 * before touching any setting.
 */
package com.zalvevex.app;

import android.app.Activity;
import android.app.FragmentManager;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.StringRes;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.bumptech.glide.Glide;
import com.github.mrengineer13.snackbar.SnackBar;
import com.zalvevex.R;
import com.zalvevex.api.response.UnreadMessagesResponse;
import com.zalvevex.models.GSChat;
import com.zalvevex.models.GSClub;
import com.zalvevex.models.GSEpisode;
import com.zalvevex.models.GSIEvent;
import com.zalvevex.models.GSLog;
import com.zalvevex.models.GSMatch;
import com.zalvevex.models.GSPerson;
import com.zalvevex.models.GSTournament;
import com.zalvevex.models.GSUnreadMessagesCount;
import com.zalvevex.models.GSUser;
import com.zalvevex.util.GSWaitable;
import com.zalvevex.util.ImageSize;
import com.zalvevex.util.delegates.ScoreDialogDelegate;
import com.zalvevex.util.listeners.CountChangedListener;
import com.zalvevex.views.ConfirmDialogCallback;
import com.zalvevex.views.InputDialogCallback;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.TimeZone;
import java.util.Timer;
import java.util.TimerTask;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import ma.mylibrary.materialdatetimepicker.date.DatePickerDialog;
import ma.mylibrary.materialdatetimepicker.date.MatchTypesDataSource;
import ma.mylibrary.materialdatetimepicker.date.SimpleMonthView;
import ma.mylibrary.materialdatetimepicker.time.TimePickerDialog;

import me.leolin.shortcutbadger.ShortcutBadger;

public class GSHelper {

    /**
     * Months the match-type picker has already requested, keyed as year * 100 + zero-based month,
     * so the month index (0 to 11) never collides with the year part; each month is fetched at
     * most once for as long as the class stays loaded.
     */
    public static Set<Integer> loadingMonths = new HashSet<>();

    /**
     * Asks the input method manager to close the soft keyboard for the window that holds the given
     * view; a null view does nothing, because there is no window token to pass.
     */
    public static void hideKeyboard(Context context, TextView anyTextView) {
        if (anyTextView != null) {
            InputMethodManager inputMethodManager = (InputMethodManager) context.getSystemService(Activity.INPUT_METHOD_SERVICE);
            inputMethodManager.hideSoftInputFromWindow(anyTextView.getWindowToken(), 0);
        }
    }

    /**
     * Resolves the string resource and then delegates to the text overload, so both variants share
     * the same duration and error colouring.
     */
    public static void showShortSnack(Activity context, int resourceId, boolean isError) {
        String text = context.getString(resourceId);
        showShortSnack(context, text, isError);
    }

    /**
     * Shows a snackbar for 2000 milliseconds, and when hasProblem is true the text takes the error
     * color. Any exception from building or showing it is swallowed, so a failure never reaches
     * the caller.
     */
    public static void showShortSnack(Activity context, String text, boolean hasProblem) {
        try {
            if (hasProblem)
                new SnackBar.Builder(context)
                        .withMessage(text)
                        .withDuration((short) 2000)
                        .withTextColorId(R.color.gs_error_color)
                        .show();
            else {
                new SnackBar.Builder(context)
                        .withMessage(text)
                        .withDuration((short) 2000)
                        .show();
            }

        } catch (Exception e) {

        }
    }

    /**
     * Wraps the password-reminder layout in a dialog whose email field is prefilled from
     * prevEmail. autoDismiss is off so that the positive button can keep the dialog open. A valid
     * address, as judged by GSValidator.isEmailValid, goes to callback.textEntered together with
     * the field and then closes the dialog, while an invalid one only marks the field with an
     * error. Cancel dismisses without calling the callback.
     */
    public static void showEmailInputDialog(final Context context, String prevEmail, int title, int okButtonText,
                                            int promptMessage, final InputDialogCallback callback) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View layout = inflater.inflate(R.layout.password_remind_view, null);

        final EditText emailET = (EditText) layout.findViewById(R.id.reminder_email);
        if (prevEmail != null) {
            emailET.setText(prevEmail);
        }

        TextView reminderTV = (TextView) layout.findViewById(R.id.reminder_content);
        // promptMessage is a string resource id, so this int overload of setText resolves it to
        // text.
        reminderTV.setText(promptMessage);

        new MaterialDialog.Builder(context)
                .title(title)
                .customView(layout, true)
                .autoDismiss(false)
                .positiveText(okButtonText).negativeText(R.string.cancel)
                .onNegative(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(MaterialDialog dialog, DialogAction which) {
                        dialog.dismiss();
                    }
                })
                .onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(MaterialDialog dialog, DialogAction which) {
                        String email = emailET.getText().toString();
                        if (GSValidator.isEmailValid(email)) {
                            callback.textEntered(email, emailET);
                            dialog.dismiss();
                        } else {
                            emailET.setError(context.getString(R.string.unknown_format));
                        }
                    }
                }).show();
    }

    /**
     * Lists the items in a dialog and passes the tapped item's text to the callback with a null
     * view, because this dialog has no input field to hand back.
     */
    public static void showSelectInputDialog(Activity context, int title, String[] items, final InputDialogCallback callback) {

        new MaterialDialog.Builder(context)
                .title(title)
                .items(items)
                .itemsCallback(new MaterialDialog.ListCallback() {
                    @Override
                    public void onSelection(MaterialDialog dialog, View itemView, int position, CharSequence text) {
                        callback.textEntered(text.toString(), null);
                    }
                })

                .show();
    }

    /**
     * Asks a yes or no question: the ok_text button reports true and the cancel button reports
     * false to the callback, and both buttons use the action color.
     */
    public static void showConfirmDialog(Activity context, String content, String ok_text, final ConfirmDialogCallback callback) {
        new MaterialDialog.Builder(context)
                .content(content)
                .positiveText(ok_text)

                .negativeColor(context.getResources().getColor(R.color.gs_action_color))
                .positiveColor(context.getResources().getColor(R.color.gs_action_color))
                .negativeText(R.string.cancel)
                .onNegative(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                        callback.onResult(false);
                    }
                })
                .onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                        callback.onResult(true);
                    }
                })
                .show();
    }

    /**
     * Works like showConfirmDialog, except that the caller also supplies the label for the
     * negative button.
     */
    public static void showConfirmDialogWithText(Activity context,
                                                 String content,
                                                 String okText,
                                                 String cancelText,
                                                 final ConfirmDialogCallback callback) {
        new MaterialDialog.Builder(context)
                .content(content)
                .positiveText(okText)

                .negativeText(cancelText)
                .negativeColor(context.getResources().getColor(R.color.gs_action_color))
                .positiveColor(context.getResources().getColor(R.color.gs_action_color))
                .onNegative(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                        callback.onResult(false);
                    }
                })
                .onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                        callback.onResult(true);
                    }
                })
                .show();
    }

    /**
     * A two-button variant whose negative button carries the OK string. Pressing it reports false,
     * and pressing the ok_text button reports true.
     */
    public static void showOkDialog(Activity context, String content, String ok_text, final ConfirmDialogCallback callback) {
        new MaterialDialog.Builder(context)
                .content(content)
                .positiveText(ok_text)

                .negativeColor(context.getResources().getColor(R.color.gs_action_color))
                .positiveColor(context.getResources().getColor(R.color.gs_action_color))
                .negativeText(R.string.ok)
                .onNegative(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                        callback.onResult(false);
                    }
                })
                .onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                        callback.onResult(true);
                    }
                })
                .show();
    }

    /**
     * Shows the text with a single OK button and reports nothing back to the caller.
     */
    public static void showInfoDialog(Activity context, CharSequence text) {
        new MaterialDialog.Builder(context)
                .content(text)
                .positiveText(R.string.ok)
                .positiveColor(context.getResources().getColor(R.color.gs_action_color))
                .show();
    }

    /**
     * Works like the two-argument version, but the OK button reports true to the callback; only
     * that button calls it.
     */
    public static void showInfoDialog(Activity context, CharSequence text, final ConfirmDialogCallback callback) {
        new MaterialDialog.Builder(context)
                .content(text)
                .positiveText(R.string.ok)
                .positiveColor(context.getResources().getColor(R.color.gs_action_color))
                .onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                        callback.onResult(true);
                    }
                })
                .show();
    }

    /**
     * Holds the most recently shown progress dialog, and titleProgressDialog and
     * hideProgressDialog act only on this one.
     */
    private static MaterialDialog progressDialog;

    /**
     * Shows an indeterminate spinner that the user cannot cancel, so it stays until
     * hideProgressDialog runs. If building it throws, the field keeps its earlier reference,
     * because the assignment only happens after show returns.
     */
    public static void showProgressDialog(Activity context, String text) {
        try {
            progressDialog = new MaterialDialog.Builder(context)
                    .content(text)
                    .cancelable(false)
                    .widgetColor(context.getResources().getColor(R.color.gs_action_color))
                    .progress(true, 0)
                    .show();
        } catch (Exception e) {

        }
    }

    /**
     * Changes the title of the tracked dialog, and does nothing if no dialog was ever shown.
     */
    public static void titleProgressDialog(String title) {
        if (progressDialog != null)
            progressDialog.setTitle(title);
    }

    /**
     * The reference is not cleared after dismissing, so a second call dismisses the same dialog
     * again.
     */
    public static void hideProgressDialog() {
        if (progressDialog != null)
            progressDialog.dismiss();
    }

    /**
     * Formats the year, month, day, hours and minutes with a literal zero seconds field, so
     * 14:05:37 gives 14:05:00. The US locale keeps the digits ASCII whatever the device language
     * is.
     */
    public static String dateToLongStr(Date date) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:00", Locale.US).format(date);
    }

    /**
     * Produces the date only, using the US locale for stable digits.
     */
    public static String dateToStr(Date date) {
        return new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(date);
    }

    /**
     * Gives the day without a leading zero followed by the full month name in the device's default
     * locale, so day 5 comes out as "5 " followed by that locale's month name.
     */
    public static String dateToHumanStr(Date date) {
        return new SimpleDateFormat("d MMMM").format(date);
    }

    /**
     * Returns the localized "today" string for any time on the current calendar day, and the
     * day-and-month form for every other date.
     */
    public static String dateToHumanStr(Context context, Date date) {
        if (isToday(date)) {
            return context.getString(R.string.today);
        }

        return dateToHumanStr(date);
    }

    /**
     * Compares the date with the current moment by calendar day in the default time zone, using
     * isSameDay.
     */
    public static boolean isToday(Date d2) {
        Date d1 = Calendar.getInstance().getTime();
        return isSameDay(d1, d2);
    }

    /**
     * Gives the two-digit day and month separated by a dot, so day 3 of month 7 gives 03.07. Any
     * exception during formatting yields an empty string instead.
     */
    public static String dateToDayAndMonth(Date date) {
        String toReturn = "";
        try {
            toReturn = new SimpleDateFormat("dd.MM").format(date);
        } catch (Exception e) {

        }
        return toReturn;
    }

    /**
     * Maps the date's zero-based month, read with Date.getMonth in the default time zone, to the
     * string resource of that month's name; for example, month 0 gives the January string.
     */
    @StringRes
    public static Integer getMonthName(Date date) {
        Integer[] months = new Integer[]{
                R.string.january,
                R.string.february,
                R.string.march,
                R.string.april,
                R.string.may,
                R.string.june,
                R.string.july,
                R.string.august,
                R.string.september,
                R.string.october,
                R.string.november,
                R.string.december
        };

        return months[date.getMonth()];
    }

    /**
     * Shifts the date by addDays calendar days before formatting, so -1 gives the previous day.
     */
    public static String dateToStr(Date date, int addDays) {
        return new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(addDays(date, addDays));
    }

    /**
     * Gives 24-hour hours and minutes in the default locale.
     */
    public static String timeToStr(Date date) {
        return new SimpleDateFormat("HH:mm").format(date);
    }

    /**
     * Returns an empty string when the match has no time enabled. Otherwise it returns defaultTime
     * followed by the HH:mm time, so a prefix "at " and 18:30 give "at 18:30". An exception from
     * timeToStr, such as one caused by a null date, leaves the empty string.
     */
    public static String matchTimeToStr(GSMatch match, String defaultTime) {
        String timeStr = "";
        try {
            if (match.isEnable_time() == false)
                return "";
            timeStr = GSHelper.timeToStr(match.getDate());
            timeStr = defaultTime + timeStr;
        } catch (Exception ex) {

        }
        return timeStr;
    }

    /**
     * Adds calendar days rather than 24-hour blocks, so month and year roll over: adding 1 to the
     * 31st of a 31-day month gives the 1st of the next month.
     */
    public static Date addDays(Date date, int deltaDays) {
        Calendar cal = Calendar.getInstance();
        cal.setTime(date);
        cal.add(Calendar.DATE, deltaDays);
        return cal.getTime();
    }

    /**
     * A null URL shows the placeholder resource and returns. Other URLs are made absolute, then
     * the BIG and SMALL sizes are rewritten through makeImageBig or makeImageSmall, and any other
     * size keeps the URL. Glide gets no placeholder here, so placeholderImage only applies in the
     * null case.
     */
    public static void loadImage(Context context, @Nullable String url, ImageView imageView, int placeholderImage, ImageSize imageSize) {
        if (url == null) {
            imageView.setImageResource(placeholderImage);
            return;
        }

        // "https" also starts with "http", so only host-less paths get the site prefix.
        if (!url.startsWith("http"))
            url = "http://www.sportsite.example" + url;

        switch (imageSize) {
            case BIG:
                url = makeImageBig(url);
                break;
            case SMALL:
                url = makeImageSmall(url);
                break;
            default:
                break;
        }

        Glide.with(context)
                .load(url)
                .into(imageView);
    }

    /**
     * Polls waitFor.finishCondition on the Timer's background thread every interval milliseconds,
     * starting at once. The first time it returns true, the timer is cancelled and onDone is
     * posted to the activity's UI thread. finishCondition therefore runs off the main thread and
     * must tolerate being called there.
     */
    public static void wait(final Activity activity, int interval, final GSWaitable waitFor) {
        final Timer timer = new Timer();
        TimerTask tt = new TimerTask() {
            @Override
            public void run() {
                if (waitFor.finishCondition()) {
                    // Timer allows cancel from inside its own task and runs no further executions
                    // after it, so onDone is posted once.
                    timer.cancel();
                    timer.purge();
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            waitFor.onDone();
                        }
                    });
                }
            }
        };

        timer.scheduleAtFixedRate(tt, 0, interval);
    }

    /**
     * Sets the height from a dimension resource converted to whole pixels. The view must already
     * have layout params, because they are changed in place and then set again so that the layout
     * updates.
     */
    public static void setViewHeight(View view, int resourceId, Resources resources) {
        ViewGroup.LayoutParams params = view.getLayoutParams();
        params.height = resources.getDimensionPixelSize(resourceId);
        view.setLayoutParams(params);
    }

    /**
     * Reads the stored count, adds one, saves it back as a string and then tells the registered
     * listener. With no listener set, the resulting exception is swallowed. The launcher badge is
     * not touched here.
     */
    public static void incrementNotificationsNumber(Context context) {
        // Settings are read and written through the context set here, so this call must come
        // before getNotificationsNumber.
        GSAppContext.setSettingContext(context);
        int currentNotNum = getNotificationsNumber();
        currentNotNum++;

        // The count is stored as a decimal string under this exact key, and every reader and
        // writer in this class uses the same spelling.
        GSAppContext.saveSetting("noitifications_count", "" + currentNotNum);
        try {
            notificationCountChangeListener.notificationCountChanged(currentNotNum);
        } catch (Exception ex) {

        }
    }

    /**
     * A stored value that does not parse as an int, null included, counts as 0.
     */
    private static int getNotificationsNumber() {
        int numberOfNotifications;
        try {
            numberOfNotifications = Integer.parseInt(GSAppContext.getSetting("noitifications_count"));
        } catch (NumberFormatException ex) {
            numberOfNotifications = 0;
        }
        return numberOfNotifications;
    }

    /**
     * Works like incrementNotificationsNumber but clamps at zero, so decrementing from 0 stores 0
     * again and still notifies the listener.
     */
    public static void decrementNotificationsNumber(Context context) {
        GSAppContext.setSettingContext(context);
        int n = getNotificationsNumber() - 1;
        if (n < 0)
            n = 0;

        GSAppContext.saveSetting("noitifications_count", "" + n);
        try {
            notificationCountChangeListener.notificationCountChanged(n);
        } catch (Exception ex) {

        }
    }

    /**
     * A single listener slot: setting a new one replaces the old one, and leaving it null is
     * tolerated because every call through it is wrapped in a catch.
     */
    private static CountChangedListener notificationCountChangeListener;

    public static void setNotificationChangedListener(CountChangedListener listener) {
        notificationCountChangeListener = listener;
    }

    /**
     * Overwrites the stored notification count, refreshes the launcher badge and then notifies the
     * listener. The badge shows badges_count rather than this value, so the badge changes only if
     * that setting has changed.
     */
    public static void setNotificationsNumber(Context context, int notificationsCount) {
        GSAppContext.setSettingContext(context);
        GSAppContext.saveSetting("noitifications_count", "" + notificationsCount);

        refreshBadgeNumber(context);

        try {
            notificationCountChangeListener.notificationCountChanged(notificationsCount);
        } catch (Exception ex) {

        }
    }

    /**
     * Stores the badge count and then pushes it to the launcher icon through refreshBadgeNumber.
     */
    public static void setBadgesNumber(Context context, int n) {
        GSAppContext.setSettingContext(context);
        GSAppContext.saveSetting("badges_count", "" + n);

        refreshBadgeNumber(context);
    }

    /**
     * Reads badges_count with a default of 0 and applies it with ShortcutBadger. It does not set
     * the settings context itself; both setters above do that before calling it.
     */
    public static void refreshBadgeNumber(Context context) {
        int count = GSAppContext.getIntSetting("badges_count", 0);

        ShortcutBadger.applyCount(context, count);
    }

    /**
     * Opens the date picker on the given date, or on today when the date is null. With
     * onlyUpcoming, the current moment becomes the earliest date that can be selected.
     */
    public static void showDatePicker(FragmentManager manager, DatePickerDialog.OnDateSetListener listener, @Nullable Date date, boolean onlyUpcoming) {
        Calendar cal = Calendar.getInstance();
        cal.setTime(date != null ? date : new Date());
        DatePickerDialog dpd = DatePickerDialog.newInstance(
                listener,
                cal.get(Calendar.YEAR),
                cal.get(Calendar.MONTH),
                cal.get(Calendar.DAY_OF_MONTH)
        );
        if (onlyUpcoming) {
            dpd.setMinDate(Calendar.getInstance());
        }
        dpd.show(manager, "Datepickerdialog");
    }

    /**
     * Caches match types per day, keyed by yyyy-MM-dd strings, with each value being the inner map
     * the loader returned for that day. It stays null until the first load ends; a failed load
     * leaves it as an empty map. After that it only grows, because entries are put and never
     * removed.
     */
    private static Map<String, Map<String, Boolean>> matchTypesByDate;

    public static void showDatePickerWithMatchTypes(FragmentManager manager, DatePickerDialog.OnDateSetListener dateSetListener, @Nullable Date date, final Activity activity) {

        // The match-type map is cached statically. The first call loads about 40 days either side
        // of the date, later calls reuse the cache, and hasDate fills in further months on demand.
        // A null date means today, as in showDatePicker.
        if (matchTypesByDate == null) {
            // The non-cancelable spinner covers the screen until the first load reports back
            // through either callback.
            showProgressDialog(activity, "Загрузка..");
            GSDataLoader dataLoader = new GSDataLoader(activity);
            // Fetches a window of 40 days before and 40 days after the requested date or today;
            // for a date on the 50th day of a year, that covers days 10 to 90.
            dataLoader.loadMatchTypesForPeriod(addDays(date != null ? date : new Date(), -40),
                    addDays(date != null ? date : new Date(), 40),
                    new GSCallback<Map<String, Map<String, Boolean>>>() {
                        @Override
                        public void onSuccess() {
                            hideProgressDialog();
                            // The first result becomes the shared cache that
                            // loadMatchTypesForMonth later adds to.
                            matchTypesByDate = callbackedObject;
                            showDatePicker(activity, manager, date, dateSetListener, callbackedObject);
                        }

                        @Override
                        public void onError(String message, int errorCode) {
                            hideProgressDialog();
                            // On failure an empty map is cached, so later calls skip this first
                            // load and rely on hasDate to fetch data month by month.
                            matchTypesByDate = new HashMap<>();
                            showDatePicker(activity, manager, date, dateSetListener, new HashMap<String, Map<String, Boolean>>());
                        }
                    });
        } else {
            showDatePicker(activity, manager, date, dateSetListener, matchTypesByDate);
        }
    }

    /**
     * Builds the picker and hands it the map together with a data source. Both methods of the data
     * source read the static cache rather than the map argument, so months loaded later become
     * visible to the open picker.
     */
    private static void showDatePicker(final Activity activity, FragmentManager manager, @Nullable Date date, DatePickerDialog.OnDateSetListener listener, Map<String, Map<String, Boolean>> map) {
        Calendar cal = Calendar.getInstance();
        cal.setTime(date != null ? date : new Date());

        DatePickerDialog dpd = DatePickerDialog.newInstance(
                listener,
                cal.get(Calendar.YEAR),
                cal.get(Calendar.MONTH),
                cal.get(Calendar.DAY_OF_MONTH)
        );

        dpd.setMatchTypesByDates(map, new MatchTypesDataSource() {
            @Override
            public Map<String, Boolean> get(String key) {
                return matchTypesByDate.get(key);
            }

            @Override
            public boolean hasDate(int year, int monthOfYear, final int dayOfMonth, final SimpleMonthView monthView) {
                // Builds the same yyyy-MM-dd key that the cache uses. monthOfYear is zero-based,
                // so it is shifted by one: year Y, month 0, day 7 gives Y-01-07.
                String dt = String.format(Locale.US, "%04d-%02d-%02d", year, monthOfYear + 1, dayOfMonth);
                // A cached day counts as having data even when its inner map is empty.
                if (matchTypesByDate.containsKey(dt))
                    return true;

                // load the whole month once, then redraw the month view
                if (!loadingMonths.contains(year * 100 + monthOfYear)) {
                    // The month is marked before the request starts, so redraws that happen during
                    // the load do not send it again. A day that the month's result leaves out
                    // therefore stays false.
                    loadingMonths.add(year * 100 + monthOfYear);
                    loadMatchTypesForMonth(activity, year, monthOfYear, monthView);
                }
                // Returns false while the month is still unknown; the month load later invalidates
                // the month view so it can redraw from the cache.
                return false;
            }
        });

        dpd.setCancelButtonTitle("Свернуть календарь");
        dpd.disabelOkButton();
        dpd.autoDismiss(true);
        dpd.show(manager, "Datepickerdialog");
    }

    /**
     * Fetches from the first of the month to the first of the next; for month 11, month + 1 is 12,
     * which makeMonthStart turns into January of the next year. Results are merged into the shared
     * cache and the month view is redrawn. Only onSuccess is overridden, and the month stays in
     * loadingMonths either way, so it is not requested again.
     */
    private static void loadMatchTypesForMonth(Activity activity, int year, int month, final SimpleMonthView monthView) {
        GSDataLoader dataLoader = new GSDataLoader(activity);
        Date monthStart = makeMonthStart(year, month);
        Date monthFinish = makeMonthStart(year, month + 1);

        dataLoader.loadMatchTypesForPeriod(monthStart, monthFinish, new GSCallback<Map<String, Map<String, Boolean>>>() {
            @Override
            public void onSuccess() {
                for (String dt : callbackedObject.keySet()) {
                    matchTypesByDate.put(dt, callbackedObject.get(dt));
                }
                // Redraws so that the month view consults the cache again.
                monthView.invalidate();
            }
        });
    }

    /**
     * Returns the first day of the given zero-based month, and wraps 12 to January of the
     * following year, so (Y, 12) becomes (Y + 1, 0). The time of day stays at the current time
     * rather than midnight.
     */
    public static Date makeMonthStart(int year, int month) {
        if (month == 12) {
            month = 0;
            year += 1;
        }

        Calendar c = Calendar.getInstance();
        c.set(Calendar.YEAR, year);
        c.set(Calendar.MONTH, month);
        c.set(Calendar.DAY_OF_MONTH, 1);

        return c.getTime();
    }

    /**
     * Opens the time picker preset to the hour, minute and second of the given date, or of now
     * when the date is null.
     */
    public static void showTimePicker(FragmentManager manager, TimePickerDialog.OnTimeSetListener listener, @Nullable Date date) {
        Calendar cal = Calendar.getInstance();
        cal.setTime(date != null ? date : new Date());
        TimePickerDialog dpd = TimePickerDialog.newInstance(
                listener,
                cal.get(Calendar.HOUR_OF_DAY),
                cal.get(Calendar.MINUTE),
                cal.get(Calendar.SECOND),
                true
        );
        dpd.show(manager, "Timepickerdialog");
    }

    /**
     * Checks admin rights in three steps. First, if the privileges' club id equals this club's
     * alias and the club-admin flag is set, it returns true. Otherwise, when the club is the exact
     * home or away club object of the match, compared by reference, that side's admin flag
     * decides. Any other club gets false.
     */
    public static boolean isClubAdmined(GSClub club, GSMatch data) {
        if (data.getPrivileges().getClub_id() == club.getAlias()) {
            if (data.getPrivileges().isClub_admin())
                return true;
        }

        if (data.getHome_club() == club) {
            return data.getPrivileges().getHome_club().isClub_admin();
        }

        if (data.getAway_club() == club) {
            return data.getPrivileges().getAway_club().isClub_admin();
        }

        return false;
    }

    /**
     * Saturation 0 removes all color, so the image is drawn in grey tones.
     */
    public static void setGrayScale(ImageView goalIV) {
        ColorMatrix matrix = new ColorMatrix();
        matrix.setSaturation(0);
        goalIV.setColorFilter(new ColorMatrixColorFilter(matrix));
    }

    /**
     * Saturation 1 gives the identity matrix, so the original colors come back while a color
     * filter is still attached.
     */
    public static void setColorScale(ImageView goalIV) {
        ColorMatrix matrix = new ColorMatrix();
        matrix.setSaturation(1);
        goalIV.setColorFilter(new ColorMatrixColorFilter(matrix));
    }

    /**
     * Concatenates the episodes and then the logs without sorting, so callers get all episodes
     * first, in their given order, followed by the logs.
     */
    public static List<GSIEvent> covertToEvents(List<GSEpisode> episodes, List<GSLog> logs) {
        List<GSIEvent> result = new ArrayList<>();
        for (GSEpisode e : episodes) {
            result.add(e);
        }
        for (GSLog l : logs) {
            result.add(l);
        }
        return result;
    }

    /**
     * A CookieSyncManager instance is created first, as older platform levels require before
     * CookieManager is used. Only session cookies are removed, so persistent cookies remain.
     */
    public static void clearCookies(Context context) {
        CookieSyncManager.createInstance(context);
        CookieManager.getInstance().removeSessionCookie();
    }

    /**
     * Indexes the user's clubs by alias and then updates each admined club object in place from
     * the user club with the same alias; admined clubs without a match stay as they are. If
     * aliases repeat in userClubs, the last one wins. The admined_clubs entry must already be
     * registered.
     */
    public static void updateAdminedClubsWithUserClubs(List<GSClub> userClubs) {
        Map<Long, GSClub> clubsWithAlias = new HashMap<>();
        for (GSClub club : userClubs) {
            clubsWithAlias.put(club.getAlias(), club);
        }

        List<GSClub> adminedClubs = (List<GSClub>) GSAppContext.getInstance("admined_clubs");

        for (GSClub club : adminedClubs) {
            if (clubsWithAlias.containsKey(club.getAlias())) {
                club.update(clubsWithAlias.get(club.getAlias()));
            }
        }
    }

    /**
     * Copies data into the given club from each admined club whose alias matches, which changes
     * the argument and leaves the stored list unchanged.
     */
    public static void updateClubFromUserClubs(GSClub club) {
        List<GSClub> adminedClubs = (List<GSClub>) GSAppContext.getInstance("admined_clubs");

        for (GSClub userClub : adminedClubs) {
            if (userClub.getAlias() == club.getAlias()) {
                club.update(userClub);
            }
        }
    }

    /**
     * Builds the date at 00:00:00 of the given day, with a zero-based month. The milliseconds keep
     * their current value, because MILLISECOND is not reset.
     */
    public static Date makeDate(int year, int month, int day) {
        Calendar cal = Calendar.getInstance();
        cal.set(Calendar.YEAR, year);
        cal.set(Calendar.MONTH, month);
        cal.set(Calendar.DAY_OF_MONTH, day);
        cal.set(Calendar.HOUR_OF_DAY, 0);
        cal.set(Calendar.MINUTE, 0);
        cal.set(Calendar.SECOND, 0);

        return cal.getTime();
    }

    /**
     * Analytics calls are wrapped so that a missing or failing tracker only logs an error and
     * never throws to the caller.
     */
    public static void trackScreenView(String path, String screenName) {
        try {
            GSAppContext.getPiwikTracker().trackScreenView(path, screenName);
        } catch (Exception e) {
            Log.e("PIWIK", "Sorry cant find");
        }
    }

    /**
     * Passes the four values straight to the tracker's trackEvent, with the same guard as
     * trackScreenView.
     */
    public static void trackEvent(String path, String name, String url, int i) {
        try {
            GSAppContext.getPiwikTracker().trackEvent(path, name, url, i);
        } catch (Exception e) {
            Log.e("PIWIK", "Sorry cant find");
        }
    }

    /**
     * Sets the user id on the tracker, with the same guard as the other tracking calls.
     */
    public static void setTrackUserId(String user) {
        try {
            GSAppContext.getPiwikTracker().setUserId(user);
        } catch (Exception e) {
            Log.e("PIWIK", "Sorry PIWIK is not initialized");
        }
    }

    /**
     * Returns true as soon as the registered user's alias matches a person in the club's team.
     * Otherwise, including when no user is registered, the club's allowed-add-person flag decides.
     * Each step writes a GS_CHECK line at error level for tracing.
     */
    public static boolean isCurrentUserRelatedToClub(GSClub club) {
        GSUser user = (GSUser) GSAppContext.getInstance("user_info");

        if (user == null) {
            Log.e("GS_CHECK: user:", "null");
        } else {
            Log.e("GS_CHECK: user:", "" + user.alias);
            for (GSPerson person : club.getTeam()) {
                if (person.getAlias() == user.alias) {
                    Log.e("GS_CHECK: player:", "" + person.getAlias());
                    return true;
                }
            }
        }
        Log.e("GS_CHECK: is allow:", "" + club.isAllowed_add_person());
        return club.isAllowed_add_person();
    }

    /**
     * Parses an HH:mm string as UTC and formats it again in the device time zone, so 18:00 in a
     * zone three hours ahead of UTC becomes 21:00. Input that does not parse is returned unchanged
     * after the stack trace is printed.
     */
    public static String convertTimeToCurrentTZ(String timeInHHmm) {
        TimeZone current = Calendar.getInstance().getTimeZone();

        SimpleDateFormat sdf = new SimpleDateFormat("HH:mm");
        sdf.setTimeZone(current);

        SimpleDateFormat serverSdf = new SimpleDateFormat("HH:mm");
        serverSdf.setTimeZone(TimeZone.getTimeZone("UTC"));
        try {
            Date date = serverSdf.parse(timeInHHmm);
            timeInHHmm = sdf.format(date);
        } catch (ParseException e) {
            e.printStackTrace();
        }

        return timeInHHmm;
    }

    /**
     * Searches the registered players' clubs by alias. It throws a plain Exception when none
     * matches, so callers must catch it.
     */
    public static GSClub findUserClubWithAlias(long clubId) throws Exception {
        List<GSClub> clubs = (List<GSClub>) GSAppContext.getInstance("players_clubs");

        for (GSClub club : clubs) {
            if (club.getAlias() == clubId) {
                return club;
            }
        }
        throw new Exception("No such club");
    }

    /**
     * Relaunches the same activity with its original intent: finish is called first, and
     * startActivity follows on the same context.
     */
    public static void restartActivity(Activity context) {
        Intent intent = context.getIntent();
        context.finish();
        context.startActivity(intent);
    }

    /**
     * Looks the club up in the cached unread-messages response, keyed by its alias narrowed to int
     * and written in decimal, so alias 42 uses the key "42". Any failure along the way, from a
     * missing response to a club without a row, returns 0.
     */
    public static int getUnreadMessagesCount(GSClub club) {
        try {
            UnreadMessagesResponse body = (UnreadMessagesResponse) GSAppContext.getInstance("unread_messages_count");
            Map<String, GSUnreadMessagesCount> rows = body.getResult();
            GSUnreadMessagesCount messagesCount = rows.get(Integer.toString((int) club.getAlias()));
            return messagesCount.getUnread_count();
        } catch (Exception ex) {
            return 0;
        }
    }

    /**
     * Changes the cached row in place using the same key as getUnreadMessagesCount; if the
     * response or the row is missing, nothing happens.
     */
    public static void setUnreadMessages(GSClub club, int count) {
        try {
            UnreadMessagesResponse body = (UnreadMessagesResponse) GSAppContext.getInstance("unread_messages_count");
            Map<String, GSUnreadMessagesCount> rows = body.getResult();
            GSUnreadMessagesCount messagesCount = rows.get(Integer.toString((int) club.getAlias()));
            messagesCount.setUnread_count(count);
        } catch (Exception ex) {

        }
    }

    /**
     * Returns the abbreviated weekday in the default locale, in parentheses with a leading space,
     * ready to append to a date string; a failure gives an empty string.
     */
    public static String getWeekDay(Date date) {
        String toReturn = "";
        try {
            toReturn = new SimpleDateFormat(" (EE)").format(date);
        } catch (Exception e) {

        }
        return toReturn;
    }

    /**
     * Shows two number pickers limited to 0 to 99, preset from the delegate's current score, with
     * the club titles beside them. Save passes the picked home and away values to
     * delegate.setScore, and cancel reports nothing.
     */
    public static void showScoreDialog(Activity activity, final ScoreDialogDelegate delegate) {
        LayoutInflater inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View layout = inflater.inflate(R.layout.score_edit_view, null);

        final NumberPicker homePicker = (NumberPicker) layout.findViewById(R.id.score_edit_home_score);
        // The maximum is set before the value, because a NumberPicker clamps setValue to its
        // current range and that range would otherwise still be the default.
        homePicker.setMaxValue(99);
        homePicker.setMinValue(0);
        homePicker.setValue(delegate.getMatchScore().getHome());

        final NumberPicker awayPicker = (NumberPicker) layout.findViewById(R.id.score_edit_away_score);
        awayPicker.setMaxValue(99);
        awayPicker.setMinValue(0);
        awayPicker.setValue(delegate.getMatchScore().getAway());

        TextView homeTV = (TextView) layout.findViewById(R.id.score_edit_home_club);
        TextView awayTV = (TextView) layout.findViewById(R.id.score_edit_away_club);
        homeTV.setText(delegate.getHomeClub().getTitle());
        awayTV.setText(delegate.getAwayClub().getTitle());

        new MaterialDialog.Builder(activity)
                .title(R.string.change_score)
                .customView(layout, true)
                .autoDismiss(true)
                .positiveText(R.string.save).negativeText(R.string.cancel)
                .onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(MaterialDialog dialog, DialogAction which) {
                        int h = homePicker.getValue();
                        int a = awayPicker.getValue();
                        delegate.setScore(h, a);
                    }
                }).show();
    }

    /**
     * A club can be followed only when its gather tool is inactive and its alias appears in
     * neither the admined list nor the players' list; a missing list counts as empty.
     */
    public static boolean isClubCanBeFollowed(GSClub club) {
        if (club.isGatherToolActive()) {
            return false;
        }

        // Works on a copy of the admined list, so adding the player clubs leaves the registered
        // list untouched.
        List<GSClub> clubs = new ArrayList<>(notNullClubs(GSAppContext.getInstance("admined_clubs")));
        clubs.addAll(notNullClubs(GSAppContext.getInstance("players_clubs")));

        for (GSClub c : clubs) {
            if (c.getAlias() == club.getAlias())
                return false;
        }

        return true;
    }

    /**
     * Matches by alias against the registered favourites, so a different object that represents
     * the same club still counts as followed.
     */
    public static boolean isClubFollowed(GSClub club) {
        List<GSClub> clubs = notNullClubs(GSAppContext.getInstance("favourite_clubs"));

        for (GSClub c : clubs) {
            if (c.getAlias() == club.getAlias())
                return true;
        }

        return false;
    }

    /**
     * Treats a missing registry entry as a new empty list. A non-null value is cast and returned
     * as the same list, so changes to it also change the registered one.
     */
    @NonNull
    private static ArrayList<GSClub> notNullClubs(Object fav) {
        ArrayList<GSClub> list;

        if (fav == null) {
            list = new ArrayList<>();
        } else {
            list = (ArrayList<GSClub>) fav;
        }

        return list;
    }

    /**
     * Appends without checking for duplicates and then registers the list, which matters when a
     * new list was created for a missing entry.
     */
    public static void addClubToFavs(GSClub club) {
        ArrayList<GSClub> favs = notNullClubs(GSAppContext.getInstance("favourite_clubs"));
        favs.add(club);
        GSAppContext.registerInstance(favs, "favourite_clubs");
    }

    /**
     * Removes by object equality first, and if that finds nothing, removes the first club with the
     * same alias. The equality branch returns before registerInstance; that list was non-empty, so
     * it is the registered instance and is already updated.
     */
    public static void removeClubFromFavs(GSClub club) {
        ArrayList<GSClub> favs = notNullClubs(GSAppContext.getInstance("favourite_clubs"));

        if (favs.contains(club)) {
            favs.remove(club);
            return;
        }
        // Only the first alias match is removed.
        for (int i = 0; i < favs.size(); i++) {
            if (favs.get(i).getAlias() == club.getAlias()) {
                favs.remove(i);
                break;
            }
        }
        GSAppContext.registerInstance(favs, "favourite_clubs");
    }

    ///-----Tournaments
    public static boolean isTournamentCanBeFollowed(GSTournament tournament) {
        // Tournaments match by championship identity. One that the user administers cannot be
        // followed, and a missing admined list lets any tournament be followed.
        ArrayList<GSTournament> admined = notNullTournaments(GSAppContext.getInstance("admined_tournaments"));

        for (GSTournament c : admined) {
            if (c.getChampionship().getIdentity() == tournament.getChampionship().getIdentity())
                return false;
        }

        return true;
    }

    /**
     * A tournament counts as followed when some entry in fav_tournaments has the same championship
     * identity.
     */
    public static boolean isTournamentFollowed(GSTournament tournament) {
        List<GSTournament> tournaments = notNullTournaments(GSAppContext.getInstance("fav_tournaments"));

        for (GSTournament c : tournaments) {
            if (c.getChampionship().getIdentity() == tournament.getChampionship().getIdentity())
                return true;
        }

        return false;
    }

    /**
     * Applies the same null-to-empty rule as notNullClubs, for tournament lists.
     */
    @NonNull
    private static ArrayList<GSTournament> notNullTournaments(Object fav) {
        ArrayList<GSTournament> list;

        if (fav == null) {
            list = new ArrayList<>();
        } else {
            list = (ArrayList<GSTournament>) fav;
        }

        return list;
    }

    /**
     * Appends without a duplicate check and registers the list, which covers the case where it was
     * just created.
     */
    public static void addTournamentToFavs(GSTournament tournament) {
        ArrayList<GSTournament> favs = notNullTournaments(GSAppContext.getInstance("fav_tournaments"));
        favs.add(tournament);
        GSAppContext.registerInstance(favs, "fav_tournaments");
    }

    /**
     * Walks backwards so that removing index i does not shift entries not yet checked; for entries
     * [A, B, A], both A entries are removed.
     */
    public static void removeTournamentFromFavs(GSTournament tournament) {
        ArrayList<GSTournament> favs = notNullTournaments(GSAppContext.getInstance("fav_tournaments"));
        for (int i = favs.size() - 1; i >= 0; i--) {
            if (favs.get(i).getChampionship().getIdentity() == tournament.getChampionship().getIdentity())
                favs.remove(i);
        }
        GSAppContext.registerInstance(favs, "fav_tournaments");
    }

    /**
     * Appends to the registered chat list in place, so the chats_list entry must already exist.
     */
    public static void addChatToChats(GSChat chat) {
        List<GSChat> chats = (ArrayList<GSChat>) GSAppContext.getInstance("chats_list");
        chats.add(chat);
    }

    /**
     * Two dates count as the same day when day, month and year are equal in the default time zone;
     * times are ignored, so 00:01 and 23:59 of one day match.
     */
    public static boolean isSameDay(Date date1, Date date2) {
        Calendar cal1 = Calendar.getInstance();
        cal1.setTime(date1);

        Calendar cal2 = Calendar.getInstance();
        cal2.setTime(date2);

        return cal1.get(Calendar.DAY_OF_MONTH) == cal2.get(Calendar.DAY_OF_MONTH) &&
                cal1.get(Calendar.MONTH) == cal2.get(Calendar.MONTH) &&
                cal1.get(Calendar.YEAR) == cal2.get(Calendar.YEAR);
    }

    /**
     * Keeps everything after the first path segment of an img-host URL and puts the img_r_280x200
     * segment in front, so .../img_c_50x50/a/b.jpg becomes .../img_r_280x200/a/b.jpg. Any other
     * host, including the www host that loadImage adds to relative paths, does not match and gives
     * the no-photo path.
     */
    public static String makeImageBig(String thumbnail) {
        Matcher m = Pattern.compile("http://img.sportsite.example/[^/]*/(.+)")
                .matcher(thumbnail);
        // The result of find is not checked; after a failed find, group throws
        // IllegalStateException, which the block below catches.
        m.find();

        String bigEnding = "public/nophoto/nophoto_history.png";
        try {
            bigEnding = m.group(1);
        } catch (Exception e) {
            // no match: keep the placeholder image
        }
        return "http://img.sportsite.example/img_r_280x200/" + bigEnding;
    }

    /**
     * Uses the same extraction as makeImageBig, but with the img_c_50x50 segment in front, and the
     * same fallback to the no-photo path.
     */
    public static String makeImageSmall(String thumbnail) {
        Matcher m = Pattern.compile("http://img.sportsite.example/[^/]*/(.+)")
                .matcher(thumbnail);
        m.find();

        String smallEnding = "public/nophoto/nophoto_history.png";
        try {
            smallEnding = m.group(1);
        } catch (Exception e) {
            // no match: keep the placeholder image
        }
        return "http://img.sportsite.example/img_c_50x50/" + smallEnding;
    }
}
