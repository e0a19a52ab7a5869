package org.seldalio.trigger;

/**
 * Interface for Triggerable components triggered by externally
 * created and managed trigger conditions
 *
 */

public interface Triggerable extends TriggerListener {
	
	/**
	 * Extends TriggerListener, so the component can be registered with addTriggerListener on the
	 * condition it holds.
	 */
	public TriggerCondition getTriggerCondition();
	public void setTriggerCondition(TriggerCondition triggerCondition);

}
