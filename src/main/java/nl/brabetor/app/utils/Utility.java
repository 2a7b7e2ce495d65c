package nl.brabetor.app.utils;

import android.util.Patterns;

import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.ZoneId;
import java.time.ZonedDateTime;
import java.time.format.DateTimeFormatter;
import java.time.format.DateTimeParseException;
import java.time.temporal.TemporalAccessor;
import java.util.Collection;
import java.util.GregorianCalendar;

/**
 * Small checks and conversions shared by screens and models.
 */
public class Utility {

    /**
     * Server dates: "yyyy-MM-dd", optionally followed by a time and an offset such as "+01:00",
     * "+0100" or "Z".
     */
    private static final DateTimeFormatter SERVER_DATE =
            DateTimeFormatter.ofPattern("yyyy-MM-dd['T'HH:mm[:ss][.SSS][XXX][XX]]");

    /** Shortest password accepted at registration. */
    public static final int MIN_PASSWORD_LENGTH = 6;

    public static boolean isEmpty(Collection<?> collection) {
        return collection == null || collection.isEmpty();
    }

    /**
     * Parses a server date. The calendar keeps the offset given in the text, or the device's zone
     * when there is none. Text that is not a full date-time is read by its "yyyy-MM-dd" prefix,
     * and text without such a prefix gives the current time.
     */
    public static GregorianCalendar convertStringToDate(String date) {
        try {
            TemporalAccessor parsed = SERVER_DATE.parseBest(date.trim(),
                    ZonedDateTime::from, LocalDateTime::from, LocalDate::from);
            if (parsed instanceof ZonedDateTime) {
                return GregorianCalendar.from((ZonedDateTime) parsed);
            } else if (parsed instanceof LocalDateTime) {
                return GregorianCalendar.from(((LocalDateTime) parsed).atZone(ZoneId.systemDefault()));
            }
            return GregorianCalendar.from(((LocalDate) parsed).atStartOfDay(ZoneId.systemDefault()));
        } catch (DateTimeParseException | NullPointerException e) {
            if (date != null && date.length() > 10) {
                return convertStringToDate(date.substring(0, 10));
            }
            return new GregorianCalendar();
        }
    }

    public static boolean isEmailValid(String email) {
        return email != null && Patterns.EMAIL_ADDRESS.matcher(email).matches();
    }

    /**
     * At least MIN_PASSWORD_LENGTH characters and no spaces.
     */
    public static boolean isValidPassword(String password) {
        return password != null && password.length() >= MIN_PASSWORD_LENGTH
                && !password.matches(".*\\s.*");
    }
}
