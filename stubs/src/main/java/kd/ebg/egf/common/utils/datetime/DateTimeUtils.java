/*
 * Stand-in for the host platform's DateTimeUtils.
 */
package kd.ebg.egf.common.utils.datetime;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Parses text with a SimpleDateFormat built from the given pattern.
 */
public class DateTimeUtils {
    public static Date parseDate(String date, String format) throws ParseException {
        return new SimpleDateFormat(format).parse(date);
    }
}
