/*
 * Each test loads a Counter model, starts it through its Start action and waits up to three
 * seconds for two calculation steps on the model thread. The tests then check that initialisation
 * ran before the first check and that finalizing ends the thread, whether it is running or
 * stopped, with no uncaught exception.
 */
package org.seldalio.model;

import static org.junit.Assert.*;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.Before;
import org.junit.Test;
import org.seldalio.model.access.LocalModelAccess;

/** The model thread of a MainSimClass, driven through the model's menu actions. */
public class MainSimClassTest {

  /**
   * runInitialise sleeps 200 ms before setting its flag, so a runCheck that ran first would be
   * recorded in checkedEarly; runCalc counts down twoSteps, which setUp waits on.
   */
  public static class Counter extends MainSimClass {
    public int steps = 0;
    volatile boolean initialised = false;
    volatile boolean checkedEarly = false;
    CountDownLatch twoSteps = new CountDownLatch(2);

    public Counter() {
      registerProperty("Steps", "steps", 0);
      registerActionMethod("start", "Start");
      registerActionMethod("stop", "Stop");
      registrationComplete();
      setLoopDelay(5);
    }

    /** Takes a while, long enough for a model thread to get going. */
    public void runInitialise() {
      try { Thread.sleep(200); } catch (InterruptedException e) {}
      initialised = true;
    }

    public boolean runCheck() {
      if (!initialised) checkedEarly = true;
      return true;
    }

    public void runCalc() {
      steps++;
      twoSteps.countDown();
    }
  }

  static class Access extends LocalModelAccess {
    Counter load() throws Exception {
      loadModel(Counter.class.getName(), null, 0);
      // model is the field that loadModel fills; the cast holds because the class name given is
      // Counter's.
      return (Counter) model;
    }
  }

  private Access access = new Access();
  private Counter counter;
  private Thread thread;
  private Throwable uncaught;

  @Before
  public void setUp() throws Exception {
    counter = access.load();
    access.invokeActionMethod("Start");
    thread = counter.mainSimThread;
    // Records any exception that escapes the model thread, so that finalizeAndJoin can require
    // none.
    thread.setUncaughtExceptionHandler((t, e) -> uncaught = e);
    assertTrue(counter.twoSteps.await(3, TimeUnit.SECONDS));
  }

  private void finalizeAndJoin() throws InterruptedException {
    access.finalizeSeldalio();
    // Allows up to three seconds for the thread to end after finalizing.
    thread.join(3000);
    assertFalse(thread.isAlive());
    assertNull(uncaught);
  }

  @Test
  public void firstStartInitialisesBeforeTheModelThreadChecks() throws Exception {
    assertFalse(counter.checkedEarly);
    finalizeAndJoin();
  }

  @Test
  public void finalizeEndsARunningModelThread() throws Exception {
    finalizeAndJoin();
  }

  @Test
  public void finalizeEndsAStoppedModelThread() throws Exception {
    access.invokeActionMethod("Stop");
    finalizeAndJoin();
  }
}
