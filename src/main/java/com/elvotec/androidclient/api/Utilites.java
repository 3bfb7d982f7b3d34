/*
 * Static helpers for an Android client: they build the request option map, read session data kept
 * as strings in the "elvotec" SPUtils store (token, profile, configure, ads list) and turn the
 * JSON values back into objects with Gson, format dates and relative times, start activities and
 * intents, show or hide the soft keyboard, and format hashes, counts and device names. The only
 * shared state is that preferences file, which every read method opens afresh through a new
 * SPUtils, so the class keeps no fields and its methods need no call order.
 */
package com.elvotec.androidclient.api;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Build;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Patterns;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.blankj.utilcode.utils.SPUtils;
import com.blankj.utilcode.utils.StringUtils;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.elvotec.androidclient.MainActivity;
import com.elvotec.androidclient.SplashActivity;
import com.elvotec.androidclient.model.AdsDisiable;
import com.elvotec.androidclient.model.ConfigureResponse;
import com.elvotec.androidclient.model.ItemsEntity;
import com.elvotec.androidclient.model.Profile;

import java.math.BigInteger;
import java.net.Inet4Address;
import java.net.UnknownHostException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.TimeZone;

import vn.thvl.app.R;

public class Utilites {
    public static HashMap<String, String> getOption(Context context) {
        String androidV = "";
        try {
            // Picks a field name from the reflected VERSION_CODES fields by position SDK_INT + 1;
            // if that index is out of range, the exception is printed and os_name stays "".
            androidV = Build.VERSION_CODES.class.getFields()[android.os.Build.VERSION.SDK_INT + 1].getName();
        } catch (Exception e) {
            e.printStackTrace();
        }
        HashMap<String, String> option = new HashMap<>();
        option.put("platform", "android");
        // The version values are fixed text here, not read from the installed package.
        option.put("version", "3.4.4");
        option.put("app_version", "3.4.4");
        try {
            option.put("os_version", Build.VERSION.RELEASE);
        } catch (Exception e) {
            e.printStackTrace();
        }
        option.put("os_name", androidV);
        try {
            option.put("os_version_code", String.valueOf(Build.VERSION.SDK_INT));
        } catch (Exception e) {
            e.printStackTrace();
        }
        option.put("versioncode", String.valueOf(2543800));
        return option;
    }

    public static String getAccess_token(Context context) {
        // Reads the same "cas_token" key that isLogin checks, and returns "" in place of null so
        // callers always get a string.
        String token = getSPUtil().getString("cas_token");
        if (token != null) {
            return token;
        } else {
            return "";
        }
    }

    public static List<AdsDisiable> getListAds() {
        try {
            String value = new SPUtils("elvotec").getString("list_ads");
            Gson gson = new Gson();

            // Any exception while parsing gives an empty list; if the stored string is null or
            // empty, Gson returns null, so callers can get null as well as an empty list.
            return gson.fromJson(value, new TypeToken<List<AdsDisiable>>() {
            }.getType());
        } catch (Exception e) {
            return new ArrayList<>();
        }
    }

    public static String getCurrentDate() {
        // Uses the device's default time zone and locale.
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
        Calendar calendar = Calendar.getInstance();
        return formatter.format(calendar.getTime());
    }

    public static Profile getProfile() {
        try {
            // Only malformed JSON is caught and mapped to null; a missing value can also yield
            // null through Gson, so callers must check for null either way.
            String valueProfile = new SPUtils("elvotec").getString("profile");
            Gson gson = new Gson();
            return gson.fromJson(valueProfile, Profile.class);
        } catch (JsonSyntaxException e) {
            return null;
        }
    }

    public static boolean isLogin() {
        // Logged in means the stored token is neither null nor empty; the token's content is not
        // checked.
        String token = new SPUtils("elvotec").getString("cas_token");
        return !StringUtils.isEmpty(token);
    }

    public static ConfigureResponse getConfigure(Context context) {
        String value = new SPUtils("elvotec").getString("configure");
        Gson gson = new Gson();
        // Nothing is caught here, so malformed stored JSON throws JsonSyntaxException to the
        // caller, while a missing value can give null.
        return gson.fromJson(value, ConfigureResponse.class);
    }

    public static void openWebPage(String url, Activity context) {
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setData(Uri.parse(url));
            // Any failure, for example no installed app handling the URL, is printed and
            // swallowed, so the call never throws.
            context.startActivity(intent);
        } catch (Exception ex) {
            ex.printStackTrace();
        }

    }

    /**
     * Each call makes a new SPUtils over the same "elvotec" file, so it shares data with the direct
     * new SPUtils("elvotec") reads in this class.
     */
    public static SPUtils getSPUtil() {
        return new SPUtils("elvotec");
    }

    public static String fortmatDataString(String dateString) {
        // Turns yyyy-MM-dd text into dd-MM-yyyy; text that doesn't parse is returned unchanged.
        DateFormat originalFormat = new SimpleDateFormat("yyyy-MM-dd");
        DateFormat targetFormat = new SimpleDateFormat("dd-MM-yyyy");
        try {
            Date date = originalFormat.parse(dateString);
            return targetFormat.format(date);
        } catch (ParseException e) {
            e.printStackTrace();
            return dateString;
        }
    }

    public static void restartApp(Activity activity) {
        Intent intent = new Intent(activity, SplashActivity.class);
        // NEW_TASK together with CLEAR_TASK removes the current task's activities, so the splash
        // screen starts as the only activity in a fresh task.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        // NO_HISTORY keeps the splash screen off the back stack once the user leaves it.
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
        activity.startActivity(intent);
    }

    public static void resetSelected(RecyclerView recyclerView, int position) {
        RecyclerView.Adapter adapter = recyclerView.getAdapter();
        // The RecyclerView must already have an adapter; with none, getAdapter() is null and this
        // line throws.
        int itemCount = recyclerView.getAdapter().getItemCount();
        for (int i = 0; i < itemCount; i++) {
            RecyclerView.ViewHolder holder = recyclerView.findViewHolderForAdapterPosition(i);
            if (holder != null) {
                // Bound holders get their selected state set directly, so only the item at
                // position is selected.
                holder.itemView.setSelected(i == position);
            } else {
                // Positions with no bound holder are marked changed, so the adapter rebinds them
                // before they show.
                adapter.notifyItemChanged(i);
            }
        }
    }

    /** Opens the item's screen in MainActivity, brought back to the top if it runs. */
    public static void startActivity(Context context, ItemsEntity item) {
        context.startActivity(new Intent(context, MainActivity.class).putExtra(MainActivity.EXTRA_ITEM, item)
                .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP));
    }

    public static Date currentDate() {
        // Calendar.getTime gives the current instant; the zone chosen here does not change its
        // millisecond value.
        Calendar calendar = Calendar.getInstance(TimeZone.getTimeZone("GMT+7"));
        return calendar.getTime();
    }

    /**
     * Returns null for a null date, a date later than now, or one at or before the epoch;
     * otherwise it sorts the whole-minute gap into buckets and appends the suffix resource.
     */
    public static String getTimeAgo(Date date, Context context) {
        if (date == null) {
            return null;
        }

        long time = date.getTime();
        if (time > currentDate().getTime() || time <= 0) {
            return null;
        }

        int timeDistance = getTimeDistanceInMinutes(time);
        String timeAgo;

        Resources resources = context.getResources();

        if (timeDistance == 0) {
            timeAgo = resources.getString(R.string.date_util_term_less) + " " + resources.getString(R.string.date_util_term_a) + " " + resources.getString(R.string.date_util_unit_minute);
        } else if (timeDistance == 1) {
            timeAgo = "1 " + resources.getString(R.string.date_util_unit_minute);
        } else if (timeDistance >= 2 && timeDistance <= 44) {
            timeAgo = timeDistance + " " + resources.getString(R.string.date_util_unit_minutes);
        } else if (timeDistance >= 45 && timeDistance <= 89) {
            timeAgo = resources.getString(R.string.date_util_prefix_about) + " " + resources.getString(R.string.date_util_term_an) + " " + resources.getString(R.string.date_util_unit_hour);
        } else if (timeDistance >= 90 && timeDistance <= 1439) {
            // timeDistance / 60 is integer division, so it truncates before Math.round: 150
            // minutes gives 2 hours.
            timeAgo = resources.getString(R.string.date_util_prefix_about) + " " + (Math.round(timeDistance / 60)) + " " + resources.getString(R.string.date_util_unit_hours);
        } else if (timeDistance >= 1440 && timeDistance <= 2519) {
            timeAgo = "1 " + resources.getString(R.string.date_util_unit_day);
        } else if (timeDistance >= 2520 && timeDistance <= 43199) {
            // Days also truncate: 5000 minutes gives 5000 / 1440 = 3 days.
            timeAgo = (Math.round(timeDistance / 1440)) + " " + resources.getString(R.string.date_util_unit_days);
        } else if (timeDistance >= 43200 && timeDistance <= 86399) {
            timeAgo = resources.getString(R.string.date_util_prefix_about) + " " + resources.getString(R.string.date_util_term_a) + " " + resources.getString(R.string.date_util_unit_month);
        } else if (timeDistance >= 86400 && timeDistance <= 525599) {
            // Months are counted in 30-day units of 43200 minutes: 100000 minutes gives 2.
            timeAgo = (Math.round(timeDistance / 43200)) + " " + resources.getString(R.string.date_util_unit_months);
        } else if (timeDistance >= 525600 && timeDistance <= 655199) {
            timeAgo = (resources.getString(R.string.date_util_prefix_about)) + " " + resources.getString(R.string.date_util_term_a) + " " + resources.getString(R.string.date_util_unit_year);
        } else if (timeDistance >= 655200 && timeDistance <= 914399) {
            timeAgo = (resources.getString(R.string.date_util_prefix_over)) + " " + resources.getString(R.string.date_util_term_a) + " " + resources.getString(R.string.date_util_unit_year);
        } else if (timeDistance >= 914400 && timeDistance <= 1051199) {
            timeAgo = (resources.getString(R.string.date_util_prefix_almost)) + " " + 2 + " " + resources.getString(R.string.date_util_unit_years);
        } else {
            // From 1051200 minutes (two 365-day years) up, years truncate: 1600000 / 525600 = 3.
            timeAgo = (resources.getString(R.string.date_util_prefix_about)) + " " + (Math.round(timeDistance / 525600)) + " " + resources.getString(R.string.date_util_unit_years);
        }

        return timeAgo + " " + resources.getString(R.string.date_util_suffix);
    }

    private static int getTimeDistanceInMinutes(long time) {
        // getTimeAgo has already rejected later times, so the absolute value only matters for
        // other callers.
        long timeDistance = currentDate().getTime() - time;
        // Long division truncates to whole minutes (125000 ms gives 2); the long is widened to
        // float so Math.round returns an int.
        return Math.round(Math.abs(timeDistance) / 1000 / 60);
    }

    /**
     * time is epoch seconds as decimal text; "" returns "", and text that Long.valueOf cannot read
     * throws NumberFormatException, which is not caught here.
     */
    public static String parseDate(String time) {

        if (time.equalsIgnoreCase("")) {
            return "";
        } else {

            String inputPattern = "yyyy-MM-dd'T'HH:mm:ss'Z'";

            SimpleDateFormat simpleDateFormat = new SimpleDateFormat(inputPattern);
            // Formatting now and then through the same pattern and parsing them back drops the
            // milliseconds, so the gap is in whole seconds.
            String timeNow = simpleDateFormat.format(new Date());
            Calendar c = Calendar.getInstance(TimeZone.getTimeZone("GMT"));
            c.setTimeInMillis(Long.valueOf(time) * 1000);
            // The formatter keeps its default zone and does not take the Calendar's GMT zone; both
            // instants share that zone, so the difference is still real elapsed time.
            String gmtTime = simpleDateFormat.format(c.getTime());

            Date dateNow = null;
            Date dateThen = null;
            try {
                dateNow = simpleDateFormat.parse(timeNow);
                dateThen = simpleDateFormat.parse(gmtTime);
                // The absolute value makes a future timestamp read the same as a past one.
                long difference = Math.abs(dateNow.getTime() - dateThen.getTime());
                // Breaks the gap into whole days, then the hours, minutes and seconds left over.
                long differenceDates = difference / (24 * 60 * 60 * 1000);
                long restAfterDays = difference % (24 * 60 * 60 * 1000);
                long diffHours = restAfterDays / (60 * 60 * 1000);
                long restAfterHours = restAfterDays % (60 * 60 * 1000);
                long diffMinutes = restAfterHours / (60 * 1000);
                long restAfterMinutes = restAfterHours % (60 * 1000);
                long diffSeconds = restAfterMinutes / (1000);
                long diffMilliseconds = restAfterMinutes % 1000;
                // A gap under 59 seconds gives the "recently" text; 59 seconds reaches the final return below.
                if (differenceDates == 0) {
                    if (diffHours == 0) {
                        if (diffMinutes == 0) {

                            if (diffSeconds < 0) {

                                return "0 s";
                            }
                            if (diffSeconds < 59) {

                                return "m\u1edbi \u0111\u00e2y";
                            }
                        } else {

                            // From one minute up to an hour, returns the minute count followed by
                            // fixed text.
                            return String.valueOf(diffMinutes) + " ph\u00fat tr\u01b0\u1edbc";
                        }
                    } else {
                        return String.valueOf(diffHours) + " gi\u1edd tr\u01b0\u1edbc";
                    }
                } else {
                    // One to 29 days returns the day count followed by fixed text.
                    if (differenceDates <= 29) {

                        return String.valueOf(differenceDates) + " ng\u00e0y tr\u01b0\u1edbc";
                    }
                    // From 30 days, each month bucket spans 29 days: 100 days falls in 88 to 116
                    // and gives the "3" text.
                    if (differenceDates > 29 && differenceDates <= 58) {
                        return "1" + "Th\u00e1ng tr\u01b0\u1edbc";
                    }
                    if (differenceDates > 58 && differenceDates <= 87) {
                        return "2" + "Th\u00e1ng tr\u01b0\u1edbc";
                    }
                    if (differenceDates > 87 && differenceDates <= 116) {
                        return "3" + "Th\u00e1ng tr\u01b0\u1edbc";
                    }
                    if (differenceDates > 116 && differenceDates <= 145) {
                        return "4" + "Th\u00e1ng tr\u01b0\u1edbc";
                    }
                    if (differenceDates > 145 && differenceDates <= 174) {
                        return "5" + "Th\u00e1ng tr\u01b0\u1edbc";
                    }
                    if (differenceDates > 174 && differenceDates <= 203) {
                        return "6" + "Th\u00e1ng tr\u01b0\u1edbc";
                    }
                    if (differenceDates > 203 && differenceDates <= 232) {
                        return "7" + "Th\u00e1ng tr\u01b0\u1edbc";
                    }
                    if (differenceDates > 232 && differenceDates <= 261) {
                        return "8" + "Th\u00e1ng tr\u01b0\u1edbc";
                    }
                    if (differenceDates > 261 && differenceDates <= 290) {
                        return "9" + "Th\u00e1ng tr\u01b0\u1edbc";
                    }
                    if (differenceDates > 290 && differenceDates <= 319) {
                        return "10" + "Th\u00e1ng tr\u01b0\u1edbc";
                    }
                    if (differenceDates > 319 && differenceDates <= 348) {
                        return "11" + "Th\u00e1ng tr\u01b0\u1edbc";
                    }
                    if (differenceDates > 348 && differenceDates <= 360) {
                        return "12" + "Th\u00e1ng tr\u01b0\u1edbc";
                    }


                    // 361 to 720 days returns one fixed text, with no count.
                    if (differenceDates > 360 && differenceDates <= 720) {
                        return "1 n\u0103m tr\u01b0\u1edbc";
                    }
                    if (differenceDates > 720) {
                        // Past 720 days, shows the timestamp itself as MM/dd/yyyy in the device's
                        // default zone.
                        SimpleDateFormat formatter = new SimpleDateFormat("MM/dd/yyyy");
                        Calendar calendar = Calendar.getInstance();
                        calendar.setTimeInMillis(Long.valueOf(time) * 1000);


                        return "" + formatter.format(calendar.getTime());
                    }

                }


            } catch (ParseException e) {
                e.printStackTrace();
            }
            // Reached when the gap is exactly 59 seconds or when parsing failed.
            return "now";
        }
    }

    public static void hideKeyboard(Activity activity) {
        try {
            InputMethodManager inputManager = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
            View v = activity.getCurrentFocus();
            // Does nothing when no view in the activity has focus.
            if (v != null)
                inputManager.hideSoftInputFromWindow(v.getWindowToken(), 0);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void showKeyboard(Activity activity) {
        try {
            InputMethodManager inputManager = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
            View v = activity.getCurrentFocus();
            // SHOW_IMPLICIT asks for the keyboard only as an implicit request, for the focused
            // view.
            if (v != null)
                inputManager.showSoftInput(v, InputMethodManager.SHOW_IMPLICIT);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static boolean isValidIp4Address(String value) {
        try {
            // Only a dotted IPv4 literal reaches InetAddress.getByName, which then parses it
            // without a lookup.
            return Patterns.IP_ADDRESS.matcher(value).matches() && Inet4Address.getByName(value) != null;
        } catch (UnknownHostException e) {
            return false;
        }
    }

    public static String encryptMD5(String token) {
        try {
            // Create MD5 Hash
            MessageDigest digest = java.security.MessageDigest
                    .getInstance("MD5");
            // getBytes uses the platform default charset, so non-ASCII input hashes as that
            // encoding.
            digest.update(token.getBytes());
            byte messageDigest[] = digest.digest();
            BigInteger number = new BigInteger(1, messageDigest);
            String md5 = number.toString(16);

            // BigInteger drops leading zeros: a digest starting with 0x0f prints 31 hex digits,
            // and one "0" is put back to make 32.
            while (md5.length() < 32)
                md5 = "0" + md5;
            return md5;
        } catch (NoSuchAlgorithmException e) {
            throw new RuntimeException(e);
        }
    }

    public static String withSuffix(long count) {
        // Values under 1000, negatives included, are returned as plain digits.
        if (count < 1000) return "" + count;
        try {
            // exp counts the whole thousands: 1500 gives log(1500)/log(1000) about 1.06, truncated
            // to 1, so the "K" suffix.
            int exp = (int) (Math.log(count) / Math.log(1000));
            // A value that rounds up to 1000 moves to the next unit: 999999 gives "1M", not "1000K".
            if (Math.round(count / Math.pow(1000, exp)) >= 1000) exp++;

            // "%.0f" rounds half up, so 1500 gives 1.5 and prints "2K"; the format uses the
            // default locale.
            return String.format("%.0f%c", count / Math.pow(1000, exp), "KMGTPE".charAt(exp - 1));
        } catch (Exception e) {
            return String.valueOf(count);
        }
    }

    public static String getDeviceName() {
        String manufacturer = Build.MANUFACTURER;
        String model = Build.MODEL;
        // The prefix check is case-sensitive, so a model that starts with the maker's name in a
        // different case still gets the maker name in front.
        if (model.startsWith(manufacturer)) {
            return capitalize(model);
        } else {
            return capitalize(manufacturer) + " " + model;
        }
    }


    /**
     * Upper-cases the first letter at the start and the first letter after each whitespace; other
     * characters are kept unchanged: "samsung galaxy" gives "Samsung Galaxy", "1abc" gives "1Abc".
     */
    private static String capitalize(String s) {
        // Null or empty input is returned as it is.
        if (TextUtils.isEmpty(s)) {
            return s;
        }
        char[] arr = s.toCharArray();
        boolean capitalizeNext = true;
        String phrase = "";
        for (char c : arr) {
            if (capitalizeNext && Character.isLetter(c)) {
                phrase += Character.toUpperCase(c);
                capitalizeNext = false;
                continue;
            } else if (Character.isWhitespace(c)) {
                capitalizeNext = true;
            }
            phrase += c;
        }
        return phrase;
    }

    public static String getAccess_token() {
        // This overload without a Context always returns "" and does not read the stored
        // "cas_token".
        return "";
    }

    public static String getLanguage(Context context) {
        // Always "vi", whatever the context holds.
        return "vi";
    }
}
