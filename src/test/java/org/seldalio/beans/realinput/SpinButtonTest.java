package org.seldalio.beans.realinput;

import static org.junit.Assert.assertEquals;

import java.awt.Dimension;

import org.junit.Test;

public class SpinButtonTest {

	@Test
	public void settingTheSameOrientationKeepsTheSize() {
		SpinButton sb = new SpinButton();
		sb.setHorizontal(true);
		assertEquals(new Dimension(150, 50), sb.getSize());
	}
}
