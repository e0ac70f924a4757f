/*
 * Converts between Date values and a fixed set of text patterns. It uses static SimpleDateFormat
 * instances that are shared by all callers and follow the device's default locale and time zone.
 */
package com.velvalix.app.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class DateUtil {
    private static final SimpleDateFormat dateTimeFormat = new SimpleDateFormat ( "yyyy-MM-dd HH:mm:ss" ) ;
    private static final SimpleDateFormat dateFormat = new SimpleDateFormat ( "yyyy-MM-dd" ) ;
    private static final SimpleDateFormat chineseDateFormat = new SimpleDateFormat( "yyyy年MM月dd日" ) ;
    /**
     * Month, day, hour and minute only, with no year.
     */
    private static final SimpleDateFormat shortDateTimeFormat = new SimpleDateFormat( "MMdd HH:mm" ) ;
    /**
     * Same pattern as dateFormat; toDateOnly formats with this one.
     */
    private static final SimpleDateFormat isoDateFormat = new SimpleDateFormat ( "yyyy-MM-dd" ) ;
    private static final SimpleDateFormat compactDateFormat = new SimpleDateFormat ( "yyyyMMdd" ) ;

    /**
     * Eight digits, year then month then day, with no separators.
     */
    public static String getCompactToday(){
        return compactDateFormat.format(new Date());
    }

    public static String formatDate( Date date){
        return dateFormat.format( date ) ;
    }

    /**
     * Throws ParseException unless the text begins with the full date-time pattern; any text after
     * the match is ignored.
     */
    public static Date parseDateTime( String dateStr) throws ParseException {
        return dateTimeFormat.parse( dateStr ) ;
    }

    /**
     * Cuts the time part off a date-time string. Input that does not parse is returned unchanged
     * after the stack trace is printed, so the result alone does not show which happened.
     */
    public static String toDateOnly ( String dateStr ) {
        try {
            Date date = dateTimeFormat.parse( dateStr ) ;
            dateStr = isoDateFormat.format( date ) ;
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return dateStr ;
    }

    public static String formatChineseDate( Date date){
        return chineseDateFormat.format( date ) ;
    }

    public static String formatShortDateTime( Date date){
        return shortDateTimeFormat.format( date ) ;
    }
}
