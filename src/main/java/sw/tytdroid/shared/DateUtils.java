/*
 * Converts date strings and second-based timestamps into readable Spanish text. String inputs are
 * parsed on each call with a SimpleDateFormat built from the caller's pattern. Timestamps are
 * multiplied by 1000 because they count seconds. Month and weekday names come from the months and
 * days maps, whose keys follow java.util.Date's zero-based month and Sunday-first weekday
 * numbering. A parse failure prints a stack trace and gives null, or -1 in the weekday method;
 * getStation picks one of four constants from fixed day-of-year boundaries.
 */
package sw.tytdroid.shared;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.TimeZone;

public class DateUtils {
	
	public static final int PRIMAVERA = 0;
	public static final int VERANO = 1;
	public static final int OTONO = 2;
	public static final int INVIERNO = 3;
	
	/**
	 * Keys 0 to 11 match Date.getMonth, where 0 is the first month.
	 */
	public static final HashMap<Integer, String> months = new HashMap<Integer, String>();
	static {
		months.put(0, "enero");
		months.put(1, "febrero");
		months.put(2, "marzo");
		months.put(3, "abril");
		months.put(4, "mayo");
		months.put(5, "junio");
		months.put(6, "julio");
		months.put(7, "agosto");
		months.put(8, "septiembre");
		months.put(9, "octubre");
		months.put(10, "noviembre");
		months.put(11, "diciembre");
	}
	
	/**
	 * Keys 0 to 6 match Date.getDay, which counts Sunday as 0.
	 */
	public static final HashMap<Integer, String> days = new HashMap<Integer, String>();
	static {
		days.put(0, "Domingo");
		days.put(1, "Lunes");
		days.put(2, "Martes");
		days.put(3, "Miércoles");
		days.put(4, "Jueves");
		days.put(5, "Viernes");
		days.put(6, "Sábado");
	}
	
	/**
	 * Builds "<weekday>, <day> de <month>" with no zero padding: a parsed Monday, day 3, month
	 * index 2 gives "Lunes, 3 de marzo".
	 */
	public static String getDateWithDayFormatedDate(String dateFormat, String date) {
		StringBuilder sb = new StringBuilder();
		SimpleDateFormat formatoDelTexto = new SimpleDateFormat(dateFormat);
		Date fecha;
		try {
			fecha = formatoDelTexto.parse(date);
		} catch (ParseException ex) {
		    ex.printStackTrace();
			return null;
		}
		sb.append(days.get(fecha.getDay()));

		sb.append(", ");
		sb.append(fecha.getDate());
		sb.append(" de ");
		sb.append(months.get(fecha.getMonth()));

		return sb.toString();
	}

	/**
	 * The hour is left unpadded and the minute is padded to two digits, so 9 h 5 min gives "9:05".
	 */
	public static String hourFromTS(long timeStamp){
	    StringBuilder sb = new StringBuilder();
		Calendar cal = Calendar.getInstance();
		cal.setTimeZone(TimeZone.getTimeZone("GMT+1:00"));
		cal.setTimeInMillis(1000 * timeStamp);
		Date date = cal.getTime();

		int mHour = date.getHours();
		int mMinute = date.getMinutes();

		sb.append(mHour);
		sb.append(":");
		sb.append(mMinute<10?"0"+mMinute:mMinute);

		return sb.toString();
	}

    /**
     * Date.getYear counts from 1900, hence the +1900. Day 5 in month index 2 gives "5 de marzo de
     * " followed by the full year.
     */
    public static String dateFromTS(long timeStamp){
		Calendar cal = Calendar.getInstance();
		cal.setTimeInMillis(1000 * timeStamp);
		Date date = cal.getTime();

        int month = date.getMonth();
        int day = date.getDate();
        int year = date.getYear()+1900;

        return day + " de " + months.get(month) + " de " + year;
    }

    /**
     * The month is shifted to 1-based and nothing is padded: with c "/", day 5 and month index 2,
     * the result is "5/3/" followed by the year.
     */
    public static String dateFromTSSeparedByChar(String c, long timeStamp){
		Calendar cal = Calendar.getInstance();
		cal.setTimeInMillis(1000 * timeStamp);
		Date date = cal.getTime();

        int year = date.getYear()+1900;
        int month = date.getMonth() + 1;
        int day = date.getDate();

        return day + c + month + c + year;
    }
	
	/**
	 * Keeps only the hour, padded to two digits, and always writes ":00" for the minutes, so 7:45
	 * gives "07:00".
	 */
	public static String getHoursFromFormatedDate(String dateFormat, String date) {
		StringBuilder sb = new StringBuilder();
		SimpleDateFormat formatoDelTexto = new SimpleDateFormat(dateFormat);
		Date fecha;
		try {
			fecha = formatoDelTexto.parse(date);
		} catch (ParseException ex) {
		    ex.printStackTrace();
			return null;
		}

		sb.append(fecha.getHours()<10?"0"+fecha.getHours():fecha.getHours());
		sb.append(":00");
		
		return sb.toString();
	}

	/**
	 * Pads both fields to two digits: 7:05 gives "07:05" and 14:30 gives "14:30".
	 */
	public static String getHoursAndMinutesFromFormatedDate(String dateFormat, String date){
		StringBuilder sb = new StringBuilder();
		SimpleDateFormat formatoDelTexto = new SimpleDateFormat(dateFormat);
		Date fecha;
		try {
			fecha = formatoDelTexto.parse(date);
		} catch (ParseException ex) {
	    	ex.printStackTrace();
			return null;
		}

		sb.append(fecha.getHours()<10?"0"+fecha.getHours():fecha.getHours());
		sb.append(":");
		sb.append(fecha.getMinutes()<10?"0"+fecha.getMinutes():fecha.getMinutes());

		return sb.toString();
	}
	
	/**
	 * Checks only the hour: 5 to 12 inclusive gives "Mañana", 13 to 17 gives "Tarde ", and any
	 * other hour gives "Noche "; the last two keep a trailing space. 12:59 still counts as
	 * "Mañana" because the minutes are ignored.
	 */
	public static String getDayRangeFromFormatedDate(String dateFormat, String date) {
		SimpleDateFormat formatoDelTexto = new SimpleDateFormat(dateFormat);
		Date fecha;
		try {
			fecha = formatoDelTexto.parse(date);
		} catch (ParseException ex) {
		    ex.printStackTrace();
			return null;
		}
		
		if (fecha.getHours() <= 12 && fecha.getHours() >= 5) {
			return "Mañana";
		}
		
		if (fecha.getHours() > 12 && fecha.getHours() <= 17) {
			return "Tarde ";
		}
		
		return "Noche ";
	}

	/**
	 * Uses the same parse as the helpers above but returns the Date itself, or null when the
	 * string does not match the pattern.
	 */
	public static Date getDateFromFormatedDate(String dateFormat, String date) {
		SimpleDateFormat formatoDelTexto = new SimpleDateFormat(dateFormat);
		Date fecha;
		try {
			fecha = formatoDelTexto.parse(date);
		} catch (ParseException ex) {
	    	ex.printStackTrace();
			fecha = null;
		}

		return fecha;
	}

	/**
	 * Calendar.set with year, month and day changes only those fields, so the result keeps the
	 * current time of day from Calendar.getInstance.
	 */
	public static Calendar getCalendarFromFormatedDate(String dateFormat, String date) {
		SimpleDateFormat formatoDelTexto = new SimpleDateFormat(dateFormat);
		Calendar c = Calendar.getInstance();
		try {
			Date fecha = formatoDelTexto.parse(date);
			c.set(fecha.getYear()+1900, fecha.getMonth(), fecha.getDate());
		} catch (ParseException ex) {
	    	ex.printStackTrace();
			c = null;
		}

		return c;
	}

	/**
	 * Returns just the two-digit hour: 7:45 gives "07".
	 */
	public static String getOnlyHourFromFormatedDate(String dateFormat, String date) {
		StringBuilder sb = new StringBuilder();
		SimpleDateFormat formatoDelTexto = new SimpleDateFormat(dateFormat);
		Date fecha;
		try {
			fecha = formatoDelTexto.parse(date);
		} catch (ParseException ex) {
		    ex.printStackTrace();
			return null;
		}

		sb.append(fecha.getHours()<10?"0"+fecha.getHours():fecha.getHours());
		
		return sb.toString();
	}
	
	/**
	 * Returns Date.getDay of the parsed string, 0 for Sunday through 6 for Saturday, matching the
	 * keys of the days map.
	 */
	public static int getDayFromFormatedDate(String dateFormat, String date) {
		SimpleDateFormat formatoDelTexto = new SimpleDateFormat(dateFormat);
		Date fecha = null;
		try {
			fecha = formatoDelTexto.parse(date);
		} catch (ParseException ex) {
		    ex.printStackTrace();
		    // No day of the week: a date that does not match the format matches no day.
		    return -1;
		}
		
		return fecha.getDay();
	}
	
	/**
	 * Takes two second-based timestamps and compares day of month, month and year in the default
	 * time zone, ignoring the time of day. One Calendar can serve both timestamps because getTime
	 * returns a new Date each time.
	 */
	public static boolean isEqualDate(long date1TS, long date2TS) {
		Date date1, date2;
		Calendar cal = Calendar.getInstance();
		cal.setTimeInMillis(date1TS * 1000);
		date1 = cal.getTime();
		
		cal.setTimeInMillis(date2TS * 1000);
		date2 = cal.getTime();
		
		return (date1.getDate() == date2.getDate() && 
				date1.getMonth() == date2.getMonth() && 
				date1.getYear() == date2.getYear());
	}

	/**
	 * Ranges are tested in order and exclude both end instants, each starting at midnight of its
	 * first day. After the 20th of month index 5 and before the 21st of month index 8 gives
	 * VERANO. Month indexes 2 to 5 give PRIMAVERA and 8 to 11 give OTONO, and anything else gives
	 * INVIERNO. A day shared by two ranges goes to the earlier test, so a day in month index 4 is
	 * PRIMAVERA and one in month index 0 is INVIERNO.
	 */
	public static int getStation(){
		int result = OTONO;
		Calendar cal = Calendar.getInstance();
		Date now = cal.getTime();
		if( now.after(new Date(cal.getTime().getYear(),5,20)) && now.before(new Date(now.getYear(),8,21))){
			result = VERANO;
		} else if (now.after(new Date(cal.getTime().getYear(),2,20)) && now.before(new Date(now.getYear(),5,21))){
			result = PRIMAVERA;
		} else if (now.after(new Date(cal.getTime().getYear(),8,20)) && now.before(new Date(now.getYear(),11,21))){
			result = OTONO;
		} else {
			result = INVIERNO;
		}
		
		return result;
	}

	/**
	 * Expects "year-month-day" with a 1-based month, so a middle part "07" becomes month index 6;
	 * the time of day stays the current one. Only NumberFormatException is caught, and it leaves
	 * the result null.
	 */
	public static Calendar calendarWithString(String cad){
		int year,month,day;
		Calendar result = null;
		try{
			year = Integer.valueOf(cad.split("-")[0]);
			month = Integer.valueOf(cad.split("-")[1]) - 1;
			day = Integer.valueOf(cad.split("-")[2]);
			result = Calendar.getInstance();
			result.set(year,month,day);
		} catch (NumberFormatException e) {
			// Not a numeric yyyy-MM-dd date: null is returned
		}
		
		return result;
	}

}
