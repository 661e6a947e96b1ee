/*
 * Converts timestamps from several social services between string, Date and millisecond forms, and
 * renders Dates as localized labels for display. Several parsers fall back to the current time on
 * bad input, while the event parser returns null. TimeStringPlurkToFacebook stores the parts of
 * its input in static fields before rebuilding an ISO-like string, and
 * parserPlurkTimeStampForAndroid8 calls it, so both overwrite that shared state. The display
 * methods compute local midnight today and the day before, then choose between a yesterday label,
 * a today-relative label and an absolute date.
 */
package com.teltario.socialnetwork.util;

import android.content.Context;
import android.content.res.Resources;
import android.text.TextUtils;

import com.teltario.socialnetwork.R;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

public class TimeDataTransfer {
    // mDay,mDate,mMonth,mYear, ===> mDate is Day //
    static String mDay;
    /**
     * These static fields hold the parts of the latest string given to TimeStringPlurkToFacebook
     * and are shared by all threads and calls.
     */
    static String mDate;
    static String mMonth;
    static String mYear;
    static String mTime;
    static String mTimeZone;
    /**
     * Parallel to months_num: index i maps a name to its number, e.g. index 6 maps "Jul" to "07".
     */
    static String[] months = { "Jan", "Feb", "Mar", "Apr", "May", "Jun",
            "Jul", "Aug", "Sep", "Oct", "Nov", "Dec" };
    static String[] months_num = { "01", "02", "03", "04", "05", "06", "07",
            "08", "09", "10", "11", "12" };
    List<Date> DateList = new ArrayList<Date>();
    private static final String TAG = TimeDataTransfer.class.getSimpleName();

    // Plurk time : "Thu, 28 Jul 2011 06:52:05 GMT" //
    // Sample ==> Thu,04<Date> Aug<Month> 2011<Year>
    // 11:26:05<Time> GMT<TimeZone>
    public static String TimeStringPlurkToFacebook(String Tstring) {
        String plurk_time = Tstring;
        // Splits on single spaces and needs at least six parts, otherwise
        // ArrayIndexOutOfBoundsException; "Thu, 28 Jul 2011 06:52:05 GMT" yields
        // "2011-07-28T06:52:05+0000".
        String[] timeSplit = plurk_time.split(" ");
        mDay = timeSplit[0];
        mDate = timeSplit[1];
        mMonth = timeSplit[2];
        mYear = timeSplit[3];
        mTime = timeSplit[4];
        mTimeZone = timeSplit[5];

        String temp_mMonth = mMonth;
        // A month text matching no name stays unchanged in the result.
        for (int i = 0; i < 12; i++) {
            if (temp_mMonth.endsWith(months[i])) {
                mMonth = months_num[i];
            }
        }
        // The zone part is not used here; the offset is always written as +0000.
        return mYear + "-" + mMonth + "-" + mDate + "T" + mTime + "+0000";
    }

    public static String LongToPlurkTime (Long ltime){
        // Formats epoch milliseconds in GMT with no zone suffix, e.g. 0 gives
        // "1970-01-01T00:00:00".
        SimpleDateFormat dfgmt = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
        dfgmt.setTimeZone(TimeZone.getTimeZone("gmt"));
        return dfgmt.format(new Date(ltime));
    }
    
    public static Date parserFacebookTimeStamp(String stringTime) {
        SimpleDateFormat dfm = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssZ");
        dfm.setTimeZone(TimeZone.getTimeZone("UTC"));
        // Preset to now, so a string that fails to parse yields the current time instead of null.
        Date result = new Date();
        try {
            result = dfm.parse(stringTime);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return result;
    }

    public static Date parserFacebookTimeStampForEvent(String stringTime) {
        if (!TextUtils.isEmpty(stringTime)) {
            SimpleDateFormat dfm = new SimpleDateFormat(
                    "yyyy-MM-dd'T'HH:mm:ssZ");
            try {
                return dfm.parse(stringTime);
            } catch (ParseException e) {
                // A date-only string such as "2011-07-28" fails the first pattern and is parsed
                // here as midnight in the default zone; an empty input or a second failure returns
                // null.
                SimpleDateFormat dfm2 = new SimpleDateFormat("yyyy-MM-dd");
                try {
                    return dfm2.parse(stringTime);
                } catch (ParseException e1) {
                    e1.printStackTrace();
                }
            }
        }
        return null;
    }

    public static Date parserFacebookTimeStampForBirthday(String stringTime) {
        LogUtils.v(TAG, "parserFacebookTimeStampForBirthday " + stringTime);

        String s = stringTime;
        String[] ss = stringTime.split("/");
        // Without a year part 1970 is appended: "07/28" becomes "07/28/1970" before " UTC" is
        // added.
        if (ss.length < 3) {
            s += "/1970";
        }
        
        // Unlike the Plurk and Renren birthday parsers, this Date(String) call has no catch, so
        // its IllegalArgumentException reaches the caller.
        Date dateTime = new Date(s + " UTC");
        
        return dateTime;
    }

    public static Date parserPlurkTimeStampForAndroid8(String stringTime) {
        // Goes through TimeStringPlurkToFacebook, which also overwrites the shared static fields,
        // then parses as parserFacebookTimeStamp does, with the same fallback to now.
        String NewTimeString = TimeStringPlurkToFacebook(stringTime);
        SimpleDateFormat dfm = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssZ");
        dfm.setTimeZone(TimeZone.getTimeZone("UTC"));
        Date result = new Date();
        try {
            result = dfm.parse(NewTimeString);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return result;
    }

    public static Date parserPlurkTimeStampForBirthday(String stringTime) {
        Date dateTime;

        LogUtils.v(TAG, "parserPlurkTimeStampForBirthday " + stringTime);

        try {
            // Any exception from the deprecated Date(String) parser becomes the current time.
            dateTime = new Date(stringTime + " UTC");
        } catch (Exception e) {
            dateTime = new Date();
        }
        
        return dateTime;
    }

    public static Date parserRenrenTimeStamp(long stringTime) {
        Date dateTime = new Date(stringTime);
        return dateTime;
    }
    public static long parserRenrenTimeStampToMil(long milliseconds) {
        return milliseconds;
    }

    public static Date parserRenrenTimeStampForBirthday(String stringTime) {
        Date dateTime;

        LogUtils.v(TAG, "parserRenrenTimeStampForBirthday " + stringTime);

        try {
            dateTime = new Date(stringTime + " UTC");
        } catch (Exception e) {
            dateTime = new Date();
        }
        
        return dateTime;
    }

    public static String getDay(Date d) {
        String result;
        if (d == null) {
            // A null date gives a single space, not an empty string.
            result = " ";
        } else {
            // Deprecated getters use the default zone, year counted from 1900 and month from 0,
            // with no zero padding: 5 July 2011 gives "2011/7/5".
            String y = Integer.toString(d.getYear() + 1900);
            String m = Integer.toString(d.getMonth() + 1);
            String da = Integer.toString(d.getDate());
            result = y + "/" + m + "/" + da;
        }
        return result;
    }

    public static String getDiffDate(Context context, long date) {
        return getDiffDate(context, new Date(date));
    }
    public static String getDiffDate(Context _context, Date mDate) {
        String str_time;
        if (mDate == null) {
            mDate = new Date();
        }
        Resources r = _context.getResources();
        String str_yesterday = r.getString(R.string.date_index_yesterday);
        String str_hour_s = r.getString(R.string.date_index_hours_ago_s);
        String str_hour_p = r.getString(R.string.date_index_hours_ago_p);
        String str_second_s = r.getString(R.string.date_index_seconds_ago_s);
        String str_second_p = r.getString(R.string.date_index_seconds_ago_p);
        String str_minute_s = r.getString(R.string.date_index_minutes_ago_s);
        String str_minute_p = r.getString(R.string.date_index_minutes_ago_p);
        Date d = new Date();
        d.setHours(0);
        d.setMinutes(0);
        d.setSeconds(0);
        // d is local midnight today; the yesterday window is the 24 hours before it.
        Date yesterday_start = new Date(d.getTime() - 24 * 60 * 60 * 1000);
        Date yesterday_end = new Date(d.getTime());
        SimpleDateFormat format = new SimpleDateFormat("yyyy/MM/dd  HH:mm");
        // This absolute form is kept for dates before yesterday, in the future, or exactly on a
        // boundary, since after and before are strict.
        str_time = format.format(mDate);

        if (mDate.after(yesterday_start) && mDate.before(yesterday_end)) {
            str_time = str_yesterday + " "
                    + String.format("%1$02d", mDate.getHours()) + ":"
                    + String.format("%1$02d", mDate.getMinutes());

        } else {
            Date d1 = new Date();
            d1.setHours(0);
            d1.setMinutes(0);
            d1.setSeconds(0);
            Date Today_start = new Date(d1.getTime());
            Date Today_end = new Date();

            if (mDate.after(Today_start) && mDate.before(Today_end)) {
                // Whole seconds since mDate, then truncating division: 5400 s gives 1 and the
                // singular hour string, 7300 s gives 2 and the plural, and exactly 3600 s falls to
                // the minute branch as 60 minutes.
                long diff_sec = (Today_end.getTime() - mDate.getTime()) / 1000;
                // Localized strings either carry a %d placeholder or get the number prefixed
                if (diff_sec > 3600) {
                    // Only str_second_p decides the placeholder style for hours, minutes and
                    // seconds alike, so all six strings need the same style.
                    if (str_second_p.contains("%d")) {
                        if (diff_sec / (60 * 60) > 1) {
                            str_time = str_hour_p.replace("%d",
                                    Long.toString(diff_sec / (60 * 60)));
                        } else {
                            str_time = str_hour_s.replace("%d",
                                    Long.toString(diff_sec / (60 * 60)));
                        }
                    } else {
                        if (diff_sec / (60 * 60) > 1) {
                            str_time = diff_sec / (60 * 60) + " " + str_hour_p;
                        } else {
                            str_time = diff_sec / (60 * 60) + " " + str_hour_s;
                        }
                    }
                } else if (diff_sec > 60) {
                    if (str_second_p.contains("%d")) {
                        if (diff_sec / 60 > 1) {
                            str_time = str_minute_p.replace("%d",
                                    Long.toString(diff_sec / 60));
                        } else {
                            str_time = str_minute_s.replace("%d",
                                    Long.toString(diff_sec / 60));
                        }
                    } else {
                        if (diff_sec / 60 > 1) {
                            str_time = diff_sec / (60) + " " + str_minute_p;
                        } else {
                            str_time = diff_sec / (60) + " " + str_minute_s;
                        }
                    }

                } else if (diff_sec > 0) {
                    // A zero difference matches no branch and keeps the absolute format.
                    if (str_second_p.contains("%d")) {
                        if (diff_sec > 1) {
                            str_time = str_second_p.replace("%d",
                                    Long.toString(diff_sec));
                        } else {
                            str_time = str_second_s.replace("%d",
                                    Long.toString(diff_sec));
                        }
                    } else {
                        if (diff_sec > 1) {
                            str_time = diff_sec + " " + str_second_p;
                        } else {
                            str_time = diff_sec + " " + str_second_s;
                        }
                    }
                }
            }
        }
        return str_time;

    }

    /**
     * Returns the yesterday or today label, else unpadded "y - m - d" such as "2011 - 7 - 28";
     * today ends at the moment of the call, so a future date gets the numeric form.
     */
    public static String TimeIndex(Context _Context, Date mDate) {
        String TimeString;
        Date d = new Date();
        d.setHours(0);
        d.setMinutes(0);
        d.setSeconds(0);
        Date yesterday_start = new Date(d.getTime() - 24 * 60 * 60 * 1000);
        Date yesterday_end = new Date(d.getTime());
        Date Today_start = new Date(d.getTime());
        Date Today_end = new Date();

        String _today = _Context.getResources().getString(
                R.string.date_index_today);
        String _yesterday = _Context.getResources().getString(
                R.string.date_index_yesterday);
        if (mDate.after(yesterday_start) && mDate.before(yesterday_end)) {
            TimeString = _yesterday;
        } else if (mDate.after(Today_start) && mDate.before(Today_end)) {
            TimeString = _today;
        } else {
            String y = Integer.toString(mDate.getYear() + 1900);
            String m = Integer.toString(mDate.getMonth() + 1);
            TimeString = y + " - " + m + " - " + mDate.getDate();
        }
        return TimeString;
    }

    public static String formatDate(Date date, String style) {
        String result;
        if (date == null) {
            result = "";
        } else {
            // style is a SimpleDateFormat pattern, applied in the default locale and zone.
            DateFormat df = new SimpleDateFormat(style);
            String resultD = df.format(date);
            result = resultD;
        }
        return result;
    }
    
    
    public static Date parserWeiboTimeStamp(String stringTime) {
        Date result;
        if (TextUtils.isEmpty(stringTime)) {
            // When stringTime is empty, just return now
            result = new Date();
        } else {
            // Locale.US lets English day and month names parse whatever the device language, e.g.
            // "Thu Jul 28 06:52:05 GMT 2011".
            SimpleDateFormat f = new SimpleDateFormat(
                    "EEE MMM dd HH:mm:ss z yyyy", Locale.US);
            try {
                result = f.parse(stringTime);
            } catch (ParseException e) {
                e.printStackTrace();
                result = new Date();
            }
        }       
        return result;
    }
}
