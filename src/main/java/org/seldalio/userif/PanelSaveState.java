package org.seldalio.userif;

import java.awt.Color;
import java.io.Serializable;

import org.seldalio.beans.support.JSColorHelper;
import org.seldalio.model.access.IfAccess;
import org.seldalio.report.ReportList;

/**
 * Save/restore the saved state of the panel. 
 */
public class PanelSaveState implements Serializable {
	/**
	 * Serial version.
	 */
	static final long serialVersionUID = 587424574170129490L;


	/**
	 * The version number of the SeldaLio page format. This allows us to read older forms of the format 
	 * if required. 
	 */
	private float versionNumber = 2.0f;
	
	
	// Reserve 5 places in the object for extensions to this class.
	private Object reserved = new Object[5];
	
	/**
	 * Both IDs start at -1 and no setter here changes them, so they stay -1 unless restored from
	 * saved data.
	 */
	private int localId = -1;
	private int globalId = -1;
	
	/**
	 * The background color of the panel.
	 */
	private Color background;
	
	private Color select;
	
	private boolean saveMessages;
	private boolean clearMessages;
	private boolean printMessages;
	private boolean editMessages;
	
	private String printTitle;
	
	private JSColorHelper bgHelper = null;
	
	/**
	 * The current report list. 
	 */
	private ReportList reportList;
	
	private int reportPeriod;

	/**
	 * Blank constructor.
	 */
	public PanelSaveState() {}

	/**
	 * Generic constructor to save system variables. 
	 */
	public PanelSaveState(IfAccess obj) {
		// Save interface related members.
		background = obj.getBackground();
		// The helper and the raw colour are always set together, here and in setBackground, so
		// either path in getBackground gives the same colour.
		bgHelper = new JSColorHelper(background);
		select = obj.getSelectColor();
		
		saveMessages = obj.isSaveMessages();
		clearMessages = obj.isClearMessages();
		printMessages = obj.isPrintMessages();
		editMessages = obj.isEditMessages();
		
		printTitle = obj.getMessagePrintTitle();
		
		// Only the reference is stored, so later changes to that list through the source object
		// also show in this saved state.
		reportList = obj.getReportList();
		reportPeriod = obj.getReportPeriod();
	}

	/** 
	 * Get the background color.
	 */
	public Color getBackground() {
		// The helper's colour wins when present. An object made with the blank constructor has no
		// helper until setBackground is called, so the plain field is the fallback.
		if (bgHelper != null) {
			return bgHelper.getColor();
		}
		else {
			return background;
		}
	}
	
	/**
	 * Get the global unique ID assigned to the page. 
	 */
	public int getGlobalId() {
		return globalId;
	}
	
	/**
	 * Get the local unique ID assigned to the page.
	 */
	public int getLocalId() {
		return localId;
	}
	
	public String getMessagePrintTitle() {
		return printTitle;
	}
	
	/**
	 * @return Returns the reportList.
	 */
	public ReportList getReportList() {
		return reportList;
	}
	
	/**
	 * Get the report update period.
	 * 
	 * @return The report update period.
	 */
	public int getReportPeriod() {
		return reportPeriod;
	}
	
	/**
	 * Get the select color.
	 */
	public Color getSelectColor() {
		return select;
	}
	
	/**
	 * Get the version number of the saved data. 
	 */
	public float getVersionNumber() {
		return versionNumber;
	}
	
	/**
	 * Get the clear messages flag. 
	 */
	public boolean isClearMessages() {
		return clearMessages;
	}
	
	/**
	 * Get the edit messages flag. 
	 */
	public boolean isEditMessages() {
		return editMessages;
	}
	
	/**
	 * Get the print messages flag. 
	 */
	public boolean isPrintMessages() {
		return printMessages;
	}
	
	/**
	 * Get the save messages flag. 
	 */
	public boolean isSaveMessages() {
		return saveMessages;
	}
	
//	 ---------------------------------------------------------------------------------------------
	
	/**
	 * Set the background color. 
	 */
	public void setBackground(Color value) {
		// Setting only one of the two would let getBackground return the helper's older colour,
		// because the helper is checked first.
		bgHelper = new JSColorHelper(value);
		background = value;
	}

	/**
	 * Set the clear messages flag. 
	 */
	public void setClearMessages(boolean value) {
		clearMessages = value;
	}

	/**
	 * Set the edit messages flag. 
	 */
	public void setEditMessages(boolean value) {
		editMessages = value;
	}

	/**
	 * set the message print title.
	 */
	public void setMessagePrintTitle(String value) {
		printTitle = value;
	}

	/**
	 * Set the print messages flag. 
	 */
	public void setPrintMessages(boolean value) {
		printMessages = value;
	}
	
	/**
	 * @param reportList The reportList to set.
	 */
	public void setReportList(ReportList reportList) {
		this.reportList = reportList;
	}
	
	/**
	 * Set the report update period.
	 * 
	 * @param reportPeriod The report period.
	 */
	public void setReportPeriod(int reportPeriod) {
		this.reportPeriod = reportPeriod;
	}
	
	/** 
	 * Set the save messages flag. 
	 */
	public void setSaveMessages(boolean value) {
		saveMessages = value;
	}
	
	/**
	 * Set the select color.
	 */
	public void setSelectColor(Color color) {
		select = color;
	}
	
}
