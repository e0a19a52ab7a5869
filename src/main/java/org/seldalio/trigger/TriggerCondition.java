package org.seldalio.trigger;

import java.beans.Beans;
import java.io.Externalizable;
import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Stack;
import java.util.Vector;

import org.seldalio.beans.support.ModelAccessInterface;
import org.seldalio.model.map.ModelPropertyInterface;
import org.seldalio.system.ErrorHandler;
import org.seldalio.trigger.expression.BooleanNode;
import org.seldalio.trigger.parser.Parser;

/**
 * This TriggerCondition class represents the definition of one
 * named trigger condition, which has a string expression that
 * can be converted into a tree of AND and OR property
 * comparison operators.
 *  
 */
public class TriggerCondition implements Externalizable {
	/**
	 * addTriggerListener ignores duplicates, so each listener is notified at most once per event.
	 */
	private Vector listeners = new Vector();
	private boolean overrideOn = false;
	private boolean overrideState;
	private TriggerRoot triggerRoot;
	private String name;
	private String expressionString = "";

	private boolean enabled = true;
	/**
	 * Set by setTriggerState and cleared by flush, which fires listeners once however many states
	 * were recorded in between.
	 */
	private boolean triggerPending = false;

	// this is where the current state detected by checking all properties will
	// be stored temporarily before it is applied - this is to enable true triggers
	// to be scanned before setting trigger states
	private boolean trueTriggerState = false;

	// definitions of ModelPropertyInterface values explicitly included in this trigger condition
	protected String[] fmpSaveNames = null;
	/**
	 * The three fmp arrays are parallel: entry i holds the tag used in expressionString, the
	 * property name and its id.
	 */
	protected String[] fmpPropertyNames = null;
	protected String[] fmpPropertyIds = null;
	private ModelAccessInterface ma;

	/**
	 * Public no-argument constructor needed for Externalizable reading.
	 */
	public TriggerCondition() {
	}

	public TriggerCondition(String name) {
		setName(name);
	}

	public TriggerCondition(
		String name,
		String triggerExpressionString,
		String[] fmpSaveNames,
		String[] fmpPropertyNames,
		String[] fmpPropertyIds) {

		this.name = name;
		expressionString = triggerExpressionString;

		this.fmpSaveNames = fmpSaveNames;
		this.fmpPropertyNames = fmpPropertyNames;
		this.fmpPropertyIds = fmpPropertyIds;
	}

	public void addTriggerListener(TriggerListener triggerListener) {
		if (!listeners.contains(triggerListener))
			listeners.addElement(triggerListener);
	}

	public void clearOverride() {
		overrideOn = false;
		if (isEnabled())
			fireTriggerEvent(getTriggerState());
	}

	public void clearTriggerListeners() {
	}

	/**
	 * Requires setModelAccess first and fmp arrays of equal length. An empty expression leaves the
	 * structure untouched.
	 */
	public void createStructure() {
		if (!expressionString.equals("")) { //$NON-NLS-1$
			Hashtable fmpHash = new Hashtable();
			// reconstruct hashtable of fmp references from stored info arrays
			for (int i = 0; i < fmpPropertyNames.length; i++) {
				ModelPropertyInterface fmp = ma.getProperty(fmpPropertyNames[i], fmpPropertyIds[i]);
				if (fmp != null)	// a missing property fails the parse below
					fmpHash.put(fmpSaveNames[i], fmp);
			}
			// rebuild structure still using safe string for ref
			try {
				Parser.getParser(expressionString);
				BooleanNode bn =
					Parser.generateExpression(expressionString + "EOE", fmpHash);
				setTriggerRoot(new TriggerRoot(bn));
				getTriggerRoot().setModelAccess(ma);
			} catch (Exception e) {
				// A parse failure is reported and leaves the previous trigger root in place.
				ErrorHandler.reportException(e, this);
				return;
			}
		}
	}
	
	public void finalizeSeldalio() {
		if (triggerRoot != null)
			triggerRoot.setModelAccess(null);	// removes listener references
	}

	private void fireTriggerEvent(boolean triggerState) {
		Vector v;
		if (listeners != null && listeners.size() > 0) {
			synchronized (this) {
				// Listeners are notified from a copy, so they can add or remove themselves during
				// notification.
				v = (Vector) listeners.clone();
			}
			for (int i = 0; i < v.size(); i++)
				((TriggerListener) v.elementAt(i)).setTriggerState(triggerState);
		}
	}

	public void flush() {
		if (triggerPending) {
			triggerPending = false;
			updateState();
		}
	}

	public String getExpression() {
		return expressionString;
	}

	public String[] getFmpPropertyIds() {
		return fmpPropertyIds;
	}

	public String[] getFmpPropertyNames() {
		return fmpPropertyNames;
	}

	public String[] getFmpSaveNames() {
		return fmpSaveNames;
	}

	public ModelAccessInterface getModelAccess() {
		return ma;
	}

	public String getName() {
		return name;
	}
	
	public boolean getOverrideState() {
		return overrideState;
	}

	public TriggerRoot getTriggerRoot() {
		return triggerRoot;
	}

	public boolean getTriggerState() {
		// The override applies only at design time; at run time the detected state is returned
		// even while overrideOn is set.
		if (overrideOn && Beans.isDesignTime())
			return overrideState;
		else
			return trueTriggerState;
	}
	
	public boolean isEnabled() {
		return enabled;
	}

	public boolean isOverrideOn() {
		return overrideOn;
	}

	public int numberOfListeners() {
		return listeners.size();
	}

	/**
	 * Only the name, expression and fmp arrays are restored. Model access must be set and
	 * createStructure called before the condition is used.
	 */
	public void readExternal(ObjectInput in) throws IOException, ClassNotFoundException {
		// Format number written by writeExternal; it is read and ignored. The field order must
		// match writeExternal.
		in.readInt();
		name = (String) in.readObject();
		expressionString = (String) in.readObject();
		fmpSaveNames = (String[]) in.readObject();
		fmpPropertyNames = (String[]) in.readObject();
		fmpPropertyIds = (String[]) in.readObject();
	}

	public void removeTriggerListener(TriggerListener triggerListener) {
		if (listeners.contains(triggerListener))
			listeners.remove(triggerListener);
	}

	public void setEnabled(boolean enabled) {
		this.enabled = enabled;
	}

	public void setModelAccess(ModelAccessInterface ma) {
		// Passing the same model access again does nothing, so the root is not relinked.
		if (this.ma != ma) {
			if (triggerRoot != null)		// only relink if it exists!
				triggerRoot.setModelAccess(ma);
			this.ma = ma;
		}
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setOverride(boolean overrideState) {
		overrideOn = true;
		this.overrideState = overrideState;
		if (isEnabled())
			fireTriggerEvent(overrideState);
	}

	public void setTriggerRoot(TriggerRoot triggerRoot) {
		// reconstructExpression fills parseStack with expression pieces and h with tag-to-property
		// pairs; both rebuild expressionString and the fmp arrays. A null root throws
		// NullPointerException.
		Stack parseStack = new Stack();
		Hashtable h = new Hashtable();
		this.triggerRoot = triggerRoot;
		triggerRoot.setTriggerCondition(this);
		triggerRoot.reconstructExpression(parseStack, h);
		// reconstruct redundant storage arrays using new name tags
		// h is a flattened statement of the trigger expression with safe property references
		int nprop = h.size();
		fmpSaveNames = new String[nprop];
		fmpPropertyNames = new String[nprop];
		fmpPropertyIds = new String[nprop];

		// create an expression with save fmp name tags, get fmps later using tags
		expressionString = "";
		for (int i = 0; i < parseStack.size(); i++) {
			expressionString = expressionString + (String) parseStack.elementAt(i);
		}
		// The array order follows Hashtable enumeration, not expression order; entries only need
		// to match across the three arrays.
		int i = 0;
		for (Enumeration e = h.keys(); e.hasMoreElements();) {
			String key = (String) e.nextElement();
			ModelPropertyInterface fmp = (ModelPropertyInterface) h.get(key);
			fmpSaveNames[i] = key;
			fmpPropertyNames[i] = fmp.getName();
			fmpPropertyIds[i] = fmp.getGid();
			i++;
		}
	}

	public void setTriggerState(boolean trueTriggerState) {
		// While disabled, the state is dropped, and enabling again does not recover it.
		if (isEnabled()) {
			triggerPending = true;
			this.trueTriggerState = trueTriggerState;
		}
	}

	public void updateState() {
		if (isEnabled())
			fireTriggerEvent(getTriggerState());
	}

	public void writeExternal(ObjectOutput out) throws IOException {
		out.writeInt(1);
		out.writeObject(name);
		out.writeObject(expressionString);
		out.writeObject(fmpSaveNames);
		out.writeObject(fmpPropertyNames);
		out.writeObject(fmpPropertyIds);
	}

}
