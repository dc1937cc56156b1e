package sw.tytdroid.models;

import java.util.HashMap;
import java.util.LinkedHashMap;

/**
 * One group of a beach's advanced info: its name and key/value rows (values are HTML). The rows
 * keep the order in which they are put, which is the order the detail screen shows them.
 */
public class AdvancedInfoElement {

	private String groupName;
	/**
	 * Declared as HashMap but built as LinkedHashMap; swapping in a plain HashMap would scramble
	 * the row order.
	 */
	private HashMap<String, String> groupData = new LinkedHashMap<String, String>();

	public String getGroupName() {
		return groupName;
	}

	public void setGroupName(String groupName) {
		this.groupName = groupName;
	}

	/**
	 * Returns the live map; BeachResponse fills the rows through it.
	 */
	public HashMap<String, String> getGroupData() {
		return groupData;
	}

}
