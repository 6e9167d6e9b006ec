/*
 * Envelope that the request classes convert to and from JSON with Gson. A request fills one
 * payload field, and the parsed reply carries the payload back together with any server exception.
 */
package app.storage;

import de.allavan.uptrade.android.fahrinfo.foundation.FeedbackReport;
import de.allavan.uptrade.android.fahrinfo.foundation.ServiceException;
import de.allavan.uptrade.android.fahrinfo.foundation.Timetable;
import de.allavan.uptrade.android.fahrinfo.foundation.VerifiedPointSet;
import de.allavan.uptrade.android.fahrinfo.foundation.fiPersonalTimetable;
import de.allavan.uptrade.android.fahrinfo.foundation.fiReportFolder;
import de.allavan.uptrade.android.fahrinfo.foundation.fiRequestConfig;
import de.allavan.uptrade.android.fahrinfo.foundation.fiStationMonitor;
import de.allavan.uptrade.android.fahrinfo.foundation.trip.KmSearchRequest;
import de.allavan.uptrade.android.fahrinfo.foundation.trip.kmTimetable;

public class ServiceResponse  {
	private VerifiedPointSet pointVerification;
	private fiPersonalTimetable personalTimetable;
	private fiStationMonitor stationMonitor;
	private FeedbackReport crashReport;
	private kmTimetable kmPersonalTimetable;
	private fiReportFolder reportFolder;
	/**
	 * Has only a getter; it gets its value when a reply is parsed.
	 */
	private ServiceException exception;
	private fiRequestConfig requestConfig;
	private KmSearchRequest surroundingPoints;
	
	/**
	 * Gson calls this no-arg constructor when parsing, so a reply without a requestConfig still
	 * holds a default one.
	 */
	public ServiceResponse() {
		// Every new envelope therefore carries a default request config unless setRequestConfig
		// replaces it.
		requestConfig = new fiRequestConfig();
	}
	
	public final void setPointVerification(final VerifiedPointSet pointVerification) {
		this.pointVerification = pointVerification;
	}
	
	public final VerifiedPointSet getPointVerification() {
		return this.pointVerification;
	}
	
	/**
	 * Keeps exactly one of the two timetable fields by clearing the other. Null or any other
	 * Timetable type throws, since null fails both instanceof tests and gives "null is not a valid
	 * timetable".
	 */
	public final void setTimetable(final Timetable timetable) {
		if (timetable instanceof fiPersonalTimetable) {
			this.personalTimetable = (fiPersonalTimetable)timetable;
			this.kmPersonalTimetable = null;
		} else if (timetable instanceof kmTimetable) {
			this.kmPersonalTimetable = (kmTimetable)timetable;
			this.personalTimetable = null;
		} else {
			throw new RuntimeException(timetable + " is not a valid timetable");
		}
	}
	
	/**
	 * Prefers the personal timetable, then the km one, and returns null when neither is set.
	 */
	public final Timetable getTimetable() {
		return personalTimetable != null ? personalTimetable : (kmPersonalTimetable != null ? kmPersonalTimetable : null);  
	}
	
	public final void setStationMonitor(final fiStationMonitor stationMonitor) {
		this.stationMonitor = stationMonitor;
	}
	
	public final void setCrashReport(final FeedbackReport crashReport) {
		this.crashReport = crashReport;
	}
	
	public final fiStationMonitor getStationMonitor() {
		return stationMonitor;
	}
	
	public final fiReportFolder getReportFolder() {
		return reportFolder;
	}
	
	public final void setReportFolder(final fiReportFolder reportFolder) {
		this.reportFolder = reportFolder;
	}
	
	public final ServiceException getException() {
		return exception;
	}
	
	public final void setRequestConfig(final fiRequestConfig requestConfig) {
		this.requestConfig = requestConfig;
	}
	
	public final KmSearchRequest getSurroundingPoints() {
		return surroundingPoints;
	}
	
	public final void setSurroundingPoints(final KmSearchRequest surroundingPoints) {
		this.surroundingPoints = surroundingPoints;
	}
}
