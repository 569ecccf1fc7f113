/*
 * Holds one heart rate reading as three strings, bpm, date/time and status, each starting as
 * placeholder text until a setter replaces it.
 */
package unnamed;

public class HeartRateEntry {

	private String bpmValue = "bmpValue";
	private String dateTime = "dateNtime";
	private String status = "status";

	public String getBpmValue() {
		return bpmValue;
	}

	public void setBpmValue(String bmpValue) {
		this.bpmValue = bmpValue;
	}
	
	public String getDateTime() {
		return dateTime;
	}

	public void setDateTime(String dateNtime) {
		this.dateTime = dateNtime;
	}


	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

}
