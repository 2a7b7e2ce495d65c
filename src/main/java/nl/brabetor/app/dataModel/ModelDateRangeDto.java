/*
 * Holds a date range as two date strings plus a type tag, and turns it into display text for
 * flyers. getDateForPage and getDateFlyer parse start and end through Utility.convertStringToDate.
 * They read month names in one shared cached locale and take labels from the app's translation
 * model, which is kept in the lazily filled translate field. getDateFlyer tries a countdown phrase
 * first and falls back to getFromTo when that phrase is empty. Only _type, start and end go
 * through a Parcel, so translate is fetched again after an instance is rebuilt.
 */
package nl.brabetor.app.dataModel;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.google.firebase.crashlytics.FirebaseCrashlytics;

import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.Locale;

import nl.brabetor.app.application.App;
import nl.brabetor.app.constants.enums.DateEnum;
import nl.brabetor.app.utils.Utility;
import nl.brabetor.app.webservice.translationService.model.TranslationResponseModel;

import org.joda.time.DateTime;
import org.joda.time.Days;

public class ModelDateRangeDto implements Parcelable {

    private String _type;
    private String start;
    private String end;
    private TranslationResponseModel translate;
    /**
     * Shared by all instances and set on the first locale() call; every later call returns this
     * cached value.
     */
    private static Locale locale;

    public static Locale locale(){

        if (locale==null) {

            try {

                // If building the locale throws, the exception is reported to Crashlytics and
                // Locale.US is used instead, so the cached field is filled on either path.
                locale = Locale.forLanguageTag("es-AR");

            } catch (Exception e) {

                FirebaseCrashlytics.getInstance().recordException(e);

                locale = Locale.US;

            }

        }

        return locale;

    }

    public ModelDateRangeDto(){}

    public ModelDateRangeDto(String _type, String start, String end) {
        this._type = _type;
        this.start = start;
        this.end = end;
    }

    public String getDateForPage() {

        if (start == null || end == null){
            return "";
        }

        String str ="";

        // Both strings need at least 10 characters, the length of a full date, before anything is
        // parsed; a shorter side leaves str empty.
        if (start.length() >= 10 && end.length() >= 10) {

            // Overwrites the field with the current model, so getTextByDuration and later
            // getDateFlyer calls reuse it.
            translate = App.getInstance().getTranslationModel();

            GregorianCalendar cal0 = Utility.convertStringToDate(start);

            GregorianCalendar cal1 = Utility.convertStringToDate(end);


            String strStart = cal0.getDisplayName(GregorianCalendar.MONTH, GregorianCalendar.LONG, locale());
            String strEnd = cal1.getDisplayName(GregorianCalendar.MONTH, GregorianCalendar.LONG, locale());

            int dayStart = cal0.get(Calendar.DAY_OF_MONTH);
            int dayEnd = cal1.get(Calendar.DAY_OF_MONTH);

            // Six space-separated parts: valid label, start day, start month, range label, end
            // day, end month. Days are unpadded ints, so the 3rd to the 9th reads as label 3 month
            // label 9 month. A missing label becomes an empty string and leaves a double space.
            str = String.format("%s %s %s %s %s %s",
                    getTextByKey(DateEnum.DATE_VALID,translate),
                    dayStart,
                    strStart,
                    getTextByKey(DateEnum.T_M,translate),
                    dayEnd,
                    strEnd);

        }

        return str;

    }

    /**
     * Month names come from the calendars passed in, while day numbers come from the start and end
     * strings, so callers must pass calendars parsed from those same strings.
     */
    public String getFromTo(TranslationResponseModel translate,Calendar cal1,Calendar cal2){

        if (start==null || end==null){
            return "";
        }

        String str = "";

        if (start.length()>=10 && end.length()>=10){

            String strStart = cal1.getDisplayName(GregorianCalendar.MONTH,GregorianCalendar.LONG, locale());

            String strEnd = cal2.getDisplayName(GregorianCalendar.MONTH,GregorianCalendar.LONG, locale());

            // day of month taken from the yyyy-MM-dd prefix
            String day1 = start.substring(8,10);

            String day2 = end.substring(8,10);

            // Five parts with no leading valid label, and the day keeps its leading zero, for
            // example 05 month label 12 month.
            str = String.format("%s %s %s %s %s",day1,strStart,getTextByKey(DateEnum.T_M,translate),day2,strEnd);

        }

        return str;

    }

    /**
     * Turns a null translation into an empty string, so String.format never prints the word null
     * for a missing label.
     */
    private String getTextByKey(DateEnum type,TranslationResponseModel model){

        String txt = DateEnum.translation(type,model);

        if (txt==null){
            txt = "";
        }

        return txt;

    }

    public String getDateFlyer() {

        String txt = "";

        if (start==null || end==null){
            return txt;
        }

        if (start.length() >= 10 && end.length() >= 10) {

            // Only a null field is refilled, so a model already loaded by getDateForPage or an
            // earlier call is reused.
            if (translate==null)
                translate = App.getInstance().getTranslationModel();

            Calendar now = new GregorianCalendar();

            GregorianCalendar cal1 = Utility.convertStringToDate(start);

            GregorianCalendar cal2 = Utility.convertStringToDate(end);

            // Puts now in the start date's time zone, so the hour of day read below uses the same
            // zone as the parsed dates.
            now.setTimeZone(cal1.getTimeZone());

            // Whole days are the millisecond gap divided by 86400000 and truncated. A start 2.5
            // days away gives 2, which getTextByDuration reports as 3 through days+1.
            if (now.before(cal1)){

                //today is before the start date

                int days = (int) ((cal1.getTimeInMillis() - now.getTimeInMillis()) / (1000 * 60 * 60 * 24));

                // HOUR_OF_DAY runs from 0 to 23, so hours ranges from 1 to 24.
                final int hours = 24 - now.get(Calendar.HOUR_OF_DAY);

                txt = getTextByDuration(true,days,hours);


            } else if (cal2.after(now)){

                // Reached only when now is not before the start. If the end is not after now
                // either, the range is over and txt stays empty. Days left until the end are
                // truncated the same way.
                int days = (int) ((cal2.getTimeInMillis() - now.getTimeInMillis()) / (1000 * 60 * 60 * 24));

                final int hours = 24 - now.get(Calendar.HOUR_OF_DAY);

                txt = getTextByDuration(false,days,hours);

            }

            // Empty text covers an expired range and any gap of seven or more days, where
            // getTextByDuration matches no branch; the plain from-to range is shown then.
            if (TextUtils.isEmpty(txt)){
                txt = getFromTo(translate, cal1, cal2);
            }

        }

        return txt;

    }

    /**
     * Picks a translated template by size of gap: under one day formats the hours, under six days
     * formats days+1, under seven uses the one-week text, and seven or more returns empty.
     * isBefore selects the starting-soon texts; otherwise the still-running texts are used.
     */
    private String getTextByDuration(boolean isBefore,int days,int hours){

        String txt = "";

        if (isBefore){
            //is before

            if (days < 1){

                txt = String.format(getTextByKey(DateEnum.VALID_IN_HOURS,translate),hours);

            } else if (days==1 && hours==0){

                txt = getTextByKey(DateEnum.VALID_FROM_TOMMOROW,translate);

            } else if (days<6){

                // days counts only full days, so days+1 rounds a partial day up: days=4 gives 5.
                txt = String.format(getTextByKey(DateEnum.VALID_IN_DAYS,translate),days+1);

            } else if (days<7){

                txt = getTextByKey(DateEnum.VALID_IN_1_WEEK,translate);

            }

        } else {
            //date is current

            if (days <1){

                txt =  String.format(getTextByKey(DateEnum.STILL_VALID_OURS,translate),hours);

            } else if (days==1 && hours==0){

                txt = getTextByKey(DateEnum.VALID_TILL_TOMMOROW,translate);

            } else if (days<6){

                txt = String.format(getTextByKey(DateEnum.STILL_VALID_DAYS,translate),days+1);

            } else if (days<7){

                txt = getTextByKey(DateEnum.STILL_VALID_WEEK,translate);

            }

        }

        return txt;

    }

    /**
     * Counts whole days between the two calendars with Joda-Time; the result is negative when the
     * end comes before the start.
     */
    public int countDays(GregorianCalendar dateTimeStart, GregorianCalendar dateTimeEnd){

        return Days.daysBetween(new DateTime(dateTimeStart), new DateTime(dateTimeEnd)).getDays();

    }

    public String get_type() {
        return _type;
    }

    public void set_type(String _type) {
        this._type = _type;
    }

    public String getStart() {
        return start;
    }

    public void setStart(String start) {
        this.start = start;
    }

    public String getEnd() {
        return end;
    }

    public void setEnd(String end) {
        this.end = end;
    }

    @Override
    public String toString() {
        return "ModelDateRangeDto{" +
                "_type='" + _type + '\'' +
                ", start='" + start + '\'' +
                ", end='" + end + '\'' +
                '}';
    }

    /**
     * Reads in the order writeToParcel writes: _type, start, end. Changing either side means
     * changing the other.
     */
    protected ModelDateRangeDto(Parcel in) {
        _type = in.readString();
        start = in.readString();
        end = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {

        dest.writeString(_type);
        dest.writeString(start);
        dest.writeString(end);

    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<ModelDateRangeDto> CREATOR = new Creator<ModelDateRangeDto>() {

        @Override
        public ModelDateRangeDto createFromParcel(Parcel in) {
            return new ModelDateRangeDto(in);
        }

        @Override
        public ModelDateRangeDto[] newArray(int size) {
            return new ModelDateRangeDto[size];
        }
    };
}
