/*
 * Rebuilds beans from JSClassHelper records and applies stored properties through public setters
 * found by reflection. restoreBean copies the ids, the version and the pending bindings, applies
 * general properties, recurses into contained components, and sets the bounds last. Model and
 * trigger bindings wait on the bean until its setModelAccess calls restoreModelProperties and
 * restoreTriggerConditions. Every value passes through setByName, which turns a property name into
 * a setter name and reports failures instead of throwing them.
 */
package org.seldalio.beans.support;

import java.awt.Component;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

import org.seldalio.model.map.ModelPropertyInterface;
import org.seldalio.system.ErrorHandler;
import org.seldalio.trigger.TriggerManager;
import org.seldalio.trigger.Triggerable;

public class BeanReadHelper
{
	private static BeanReadHelper readHelper = null;

	private BeanReadHelper() {
	}

	/**
	 * Maps a wrapper class to its primitive so that Integer values match setters taking int; any
	 * other class, such as another Number subclass, yields null.
	 */
	private static Class getPrimitiveType(Class c){
		Class ret=null;
		if(c.isAssignableFrom(Boolean.class))
			ret=boolean.class;
		else if(c.isAssignableFrom(Byte.class))
			ret=byte.class;
		else if(c.isAssignableFrom(Character.class))
			ret=char.class;
		else if(c.isAssignableFrom(Short.class))
			ret=short.class;
		else if(c.isAssignableFrom(Integer.class))
			ret=int.class;
		else if(c.isAssignableFrom(Long.class))
			ret=long.class;
		else if(c.isAssignableFrom(Float.class))
			ret=float.class;
		else if(c.isAssignableFrom(Double.class))
			ret=double.class;
		return ret;
	}

	public static BeanReadHelper getReadHelper(){
		return (readHelper==null)?(readHelper=new BeanReadHelper()):readHelper;
	}

	public synchronized void restoreBean(JSClassHelper classHelper,
		JSExternalizableBean bean)
	{
		bean.setLocalId(classHelper.getLocalId());
		bean.setGlobalId(classHelper.getGlobalId());
		bean.setVersion(classHelper.getVersion());
		bean.setSavedModelProperties(classHelper.getModelProperties());
		if(bean instanceof Triggerable)
			bean.setSavedTriggers(classHelper.getTriggerProperties());
		setGeneralProperties(classHelper.getGeneralProperties(),bean);
		bean.setCustomData(classHelper.getCustomData());
		if(bean instanceof ComponentContainer){
			JSClassHelper[] helpers=classHelper.getContainedComponents();
			if(helpers!=null&&helpers.length>0){
				Object o=null;
				for(int i=0;i<helpers.length;i++){
					o=helpers[i].newInstance();
					// Children that are not JSExternalizableBean are created but are neither
					// restored nor added.
					if(o instanceof JSExternalizableBean){
						restoreBean(helpers[i],(JSExternalizableBean)o);
						((ComponentContainer)bean).add((Component)o);
					}
				}
			}
		}
		// Bounds are applied last so the saved geometry wins over any resizing done by the
		// property setters above, such as setTitle calling sizeToFit.
		bean.setBounds(classHelper.getBounds().getRectangle());
	}

	public static void restoreModelProperties(BeanInterface bean,
		BeanPropertyHelper[] helpers, ModelAccessInterface ma)
	{
		if((helpers==null)||ma==null)
			return;
		FmpHelper fmph;
		for(int i=0;i<helpers.length;i++){
			// Each value is an FmpHelper naming a model property and value; the model property
			// that ma resolves is passed to the bean setter named by the outer helper.
			fmph=((FmpHelper)helpers[i].getPropertyValue());
			setByName(helpers[i].getPropertyName(),
				ma.getProperty(fmph.getPropertyName(),fmph.getValue()),bean);
		}
	}

	public static void restoreTriggerConditions(BeanInterface bean,
		BeanPropertyHelper[] helpers, ModelAccessInterface ma)
	{
		if((helpers==null)||ma==null)
			return;
		TriggerManager manager=ma.getTriggerManager();
		for(int i=0;i<helpers.length;i++){
			setByName(helpers[i].getPropertyName(),
				manager.getTriggerCondition
					((String)helpers[i].getPropertyValue()),bean);
		}
	}

	public static void setByName(String name, Object value, Object bean) {
		if(value==null)
			return;
		StringBuffer methodName = new StringBuffer(name);
		Object[] parameter=new Object[1];
		Class parameterClass=value.getClass();
		Class[] paramType = new Class[1];
		if((value instanceof Number)||(value instanceof Boolean))
			paramType[0]=getPrimitiveType(parameterClass);
		else if(value instanceof ModelPropertyInterface)
			paramType[0]=ModelPropertyInterface.class;
		else if(value instanceof JSColorHelper){
			// Color and font helpers are unwrapped so the setter receives the AWT object, matched
			// by its runtime class.
			value=((JSColorHelper)value).getColor();
			paramType[0]=value.getClass();
		}
		else if(value instanceof JSFontHelper){
			value=((JSFontHelper)value).getFont();
			paramType[0]=value.getClass();
		}
		else
			paramType[0]=parameterClass;
		parameter[0]=value;
		// Example: name "localId" with an Integer value calls setLocalId(int). getMethod needs an
		// exact public signature, so a setter declared with a supertype parameter is not found. An
		// empty name throws from charAt before the try block is reached.
		methodName.setCharAt(0,Character.toUpperCase
			(methodName.charAt(0)));
		methodName.insert(0,"set");
		Method m = null;
		try {
			m = bean.getClass().getMethod(methodName.toString(), paramType);
			m.invoke(bean, parameter);
		} catch(Exception e) {
			ErrorHandler.reportMessage("Could not set object value for "+methodName+" "+paramType[0].getName()+" "+
				bean.getClass().getName() + e);
			if(e instanceof InvocationTargetException)
				ErrorHandler.reportException(((InvocationTargetException)e).
					getTargetException(),bean);
		}
	}

	private void setGeneralProperties(BeanPropertyHelper[] properties,
			JSExternalizableBean bean)
	{
		if(properties==null)
			return;
		for(int i=0;i<properties.length;i++){
			setByName(properties[i].getPropertyName(),
				properties[i].getPropertyValue(),bean);
		}
	}
}
