package org.seldalio.beans.realinput;

import static org.junit.Assert.assertEquals;

import java.awt.Dimension;

import org.junit.Test;
import org.seldalio.model.MainSimClass;
import org.seldalio.model.access.LocalModelAccess;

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
	public void bindsAnIntIncrement() throws Exception {
		LocalModelAccess ma = new LocalModelAccess();
		ma.loadModel(Dial.class.getName(), null, 0);
		SpinButton sb = new SpinButton();
		sb.setModelAccess(ma);
		sb.setModelInc(ma.getProperty("Step"));
		assertEquals(2.0, sb.getInc(), 0);
	}
}
