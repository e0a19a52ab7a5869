package org.seldalio.model;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.TooManyListenersException;
import java.util.Vector;

import org.seldalio.model.access.BrowserAccessInterface;
import org.seldalio.model.access.BrowserAccessProvider;
import org.seldalio.model.event.InterfaceUpdateEvent;
import org.seldalio.model.event.InterfaceUpdateListener;
import org.seldalio.model.event.SeldalioActionEvent;
import org.seldalio.model.event.SeldalioActionListener;
import org.seldalio.model.event.PropertyUpdateListener;
import org.seldalio.model.event.RefUpdateEvent;
import org.seldalio.model.event.RefUpdateListener;
import org.seldalio.model.event.TableUpdateEvent;
import org.seldalio.system.ErrorHandler;

/**A specialised type of SimClass that acts as the main class of a model.
 * It runs the user model thread (via the 'runCalc' method) and can start a monitor thread
 * that outputs the property updates.
 */
public abstract class MainSimClass extends SimClass implements InterfaceUpdateListener, SeldalioActionListener, RefUpdateListener,Runnable
{
	
	/** Text string to control the ModelView error display. */
	public String MVError="";
	public String MVText="";
	
	public static String lineSep=System.getProperty("line.separator");
	
	public static final int UNINITIALISED=0;
	public static final int SUSPENDED=1;
	public static final int STOPPED=2;
	public static final int RUNNING=4;
	

	/** Allow the models themselves to implement access to the applet browser. */
	protected BrowserAccessProvider browserAccessProvider=null;

	protected Thread mainSimThread=null;
	protected MonitorThread mthread=null; //the monitor thread created to output data updates.
	protected volatile boolean running=true; // set to false on finalizeSeldalio.
	protected boolean suspendedThread=false; // suspends the main simulation
	protected Method runCalcMthd=null;
	
	public int loopDelay=0;
	
	private PropertyUpdateListener propertyListener=null;

	protected boolean saveSetupSupported=true;
	public int mainThreadStatus=UNINITIALISED;
	public boolean sysReset=false;

	/**Constructor used to register the main class and its run status properties.
	 */
	public MainSimClass() {
		super();
		mainClass=this;
		// The property name and field name differ here. The interface sees "runStatus", but the
		// value lives in mainThreadStatus, and that is the name sendUpdate uses.
		registerProperty("runStatus","mainThreadStatus",4);
		registerProperty("sysReset","sysReset",4);
		registerProperty("MVError","MVError",4);
		registerProperty("MVText","MVText",4);
		reg.setMainSimClass(this);
		Class[] parameterTypes=new Class[0];
		try {
			// The lookup is made on the runtime class, so a public no-argument runCalc declared by
			// a subclass is found. If none exists, runCalcMthd stays null and run() only reports
			// and returns.
			runCalcMthd=getClass().getMethod("runCalc",parameterTypes);
		}
		catch (NoSuchMethodException e) {
			ErrorHandler.reportMessage("No user thread implemented",this);
		}
	}
	
	/**Constructor used to start the monitor thread.
	 * @param monPause : the period for the monitor to sleep in between output updates.
	 */
	public MainSimClass(int monPause) {
		// this() runs first, so reg exists and this class is already registered before the monitor
		// thread starts reading it.
		this();
		mthread=new MonitorThread(reg,monPause);
		mthread.start();
		ErrorHandler.reportMessage("Monitor thread started");
	}
	
	/**Provide a way of handling PropertyUpdate Event items within the interface.
	 * 
	 * @param l	the property update listener
	 * @throws TooManyListenersException If a listener is already set
	 */
	public void addPropertyUpdateListener(PropertyUpdateListener l) throws TooManyListenersException {
		// Only one listener is held. A second call throws, even when it passes the same listener.
		if(propertyListener!=null) 
			throw new TooManyListenersException("listener set already");
		propertyListener=l;
		reg.setPropertyListener(l);
		reg.encodeRegInfo();
	}

	/**Method to clear up any open resources that need closing when the model is closed.
	 */
	public void closeLinks()
	{
	}
	/**Force a deletion of the given simclass from the registration system.
	 * 
	 * @param object SimClass to remove from library
	 */
	public void deleteSimClass(SimClass object)
	{
		reg.deleteClassInstance(object.getClass().getName(),object.getUniqueIdStr());
	}
	/**Method to perform all initial setup of model interface information to the map used
	 * for display/and manipulation
	 */
	public void encodeRegInfo()
	{
		reg.encodeRegInfo();
		reg.sendAllUpdates();
	}


	/** Stop the model and monitor threads and release the register.
	 */
	public synchronized void finalizeSeldalio() {
		// running is cleared before notify(), so the woken model thread sees it and leaves its wait
		// and its loops. The thread reference is only dropped; the thread is not interrupted.
		running=false;
		if(mainSimThread!=null)
			mainSimThread=null;
		if(mthread!=null)
			{
				// The monitor stops on its next loop check, not at once.
				mthread.finalizeSeldalio();
				mthread=null;
			}
		propertyListener=null;
		notify();
		reg.finalizeSeldalio();
	}
	
	/**Method carried out in a user model thread that terminates - inform ModelView of presence in case model is manipulated.*/
	public void finished()
	{
		mainThreadStatus=STOPPED;
		sendUpdate("runStatus");
	}
	
	/**Method that forces the model data to be output to the map.
	 * The data is captured from every registered object in the model.
	 */
	public synchronized void forceMapUpdate() {
		reg.encodeRegInfo();
	}
	
	/**Method that calls the BrowserAccessProvider to obtain the BrowserAccessInterface.
	 * @return the BrowserAccessInterface 
	 */
	protected BrowserAccessInterface getBrowserAccess()
	{
		if(browserAccessProvider!=null) return browserAccessProvider.getBrowserAccess();
		return null;
	}


	/** Get the registration system related classes.
	 *
	 * @return	The RegUpdate object
	 */
	public RegUpdate getInitialisationData() {
		return reg.getEncodeVector();
	}
	
	/**Get the delay (in msecs) between model thread calculations.
	 * @return the loopDelay value
	 */
	public int getLoopDelay()
	{
		return loopDelay;
	}
	/**Allow the models themselves to provide access to the object to save as a saved state.
	 * In this methodology, the modelObject is saved in place of the registered info
	 * 
	 * @return the Object to be saved and restored to replicate the model state
	 */
	public Object getModelObject()
	{
		//only does something if the model extends this method.
		return null;
	}
	public Object getSaveState()
	{
		// Both getSaveState and setSaveState work on the whole register, not on this object alone.
		alreadySaved=true;
		return reg.getSaveState();
	}

	/** handle a call to execute a method.  The method must not have parameters.
	 *
	 * @param e a SeldalioActionEvent corresponding to the method to be executed.
	 */
	public void handleActionEvent(SeldalioActionEvent e) {
		if(e.hasFilename())
			reg.invokeFileSpecial(e.getActionNumber(),e.getFilename());
		else
			reg.invokeActionMethod(e.getActionNumber());
	}

	/** complete an interface update by interrogating the objects that are registered for an update and providing a
	 * map and multiple maps for read backs.
	 *
	 * @param e	The input interface update descriptor
	 */
	public void handleInterfaceUpdate(InterfaceUpdateEvent e) {
		reg.handleInterfaceUpdate(e);
	}

	/** do the points specified in the update vector*/
	public void handleRefUpdate(RefUpdateEvent e) {
		reg.handleRefUpdate(e);
	}

	/** handle a map update for a table display*/
	public void handleTableUpdate(TableUpdateEvent te) {
		reg.handleTableUpdate(te);
	}

	/**This method can only check on the thread status if the user model thread has been set up.*/
	public boolean isAlive()
	{	
		if(mainSimThread!=null)
			return mainSimThread.isAlive();
		return false;	
	}

	/** reports whether the Model has been running unattended as a ModelBuilder model, or is a ModelView model.*/
	public boolean isBuilderModel()
	{
		return false;
	}
	/**pause the thread.
	*/
	public synchronized void pause() {
		// This toggles between SUSPENDED and RUNNING. In UNINITIALISED or STOPPED it does nothing
		// and sends no update.
		if(mainThreadStatus==SUSPENDED) {
			mainThreadStatus=RUNNING;
			suspendedThread=false;
			sendUpdate("runStatus");
			notify();
		} else {
			if (mainThreadStatus==RUNNING) {
				mainThreadStatus=SUSPENDED;
				suspendedThread=true;
				sendUpdate("runStatus");
				notify();
			}
		}
	}

	/**Register all the methods accessible from the interface menus.
	 * Invoked members must have void return type and not accept any parameters.
	 *
	 * @param methodName	The (String) name of the public method to invoke.
	 * @param menuString	The interface menu entry (actually an action item name for other uses: browser etc)
	 */
	protected void registerActionMethod(String methodName, String menuString) {
		reg.registerActionMethod(methodName,menuString);
	}

	protected void registerActionMethod(String methodName, String submenuName, String menuString) {
		reg.registerActionMethod(methodName,submenuName,menuString);
	}

	/**Provide a method to allow class objects to be registered explicitly with the MainSimClass.
	 * 
	 * @param customObject	The name of the class to be used.
	 */
	public void registerCustomObject(String customObject) {
		reg.registerCustomObject(customObject);
	}

	/**Register a property of a SimClass object at run time.
	 * The monitor thread is suspended during the registration.
	 * 
	 * @param sc	the SimClass object holding the property.
	 * @param propertyName  the name for the property.
	 * @param fieldName the name of the field in the SimClass.
	 * @param type the property type.
	 * @param methodName the method associated with the property (may be null)
	 */
	public void registerDynamicProperty(SimClass sc, String propertyName, String fieldName, int type)
	{
		registerDynamicProperty(sc, propertyName, fieldName, type,null);
	}

	public void registerDynamicProperty(SimClass sc, String propertyName, String fieldName, int type, String methodName)
	{
		// Suspending the monitor only sets its flag. The monitor checks that flag after its
		// current output and sleep.
		suspendMonitorThread();
		reg.registerDynamicProperty(sc, propertyName, fieldName, type, methodName);
		resumeMonitorThread();
	}

	/** Register a method that is called with a file, and its menu entry.
	 *
	 * @param methodName	The name of the method to invoke.
	 * @param menuString	The menu entry for the method.
	 */
	protected void registerFileMethod(String methodName, String menuString) {
		reg.registerFileMethod(methodName,menuString);
	}
	/**Remove an existing Property Listener if one was defined.
	 * @param l the listener to remove.
	 */
	public void removePropertyUpdateListener(PropertyUpdateListener l) {
		if(l==propertyListener) {
			propertyListener=null;
			reg.setPropertyListener(null);
		}
	}
	/**Restart the thread.
	*/
	public synchronized void restart() {
		// After a runCalc failure the execution is terminated: the status stays STOPPED, here and
		// in resume and suspend.
		if(!running)
			return;
		// runInitialise runs while this lock is held and before a new model thread starts. A model
		// thread waiting in run() cannot resume until restart returns, so it always starts from
		// initialised state.
		runInitialise();
		//start up the thread running
		if(mainSimThread==null) {
			// The model thread is created once. Later restarts reuse it and wake it through
			// notify() below.
			mainSimThread=new Thread(this,"Model restart");
			mainSimThread.start();
		}
		mainThreadStatus=RUNNING;
		sendUpdate("runStatus");
		sendUpdate("sysReset");
		suspendedThread=false;
		notify();
	}
	
	/**Restore information from a previously saved model.
	 * The Object is set into the model while the register is marked as the loading register.
	 */
	public void restoreModelObject(Object o)
	{
		if(o!=null) {
			// The loading register is static and set only for the duration of setModelObject. It
			// is cleared straight after, so later loads do not see it.
			PropertyRegister.setLoadingRegister(reg);
			setModelObject(o);
			PropertyRegister.setLoadingRegister(null);
		}
	}
	/**resume the execution of the SeldalioModel thread.
	*/
	public synchronized void resume() {
		if(!running)
			return;
		mainThreadStatus=RUNNING;
		suspendedThread=false;
		sendUpdate("runStatus");
		notify();
	}
	/**Resume the monitor thread.*/
	protected void resumeMonitorThread() {
		if (mthread!=null)
			mthread.resume();
	}
	
	
	/**Run the user model thread: runCalc is called repeatedly while runCheck allows it.
	*/
	public void run() {
		// While running and runCheck() is true, runCalc is called, then the loop sleeps loopDelay
		// and blocks while suspended. When runCheck() turns false, the thread parks until
		// suspendedThread or running is cleared. It then breaks to the outer loop, which re-tests
		// running.
		if(runCalcMthd!=null) {
			Thread runThread=mainSimThread;
			Object [] objects=new Object[0];
			while(running) {
				while(running) {
					if (runCheck()) {
						boolean failed=false;
						try {
							// An exception thrown inside runCalc arrives wrapped in
							// InvocationTargetException and ends the loop.
							runCalcMthd.invoke(this,objects);
						} catch (IllegalAccessException iae) {
							ErrorHandler.reportMessage("Access error in runCalc method, execution terminated",this);
							ErrorHandler.reportException(iae,this);
							// After a failure, running is false, so control passes the wait below
							// and the thread ends through finished().
							running=false;
							failed=true;
						} catch (InvocationTargetException ite) {
							ErrorHandler.reportMessage("Target error in runCalc method, execution terminated",this);
							ErrorHandler.reportException(ite,this);
							running=false;
							failed=true;
						}
						if(!failed) {
							try {
								if (loopDelay>0)
									Thread.sleep(loopDelay);
								// The flag is read outside the lock first, so an unsuspended loop
								// does not synchronize on every cycle.
								if(suspendedThread) {
									synchronized(this) {
										while(suspendedThread && running) {
											wait();
										}
									}
								}
							} catch (InterruptedException ie) {}
							continue;
						}
					}
					//wait here until the thread is resumed
					suspendedThread=true;
					try {
						synchronized(this) {
							while(suspendedThread && running) {
								wait();
							}
						}
					} catch(InterruptedException ie) {}
					break;
				}
			}//end while(running)
		ErrorHandler.reportMessage("Thread complete");
		// After finalizeSeldalio the register is released, so there is no interface to tell.
		synchronized(this) {
			if(mainSimThread==runThread)
				finished();
		}
		} else {//NO THREAD defined.
			ErrorHandler.reportMessage("No runCalc method defined for threaded model",this);
		}
	}
	
	/**
	 * The default returns false, so the model thread suspends immediately unless a subclass
	 * overrides this.
	 */
	public boolean runCheck()
	{
		ErrorHandler.reportMessage("MainSimClass: runCheck method has not been correctly extended",this);
		return false;
	}
	
	/** Method called when the thread restarts to prepare for a new execution
	 * Programmers should override
	 */
	public void runInitialise()
	{
		ErrorHandler.reportMessage("MainSimClass: the programmer should provide a thread initialisation method",this);
	}
	/** Provide a Provider of access to the browser for this model. */
	public void setBrowserAccessProvider(BrowserAccessProvider provider) {
		browserAccessProvider=provider;
	}

	/**Set the delay (in msecs) between model thread calculations.
	 * @param loopDelay the loopDelay value
	 */
	public void setLoopDelay(int loopDelay)
	{
		// Zero is accepted and means no sleep between runCalc calls. Only negative values throw.
		if(loopDelay>=0)
			this.loopDelay=loopDelay;
		else
			throw new IllegalArgumentException("Loop delay in runnable models must be > 1");
	}
	
	/**Provide a way of saving any object values into the model.
	 * This method can be overridden to set any object that is required in this manner.
	 * 
	 * @param o the Object to save to the model.
	 */
	public void setModelObject(Object o)
	{
		//only does something if the model extends this method.
	}
	public void setSaveState(Vector v)
	{
		reg.setSaveState(v);
		// The register is restored before initialiseAfterSave runs, so that method sees the
		// restored values.
		initialiseAfterSave();
	}

	/**start the thread.*/
	public synchronized void start() {
		// start and restart are the same. Each call also runs runInitialise.
		restart();
	}

	/**stop the thread.*/
	public synchronized void stop() {
		// The model thread stays alive, parked after its current runCalc, until restart.
		mainThreadStatus=STOPPED;
		sendUpdate("runStatus");
		suspendedThread=true;
		notify();
	}

	/**suspend the thread.
	*/
	public synchronized void suspend() {
		if(!running)
			return;
		mainThreadStatus=SUSPENDED;
		sendUpdate("runStatus");
		suspendedThread=true;
		notify();
	}
	/**Suspend the monitor thread.*/
	protected void suspendMonitorThread() {
		if(mthread!=null)
			mthread.suspend();
	}
	
}//end of class
