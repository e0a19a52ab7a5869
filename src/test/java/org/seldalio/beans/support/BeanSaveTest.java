/*
 * Round-trips a TextObject through the bean save path: BeanWriteHelper fills a JSClassHelper from
 * the bean, Java serialization writes and reads that helper, and BeanReadHelper gives a fresh
 * instance the saved state, after which colours, font and bounds must match.
 */
package org.seldalio.beans.support;

import static org.junit.Assert.assertEquals;

import java.awt.Color;
import java.awt.Font;
import java.awt.Rectangle;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

import org.junit.Test;
import org.seldalio.beans.text.TextObject;

public class BeanSaveTest {

  @Test
  public void savedBeanComesBackWithColoursFontAndBounds() throws Exception {
    TextObject bean = new TextObject();
    bean.setText("Ability");
    bean.setTextColor(Color.red);
    bean.setBackgroundColor(new Color(10, 20, 30));
    bean.setFont(new Font("Serif", Font.BOLD, 17));
    bean.setBounds(12, 34, 150, 40);

    JSClassHelper helper = new JSClassHelper(bean);
    BeanWriteHelper.getWriteHelper().initialiseClassHelper(helper, bean);
    ByteArrayOutputStream bytes = new ByteArrayOutputStream();
    new ObjectOutputStream(bytes).writeObject(helper);
    JSClassHelper read = (JSClassHelper)new ObjectInputStream(
      new ByteArrayInputStream(bytes.toByteArray())).readObject();

    // The bean is first created from the deserialized helper and only then given the saved values,
    // in that order.
    TextObject restored = (TextObject)read.newInstance();
    BeanReadHelper.getReadHelper().restoreBean(read, restored);
    assertEquals(Color.red, restored.getTextColor());
    assertEquals(new Color(10, 20, 30), restored.getBackgroundColor());
    assertEquals(new Font("Serif", Font.BOLD, 17), restored.getFont());
    assertEquals(new Rectangle(12, 34, 150, 40), restored.getBounds());
  }
}
