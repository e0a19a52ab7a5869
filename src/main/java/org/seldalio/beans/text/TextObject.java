/*
 * Draws a block of text split into lines at newline characters on a background rectangle framed by
 * a band of border colour, and sizes itself to the widest line and the line count. setText splits
 * the text and computes the size, and the text, border width and display strings setters all go
 * through it. Painting takes an offset, so the same drawing works at any origin. Each line is
 * placed left, right or centred inside the border.
 */
package org.seldalio.beans.text;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Rectangle;
import java.util.StringTokenizer;
import java.util.Vector;

import org.seldalio.beans.support.BeanSupport;
import org.seldalio.system.SystemColor;

public class TextObject extends BeanSupport
{
  public static final int LEFT = 0;
  public static final int RIGHT = 1;
  public static final int CENTRE = 2;

  static final long serialVersionUID = -4626473007583898544L;
  private static final int DEFAULT_HEIGHT = 30;
  protected String currentText;
  protected Font font;
  protected FontMetrics fm;
  protected int gap;
  protected Color backgroundColor = null;
  protected Color borderColor = null;
  protected Color textColor;
  protected int justify;
  protected Vector displayStrings;
  protected boolean isTransparent = false;

  /**
   * The metrics and gap are set before setText because setText measures each line with fm and adds
   * gap on every side.
   */
  public TextObject()
  {
    setTextColor(SystemColor.getTextNumFontColor());
    setBackgroundColor(SystemColor.getTitleFrameColor());
    font = SystemColor.getFont();
    fm = getFontMetrics(font);
    gap = fm.getHeight()/2;
    setText("Double click to edit \nThis two line section of text");
    setJustification(LEFT);

    String[] normaltmp = { "justification",
			   "text",
			   "backgroundColor",
			   "font",
			   "textColor",
			   "editHelp",
			   "userHelp",
			   "border",
			   "borderColor",
			   "displayStrings",
			   "transparent"};
    normalSaveNames = normaltmp;
  }

  /**
   * Re-running setText on the current text recomputes the size, for example after the border width
   * changes.
   */
  public void adjustSize()
  {
    setText(currentText);
  }

  public void finalizeSeldalio()
  {
  }

  public Color getBackgroundColor()
  {
    return backgroundColor;
  }

  public int getBorder()
  {
    return gap;
  }

  /**
   * Without an explicit border colour, the background colour is adopted and kept, so later
   * background changes no longer reach the border.
   */
  public Color getBorderColor()
  {
    if(borderColor == null) {
      borderColor = backgroundColor;
      repaint();
    }
    return borderColor;
  }

  public String[] getDisplayStrings()
  {
    String [] strings = new String[displayStrings.size()];
    for (int i=0; i< displayStrings.size(); i++) {
      strings[i] = (String)displayStrings.elementAt(i);
    }
    return strings;
  }

  public Font getFont()
  {
    return font;
  }

  public int getJustification()
  {
    return justify;
  }

  /**
   * Reports the current size once a width has been set, or 50 by 50 before that.
   */
  public Dimension getMinimumSize()
  {
    if(width > 0) {
      return new Dimension(width, height);
    } else {
      return new Dimension(50, 50);
    }
  }

  public Dimension getPreferredSize()
  {
    return getMinimumSize();
  }

  public String getText()
  {
    return currentText;
  }

  public Color getTextColor()
  {
    return textColor;
  }

  public boolean isTransparent()
  {
    return isTransparent;
  }

  public void paint(Graphics g)
  {
    paintAtLocation(0, 0, g);
  }

  /**
   * The whole area is filled with the border colour, then an inner rectangle inset by gap on every
   * side is filled with the background, which leaves a band gap pixels wide. Transparent mode
   * skips both fills and draws only the text.
   */
  public void paintAtLocation(int xpos, int ypos, Graphics g)
  {
    String str;
    int swidth;
    int x, y, hgap;

    g.setFont(font);
    if(!isTransparent()) {
      if(borderColor != null) {
	g.setColor(borderColor);
      } else {
	g.setColor(backgroundColor);
      }
      g.fillRect(xpos, ypos, width, height);
      // draw back ground color
      g.setColor(backgroundColor);
      g.fillRect(xpos+gap, ypos+gap, width-2*gap, height-2*gap);
    }
    // draw text
    g.setColor(textColor);
    hgap = fm.getAscent()+fm.getDescent();
    // The first baseline sits one line height below the top border, less the descent; later lines
    // step down by ascent plus descent.
    y = gap+fm.getHeight() - fm.getDescent();
    for (int i=0; i< displayStrings.size(); i++) {
      str = (String)displayStrings.elementAt(i);
      swidth = fm.stringWidth(str);
      if(justify == LEFT) {
	x = gap;
      } else if(justify == RIGHT) {
	x = width-gap - swidth;
      } else {
	// Centring example: a width of 100 and a 40 pixel line give x = 50 - 20 = 30.
	x = width/2 - swidth/2;
      }
      g.drawString(str, x+xpos, y+ypos);
      y = y+hgap;
    }
    super.paint(g);
  }

  public void setBackgroundColor(Color c)
  {
    backgroundColor = c;
    repaint();
  }

  public void setBorder(int border)
  {
    gap = border;
    adjustSize();
  }

  public void setBorderColor(Color bc)
  {
    borderColor = bc;
    repaint();
  }

  /**
   * Each string is followed by a newline, and setText ignores a single trailing newline, so no
   * blank last line appears.
   */
  public void setDisplayStrings(String[] strs)
  {
    StringBuffer sb = new StringBuffer();
    for(int i=0; i<strs.length; i++) {
      sb.append(strs[i]+"\n");
    }
    setText(sb.toString());
  }

  public void setFont(Font font)
  {
    this.font = font;
    fm = getFontMetrics(font);
    sizeToFit();
  }

  /**
   * Only LEFT, RIGHT and CENTRE (0 to 2) are accepted.
   */
  public void setJustification(int j) throws IllegalArgumentException
  {
    if(j < LEFT || j > CENTRE) {
      throw new IllegalArgumentException("Justify range is 0-3");
    } else {
      justify = j;
      repaint();
    }
  }

  /**
   * Before resizing, the old bounds are painted over in the parent's background colour so a
   * shrinking object leaves no stale image behind.
   */
  public void setSize(int w, int h)
  {
    Color c;
    Graphics g;
    Rectangle b;

    Component parent = this.getParent();
    if(parent != null) {
      g = parent.getGraphics();
      if(g != null) {
	c = parent.getBackground();
	g.setColor(c);
	b = this.getBounds();
	g.fillRect(b.x, b.y, b.width, b.height);
	g.dispose();
      }
    }
    super.setSize(w, h);
  }

  public void setText(String s)
  {
    StringTokenizer tok;
    int tokens, newHeight, newWidth;
    String str, last;

    currentText = s;
    // Newlines come back as tokens so that two in a row can be told apart from one. For example,
    // "a\n\nb" gives the lines "a", "" and "b", while a lone leading or trailing newline adds no
    // line.
    tok = new StringTokenizer(s, "\n", true);
    tokens = tok.countTokens();
    displayStrings = new Vector(tokens);
    newWidth = 0;
    last = null;
    for(int i=0; i<tokens; i++) {
      str = tok.nextToken();
      if(!str.equals("\n")) {
	newWidth = Math.max(newWidth, fm.stringWidth(str));
	displayStrings.addElement(str);
      } else {
	// newline token
	if((last != null) && (last.equals("\n"))) {
	  displayStrings.addElement("");
	}
      }
      last = str;
    }
    // find size
    newHeight = displayStrings.size()*fm.getHeight() + 2*gap;
    // The line height already holds the leading. With 3 lines, line height 16 and gap 8, the height
    // above comes to 3*16+16 = 64.
    newWidth = newWidth + 2*gap;
    // An unchanged size skips setSize, so the parent's background is not painted over the object
    // for nothing.
    if(newWidth != width || newHeight != height) {
      setSize(newWidth, newHeight);
    }
  }

  public void setTextColor(Color c)
  {
    textColor = c;
    repaint();
  }

  public void setTransparent(boolean b)
  {
    isTransparent = b;
    repaint();
  }
}
