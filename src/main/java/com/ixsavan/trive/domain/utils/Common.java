/*
 * Static helpers for an Android app that convert units, check device and network capabilities,
 * format server dates and notification times, and build localized price and finance texts.
 * Localized words come from LanguageLoader, so date and price output follows whatever strings it
 * returns for the given context. The price path first builds a plain sentence in
 * getFormattedPrices. getFormat or getWhiteFormat then pick two colour pairs, and applySpans
 * places them by finding the digit runs and the first euro sign. The three getFinancialInfo
 * overloads share one template filled by getFinalString, and the only fields are constants, so no
 * state is shared between calls.
 */
package com.ixsavan.trive.domain.utils;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.res.ResourcesCompat;
import android.support.v4.graphics.drawable.RoundedBitmapDrawable;
import android.support.v4.graphics.drawable.RoundedBitmapDrawableFactory;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.widget.ImageView;

import com.framework.library.language.LanguageLoader;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.ixsavan.trive.R;
import com.ixsavan.trive.domain.loggers.Logger;
import com.ixsavan.trive.domain.models.general.model.ModelAbstract;
import com.ixsavan.trive.domain.models.general.model.ModelDetail;
import com.ixsavan.trive.domain.models.general.testdrives.TestDrive;
import com.ixsavan.trive.domain.models.general.version.VersionAbstract;
import com.ixsavan.trive.domain.services.RegistrationIntentService;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.BitmapImageViewTarget;
import com.bumptech.glide.request.target.Target;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

public class Common {

    /**
     * Pattern for plain year-month-day values used by parseServerDate, convertTimeDateToUser and
     * convertTimeDateToServer; when parsing fails each of them logs and returns an empty string.
     */
    private static final String DATE_FORMAT = "yyyy-MM-dd";
    /**
     * Request code handed to the Play Services error dialog in checkPlayServices.
     */
    private static final int PLAY_SERVICES_RESOLUTION_REQUEST = 9000;

    /**
     * Private so the class cannot be instantiated from outside; it is used only through its static
     * methods.
     */
    private Common() {
    }

    /**
     * Converts density-independent pixels to raw pixels with the screen's display metrics and
     * keeps the fraction; 16 dp on a screen with density 2.0 gives 32.0. convertDpToPx does a
     * similar conversion but rounds to an int.
     */
    public static float dipToPixels(@NonNull Context context, float dipValue) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dipValue, metrics);
    }

    /**
     * Starts RegistrationIntentService only when checkPlayServices reports Play Services ready;
     * otherwise nothing is started, and checkPlayServices has already shown a dialog or finished
     * the activity.
     */
    public static void getGCMToken(@NonNull Activity activity) {
        if (checkPlayServices(activity)) {
            Intent intent = new Intent(activity, RegistrationIntentService.class);
            activity.startService(intent);
        }
    }

    /**
     * Returns true only on ConnectionResult.SUCCESS. Any other code returns false after a side
     * effect: a user-resolvable problem shows Google's error dialog over the activity, while an
     * unresolvable one logs and finishes the activity, so the calling screen closes.
     */
    private static boolean checkPlayServices(@NonNull Activity activity) {
        GoogleApiAvailability apiAvailability = GoogleApiAvailability.getInstance();
        int resultCode = apiAvailability.isGooglePlayServicesAvailable(activity);
        if (resultCode != ConnectionResult.SUCCESS) {
            if (apiAvailability.isUserResolvableError(resultCode)) {
                apiAvailability.getErrorDialog(activity, resultCode, PLAY_SERVICES_RESOLUTION_REQUEST)
                        .show();
            } else {
                Logger.log("This device is not supported.");
                activity.finish();
            }
            return false;
        }
        return true;
    }


    /**
     * Gives the same result as isNetworkAvailable, to which it delegates.
     */
    public static boolean checkConnection(@NonNull Context context) {
        return isNetworkAvailable(context);
    }

    /**
     * True only when there is an active network and it reports itself connected; no active network
     * (null) gives false.
     */
    public static boolean isNetworkAvailable(@NonNull Context context) {
        ConnectivityManager connectivityManager = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        return activeNetworkInfo != null && activeNetworkInfo.isConnected();
    }

    /**
     * Opens the system share chooser for a plain-text message with the given subject and body; the
     * chooser title is the localized share string.
     */
    public static void shareTextUrl(@NonNull Activity activity, String subject, String text) {
        Intent share = new Intent(Intent.ACTION_SEND);
        share.setType("text/plain");
        share.putExtra(Intent.EXTRA_SUBJECT, subject);
        share.putExtra(Intent.EXTRA_TEXT, text);
        activity.startActivity(Intent.createChooser(share, LanguageLoader.getInstance()
                .get(activity, R.string.share)));
    }

    /**
     * Decodes an image file scaled down towards the requested size, in two passes over one stream.
     * Returns null when the file cannot be opened or read. reqWidth and reqHeight must be
     * positive: the sample size divides by them, and a zero throws ArithmeticException, which the
     * IOException handler does not catch.
     */
    public static Bitmap getResizedBitmap(@NonNull String filePath, int reqWidth, int reqHeight) {
        Bitmap bm = null;
        BitmapFactory.Options bitmapOptions = new BitmapFactory.Options();
        try (FileInputStream fs = new FileInputStream(filePath)) {
            // Read only the bounds first, then rewind the stream and decode the scaled bitmap
            bitmapOptions.inJustDecodeBounds = true;
            BitmapFactory.decodeStream(fs, null, bitmapOptions);
            // The sample size is the larger of the two integer ratios, so the side that overshoots
            // most decides; a 4000 x 3000 image requested at 1000 x 1000 gives max(4, 3) = 4. An
            // image smaller than requested gives 0, which the decoder treats as no scaling.
            bitmapOptions.inSampleSize = Math.max(
                    bitmapOptions.outWidth / reqWidth, bitmapOptions.outHeight / reqHeight);
            bitmapOptions.inJustDecodeBounds = false;
            // The rewind goes through the file channel because the bounds-only decode has already
            // consumed the FileInputStream.
            fs.getChannel().position(0);
            bm = BitmapFactory.decodeStream(fs, null, bitmapOptions);
        } catch (IOException e) {
            Logger.log(e);
            bm = null;
        }

        return bm;
    }

    /**
     * Rewrites year-month-day server text as day/month/year with two-digit day and month. Parsing
     * and formatting both use the default time zone, so the calendar day is kept.
     */
    public static String parseServerDate(String serverDate) {
        SimpleDateFormat sdf = new SimpleDateFormat(DATE_FORMAT, Locale.US);
        String formattedDate = "";
        try {
            Date date = sdf.parse(serverDate);

            formattedDate = new SimpleDateFormat("dd/MM/yyyy", Locale.US).format(date);
        } catch (ParseException e) {
            Logger.log(e);
        }

        return formattedDate;
    }

    /**
     * Turns year-month-day text into a localized label of weekday name, day number followed by
     * "de", and month name. The text is parsed as midnight GMT but read back through a
     * default-zone Calendar, so in zones behind GMT the fields come from the previous day. Parse
     * failures are logged with the context.
     */
    @NonNull
    public static String convertTimeDateToUser(String isoString, Context context) {
        SimpleDateFormat sdf = new SimpleDateFormat(DATE_FORMAT,
                Locale.getDefault());
        sdf.setTimeZone(TimeZone.getTimeZone("GMT"));
        Date newDate;
        String formattedDate = "";
        try {
            newDate = sdf.parse(isoString);

            Calendar localCalendar = Calendar.getInstance();
            localCalendar.setTime(newDate);

            // Calendar.DAY_OF_WEEK runs from 1 for Sunday to 7, and Calendar.MONTH from 0 for
            // January, which matches the order of the lists in getDayOfWeek and getMonth.
            String day = getDayOfWeek(localCalendar.get(Calendar.DAY_OF_WEEK), context);
            String dayOfMonth = getDayOfMonth(localCalendar.get(Calendar.DAY_OF_MONTH));
            String month = getMonth(localCalendar.get(Calendar.MONTH), context);

            formattedDate = day + " " + dayOfMonth + " " + month;
        } catch (ParseException e) {
            Logger.log(e, context);
        }
        return formattedDate;
    }

    /**
     * difference is elapsed milliseconds; hoursInMilli and minutesInMilli are the milliseconds in
     * one hour and one minute. For 2 h 5 min (7,500,000 ms): diffHours = 2, the remainder is
     * 300,000, and diffMinutes = 5.
     */
    private static String getTodayDate(Context context, long difference, long hoursInMilli, long minutesInMilli) {
        long diffHours = difference / hoursInMilli;
        difference = difference % hoursInMilli;
        long diffMinutes = difference / minutesInMilli;

        String finalDateString = "";
        // More than one hour uses the plural templates and exactly one uses the singular ones;
        // within each, fewer than two minutes drops the minutes part. XXX receives the hours and
        // YYY the minutes. Under an hour, one minute or less gives the "now" string and more fills
        // the minutes template, so 45 minutes puts 45 into YYY.
        if (diffHours > 1) {
            if (diffMinutes >= 2) {
                finalDateString = LanguageLoader.getInstance().get(context, R.string.time_ago_hours)
                        .replace("XXX", String.valueOf(diffHours))
                        .replace("YYY", String.valueOf(diffMinutes));
            } else {
                finalDateString = LanguageLoader.getInstance().get(context, R.string.time_ago_hours_only)
                        .replace("XXX", String.valueOf(diffHours));
            }
        } else if (diffHours == 1) {
            if (diffMinutes >= 2) {
                finalDateString = LanguageLoader.getInstance().get(context, R.string.time_ago_hours_singular)
                        .replace("XXX", String.valueOf(diffHours))
                        .replace("YYY", String.valueOf(diffMinutes));
            } else {
                finalDateString = LanguageLoader.getInstance().get(context, R.string.time_ago_hours_singular_only)
                        .replace("XXX", String.valueOf(diffHours));
            }
        } else {
            // A time later today than now also lands here: a negative difference gives zero or
            // negative hours and non-positive minutes, so it shows as "now".
            if (diffMinutes <= 1) {
                finalDateString = LanguageLoader.getInstance().get(context, R.string.now);
            } else {
                finalDateString = LanguageLoader.getInstance().get(context, R.string.time_ago_mins)
                        .replace("YYY", String.valueOf(diffMinutes));
            }
        }
        return finalDateString;
    }

    /**
     * Formats a notification timestamp relative to the current moment. The input must match
     * yyyy-MM-dd'T'HH:mm:ss.SSS followed by a numeric zone offset such as +0000; any other text
     * fails to parse, is logged and gives an empty string. Calendar fields are read in the
     * device's default zone.
     */
    public static String convertNotificationTimeDate(String isoString, Context context) {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSZ",
                Locale.getDefault());
        sdf.setTimeZone(TimeZone.getTimeZone("GMT"));
        Date newDate;
        String formattedDate = "";
        try {
            newDate = sdf.parse(isoString);

            Calendar localCalendar = Calendar.getInstance();
            Calendar nowCalendar = Calendar.getInstance();
            Calendar yesterdayCalendar = Calendar.getInstance();
            // A separate calendar is kept so both its day of year and its year can be compared; on
            // the first day of a year, yesterday has the previous year's last day number and year.
            yesterdayCalendar.add(Calendar.DAY_OF_YEAR, -1);
            localCalendar.setTime(newDate);


            //milliseconds
            long difference = nowCalendar.getTimeInMillis() - localCalendar.getTimeInMillis();
            long secondsInMilli = 1000;
            long minutesInMilli = secondsInMilli * 60;
            // One hour is 3,600,000 ms and one minute 60,000 ms; getTodayDate divides the elapsed
            // time by these.
            long hoursInMilli = minutesInMilli * 60;

            int todayDay = nowCalendar.get(Calendar.DAY_OF_YEAR);
            int yesterdayDay = yesterdayCalendar.get(Calendar.DAY_OF_YEAR);

            // The same day and year as now gives a relative "ago" text, the day before gives
            // "yesterday H:MM", and any other day gives a numeric date.
            if (localCalendar.get(Calendar.DAY_OF_YEAR) == todayDay && localCalendar.get(Calendar.YEAR) == nowCalendar.get(Calendar.YEAR)) {
                formattedDate = getTodayDate(context, difference, hoursInMilli, minutesInMilli);
            } else if (localCalendar.get(Calendar.DAY_OF_YEAR) == yesterdayDay && localCalendar.get(Calendar.YEAR) == yesterdayCalendar.get(Calendar.YEAR)) {
                // The hour is not padded and the minute is padded to two digits, so 9 hours and 5
                // minutes shows as 9:05 after the localized yesterday word.
                formattedDate = LanguageLoader.getInstance().get(context, R.string.yesterday) + " " + localCalendar.get(Calendar.HOUR_OF_DAY) + ":" + String.format(Locale.US, "%02d", localCalendar.get(Calendar.MINUTE));
            } else {
                // Calendar.MONTH is zero-based, hence the +1; day and month are not padded, so the
                // ninth day of the third month shows as 9/3 followed by the year.
                formattedDate = localCalendar.get(Calendar.DAY_OF_MONTH) + "/" + (localCalendar.get(Calendar.MONTH) + 1) + "/" + localCalendar.get(Calendar.YEAR);
            }
        } catch (ParseException e) {
            Logger.log(e, context);
        }
        return formattedDate;
    }

    /**
     * Builds the twelve localized month names on each call and returns the one at the zero-based
     * index; an index of 12 or more falls back to the first name.
     */
    private static String getMonth(int month, Context context) {
        ArrayList<String> list = new ArrayList<>();
        list.add(LanguageLoader.getInstance().get(context, R.string.january));
        list.add(LanguageLoader.getInstance().get(context, R.string.february));
        list.add(LanguageLoader.getInstance().get(context, R.string.march));
        list.add(LanguageLoader.getInstance().get(context, R.string.april));
        list.add(LanguageLoader.getInstance().get(context, R.string.may));
        list.add(LanguageLoader.getInstance().get(context, R.string.june));
        list.add(LanguageLoader.getInstance().get(context, R.string.july));
        list.add(LanguageLoader.getInstance().get(context, R.string.august));
        list.add(LanguageLoader.getInstance().get(context, R.string.september));
        list.add(LanguageLoader.getInstance().get(context, R.string.october));
        list.add(LanguageLoader.getInstance().get(context, R.string.november));
        list.add(LanguageLoader.getInstance().get(context, R.string.december));
        if (month >= list.size()) {
            return list.get(0);
        }
        return list.get(month);
    }

    /**
     * Appends " de" to the day number, so 7 becomes "7 de".
     */
    @NonNull
    private static String getDayOfMonth(int day) {
        return day + " de";
    }

    /**
     * Builds the seven localized weekday names starting with Sunday and indexes them with day - 1,
     * so Calendar value 1 gives Sunday and 7 gives Saturday. When day - 1 is larger than the list
     * size it returns an empty string.
     */
    private static String getDayOfWeek(int day, Context context) {

        ArrayList<String> list = new ArrayList<>();
        list.add(LanguageLoader.getInstance().get(context, R.string.sunday));
        list.add(LanguageLoader.getInstance().get(context, R.string.monday));
        list.add(LanguageLoader.getInstance().get(context, R.string.tuesday));
        list.add(LanguageLoader.getInstance().get(context, R.string.wednesday));
        list.add(LanguageLoader.getInstance().get(context, R.string.thursday));
        list.add(LanguageLoader.getInstance().get(context, R.string.friday));
        list.add(LanguageLoader.getInstance().get(context, R.string.saturday));
        if (list.size() >= day - 1) {
            return list.get(day - 1);
        }
        return "";
    }

    /**
     * Parses year-month-day text with one formatter and prints it with another of the same
     * pattern. The parser works in GMT and the printer in the default zone, so in zones behind GMT
     * the printed day is the one before the input, while in GMT or ahead of it the day is
     * unchanged. Failures give an empty string.
     */
    public static String convertTimeDateToServer(String isoString) {
        SimpleDateFormat sdf = new SimpleDateFormat(DATE_FORMAT, Locale.getDefault());
        sdf.setTimeZone(TimeZone.getTimeZone("GMT"));
        Date newDate;
        String formattedDate = "";
        try {
            SimpleDateFormat sdf2 = new SimpleDateFormat(DATE_FORMAT, Locale.getDefault());
            newDate = sdf.parse(isoString);
            formattedDate = sdf2.format(newDate);
        } catch (ParseException e) {
            Logger.log(e);
        }
        return formattedDate;
    }

    /**
     * Formats hour and minute as two-digit fields joined by a colon, padding values below 10 with
     * a leading zero; 9 and 5 give "09:05", and 14 and 30 give "14:30".
     */
    @NonNull
    public static String parseTime(int hour, int minute) {
        String time = "";
        if (hour < 10) {
            time += "0" + hour + ":";
        } else {
            time += hour + ":";
        }

        if (minute < 10) {
            time += "0" + minute;
        } else {
            time += minute;
        }

        return time;
    }

    /**
     * Dismisses a showing dialog only while its activity is neither finishing nor destroyed,
     * because dismissing while the window is going away can throw. A null activity or dialog does
     * nothing, and any exception is logged rather than thrown.
     */
    public static void dismissProgressDialog(@Nullable Activity activity, @Nullable Dialog pgDialog) {
        try {
            if (activity != null && !activity.isFinishing()
                    && !(activity.isDestroyed())) {
                if (pgDialog != null && pgDialog.isShowing()) {
                    pgDialog.dismiss();
                }
            }
        } catch (Exception e) {
            Logger.log(e);
        }
    }

    /**
     * Compares dotted numeric version strings and returns -1, 0 or 1. Leading parts are skipped
     * while their text is equal, then the first differing pair is compared as integers, so "1.10"
     * is greater than "1.9". A non-numeric differing part throws NumberFormatException, and "1.2"
     * compared with "1.2.0" gives -1 because the part count decides.
     */
    public static int versionCompare(@NonNull String version1, @NonNull String version2) {
        String[] vals1 = version1.split("\\.");
        String[] vals2 = version2.split("\\.");
        int i = 0;
        while (i < vals1.length && i < vals2.length && vals1[i].equals(vals2[i])) {
            i++;
        }
        //compare first non-equal ordinal number
        if (i < vals1.length && i < vals2.length) {
            int diff = Integer.valueOf(vals1[i]).compareTo(Integer.valueOf(vals2[i]));
            return Integer.signum(diff);
        } else {
            //the strings are equal or one string is a substring of the other
            //e.g. "1.2.3" = "1.2.3" or "1.2.3" < "1.2.3.4"
            return Integer.signum(vals1.length - vals2.length);
        }
    }

    /**
     * Returns the field unchanged, or an empty string for null, so the result is never null.
     */
    @Nullable
    public static String parseUserInfoIntoField(@Nullable String field) {
        if (field == null) {
            return "";
        } else {
            return field;
        }

    }

    /**
     * Returns a fixed Spanish-in-Spain locale, whatever the device setting.
     */
    public static Locale getLocale() {
        return new Locale("es", "ES");
    }

    /**
     * True only when the device declares both an accelerometer and a gyroscope.
     */
    public static boolean isHardwareRequisitesAvailable(Context context){
        PackageManager packageManager = context.getPackageManager();
        final boolean hasAccelerometer = packageManager.hasSystemFeature(PackageManager.FEATURE_SENSOR_ACCELEROMETER);
        final boolean hasGyroscope = packageManager.hasSystemFeature(PackageManager.FEATURE_SENSOR_GYROSCOPE);
        return (hasAccelerometer && hasGyroscope);
    }

    /**
     * Replaces one space with a line break to split the text into two lines of about equal word
     * count. With n space-separated words, space number ceil(n / 2) becomes the newline: "a b c d
     * e" has five words, so the third space breaks it into "a b c" and "d e". Text without spaces
     * comes back unchanged, and empty pieces from repeated spaces count as words.
     */
    public static String divideTextEqually(String currentText) {

        StringBuilder stringBuilder = new StringBuilder(currentText);
        String[] arr = currentText.split(" ");
        char space = ' ';
        int indexToInsert = (int) (Math.ceil((double) arr.length / 2));
        int n = 0;
        for (int i = 0; i < currentText.length(); i++) {
            // Because && short-circuits, ++n runs only on spaces, so n counts the spaces seen so
            // far.
            if (currentText.charAt(i) == space && ++n == indexToInsert) {
                stringBuilder.setCharAt(i, '\n');
                return stringBuilder.toString();
            }
        }
        return stringBuilder.toString();
    }

    /**
     * Fills the localized tintae template with the tin, tae and month count from the version's
     * finance data.
     */
    public static String getFinancialInfo(Context context, @NonNull VersionAbstract stockVersion){
        String tinTaeString = LanguageLoader.getInstance().get(context,R.string.tintae);
        String tin = stockVersion.getFinanceData().getTin();
        String tae = stockVersion.getFinanceData().getTae();
        String months = String.valueOf(stockVersion.getFinanceData().getMonths());
        return getFinalString(tinTaeString, tin, tae, months);
    }

    /**
     * Fills the same template from the test drive's version info, turning each value into text
     * with String.valueOf.
     */
    public static String getFinancialInfo(Context context, @NonNull TestDrive testDrive){
        String tinTaeString = LanguageLoader.getInstance().get(context,R.string.tintae);
        String tin = String.valueOf(testDrive.getVersionInfo().getTin());
        String tae = String.valueOf(testDrive.getVersionInfo().getTae());
        String months  = String.valueOf(testDrive.getVersionInfo().getMonthCount());
        return getFinalString(tinTaeString,tin,tae,months);
    }

    /**
     * Fills the same template from the model detail's finance data.
     */
    public static String getFinancialInfo(Context context, @NonNull ModelDetail modelDetail){
        String tinTaeString = LanguageLoader.getInstance().get(context,R.string.tintae);
        String tin = modelDetail.getFinanceData().getTin();
        String tae = modelDetail.getFinanceData().getTae();
        String months  = String.valueOf(modelDetail.getFinanceData().getMonths());
        return getFinalString(tinTaeString,tin,tae,months);
    }

    /**
     * Replaces every XXX with tin, every YYY with tae and every MMM with months, in that order;
     * the template "XXX YYY MMM" with "3", "4" and "48" becomes "3 4 48".
     */
    private static String getFinalString(String tinTaeString, String tin, String tae, String months) {
        return tinTaeString.replace("XXX", tin).replace("YYY", tae).replace("MMM", months);
    }

    /**
     * Builds "from, retail price, €, or_min, monthly price, €/month" from the test drive's version
     * info and colours it with getFormat. If a getter throws, the text keeps whatever was appended
     * before the failure and is still formatted.
     */
    public static SpannableStringBuilder getFormattedPrices(Context context, TestDrive testDrive) {
        StringBuilder sb = new StringBuilder(LanguageLoader.getInstance().get(context, R.string.from));
        try {
            sb.append(" ")
                    .append(testDrive.getVersionInfo().getRetailerPrice())
                    .append(" € ")
                    .append(LanguageLoader.getInstance().get(context, R.string.or_min))
                    .append(" ")
                    .append(testDrive.getVersionInfo().getMonthlyPrice())
                    .append(" €/")
                    .append(LanguageLoader.getInstance().get(context, R.string.month));
        } catch (Exception e) {
            Logger.log(e);
        }

        return getFormat(sb.toString(), context);
    }

    /**
     * Builds the same sentence from the version's price and monthly payment through
     * populatePriceString, always with the default colours.
     */
    public static SpannableStringBuilder getFormattedPrices(Context context, VersionAbstract stockVersion) {
        StringBuilder sb = new StringBuilder(LanguageLoader.getInstance().get(context, R.string.from));
        return getFormat(populatePriceString(context, sb, stockVersion).toString(), context);
    }

    /**
     * Builds the same sentence from the model's minimum price and monthly payment; isWhite selects
     * getWhiteFormat instead of getFormat. Unlike the other overloads, a failure returns an empty
     * builder instead of partial text.
     */
    public static SpannableStringBuilder getFormattedPrices(Context context, ModelAbstract model, boolean isWhite) {
        StringBuilder sb = new StringBuilder(LanguageLoader.getInstance().get(context, R.string.from));
        try {
            sb.append(" ")
                    .append(model.getMinPrice())
                    .append(" € ")
                    .append(LanguageLoader.getInstance().get(context, R.string.or_min))
                    .append(" ")
                    .append(model.getFinanceData().getMonthlyPayment())
                    .append(" €/")
                    .append(LanguageLoader.getInstance().get(context, R.string.month));

            String totalPriceString = sb.toString();
            return isWhite ? getWhiteFormat(totalPriceString, context) : getFormat(totalPriceString, context);
        } catch (Exception e) {
            Logger.log(e);
        }

        return new SpannableStringBuilder("");
    }

    /**
     * Appends the version's price part to sb and returns that same builder; on an exception the
     * text stops where the failure happened.
     */
    private static StringBuilder populatePriceString(Context context, StringBuilder sb, VersionAbstract stockVersion) {
        try {
            sb.append(" ")
                    .append(stockVersion.getPrice())
                    .append(" € ")
                    .append(LanguageLoader.getInstance().get(context, R.string.or_min))
                    .append(" ")
                    .append(stockVersion.getFinanceData().getMonthlyPayment())
                    .append(" €/")
                    .append(LanguageLoader.getInstance().get(context, R.string.month));
        } catch (Exception e) {
            Logger.log(e);
        }
        return sb;
    }

    /**
     * Creates a translucent colour pair for the connecting words and a solid pair for the prices.
     * Each colour needs two span objects, because setting an already attached span again moves it
     * instead of adding a second range.
     */
    private static SpannableStringBuilder getFormat(String totalPriceString, Context context) {
        ForegroundColorSpan fcsGray = new ForegroundColorSpan(ResourcesCompat.getColor(context.getResources(), R.color.translucent_dark_slate_blue, context.getTheme()));
        ForegroundColorSpan fcsGray2 = new ForegroundColorSpan(ResourcesCompat.getColor(context.getResources(), R.color.translucent_dark_slate_blue, context.getTheme()));
        ForegroundColorSpan fcsBlack = new ForegroundColorSpan(ResourcesCompat.getColor(context.getResources(), R.color.dark_slate_blue, context.getTheme()));
        ForegroundColorSpan fcsBlack2 = new ForegroundColorSpan(ResourcesCompat.getColor(context.getResources(), R.color.dark_slate_blue, context.getTheme()));

        return applySpans(totalPriceString, fcsGray, fcsGray2, fcsBlack, fcsBlack2);
    }

    /**
     * Works like getFormat, but uses a translucent white for the words and plain white for the
     * prices.
     */
    private static SpannableStringBuilder getWhiteFormat(String totalPriceString, Context context) {
        ForegroundColorSpan fcsGray = new ForegroundColorSpan(ResourcesCompat.getColor(context.getResources(), R.color.white_transparent2, context.getTheme()));
        ForegroundColorSpan fcsGray2 = new ForegroundColorSpan(ResourcesCompat.getColor(context.getResources(), R.color.white_transparent2, context.getTheme()));
        ForegroundColorSpan fcsBlack = new ForegroundColorSpan(ResourcesCompat.getColor(context.getResources(), android.R.color.white, context.getTheme()));
        ForegroundColorSpan fcsBlack2 = new ForegroundColorSpan(ResourcesCompat.getColor(context.getResources(), android.R.color.white, context.getTheme()));

        return applySpans(totalPriceString, fcsGray, fcsGray2, fcsBlack, fcsBlack2);
    }

    /**
     * Colours the price sentence in four ranges. For "From 15000 € or 200 €/month", firstLimit is
     * 4, secondLimit is 11 (the first €) and limitRetailer is 15. " 15000 €" and " 200 €/month"
     * then get the black spans, and "From" and " or" get the gray ones. The parameter names say
     * gray and black, but the colours are whatever the caller passes.
     */
    private static SpannableStringBuilder applySpans(String totalPriceString, ForegroundColorSpan fcsGray, ForegroundColorSpan fcsGray2, ForegroundColorSpan fcsBlack, ForegroundColorSpan fcsBlack2) {
        final SpannableStringBuilder sb = new SpannableStringBuilder(totalPriceString);
        char space = ' ';
        int firstLimit = 0;
        int secondLimit = 0;
        int limitRetailer = totalPriceString.length();

        // firstLimit becomes the space before the first digit run and limitRetailer the space
        // before the second, or the end of the text when there is none. A space at index 0 cannot
        // be taken as firstLimit, because 0 means "not found".
        for (int i = 0; i < totalPriceString.length(); i++) {
            char currentChar = totalPriceString.charAt(i);
            char nextChar = space;
            if (totalPriceString.length() > (i + 1)) {
                nextChar = totalPriceString.charAt(i + 1);
            }
            boolean nextCharIsNumber = nextChar >= '0' && nextChar <= '9';
            if (currentChar == space && nextCharIsNumber) {
                if (firstLimit == 0) {
                    firstLimit = i;
                } else {
                    limitRetailer = i;
                    break;
                }
            }
        }
        // Only the first euro sign is used, so the first price's span ends right after it.
        for (int i = 0; i < totalPriceString.length(); i++) {
            if (totalPriceString.charAt(i) == '€') {
                secondLimit = i;
                break;
            }
        }

        // With no digits or no "€" firstLimit and secondLimit stay 0, and those spans collapse
        // towards the start of the text.
        sb.setSpan(fcsBlack, firstLimit, secondLimit + 1, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        sb.setSpan(fcsBlack2, limitRetailer, totalPriceString.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        sb.setSpan(fcsGray, 0, firstLimit, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        sb.setSpan(fcsGray2, secondLimit + 1, limitRetailer, Spanned.SPAN_INCLUSIVE_INCLUSIVE);

        return sb;
    }

    /**
     * Rounds dp times densityDpi / 160, so 10 dp at 480 dpi gives 30 px. Unlike dipToPixels it
     * uses the integer densityDpi and returns a rounded int.
     */
    public static int convertDpToPx(Context context, int dp) {
        Resources r = context.getResources();
        DisplayMetrics metrics = r.getDisplayMetrics();
        return Math.round(dp * (metrics.densityDpi / (float) DisplayMetrics.DENSITY_DEFAULT));
    }

    /**
     * Reads an asset file as UTF-8 and joins its lines with no separator, so line breaks are
     * dropped and "a\nb" comes back as "ab". On any error it logs and returns what was read so
     * far, which may be empty.
     */
    public static String readFile(String path, Context context) {

        StringBuilder stringBuilder = new StringBuilder();
        InputStream inputStream;
        try {
            inputStream = context.getAssets().open(path);
            BufferedReader bufferedReader =
                    new BufferedReader(new InputStreamReader(inputStream, "UTF-8"));
            String line;
            while ((line = bufferedReader.readLine()) != null) {
                stringBuilder.append(line);
            }
            bufferedReader.close();
        } catch (Exception e) {
            Logger.log(e);
        }
        return stringBuilder.toString();
    }

    /**
     * Loads the image at url as a bitmap with Glide, center-cropped, shows the avatar placeholder
     * while loading, and draws the result as a circle. Both listener callbacks only log and return
     * false, so Glide keeps its own handling of errors and results and still hands the bitmap to
     * the target.
     */
    public static void loadCircular(@NonNull final ImageView imageView, @NonNull final String url) {
        Glide.with(imageView.getContext())
                .load(url)
                .asBitmap()
                .placeholder(ContextCompat.getDrawable(imageView.getContext(), R.drawable.profile_avatar_03))
                .centerCrop()
                .listener(new RequestListener<String, Bitmap>() {
                    @Override
                    public boolean onException(Exception e, String model, Target<Bitmap> target, boolean isFirstResource) {
                        Logger.log(e);
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(Bitmap resource, String model, Target<Bitmap> target, boolean isFromMemoryCache, boolean isFirstResource) {
                        Logger.log(url);
                        return false;
                    }
                })
                .into(new BitmapImageViewTarget(imageView) {
                    // Wraps the bitmap in a RoundedBitmapDrawable marked circular instead of
                    // setting it directly, which is what makes the image round; nothing is drawn
                    // when the view has no context.
                    @Override
                    protected void setResource(Bitmap resource) {
                        if (null != imageView.getContext()) {
                            RoundedBitmapDrawable circularBitmapDrawable =
                                    RoundedBitmapDrawableFactory.create(imageView.getContext().getResources(), resource);
                            circularBitmapDrawable.setCircular(true);
                            imageView.setImageDrawable(circularBitmapDrawable);
                        }
                    }
                });
    }

}
