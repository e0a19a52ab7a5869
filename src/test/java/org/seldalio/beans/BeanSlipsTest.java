/*
 * Checks Digital and JSImage beans, mostly as copies round-tripped through JSClassHelper. A
 * Digital must still write a second entry to the model after an interface update, and its text
 * field must move with it inside a CompoundObject. A JSImage must load from a URL or a file,
 * replace its repaint thread on a new frame, and report a missing file through its panel.
 */
package org.seldalio.beans;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.awt.Panel;
import java.awt.Point;
import java.awt.TextField;
import java.awt.event.ActionEvent;
import java.awt.image.BufferedImage;
import java.awt.image.ImageObserver;
import java.io.File;

import javax.imageio.ImageIO;

import org.junit.Test;
import org.seldalio.beans.digital.Digital;
import org.seldalio.beans.image.JSImage;
import org.seldalio.beans.support.BeanReadHelper;
import org.seldalio.beans.support.BeanWriteHelper;
import org.seldalio.beans.support.JSClassHelper;
import org.seldalio.beans.support.JSExternalizableBean;
import org.seldalio.model.access.LocalModelAccess;
import org.seldalio.model.event.InterfaceUpdateEvent;
import org.seldalio.model.map.MapStore;
import org.seldalio.model.map.ModelPropertyInterface;
import org.seldalio.userif.containers.compound.CompoundObject;

public class BeanSlipsTest {

	/** Saves the bean as an interface file does, restores a copy, binds it and adds it to a panel. */
	private static <T extends JSExternalizableBean> T restore(T bean, LocalModelAccess ma, Panel panel) {
		// The write helper fills the class helper from bean, and newInstance makes a fresh copy
		// that the read helper fills. The tests therefore act on the copy, never on bean itself.
		JSClassHelper helper = new JSClassHelper(bean);
		BeanWriteHelper.getWriteHelper().initialiseClassHelper(helper, bean);
		T copy = (T) helper.newInstance();
		BeanReadHelper.getReadHelper().restoreBean(helper, copy);
		// The copy is bound and parented before the single offscreen paint that follows.
		copy.setModelAccess(ma);
		panel.add((java.awt.Component) copy);
		((java.awt.Component) copy).paint(new BufferedImage(300, 300, BufferedImage.TYPE_INT_RGB).getGraphics());
		return copy;
	}

	private static void enter(Digital d, TextField field, String text) {
		// The text is set before the action event, whose source is the field, just as a typed
		// entry would arrive.
		field.setText(text);
		d.actionPerformed(new ActionEvent(field, ActionEvent.ACTION_PERFORMED, text));
	}

	@Test
	public void digitalTakesTwoEntriesAroundAModelUpdate() throws Exception {
		LocalModelAccess ma = new LocalModelAccess();
		ma.loadModel("org.seldalio.models.itemtheory.Irt", null, 0);
		ModelPropertyInterface difficulty = ma.getProperty("Difficulty");
		Digital saved = new Digital();
		saved.setModelProperty(difficulty);
		saved.setUseNumberText(true);
		Panel panel = new Panel(null);
		Digital d = restore(saved, ma, panel);
		// The number-text field sits in the bean's parent right after the bean, at index 1.
		TextField field = (TextField) panel.getComponent(1);
		enter(d, field, "2");
		assertEquals(2.0, (Double) difficulty.getValue(), 0);
		// Simulates the model pushing 5.0 into Difficulty through an interface update.
		MapStore ms = new MapStore(difficulty.getType());
		ms.setValue(5.0);
		ma.handleInterfaceUpdate(new InterfaceUpdateEvent(difficulty, ms));
		// The second entry must still reach the model: 3.0, not the pushed 5.0.
		enter(d, field, "3");
		assertEquals(3.0, (Double) difficulty.getValue(), 0);
	}

	@Test
	public void digitalFieldFollowsTheBeanInsideACompound() {
		Panel panel = new Panel(null);
		CompoundObject box = new CompoundObject();
		box.setBounds(20, 30, 300, 200);
		panel.add(box);
		Digital d = new Digital();
		box.add(d);
		d.setBounds(10, 5, 120, 60);
		d.setUseNumberText(true);
		TextField field = (TextField) box.getComponent(1);
		Point at = field.getLocation();
		// Moving the bean 5 to the right must move the field by the same 5, with y unchanged.
		d.setLocation(15, 5);
		assertEquals(new Point(at.x + 5, at.y), field.getLocation());
	}

	@Test
	public void jsImageLoadsUrlAndFileImagesOnceBoundAndPainted() throws Exception {
		File file = File.createTempFile("slip", ".png");
		file.deleteOnExit();
		// A 7×4 PNG, given once as a URL string and once as a plain path.
		ImageIO.write(new BufferedImage(7, 4, BufferedImage.TYPE_INT_RGB), "png", file);
		String[] paths = { file.toURI().toURL().toString(), file.getPath() };
		int[] types = { JSImage.PTYPE_URL, JSImage.PTYPE_FILE };
		for (int t = 0; t < types.length; t++) {
			JSImage saved = new JSImage();
			saved.setImagePath(paths[t]);
			saved.setImagePathType(types[t]);
			JSImage img = restore(saved, new LocalModelAccess(), new Panel(null));
			// The panel repaints until the toolkit has read the whole image.
			for (int i = 0; i < 100 && img.getWidth() != 7; i++) {
				// At most 100 × 50 ms, about five seconds.
				Thread.sleep(50);
				img.paint(new BufferedImage(300, 300, BufferedImage.TYPE_INT_RGB).getGraphics());
			}
			// The loaded bounds must take the image's 7×4 size; the assertion message names the
			// path being tested.
			assertEquals(paths[t], new java.awt.Dimension(7, 4), img.getBounds().getSize());
		}
	}

	@Test
	public void jsImageNextFrameReplacesTheRepaintThread() throws Exception {
		// The subclass reaches JSImage's runThread and running fields from the test.
		class Img extends JSImage {
			Thread thread() { return runThread; }
			void end() { running = false; }
		}
		Img img = new Img();
		BufferedImage frame = new BufferedImage(7, 4, BufferedImage.TYPE_INT_RGB);
		// A FRAMEBITS update starts a repaint thread; a second one must let the first thread end
		// within 2 s.
		img.imageUpdate(frame, ImageObserver.FRAMEBITS, 0, 0, 7, 4);
		Thread first = img.thread();
		img.imageUpdate(frame, ImageObserver.FRAMEBITS, 0, 0, 7, 4);
		first.join(2000);
		assertFalse(first.isAlive());
		// Clears running for the thread that remains.
		img.end();
	}

	@Test
	public void jsImageReportsAMissingFile() {
		// A one-element array so that the anonymous panel can hand back the message.
		final String[] error = new String[1];
		JSImage saved = new JSImage();
		saved.setImagePath(new File("no-such-image.png").getAbsolutePath());
		saved.setImagePathType(JSImage.PTYPE_FILE);
		// This DrawingPanel records showError; restoring with a missing file must pass it a
		// message that names the file.
		restore(saved, new LocalModelAccess(), new org.seldalio.applet.DrawingPanel() {
			public void showError(String e) { error[0] = e; }
		});
		assertTrue(error[0].contains("no-such-image.png"));
	}
}
