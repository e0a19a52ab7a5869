/*
 * Keeps named TriggerCondition objects in a Hashtable keyed by each condition's name, hands every
 * stored condition the same model access, and fans bulk calls (structure building, flushing, state
 * updates) out over all of them. Adding, removing, renaming, merging and editing through
 * addTriggerCondition, removeTriggerCondition, renameTriggerCondition, mergeTriggerConditions and
 * updateTriggerCondition are announced to registered TriggerManagerListener objects. Property
 * references are encoded as dollar-delimited tags by createFmpTag and turned back into properties
 * by getPropertyFromTag through the model access.
 */
package org.seldalio.trigger;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import org.seldalio.beans.support.ModelAccessInterface;
import org.seldalio.model.map.ModelPropertyInterface;
import org.seldalio.system.ErrorHandler;

/**
 * Seldalio Model TriggerManager
 *  
 */
public class TriggerManager {

	/**
	 * Event codes passed to fireTriggerManagerEvent to pick which listener callback runs; the
	 * values only need to be distinct.
	 */
	private static final int TRIGGER_CONDITION_ADDED = 0;
	private static final int TRIGGER_CONDITION_REMOVED = 1;
	private static final int TRIGGER_CONDITION_EDITED = 2;
	private static final int TRIGGER_CONDITION_RENAMED = 3;

	public static final String DELIMITER = "$";

	private Vector listeners = new Vector();

	protected ModelAccessInterface ma;
	protected Hashtable triggerConditions = new Hashtable();

	public TriggerManager() {
	}

	public TriggerManager(ModelAccessInterface ma) {

		setModelAccess(ma);
	}

	public void addTriggerCondition(TriggerCondition triggerCondition) {
		// Keyed by the condition's current name, so an existing entry with that name is replaced.
		triggerConditions.put(triggerCondition.getName(), triggerCondition);
		fireTriggerManagerEvent(TRIGGER_CONDITION_ADDED, triggerCondition);
	}
	
	public void addTriggerConditions(TriggerCondition[] tcs) {
		// Clearing first makes the array the complete new set; no listener events are fired for
		// conditions dropped or added here.
		triggerConditions.clear();
		for (int i = 0; i < tcs.length; i++) {
			triggerConditions.put(tcs[i].getName(), tcs[i]);
			tcs[i].setModelAccess(ma);
		}
	}
	
	public void addTriggerManagerListener(TriggerManagerListener triggerManagerListener) {
		if (!listeners.contains(triggerManagerListener))
			listeners.add(triggerManagerListener);
	}
	
	public void clearOverride(String name) {
		TriggerCondition tc = getTriggerCondition(name);
		if (tc != null) {
			tc.clearOverride();
		}
	}
	
	/**
	 * Example: name "speed", class 3, instance 7, property 12 gives "speed$3$7$12$"; the trailing
	 * delimiter lets getPropertyFromTag find the end of the last field.
	 */
	public static String createFmpTag(ModelPropertyInterface fmp) {
		return fmp.getName()
			+ DELIMITER
			+ fmp.getClassId()
			+ DELIMITER
			+ fmp.getInstId()
			+ DELIMITER
			+ fmp.getPropertyId()
			+ DELIMITER;
	}
	
	public void createTriggerStructures() {
		TriggerCondition[] tc = getTriggerConditions();
		for (int i = 0; i < tc.length; i++) {
			tc[i].createStructure();
		}
	}
	
	public void disable(String name) {
		TriggerCondition tc = getTriggerCondition(name);
		if (tc != null) {
			tc.setEnabled(false);
		}
	}
	
	public void enable(String name) {
		TriggerCondition tc = getTriggerCondition(name);
		if (tc != null) {
			tc.setEnabled(true);
		}
	}
	
	/**
	 * The listener list is cloned under the lock so a callback that adds or removes a listener
	 * does not disturb the loop; oldName is read only in the rename case.
	 */
	private void fireTriggerManagerEvent(int type, String oldName, TriggerCondition tc) {
		Vector v;
		if (listeners != null && listeners.size() > 0) {
			synchronized (this) {
				v = (Vector) listeners.clone();
			}
			for (int i = 0; i < v.size(); i++) {
				TriggerManagerListener tml = (TriggerManagerListener) v.elementAt(i);
				switch (type) {
					case TRIGGER_CONDITION_ADDED :
						tml.triggerConditionAdded(tc);
						break;
					case TRIGGER_CONDITION_REMOVED :
						tml.triggerConditionRemoved(tc);
						break;
					case TRIGGER_CONDITION_EDITED :
						tml.triggerConditionModified(tc);
						break;
					case TRIGGER_CONDITION_RENAMED :
						tml.triggerConditionRenamed(oldName, tc.getName());
						break;
				}
			}
		}
	}
	
	private void fireTriggerManagerEvent(int type, TriggerCondition tc) {
		fireTriggerManagerEvent(type, null, tc);
	}
	
	public void flushTriggerConditions() {
		TriggerCondition[] tc = getTriggerConditions();
		for (int i = 0; i < tc.length; i++) {
			tc[i].flush();
		}
	}

	public ModelAccessInterface getModelAccess() {
		return ma;
	}
	
	/**
	 * Walks the tag from one delimiter to the next: "speed$3$7$12$" yields "speed", "3", "7",
	 * "12", and the lookup uses only the three integers. Fewer than four delimiters makes indexOf
	 * return -1 and substring throw StringIndexOutOfBoundsException; a non-numeric id throws
	 * NumberFormatException.
	 */
	public ModelPropertyInterface getPropertyFromTag(String tag) {
		int next = 0, last = 0;
		String fmpName, classIdStr;
		String instIdStr;
		String propIdStr;
		int classId;
		int instId;
		int propId;
		// tag layout: name$classId$instId$propertyId$
		fmpName = tag.substring(last, (next = tag.indexOf(TriggerManager.DELIMITER)));
		classIdStr =
			tag.substring(
				next + 1,
				(next = tag.indexOf(TriggerManager.DELIMITER, next + 1)));
		instIdStr =
			tag.substring(
				next + 1,
				(next = tag.indexOf(TriggerManager.DELIMITER, next + 1)));
		propIdStr =
			tag.substring(
				next + 1,
				(next = tag.indexOf(TriggerManager.DELIMITER, next + 1)));
		classId = Integer.parseInt(classIdStr);
		instId = Integer.parseInt(instIdStr);
		propId = Integer.parseInt(propIdStr);
		return ma.getProperty(classId, instId, propId);
	}

	public TriggerCondition getTriggerCondition(String name) {
		return (TriggerCondition) triggerConditions.get(name);
	}
	
	/**
	 * Order follows the Hashtable key enumeration, which is unspecified, so callers cannot rely on
	 * a stable condition order.
	 */
	public TriggerCondition[] getTriggerConditions() {
		String[] names = getTriggerNames();
		TriggerCondition[] tcs = new TriggerCondition[names.length];
		for (int i = 0; i < tcs.length; i++) {
			tcs[i] = (TriggerCondition) triggerConditions.get(names[i]);
		}
		return tcs;
	}
	
	public String[] getTriggerNames() {
		int i = 0;
		String[] names = new String[triggerConditions.size()];
		for (Enumeration e = triggerConditions.keys(); e.hasMoreElements();) {
			names[i++] = (String) e.nextElement();
		}
		return names;
	}
	
	/**
	 * Tries "trigger condition 0", "trigger condition 1" and so on, returning the first name not
	 * already a key.
	 */
	public String getUnusedName() {
		int i = 0;
		String name;
		do {
			name = "trigger condition " + i++;
		} while (triggerConditions.containsKey(name));
		return name;
	}

	public boolean hasTriggerManagerListener(TriggerManagerListener listener) {
		return listeners.contains(listener);
	}

	/**
	 * A name already present keeps the existing condition and the import is dropped with a printed
	 * warning; accepted imports get the model access before createStructure, which resolves their
	 * properties through it.
	 */
	public void mergeTriggerConditions(TriggerCondition[] importTCs) {

		for (int i = 0; i < importTCs.length; i++) {
			if (!triggerConditions.containsKey(importTCs[i].getName())) {
				triggerConditions.put(importTCs[i].getName(), importTCs[i]);
				importTCs[i].setModelAccess(ma);
				importTCs[i].createStructure();
				fireTriggerManagerEvent(TRIGGER_CONDITION_ADDED, importTCs[i]);
			} else {
				ErrorHandler.printMessage(
					"WARNING imported trigger condition name clashes with existing trigger condition, imported trigger discarded "
						+ importTCs[i].getName());
			}
		}
	}

	public void overrideCondition(String name, boolean overrideState) {
		TriggerCondition tc = getTriggerCondition(name);
		if (tc != null) {
			tc.setOverride(overrideState);
		}
	}

	public void removeTriggerCondition(String name) {
		TriggerCondition tc = (TriggerCondition)triggerConditions.get(name);
		if (tc != null) {
			triggerConditions.remove(name);
			fireTriggerManagerEvent(TRIGGER_CONDITION_REMOVED, tc);
		}
	}
	
	public void removeTriggerManagerListener(TriggerManagerListener triggerManagerListener) {
		if (listeners.contains(triggerManagerListener)) {
			listeners.remove(triggerManagerListener);
		}
	}
	
	/**
	 * Expects the condition's name to have been changed already while it is still stored under
	 * oldName; the entry is moved to the new key, and the rename event fires even if the name is
	 * unchanged.
	 */
	public void renameTriggerCondition(String oldName) {
		TriggerCondition tc = getTriggerCondition(oldName);
		if (tc != null) {
			if (!oldName.equals(tc.getName())) {
				triggerConditions.remove(oldName);
				triggerConditions.put(tc.getName(), tc);
			}
			fireTriggerManagerEvent(TRIGGER_CONDITION_RENAMED, oldName, tc);
		}
	}
	
	/**
	 * Every stored condition is given the access even when it is unchanged here; each condition
	 * itself ignores an identical access.
	 */
	public void setModelAccess(ModelAccessInterface ma) {
		if (this.ma != ma)
			this.ma = ma;
		// set the model access in all contained trigger conditions too
		TriggerCondition[] tc = getTriggerConditions();
		for (int i = 0; i < tc.length; i++) {
			tc[i].setModelAccess(ma);
		}
	}

	public void updateState() {
		TriggerCondition[] tc = getTriggerConditions();
		for (int i = 0; i < tc.length; i++) {
			tc[i].updateState();
		}
	}

	/**
	 * Only notifies listeners; the table is not re-keyed, so a changed name also needs
	 * renameTriggerCondition.
	 */
	public void updateTriggerCondition(TriggerCondition tc) {
		if (tc != null)
			fireTriggerManagerEvent(TRIGGER_CONDITION_EDITED, tc);
	}
}
