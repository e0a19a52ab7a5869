package org.seldalio.model;

import org.seldalio.system.ErrorHandler;

/** MonitorThread periodically outputs the updates of the registered properties.

Started from the MainSimClass  
@see:	MainSimClass 
*/

public class MonitorThread implements Runnable
{
	//the registration information
	PropertyRegister reg=null;
	
	//the period for the monitor thread to wake up
	private int sleeptime=200;
	Thread thread=null;
	//whether the thread is active
	private volatile boolean running=true;
	private boolean suspendThread=false;


	/** Constructor for the MonitorThread. */
	MonitorThread(PropertyRegister reg,int sleeptime)
	{
		super();
		// The same period is used both while waiting for regInfoSent and between output cycles.
		this.sleeptime=sleeptime;
		this.reg=reg;
	}

/**Reset the monitor thread so that it stops.
 */
public void finalizeSeldalio() {
	running=false;
}
/** Resume the thread - note this is public.
*/
public synchronized void resume() {
	suspendThread=false;
	notify();
}

/**Wait until the registration info has been sent, then output updates until finalized.
*/
public void run()
{
	//hang around whilst the reg info has not been passed to the viewer
	while(!reg.regInfoSent)
	  {
		try {
			Thread.sleep(sleeptime);
		} 
		catch (InterruptedException e) {}
	  }
	//now running the monitor
	while (running)
	{
		//actively check here for updates on the registered properties
		try{
			// Any exception from one output cycle is reported and the loop goes on, so one bad
			// property does not end monitoring.
			reg.outputUpdate();
		} catch (Exception e) {
			ErrorHandler.reportExceptionExtra(e,"Monitor thread trapped exception ",this);
		}
	
		try {
			Thread.sleep(sleeptime);
		} 
		catch (InterruptedException e) {}
		// Suspend is honoured only after the sleep. A monitor that is parked here ignores running
		// until resume is called.
		if (suspendThread) {
			synchronized(this){
				while(suspendThread)
					try {
						wait();
					} catch (InterruptedException e) {}
			}
		}
	}
	// The register reference is released once the thread ends.
	reg=null;
}
		
/**start - public but called by MainSimClass
*/
public synchronized void start(){
		thread=new Thread(this,"Simulation monitor");
		// As a daemon thread, the monitor does not keep the JVM alive. Its priority is
		// MAX_PRIORITY-1, which is 9.
		thread.setDaemon(true);
		thread.setPriority(Thread.MAX_PRIORITY-1);
		thread.start();
	}

/** Suspend the thread - note this is public.
*/
public synchronized void suspend() {
	suspendThread=true;
	notify();
}

}
