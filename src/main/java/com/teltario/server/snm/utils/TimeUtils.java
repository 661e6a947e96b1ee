/*
 * Converts birthday strings from several social networks into "yyyy-MM-dd", or into "--MM-dd" when
 * the year is missing. Each network method picks the source format by counting separators or
 * looking for "GMT". Year-less dates are given the year 2000 so that they can be parsed.
 * changeDateFormat does the parsing and formatting and returns null when parsing fails.
 */
package com.teltario.server.snm.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class TimeUtils {
    // in the output formats below, a leading "--" marks a date without a year
    public static String changeDateFormat(String date,String originFormat, String newFormat) {
        SimpleDateFormat formatter = new SimpleDateFormat(originFormat ,Locale.ENGLISH);
        String result = null;
        try {
            Date originDate = formatter.parse(date);
            // Input is parsed with English names while output uses the default locale; a
            // ParseException leaves result null.
            SimpleDateFormat newformatter = new SimpleDateFormat(newFormat);
            result = newformatter.format(originDate);
        } catch (ParseException e) {
            e.printStackTrace();
        }

        return result;
    }

    public static String changeFacebookBirthdayFormat(String date){
        if(date != null){
            // "12/25" splits into two parts, is prefixed with 2000 and becomes "--12-25"; 2000 is
            // a leap year, so "02/29" still parses. Any other split count is read as "MM/dd/yyyy".
            if(date.split("/").length == 2){
                return changeDateFormat("2000/" + date, "yyyy/MM/dd", "--MM-dd");
            }
            else{
                return changeDateFormat(date, "MM/dd/yyyy", "yyyy-MM-dd");
            }
        }
        return null;
    }

    public static String changePlurkBirthdayFormat(String date){
        if(date != null){
            if(date.contains("GMT")){
                return changeDateFormat(date, "EEE, dd MMM yyyy HH:mm:ss z", "yyyy-MM-dd");
            }
            else{
                // The year is appended with no separator, so the input must end where the year
                // belongs, including any trailing space.
                return changeDateFormat(date + "2000", "EEE, dd MMM yyyy", "--MM-dd");
            }
        }
        return null;
    }

    public static String changeLinkedinBirthdayFormat(String date){
        if(date != null){
            if(date.split("/").length == 2){
                return changeDateFormat("2000/" + date, "yyyy/MM/dd", "--MM-dd");
            }
            else if(date.split("/").length == 3){
                return changeDateFormat(date, "MM/dd/yyyy", "yyyy-MM-dd");
            }
        }
        return null;
    }

    public static String changeRenrenBirthdayFormat(String date){
        if(date != null){
            if(date.split("/").length == 3){
                return changeDateFormat(date, "MM/dd/yyyy", "yyyy-MM-dd");
            }
        }
        return null;
    }

    public static String changeTencentBirthdayFormat(String date){
        if(date != null){
            if(date.split("-").length == 2){
                return changeDateFormat("2000-" + date, "yyyy-MM-dd", "--MM-dd");
            }
            else if(date.split("-").length == 3){
                // Parsing and formatting with the same pattern pads the fields, e.g. "1990-1-5"
                // becomes "1990-01-05", and an unparsable date gives null.
                return changeDateFormat(date, "yyyy-MM-dd", "yyyy-MM-dd");
            }
        }
        return null;
    }
}
