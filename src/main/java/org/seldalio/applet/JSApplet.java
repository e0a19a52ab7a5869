/*
 * Runs a simulation model inside an applet and shows its interface objects on a DrawingPanel. init
 * only sets the layout and the load message; start calls initModel, which creates an
 * AppletModelAccess for the class named by the "modelClass" parameter, wires a new DrawingPanel to
 * it and loads interface objects from the "loadFile" parameter. start then checks the model status
 * and either adds the panel straight away or shows a text area with a disabled "Continue" button
 * first. A background thread (run) can count down before enabling that button, and clicking it
 * swaps the messages for the panel. stop clears the panel, finalizes the model access and removes
 * every component.
 */
package org.seldalio.applet;

import java.applet.Applet;
import java.applet.AppletContext;
import java.awt.BorderLayout;
import java.awt.Button;
import java.awt.Color;
import java.awt.Component;
import java.awt.Font;
import java.awt.GridLayout;
import java.awt.Panel;
import java.awt.TextArea;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Vector;

import org.seldalio.beans.support.ModelAccessInterface;
import org.seldalio.beans.support.ShowHelp;
import org.seldalio.model.MainSimClass;
import org.seldalio.model.access.AppletModelAccess;
import org.seldalio.model.access.ModelLoadException;
import org.seldalio.system.ErrorHandler;

public class JSApplet extends Applet implements ShowHelp,LoadingInformer,ActionListener,Runnable {

	/**
	 * Appended by println() so each message line ends with the platform's own separator.
	 */
	public static String LS=System.getProperty("line.separator");
	
	/**
	 * Built in initModel only while null, and set back to null by stop, so a start after a stop
	 * builds a fresh model access.
	 */
	AppletModelAccess ma = null;
	Vector ifobjects = null;

	protected DrawingPanel dp = null;

	String helpStr = null;
	/**
	 * loadComplete and loadMessage are what isLoaded and getLoadMessage report; init, initModel's
	 * finally block and stop each change them.
	 */
	private boolean loadComplete = false;
	private String loadMessage = "Uninitialised";
	
	private String appletName = null;
		
	private TextArea errorMessages;
	/**
	 * Countdown length in milliseconds, set by delayStart and read by the run loop.
	 */
	private int delay = 0;
    private Thread delayThread;
	private Button okButton;
	
	/**
	 * Length of the message text just after the countdown line, so run can overwrite that line's
	 * final character in place.
	 */
	int tlen = 0;
	
	/**
	 * This listener is registered only on the Continue button, so a click always means the
	 * messages should give way to the drawing panel.
	 */
	public final void actionPerformed(ActionEvent e)
	{
		addDrawingPanel();		
	}
	
	public void addActionMethods(Vector v) {
		
	}
	
	public void addCustomObjects(Vector v) {		
	}
	

	private final void addDrawingPanel() {

		// errorMessages is non-null only after addMessagePanel, so a direct call from start skips
		// this clean-up.
		if (errorMessages!=null)
		{
			// removeAll drops both the text area and the button panel placed in NORTH; the
			// listener is removed and the button discarded so it cannot fire again.
			removeAll(); // Clear up the error messages and delete the message panel
			errorMessages = null;
			okButton.removeActionListener(this);
			okButton = null;
		}

		add(dp,BorderLayout.CENTER);
		dp.setVisible(true);
		validate();
		repaint();
	}

	public void addFileSpecials(Vector v) {
		
	}
	
	/**
	 * The message area fills CENTER and the button sits in NORTH, which needs the BorderLayout set
	 * in init and initModel.
	 */
	private final void addMessagePanel() {
		
		errorMessages = new TextArea("",10,80);
		errorMessages.setFont(new Font("SansSerif",0,14));
		errorMessages.setForeground(new Color(71,71,117));
		add(errorMessages,BorderLayout.CENTER);
		errorMessages.setVisible(true);
		
		Panel buttonPanel = new Panel(new GridLayout(0,1,0,0));
		okButton = new Button("Continue");
		okButton.setEnabled(false); // This will get enabled when any countdown is complete
		okButton.addActionListener(this);
		buttonPanel.add(okButton);
		
		add(buttonPanel,BorderLayout.NORTH);
		validate();
		repaint();
	}
	
	public void clearHelp()
	{ // Clear help text
	  // Writing blank spaces overwrites whatever the status bar showed, instead of leaving the
	  // last help text visible.
	  getAppletContext().showStatus("            ");
	  helpStr = null;
	}
	
	/**
	 * delay is in seconds; for example delayStart(10) sets this.delay to 10000, which the run loop
	 * covers in 100 steps of 100 ms, while 0 or less enables the button at once.
	 */
	private final void delayStart(int delay) // Delay the starting of the model to allow messages to be read
	{
		if (delay>0)
		{
			print("The \"Continue\" button will be enabled in approx " + delay + " seconds");
			// Read after print so tlen counts the countdown line that has just been appended.
			tlen = errorMessages.getText().length();
			this.delay = delay*1000;
		    delayThread = new Thread(this);
		    delayThread.setPriority(Thread.MIN_PRIORITY);
		    delayThread.start();
		}
		else
		{
			println("Click on the \"Continue\" button above to view the eSim");
			okButton.setEnabled(true);
		}
	}
	
    private String getAppletName() {
        String myName = getParameter("name");
        // Without a "name" parameter, the simple class name is used, e.g.
        // "org.seldalio.applet.JSApplet" becomes "JSApplet".
        if (myName==null)myName=getClassName();
        return myName;
    }
    
    private String getClassName() {
        String className = getClass().getName();
        int i = className.lastIndexOf(".");
        className = className.substring(i+1,className.length());    
        return className;
    }
	
	public String getDocumentName()
	{
		return null;
	}

	public String getHelpText()
	{
		return helpStr;
	}
	
	/**
	 * Returns null until getModelObjects has fetched the vector; an index outside it makes
	 * elementAt throw.
	 */
	public Component getIndexedBean(int index) {
		if (ifobjects!=null) {
			return (Component)ifobjects.elementAt(index);
		}
		else return null;
	}

	public String getLoadMessage() {
		return loadMessage;
	}
	
	public ModelAccessInterface getModelAccess() {
		return ma;
	}
	
	public MainSimClass getModelInstance() { // Get the model class associated with the applet : this can be overriden
		
		String className = getParameter("modelClass");
		
		Object retval = null;
		
		try {
			// A missing "modelClass" parameter passes null to Class.forName, which throws
			// NullPointerException; that is not caught here but by initModel's catch around the
			// AppletModelAccess constructor.
			retval = Class.forName(className).newInstance();
		}
		catch (ClassNotFoundException cnfe)
		{
			ErrorHandler.reportExceptionExtra(cnfe,"Could not find the class " + className,this);
		}
		catch (InstantiationException ie)
		{
			ErrorHandler.reportExceptionExtra(ie,"Error instatiating an instance of " + className,this);
		}
		catch (IllegalAccessException iae)
		{
			ErrorHandler.reportExceptionExtra(iae,className + " cannot be instantiated",this);
		}
	    
		// After a reported reflective failure, retval is still null, so null is returned.
		return (MainSimClass)retval;
		
	}

	private void getModelObjects() // Create the model approriate model objects and initialise the display list
	{

		try {
			String inparam = null;
			URL u = null;
			// The parameter is appended to the code base, so it is a path relative to the applet's
			// location.
			if((inparam = getParameter("loadFile")) != null) // Load the listed model objects
			{
				u = new URL(getCodeBase().toString() + inparam);
				try {
					// A file URL is read through its path; any other protocol is read through the
					// URL itself.
					if (u.getProtocol().toLowerCase().equals("file")) // If a file has been requested load  it
					{
 						ma.readIfObjectsFile(u.getFile());
					}
					else {
						ma.readIfObjectsURL(new URL(getCodeBase().toString() + inparam));
					}
					// Beans are only placed on the panel after the objects have been read into the
					// model access.
					if (dp!=null){
					  dp.initialiseBeanObjects();
				  }
				}
				catch (ModelLoadException mle) {
					try {
						// The one-second pause comes before the load error is reported.
						Thread.sleep(1000);
					}
					catch (InterruptedException e)
					{
						ErrorHandler.reportException(e,this);
					}
					ErrorHandler.reportMessage("Error loading model " + mle,this);
					if (mle.hasTarget())ErrorHandler.reportException(mle.getTargetException(),this);
				}
				catch (IOException e) {
					ErrorHandler.reportMessage("Error getting file from url " + u.getFile());
				}
			}
		}
		catch (MalformedURLException e) {
			ErrorHandler.reportExceptionExtra(e,"URL in error",this);
		}
		// Runs even when loading failed or no "loadFile" was given, so ifobjects holds whatever
		// objects the model access has.
		ifobjects = ma.getObjectVector();
		// Removes the "Loading interface objects..." status set in initModel.
		clearHelp(); // This will clear any load message

	}

	public void init() {
		super.init();

		appletName = getAppletName();
		
		setLayout(new BorderLayout()); // Allow fringes to be added around the games window
		setLoadMessage("Initialising...");
		loadComplete = false;
	}
	
	// Run the initialisation of the model
	
	private boolean initModel() {
		
		// Set to false by any failure below; start acts on the panel and status only when this
		// stays true.
		boolean initSuccess = true;
		
		setLayout(new BorderLayout()); // Allow fringes to be added around the games window

  	try {
		  if (ma==null) {
		  	try {
		  		ma = new AppletModelAccess(getModelInstance());
		  	}
		  	catch (Exception e) {
		  		showHelp("Cannot access model.");
		  		initSuccess = false;
		  	}
			}
			if (initSuccess) {
			  // Any panel left from an earlier start is cleared and replaced, so it does not keep
			  // old beans.
			  if(dp!=null){
					dp.clearAll();
					dp = null;
			  }
			
			  if (dp == null)
			  {
			    dp = new DrawingPanel(1000,1000,this,true);
			    showHelp(setLoadMessage("Loading interface objects..."));
			  }
			
			  // Browser access is set up before the panel is linked; dp.setModelAccess registers
			  // the panel with ma and takes its object vector, which getModelObjects then fills.
			  ma.initialiseBrowserAccess(this,getCodeBase()); // ..to avoid chicken and egg problems
			  dp.setModelAccess(ma); // Set up the model access and model interface pairs
			  getModelObjects();
		  }
		}
		catch (ExceptionInInitializerError eii)
		{
			showError(eii.toString());
			initSuccess = false;
		}
		catch (Exception e)
		{
			showError(e.toString());
			initSuccess = false;
		}
		finally {
			setLoadMessage("Applet Loaded");
			loadComplete = true;
		}
		
		validate();
		repaint();
		
		return initSuccess;

	}
	
	public void invokeActionMethod(String methodName)
	{
		ma.invokeActionMethod(methodName);
	}

	public boolean isLoaded()
	{
		return loadComplete;
	}
	
	private final void print(String str)
	{
		errorMessages.append(str);
	}
	
	private final void println()
	{
		errorMessages.append(LS);
	}
	
	private final void println(String str)
	{
		errorMessages.append(str);
		println();
	}
	
	// Update the message board until the time delay has passed
	public final void run() 
	{
		// Spinner frames shown in turn, one every 100 ms.
		String[] chars = {"|","/","-","\\"};
	    int tcount=0;
		int ttime = 0; // Track elapsed time
		while(ttime<delay)
		{
			try{
	          Thread.sleep(100);
	        }catch(InterruptedException e){}
		    // Swaps exactly one character for one, so the text length and tlen stay valid on every
		    // pass.
		    errorMessages.replaceRange(chars[tcount],tlen-1,tlen);
	        ttime += 100;
	        if(++tcount >=4)tcount=0;
		}
		println();
		println("--- Press \"continue\" to move on");
		// Enabled only after the full delay has passed.
		okButton.setEnabled(true);
	}
	
	public void setDocumentName(String s)
	{
		
	}
	
 	/**
 	 * Returns its argument so a call can set the load message and pass the same text to showHelp.
 	 */
 	private synchronized String setLoadMessage(String s)
	{
		loadMessage = s;
		return s;
	}
	
	private void showError(String msg) {
		showHelp("Error : " + msg);
	}

	public void showHelp(String s) {
		helpStr = s;
		AppletContext ac;
		// Falls back to ErrorHandler when there is no applet context for the status bar.
		if ((ac = getAppletContext()) != null) ac.showStatus(helpStr);
		else {
			ErrorHandler.reportMessage(helpStr,this);
		}
	}
	
	private void showSeldalioMessage() {
		println("This applet was created using SeldaLio tools.");
		println("http://www.applet-tools.example/");
		println("");
	}

	public final void start() {
		super.start();
		boolean initSuccess = initModel(); // model objects need to be initialised to allow licence keys to be read
		if (initSuccess)
		{
			// Status 5 shows the panel directly; every other status shows the message panel first.
			if (ma.getModelStatus()==5) // no licence message is needed
			{
				addDrawingPanel();
			}
			else
			{
				addMessagePanel();
				showSeldalioMessage();
			  switch(ma.getModelStatus()){		
				
				case 0:
					println("No license keys were available when this applet was");
					println("created. Please contact your supplier or SeldaLio.org");
					println("to arrange for appropriate licences keys to be installed");
					println();
					delayStart(0);
					break;
				case 1:
					println("NO DEPLOYMENT KEYS WERE ACTIVE WHEN THIS APPLET WAS DEPLOYED");
					println();
					delayStart(0);
					break;
				case 2:
					println("An internal deploy error (SIT) has been detected,");
					println("please contact SeldaLio for further information.");
					println();
					delayStart(5);
					break;
				case 3:
					println("This applet has been licensed to run on a number of hosts but");
					println("but this does not include " + getCodeBase().getHost());
					println();
					println("Please contact your supplier or SeldaLio if you wish to");
					println("license the applet to run from additional hosts");
					println();
					delayStart(10);
					break;
				case 4:
					println("THE CURRENT MODEL DOES NOT APPEAR IN THE DEPLOYMENT KEY");
					println();
					delayStart(10);
					break;
				// No text beyond the header lines; the button is enabled immediately.
				case 6:
					delayStart(0);
					break;
				case 7:
					println("An error was detected in the deployment records that are associated");
					println("with this applet.  Please contact your supplier or SeldaLio to verify");
					println("whether or not this applet should run from the current web-server");
					println();
					// No delayStart call here, so for this status the Continue button is never
					// enabled.
					break;
				default:
					println("There was a sequencing error when the model keys were accessed");
					delayStart(0);
					break;
			  }
			}
  	    // Reached only when initModel succeeded.
  	    setLoadMessage("Applet started");
		}
	}
	
	public void stop() {
		
		loadComplete = false;
		// Set before the panel and model access are closed, so anything reading the message during
		// shutdown sees "Terminating".
		loadMessage = "Terminating"; // Set this before the accesses are closed
				
		if (dp!=null) {
			dp.clearAll();
			dp = null;
		}

		if (ma!=null)
		{
			ma.finalizeSeldalio();
			ma = null;
		}
		
		// Removes the drawing panel or the message components, whichever start added.
		removeAll();
		
		super.stop();
		
	}
	
	public void toggleEdit(boolean b) {
		
	}

}
