package org.seldalio.graph.axis;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.seldalio.graph.XYGraph;

public class AxisDrawDelegateTest {

	private final XYGraph graph = new XYGraph();

	/** The graph's y axis, 200 pixels long, with fixed bounds min and max and the given scale. */
	private VerticalAxisDrawDelegate yAxis(double min, double max, int scaleType) {
		VerticalAxisDrawDelegate y = graph.getYaxis();
		y.setFixedLength(200);
		y.setMinValueFixedValue(min);
		y.setMaxValueFixedValue(max);
		y.setMinValueScheme(AxisDrawDelegate.FIXED);
		y.setMaxValueScheme(AxisDrawDelegate.FIXED);
		y.setScaleType(scaleType);
		return y;
	}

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

	@Test
	public void logAxisBelowOneEndsItsTicksInside() {
		VerticalAxisDrawDelegate y = yAxis(0.001, 0.5, AxisDrawDelegate.SCALE_LOG10);
		assertEquals(-1.0, y.maxMajorTick, 1e-9);
	}
}
