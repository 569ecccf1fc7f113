/*
 * Holds seven string fields for a reading. The fields are package-private, so code in the same
 * package can read bpm and unit, which have only setters, directly.
 */
package unnamed;

public class RecordData {
	String status;
	String bpm;
	String name;
	String unit;
	String timeDate;
	String notes;
	String bpmValue;

	public String getBpmValue() {
		return bpmValue;
	}

	public void setBpmValue(String bpmValue) {
		this.bpmValue = bpmValue;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getStatus() {
		return status;
	}

	public void setBpm(String bpm) {
		this.bpm = bpm;
	}

	public String getNotes() {
		return notes;
	}

	public void setUnit(String unit) {
		this.unit = unit;
	}

	public String getTimeDate() {
		return timeDate;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public void setNotes(String notes) {
		this.notes = notes;
	}

	public void setTimeDate(String timeDate) {
		this.timeDate = timeDate;
	}

}
