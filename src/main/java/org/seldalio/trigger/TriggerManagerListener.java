/*
 * Callbacks TriggerManager invokes after a trigger condition is added, edited, removed or renamed.
 */
package org.seldalio.trigger;

public interface TriggerManagerListener {
	public void triggerConditionAdded(TriggerCondition triggerCondition);
	public void triggerConditionModified(TriggerCondition triggerCondition);
	public void triggerConditionRemoved(TriggerCondition triggerCondition);
	public void triggerConditionRenamed(String oldName, String newName);
}
