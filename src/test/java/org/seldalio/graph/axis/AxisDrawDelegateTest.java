/*
 * Tests of an XYGraph's vertical axis: falling back from a log scale when the minimum drops to 0,
 * tick bounds and labels of log axes with fixed ends, and a minor tick interval taken from a model
 * property and kept up to date as it changes. Most tests share the graph field and set up its y
 * axis through yAxis.
 */
package org.seldalio.graph.axis;

import static org.junit.Assert.assertEquals;

import java.awt.image.BufferedImage;
import java.util.Arrays;

import org.junit.Test;
import org.seldalio.graph.XYGraph;
import org.seldalio.model.access.LocalModelAccess;
import org.seldalio.model.event.InterfaceUpdateEvent;
import org.seldalio.model.map.MapStore;
import org.seldalio.model.map.ModelPropertyInterface;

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
		// The log of 0 is undefined, so a minimum of 0 returns the axis to a normal scale: ticks
		// start at 0, and 1000 maps to pixel -200, the full axis length.
		y.setMinValue(0);
		assertEquals(AxisDrawDelegate.SCALE_NORMAL, y.getScaleType());
		assertEquals(0.0, y.getMajorTickStartPoint(), 0);
		assertEquals(-200, y.wcToPixel(1000));
	}

	@Test
	public void logAxisBelowOneEndsItsTicksInside() {
		VerticalAxisDrawDelegate y = yAxis(0.001, 0.5, AxisDrawDelegate.SCALE_LOG10);
		// With ends 0.001 and 0.5, the log10 bounds are -3 and about -0.30, so the last whole
		// power inside the range, -1, is the last major tick.
		assertEquals(-1.0, y.maxMajorTick, 1e-9);
	}

	@Test
	public void logAxisLabelsAreDividedByTheMultiplier() {
		VerticalAxisDrawDelegate y = yAxis(1, 5, AxisDrawDelegate.SCALE_LOG10);
		y.getNumberFormatter().setConversion(1);
		graph.paint(new BufferedImage(450, 250, BufferedImage.TYPE_INT_RGB).getGraphics());
		assertEquals("(e-1)", y.multiplierLabel);
		// The expected labels are 10^0, 10^0.25 and 10^0.5 (1, 1.778, 3.162), each divided by the
		// multiplier 10^-1 that is shown as (e-1).
		assertEquals("[10.00, 17.78, 31.62]", Arrays.toString(y.tickLabel));
	}

	@Test
	public void automaticMajorUnitTakesTheMinorUnitFromTheModel() throws Exception {
		LocalModelAccess ma = new LocalModelAccess();
		ma.loadModel("org.seldalio.models.itemtheory.Irt", null, 0);
		ModelPropertyInterface difficulty = ma.getProperty("Difficulty");
		graph.setModelAccess(ma);
		VerticalAxisDrawDelegate y = graph.getYaxis();
		y.setMinorUnitProperty(difficulty);
		y.setMinorUnitScheme(AxisDrawDelegate.MODEL_PROPERTY);
		// Before any update, the interval is the loaded model's Difficulty value, 1.0.
		assertEquals(1.0, y.minorTickInterval, 0);
		MapStore ms = new MapStore(difficulty.getType());
		ms.setValue(0.5);
		// An interface update of Difficulty to 0.5 must reach the axis as its new minor interval.
		ma.handleInterfaceUpdate(new InterfaceUpdateEvent(difficulty, ms));
		assertEquals(0.5, y.minorTickInterval, 0);
	}
}
