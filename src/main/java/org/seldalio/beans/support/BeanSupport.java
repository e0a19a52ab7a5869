/*
 * Base AWT component for beans, parallel to BeanContainerSupport, that keeps width and height in
 * step with the AWT bounds, sends help and error text to its parent, and carries saved model and
 * trigger bindings across changes of model access. Bindings arrive either from
 * BeanReadHelper.restoreBean or from a BeanWriteHelper snapshot of the previous access, and they
 * are replayed only once a non-null access is set. A design-time mouse press on an enabled,
 * editable bean records the parent size that isinside uses to test a move.
 */
package org.seldalio.beans.support;

import java.awt.AWTEvent;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Rectangle;
import java.awt.event.MouseEvent;
import java.beans.Beans;

import org.seldalio.model.event.ModelUpdateListener;
import org.seldalio.model.map.ModelPropertyInterface;
import org.seldalio.system.ErrorHandler;
import org.seldalio.trigger.Triggerable;

public abstract class BeanSupport extends Component implements
		BeanInterface, HelpBeanInterface, JSExternalizableBean
{
	/**
	 * Fixed so that serialized beans keep loading after compatible class changes.
	 */
	public static final long serialVersionUID = -4238822769559752331L;
	protected boolean resizable;
	protected boolean combinedResize;
	protected boolean editable=true;

	protected String title;
	/**
	 * Transient, so it is not serialized, and a deserialized bean has no access until
	 * setModelAccess is called.
	 */
	protected transient ModelAccessInterface ma;
	protected int localId;
	protected int globalId;
	protected int width=0, height=0;
	protected String userHelp, editHelp;

	private int parentX;
	private int parentY;

	protected String[] fmpSaveNames=null;
	protected BeanPropertyHelper[] savedModelProperties=null;
	protected String[] triggerSaveNames=null;
		protected BeanPropertyHelper[] savedTriggerConditions=null;
	protected String[] normalSaveNames=null;

	/**
	 * Placeholder used as the initial title and stored whenever setTitle receives null.
	 */
	protected final String nullTitle="Null Property";

	protected int version = 1;

	public BeanSupport() {
		title=nullTitle;
		localId=-1;
		globalId=-1;
		ma=null;
		resizable=false;
		combinedResize=false;
		editHelp="Press to edit object properties";
		userHelp="";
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

	/**
	 * Reports the last size given to setBounds or setSize, which getPreferredSize and getSize
	 * build on.
	 */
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
	 * Uses the parent size captured on the last design-time press; before any press both values
	 * are 0. Example with the horizontal test passing: parent height 100, y 20, height 30; deltay
	 * 50 gives 100, which is inside; deltay 51 gives 101, which is outside; deltay -21 gives a top
	 * of -1, which is outside.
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
			// Disabled beans are skipped as well, so they never refresh parentX and parentY.
			if(editable&&Beans.isDesignTime()&&isEnabled()){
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

	/**
	 * Mirrors width and height so that getMinimumSize matches the AWT bounds; the Rectangle
	 * overload funnels into this one.
	 */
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
	 * The old access is read before it is replaced. When the new access is null, the saved arrays
	 * are kept, so a later non-null access can still restore them.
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
			if((savedModelProperties!=null)&&(ma!=null)){
					BeanReadHelper.restoreModelProperties
							(this,savedModelProperties,ma);
					savedModelProperties=null;
			}
			if(this instanceof Triggerable){
					if((savedTriggerConditions!=null)&&(ma!=null)){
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

	/**
	 * Keeps width and height in step with the AWT size and repaints so the new size shows.
	 */
	public  void setSize(int w, int h)
	{
		width=w;
		height=h;
		super.setSize(w,h);
		repaint();
	}

		public void setTitle(String title){
		if(title==null)
			this.title=nullTitle;
		else
			this.title=title;
		sizeToFit();
	}

	public void setTriggerSaveNames(String[] triggerSaveNames){
		this.triggerSaveNames=triggerSaveNames;
	}

	public void setUserHelp(String help){
		userHelp=help;
	}

	public void setVersion(int ver){
		version=ver;
	}

	/**
	 * Hands errors to a ShowError parent or otherwise to ErrorHandler, so a bean without a parent
	 * still reports them.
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

	/**
	 * adjustSize is an empty hook here; it runs unless the bean is resizable with combinedResize
	 * off.
	 */
	public void sizeToFit(){
		if((!resizable)||combinedResize)
			adjustSize();
	}

	/**
	 * Left empty, so update calls from AWT neither clear the background nor call paint.
	 */
	public void update(Graphics g){
	}
}
