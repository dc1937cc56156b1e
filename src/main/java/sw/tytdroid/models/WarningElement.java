/*
 * Carries one warning as parsed: type, area, start and end time, subtype, risk level id, code and
 * name, probability, comment and source. getFullTime turns the two stored date texts into a
 * localized from-to hour string using DATE_FORMAT and DateUtils, and clone() copies all twelve
 * values into a new object.
 */
package sw.tytdroid.models;

import android.content.Context;

import sw.tytdroid.R;
import sw.tytdroid.shared.DateUtils;

/**
 * One warning of a day. startTime and endTime are "yyyy-MM-dd HH:mm:ss" texts.
 */
public class WarningElement {

	/**
	 * Must match how startTime and endTime arrive; a mismatch does not fail, it only makes
	 * getFullTime show the raw texts.
	 */
	private static final String DATE_FORMAT = "yyyy-MM-dd HH:mm:ss";

	private int typeId;
	private String typeName;
	private String where;
	private String startTime;
	private String endTime;
	private String subtype;
	private int riskLevelId;
	private String riskLevelCode;
	private String riskName;
	private String probability;
	private String comment;
	private String source;

	public WarningElement(int typeId, String typeName, String where,
			String startTime, String endTime, String subtype, int riskLevelId,
			String riskLevelCode, String riskName, String probability,
			String comment, String source) {
		this.typeId = typeId;
		this.typeName = typeName;
		this.where = where;
		this.startTime = startTime;
		this.endTime = endTime;
		this.subtype = subtype;
		this.riskLevelId = riskLevelId;
		this.riskLevelCode = riskLevelCode;
		this.riskName = riskName;
		this.probability = probability;
		this.comment = comment;
		this.source = source;
	}

	public String getTypeName() {
		return typeName;
	}

	public String getWhere() {
		return where;
	}

	public int getRiskLevelId() {
		return riskLevelId;
	}

	public String getRiskName() {
		return riskName;
	}

	public String getSource() {
		return source;
	}

	/**
	 * Start and end hours through R.string.from_start_time_to_end_time, e.g. "De 08:00 a 20:00".
	 * A time that does not match DATE_FORMAT is shown as sent.
	 */
	public String getFullTime(Context context) {
		// Each end falls back on its own: if only endTime fails to parse, the start still shows as
		// its hour and the end as the full sent text.
		String start = DateUtils.getHoursAndMinutesFromFormatedDate(DATE_FORMAT, startTime);
		String end = DateUtils.getHoursAndMinutesFromFormatedDate(DATE_FORMAT, endTime);
		return context.getString(R.string.from_start_time_to_end_time,
				start != null ? start : startTime, end != null ? end : endTime);
	}

	/**
	 * Goes through the constructor, so the twelve arguments here must stay in the constructor's
	 * parameter order.
	 */
	@Override
	public WarningElement clone() {
		return new WarningElement(this.typeId, this.typeName, this.where, this.startTime,
				this.endTime, this.subtype, this.riskLevelId, this.riskLevelCode, this.riskName,
				this.probability, this.comment, this.source);
	}
}
