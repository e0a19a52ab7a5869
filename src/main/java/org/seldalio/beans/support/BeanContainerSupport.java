/*
 * Base AWT container for beans that keeps its size in the width and height fields, sends help and
 * error text to its parent, and carries saved model and trigger bindings across changes of model
 * access. BeanReadHelper.restoreBean fills in the ids, the version and any pending bindings.
 * setModelAccess then takes a snapshot of the bindings from the old access through BeanWriteHelper
 * and replays them against the new one. At design time a mouse press records the parent's size,
 * which isinside later uses to test a proposed move. Title changes call sizeToFit, which runs the
 * adjustSize hook.
 */
package org.seldalio.beans.support;

import java.awt.AWTEvent;
import java.awt.Component;
import java.awt.Container;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Rectangle;
import java.awt.event.MouseEvent;
import java.beans.Beans;

import org.seldalio.model.event.ModelUpdateListener;
import org.seldalio.model.map.ModelPropertyInterface;
import org.seldalio.system.ErrorHandler;
import org.seldalio.trigger.Triggerable;

public abstract class BeanContainerSupport extends Container implements BeanInterface,
		HelpBeanInterface, JSExternalizableBean
{
	protected boolean resizable;
	protected boolean combinedResize;
	protected boolean editable=true;

	protected String title;
	/**
	 * Transient, so Java serialization skips it; setModelAccess supplies it again and replays any
	 * pending bindings.
	 */
	protected transient ModelAccessInterface ma;
	protected int localId;
	protected int globalId;
	protected int width=0, height=0;
	protected String userHelp, editHelp;

	private int x_offset;
	private int y_offset;
	private int parentX;
	private int parentY;

	protected String[] fmpSaveNames=null;
	/**
	 * Bindings waiting for a model access, filled by restoreBean or by the snapshot in
	 * setModelAccess, and cleared once they are replayed.
	 */
	protected BeanPropertyHelper[] savedModelProperties=null;
	protected String[] triggerSaveNames=null;
		protected BeanPropertyHelper[] savedTriggerConditions=null;
	protected String[] normalSaveNames=null;

	protected int version = 1;

	public BeanContainerSupport() {
		title="Null Property";
		localId=-1;
		globalId=-1;
		ma=null;
		resizable=false;
		combinedResize=false;
		editHelp="Press to edit object properties";
		userHelp="";
		// Enabling both masks makes AWT deliver mouse events to processMouseEvent even when no
		// listener is registered.
		enableEvents(AWTEvent.MOUSE_EVENT_MASK);
		enableEvents(AWTEvent.MOUSE_MOTION_EVENT_MASK);
	}

	public void adjustSize(){
	}

	public void clearHelp(){
			Component c=getParent();
			if((c!=null)&&(c instanceof ShowHelp))
				((ShowHelp)c).clearHelp();
	}

	public abstract void finalizeSeldalio();
	protected void finalizeMP(ModelPropertyInterface mp){
		if(mp!=null)
			ma.removeModelUpdateListener(mp,(ModelUpdateListener)this);
	}

	public Object[] getCustomData(){
		return null;
	}

	public String getEditHelp(){
		return editHelp;
	}

	public String[] getFmpSaveNames(){
		return fmpSaveNames;
	}

	public int getGlobalId(){
		return globalId;
	}

	public int getLocalId()
	{
		return localId;
	}

	public Dimension getMinimumSize()
	{
		return new Dimension(width, height);
	}

	public ModelAccessInterface getModelAccess()
	{
		return ma;
	}

	public String[] getNormalSaveNames(){
		return normalSaveNames;
	}

	public Dimension getPreferredSize()
	{
		return getMinimumSize();
	}

	public BeanPropertyHelper[] getSavedModelProperties(){
		return savedModelProperties;
	}

	/**
	 * Non-resizable beans defer to getPreferredSize, so a subclass that overrides it decides their
	 * size.
	 */
	public Dimension getSize(){
		if(resizable)
			return new Dimension(width, height);
		return getPreferredSize();
	}
	public String getTitle(){
		return title;
	}

	public String[] getTriggerSaveNames(){
		return triggerSaveNames;
	}

	public String getUserHelp(){
		return userHelp;
	}

	public int getVersion(){
		return version;
	}

	public boolean isEditable(){
		return editable;
	}

	public boolean isResizable(){
		return resizable;
	}

	/**
	 * Tests the move against the parent size captured at the last design-time press. Example with
	 * the vertical test passing: parent width 200, x 10, width 50; deltax 140 gives 10+140+50=200,
	 * which is inside; deltax 150 gives 210, which is outside. Before any press both parent values
	 * are 0, so a bean with a positive width or height is reported outside.
	 */
	public boolean isinside(int deltax,int deltay){
		int locx=getLocation().x;
		int locy=getLocation().y;
		if(((locx+deltax+width <= parentX)&&(locx+deltax>=0))&&((locy+deltay+height<=parentY)&&(locy+deltay>=0)))
			return true;
		else
			return false;
	}

	public void processMouseEvent(MouseEvent e) {
			// Only editable beans at design time record the parent size; super receives the event
			// in every case.
			if(editable&&Beans.isDesignTime()){
					switch(e.getID()) {
					case MouseEvent.MOUSE_PRESSED:
							Dimension d = getParent().getSize();
						parentX=d.width;
						parentY=d.height;
							break;
				default:
					;
					}
			}
		 super.processMouseEvent(e);
	}

	public void processMouseMotionEvent(MouseEvent e) {
		 super.processMouseMotionEvent(e);
	}

	public void setBounds(int x, int y, int w, int h)
	{
		super.setBounds(x, y, w, h);
		width=w;
		height=h;
	}

	public void setBounds(Rectangle r)
	{
		setBounds(r.x, r.y, r.width, r.height);
	}

	public void setCursor(Cursor cursor) {
			super.setCursor(cursor);
			Component[] components=getComponents();
			for(int i=0;i<components.length;i++)
					components[i].setCursor(cursor);
	}

	public void setCustomData(Object[] data){
	}

	public void setEditHelp(String help){
		editHelp=help;
	}

	public void setEditable(boolean b){
		editable=b;
	}

	public void setGlobalId(int id){
		globalId=id;
	}

	public void setLocalId(int id){
		localId=id;
	}

	/**
	 * Bindings are read from the old access before it is replaced and are then replayed against
	 * the new one, so the bean keeps its links across a model switch; passing the same access
	 * again does nothing.
	 */
	public void setModelAccess(ModelAccessInterface ma)
	{
		if(this.ma==ma)
			return;
		if(this.ma!=null){
			BeanWriteHelper writer=BeanWriteHelper.getWriteHelper();
			if(fmpSaveNames!=null)
				savedModelProperties=writer.getModelProperties(this,this.ma);
			if(this instanceof Triggerable)
				savedTriggerConditions=writer.getTriggerProperties
					(this,this.ma);
		}
		this.ma=ma;
		//call restore functions after properties have changed
			if(savedModelProperties!=null){
					BeanReadHelper.restoreModelProperties
							(this,savedModelProperties,ma);
					savedModelProperties=null;
			}
			if(this instanceof Triggerable){
					if(savedTriggerConditions!=null){
							BeanReadHelper.restoreTriggerConditions
									(this,savedTriggerConditions,ma);
					savedTriggerConditions=null;
					}
			}
	}

	public void setResizable(boolean b){
		resizable=b;
	}

	public void setSavedModelProperties(BeanPropertyHelper[] savedModelProperties){
		this.savedModelProperties=savedModelProperties;
	}

	public void setSavedTriggers(BeanPropertyHelper[] savedTriggerConditions){
		this.savedTriggerConditions=savedTriggerConditions;
	}

	public  void setSize(int w, int h)
	{
		super.setSize(w,h);
		width=w;
		height=h;
		repaint();
	}

		/**
		 * A null title becomes the placeholder text, and sizeToFit then lets fixed-size beans
		 * recompute their size.
		 */
		public void setTitle(String title){
		if(title==null)
			this.title="Null Property";
		else
			this.title=title;
		sizeToFit();
	}

	public void setUserHelp(String help){
		userHelp=help;
	}

	public void setVersion(int ver){
		version=ver;
	}

	/**
	 * Falls back to the global ErrorHandler when there is no ShowError parent, whereas showHelp
	 * simply drops the text.
	 */
	public void showError(String errorStr){
		Component c=getParent();
		if((c!=null)&&(c instanceof ShowError))
			((ShowError)c).showError(errorStr);
		else
			ErrorHandler.reportMessage(errorStr);
	}

	public void showHelp(String helpStr){
			Component c=getParent();
			if((c!=null)&&(c instanceof ShowHelp))
				((ShowHelp)c).showHelp(helpStr);
	}

	public void sizeToFit(){
		if((!resizable)||combinedResize)
			adjustSize();
	}

	/**
	 * Empty override, so AWT calls to update neither clear the background nor reach paint.
	 */
	public void update(Graphics g){
	}
}
