package org.seldalio.report;

import org.seldalio.model.access.ModelAccess;

/**
 * Basic interface for classes capable of sending reports to somewhere
 * else.
 * 
 */
public abstract class ReportGenerator {

	/**
	 * Null until setUrlString is called; it is protected so subclasses can read the destination
	 * directly.
	 */
	protected String urlString = null;

	/**
	 * Returns the URL string of the destination of the report.
	 * @return the URL string of the destination of the report.
	 */
	public String getUrlString() {

		return urlString;
	}

	/**
	 * Method defined in sub-classes that send a report somewhere.
	 * @param ma a model access describing a model.
	 * @param data an arbitrary object (normally a list or struct) to be reported.
	 */
	public abstract void sendReport(ModelAccess ma, Object data);
	
	/**
	 * Sets the URL string for destination of the report.
	 * @param urlString the URL string for destination of the report.
	 */
	public void setUrlString(String urlString) {

		// Any string is stored as given, including null.
		this.urlString = urlString;
	}
}
