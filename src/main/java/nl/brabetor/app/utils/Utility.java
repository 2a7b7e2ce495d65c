package nl.brabetor.app.utils;

import android.util.Patterns;

import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.Collection;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Locale;
import java.util.TimeZone;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Small checks and conversions shared by screens and models.
 */
public class Utility {

    /**
     * Server dates: "yyyy-MM-dd", optionally followed by a time and an offset such as "+01:00",
     * "+0100" or "Z".
     */
    private static final String[] SERVER_DATES = {"yyyy-MM-dd'T'HH:mm:ss.SSS", "yyyy-MM-dd'T'HH:mm:ss",
            "yyyy-MM-dd'T'HH:mm", "yyyy-MM-dd"};
    /**
     * The offset must follow the 'T', so hyphens in the date part are never read as an offset.
     * Example: "2021-03-04T10:15:00+01:00" gives offset "+01:00" and leaves "2021-03-04T10:15:00".
     */
    private static final Pattern OFFSET = Pattern.compile("T.*?(Z|[+-]\\d{2}:?\\d{2})$");

    /** Shortest password accepted at registration. */
    public static final int MIN_PASSWORD_LENGTH = 6;

    /**
     * A null collection counts as empty.
     */
    public static boolean isEmpty(Collection<?> collection) {
        return collection == null || collection.isEmpty();
    }

    /**
     * Parses a server date. The calendar keeps the offset given in the text, or the device's zone
     * when there is none. Text that is not a full date-time is read by its "yyyy-MM-dd" prefix,
     * and text without such a prefix gives the current time.
     */
    public static GregorianCalendar convertStringToDate(String date) {
        // Null gives the current time rather than throwing.
        if (date == null) {
            return new GregorianCalendar();
        }
        String text = date.trim();
        TimeZone zone = TimeZone.getDefault();
        Matcher offset = OFFSET.matcher(text);
        if (offset.find()) {
            // "Z" becomes plain "GMT", which is UTC. "+0100" becomes "GMT+0100", a custom id that
            // TimeZone accepts with or without the colon.
            zone = TimeZone.getTimeZone("GMT" + (offset.group(1).equals("Z") ? "" : offset.group(1)));
            // Cut the offset off so the patterns below see only the date and time.
            text = text.substring(0, offset.start(1));
        }
        for (String pattern : SERVER_DATES) {
            // A new format on each pass, because each format is given its own zone.
            SimpleDateFormat format = new SimpleDateFormat(pattern, Locale.US);
            // Non-lenient parsing rejects values such as month 13 instead of rolling them over.
            format.setLenient(false);
            format.setTimeZone(zone);
            ParsePosition position = new ParsePosition(0);
            Date parsed = format.parse(text, position);
            // The whole text must be consumed, so "yyyy-MM-dd" cannot accept a date-time by its
            // prefix and drop the time.
            if (parsed != null && position.getIndex() == text.length()) {
                GregorianCalendar calendar = new GregorianCalendar(zone);
                calendar.setTime(parsed);
                return calendar;
            }
        }
        // Example: "2021-03-04 10:15" has a space instead of 'T', fails every pattern and is
        // retried as "2021-03-04" in the device zone. The retry is exactly 10 characters long, so
        // the recursion stops there.
        if (date.length() > 10) {
            return convertStringToDate(date.substring(0, 10));
        }
        return new GregorianCalendar();
    }

    public static boolean isEmailValid(String email) {
        // Null is rejected before the platform's address pattern is applied.
        return email != null && Patterns.EMAIL_ADDRESS.matcher(email).matches();
    }

    /**
     * At least MIN_PASSWORD_LENGTH characters and no spaces.
     */
    public static boolean isValidPassword(String password) {
        // "\\s" matches any whitespace, including tabs and newlines, not just spaces.
        return password != null && password.length() >= MIN_PASSWORD_LENGTH
                && !password.matches(".*\\s.*");
    }
}
