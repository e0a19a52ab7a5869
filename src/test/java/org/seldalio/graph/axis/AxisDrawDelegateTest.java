package org.seldalio.graph.axis;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class AxisDrawDelegateTest {

	@Test
	public void logAxisFallingBackToNormalScalesItsOwnBounds() {
		VerticalAxisDrawDelegate y = new VerticalAxisDrawDelegate(null);
		y.setLengthInPixels(200);
		y.setMaxValue(1000);
		y.setMinValue(1);
		y.setScaleType(AxisDrawDelegate.SCALE_LOG10);
		y.setMinValue(0);
		assertEquals(AxisDrawDelegate.SCALE_NORMAL, y.getScaleType());
		assertEquals(0.0, y.getMajorTickStartPoint(), 0);
		assertEquals(-200, y.wcToPixel(1000));
	}
}
