package app.storage;

/******************************************************************************* 
 * @packet : mTicket Android Application
 * @class  : LogColumn
 * <p/>
 * Constants for the Log Message Table Columns <br> 
 * 
 *******************************************************************************/
public enum LogColumn {
/******************************************************************************* 
 * @section: Enumerator List
 *******************************************************************************/
	MESSAGE_ID("message_id"),
	BACKEND_KEY("backend_key"),
	MESSAGE_CODE("message_code"),
	MESSAGE("message"),
	DATE("date"),
	PARAMS("params"),
	ERRORCOUNT("errorcount"),
	RETRYDATE("retrydate");
/******************************************************************************* 
 * @section: Class Variable and Constructor
 *******************************************************************************/
	public String column;

	private LogColumn(String column) {
		this.column = column;
	}
}
