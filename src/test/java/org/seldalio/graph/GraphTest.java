/*
 * Tests of the graph beans: a GraphKey painting a KeyColor built with its setters, an XYGraph
 * inside an Overlay turning off a mouse location, and an XYGraph that stops hearing model updates
 * for its delta property once finalized.
 */
package org.seldalio.graph;

import static org.junit.Assert.assertEquals;

import java.awt.Color;
import java.awt.image.BufferedImage;

import org.junit.Test;
import org.seldalio.model.access.LocalModelAccess;
import org.seldalio.model.event.InterfaceUpdateEvent;
import org.seldalio.model.event.ModelUpdateEvent;
import org.seldalio.model.map.MapStore;
import org.seldalio.model.map.ModelPropertyInterface;
import org.seldalio.userif.overlay.Overlay;

public class GraphTest {

	@Test
	public void keyPaintsAKeyColorMadeAsABean() {
		KeyColor kc = new KeyColor();
		kc.setKey("Ability");
		kc.setColor(Color.blue);
		GraphKey key = new GraphKey();
		key.setKey(new PlotKeyInterface[] { kc }, 1, 3);
		// Passes if painting to an off-screen image throws nothing; there is no assertion.
		key.paint(new BufferedImage(200, 100, BufferedImage.TYPE_INT_RGB).getGraphics());
	}

	@Test
	public void graphInAnOverlayTurnsOffAMouseLocationItNeverShowed() {
		XYGraph graph = new XYGraph();
		new Overlay().add(graph);
		graph.setShowMouseLocation(false);
		// The graph never showed a mouse location, so turning it off must leave no linked
		// components.
		assertEquals(0, graph.getNumberLinked());
	}

	@Test
	public void finalizedGraphNoLongerHearsItsDeltaProperty() throws Exception {
		LocalModelAccess ma = new LocalModelAccess();
		ma.loadModel("org.seldalio.models.itemtheory.Irt", null, 0);
		ModelPropertyInterface difficulty = ma.getProperty("Difficulty");
		final int[] heard = new int[1];
		XYGraph graph = new XYGraph() {
			// Counts every model update the graph receives instead of handling it.
			public void handleModelUpdate(ModelUpdateEvent e) { heard[0]++; }
		};
		graph.setModelAccess(ma);
		graph.setDeltaProperty(difficulty);
		MapStore ms = new MapStore(difficulty.getType());
		ms.setValue(1.0);
		ma.handleInterfaceUpdate(new InterfaceUpdateEvent(difficulty, ms));
		// The update before finalizing is heard and the one after must not be, so the count stays
		// at 1.
		graph.finalizeSeldalio();
		ms.setValue(2.0);
		ma.handleInterfaceUpdate(new InterfaceUpdateEvent(difficulty, ms));
		assertEquals(1, heard[0]);
	}
}
