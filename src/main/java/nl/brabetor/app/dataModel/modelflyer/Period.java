/*
 * Stores a start and end date string from JSON and turns them into a one-line translated validity
 * label. getDateForPage converts both strings with Utility.convertStringToDate and takes their
 * short month names in the locale given by ModelDateRangeDto.locale(). It then joins the days and
 * months with two translated words looked up through DateEnum.
 */
package nl.brabetor.app.dataModel.modelflyer;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.Calendar;
import java.util.GregorianCalendar;

import nl.brabetor.app.constants.enums.DateEnum;
import nl.brabetor.app.dataModel.ModelDateRangeDto;
import nl.brabetor.app.utils.Utility;
import nl.brabetor.app.webservice.translationService.model.TranslationResponseModel;

public class Period implements Serializable {

	@SerializedName("start")
	private String start;

	@SerializedName("end")
	private String end;

	@SerializedName("_type")
	private String type;

	public void setType(String type){
		this.type = type;
	}

	public String getType(){
		return type;
	}

	public void setStart(String start){
		this.start = start;
	}

	public String getStart(){
		return start;
	}

	public void setEnd(String end){
		this.end = end;
	}

	public String getEnd(){
		return end;
	}

	// Builds the translated validity text, e.g. "<valid> 3 Jan <until> 9 Jan"; empty when the dates are missing or too short.
	public String getDateForPage(TranslationResponseModel m) {
		// Returns an empty string before any conversion when either date is null or shorter than
		// 10 characters, so an empty label means the input was missing.
		if(( start == null ||end == null) || (start.length()< 10 || end.length()<10) ) {
			return "";
		}else{
			GregorianCalendar s = Utility.convertStringToDate(start);
			GregorianCalendar e = Utility.convertStringToDate(end);
			String smonth = s.getDisplayName(Calendar.MONTH, Calendar.SHORT,ModelDateRangeDto.locale());
			String emonth = e.getDisplayName(Calendar.MONTH, Calendar.SHORT,ModelDateRangeDto.locale());
			// Calendar.DATE is the day of the month, and %s prints the int as-is, so day 3 appears
			// as 3, not 03.
			int sday = s.get(Calendar.DATE);
			int eday = e.get(Calendar.DATE);
			return String.format("%s %s %s %s %s %s", getTextByKey(DateEnum.DATE_VALID,m),sday,smonth, getTextByKey(DateEnum.T_M,m),eday,emonth);
		}
	}

	/**
	 * Maps a null translation to an empty string, so when DATE_VALID has no text the label starts
	 * with a space, as in " 3 Jan <until> 9 Jan".
	 */
	private String getTextByKey(DateEnum key, TranslationResponseModel m){
		String text = DateEnum.translation(key,m);
		return text == null ? "": text;
	}

	@Override
	public String toString() {
		return "Period{" +
				"_type = '" + type + '\'' +
				",start = '" + start + '\'' +
				",end = '" + end + '\'' +
				"}";
	}
}
