/*
 * Tests of SpinButton and its RealRangeModel: the bean's size after an orientation call, how it
 * binds an int increment from a loaded model and lets go of its value property, and how finalizing
 * a range model ends a timer thread that was already stopped.
 */
package org.seldalio.beans.realinput;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import java.awt.Dimension;

import org.junit.Test;
import org.seldalio.model.MainSimClass;
import org.seldalio.model.access.LocalModelAccess;
import org.seldalio.model.map.ModelPropertyInterface;

public class SpinButtonTest {

	public static class Dial extends MainSimClass {
		public double level = 0;
		public int step = 2;

		public Dial() {
			registerProperty("Level", "level", 2);
			registerProperty("Step", "step", 2);
			registrationComplete();
		}
	}

	@Test
	public void settingTheSameOrientationKeepsTheSize() {
		SpinButton sb = new SpinButton();
		sb.setHorizontal(true);
		assertEquals(new Dimension(150, 50), sb.getSize());
	}

	@Test
	public void bindsAnIntIncrementAndUnbindsTheValue() throws Exception {
		LocalModelAccess ma = new LocalModelAccess();
		ma.loadModel(Dial.class.getName(), null, 0);
		ModelPropertyInterface level = ma.getProperty("Level");
		SpinButton sb = new SpinButton();
		sb.setModelAccess(ma);
		sb.setModelInc(ma.getProperty("Step"));
		// The Step field holds the int 2, and getInc reports it as the double 2.0.
		assertEquals(2.0, sb.getInc(), 0);
		sb.setModelProperty(level);
		// Once unbound, the value 5.0 and the spin step below must not reach Level, which keeps
		// its field's initial 0.
		sb.setModelProperty(null);
		sb.setValue(5.0);
		// One spin step, as the range model's timer thread makes it.
		sb.fireInterfaceChange();
		assertEquals(0.0, (Double) level.getValue(), 0);
	}

	@Test
	public void finalizingWakesAStoppedSpinner() throws Exception {
		final Thread[] timer = new Thread[1];
		RealRangeModel range = new RealRangeModel(() -> timer[0] = Thread.currentThread());
		range.startTimerThread(RealRangeModel.DECREMENT_VALUE);
		range.stopTimerThread();
		// Polls up to 100 times, 20 ms apart (about two seconds), until the timer thread has run
		// its callback and parked in WAITING, so that finalizing meets a stopped, waiting thread.
		for (int i = 0; i < 100 && (timer[0] == null || timer[0].getState() != Thread.State.WAITING); i++) {
			Thread.sleep(20);
		}
		range.finalizeSeldalio();
		timer[0].join(2000);
		assertFalse(timer[0].isAlive());
	}
}
