package org.seldalio.graph;

import static org.junit.Assert.assertEquals;

import java.awt.Color;
import java.awt.image.BufferedImage;

import org.junit.Test;
import org.seldalio.userif.overlay.Overlay;

public class GraphTest {

	@Test
	public void keyPaintsAKeyColorMadeAsABean() {
		KeyColor kc = new KeyColor();
		kc.setKey("Ability");
		kc.setColor(Color.blue);
		GraphKey key = new GraphKey();
		key.setKey(new PlotKeyInterface[] { kc }, 1, 3);
		key.paint(new BufferedImage(200, 100, BufferedImage.TYPE_INT_RGB).getGraphics());
	}

	@Test
	public void graphInAnOverlayTurnsOffAMouseLocationItNeverShowed() {
		XYGraph graph = new XYGraph();
		new Overlay().add(graph);
		graph.setShowMouseLocation(false);
		assertEquals(0, graph.getNumberLinked());
	}
}
