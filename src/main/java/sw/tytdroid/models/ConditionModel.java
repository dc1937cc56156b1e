package sw.tytdroid.models;

/**
 * One notification criterion. It is sent inside NotificationModel through Gson, so the field
 * names are the JSON keys.
 */
public class ConditionModel {
	/**
	 * Gson writes fields, not getters, so renaming a field changes the JSON key that is sent.
	 */
	private String parameter;
	private String targetValue;
	private String comparison;

	/**
	 * No-argument constructor for building an empty condition and filling it through the setters.
	 */
	public ConditionModel() {
	}

	public ConditionModel(String parameter, String targetValue, String comparison) {
		this.parameter = parameter;
		this.targetValue = targetValue;
		this.comparison = comparison;
	}

	public String getParameter() {
		return parameter;
	}

	public void setParameter(String parameter) {
		this.parameter = parameter;
	}

	public String getTargetValue() {
		return targetValue;
	}

	public void setTargetValue(String targetValue) {
		this.targetValue = targetValue;
	}

	public String getComparison() {
		return comparison;
	}

	public void setComparison(String comparison) {
		this.comparison = comparison;
	}

}
