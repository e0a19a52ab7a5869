package org.seldalio.graph;

import java.awt.Color;
import java.awt.image.BufferedImage;

import org.junit.Test;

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
}
