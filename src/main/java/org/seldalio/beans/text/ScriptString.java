package org.seldalio.beans.text;

import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;

/** Class to handle Sub- and Superscript strings.
 * The class takes two fonts, one the normal font
 * and the second the font to use for the subscripts
 * and superscripts. Characters enclosed in <sup></sup>
 *  tags will be set as superscripts, those enclosed
 * in <sub></sub> tags will be set as subscripts.
 *
 */
public class ScriptString 
{
  /**
   * Tags are matched on a lower-cased copy of the text, so these also match upper-case forms such
   * as <SUP>.
   */
  public static final String SUP = "<sup>";
  public static final String SUPEND = "</sup>";
  public static final String SUB = "<sub>";
  public static final String SUBEND = "</sub>";

  public static final int NORMAL = 0;
  public static final int SUBS = 1;
  public static final int SUPS = 2;

  private Font stringFont, scriptFont;
  private FontMetrics fm, sfm;
  private String[] displayStrings;
  private int[] stringTypes;
  private int numberStrings = 0;
  private String str;
    
  /** Default constructor */
  public ScriptString()
  {
  }
	
  /** Constructor for a ScriptString object.
   * The string can contain sub/superscripts if
   * enclosed in <sub></sub> and <sup></sup> tags.
   * Superscripts are painted above the line and
   * subscripts below the line by centering the
   * font metrics of the supplied script font.
   * @param s The string to be displayed
   * @param sf The font of the string to display.
   * @param sm The font metrics of the string font.
   * @param scf The font of the sub/super scripts.
   * @param scfm The font metrics of the sub/super
   * script font.
   */
  public ScriptString(String s, Font sf, FontMetrics sm, Font scf, FontMetrics scfm)
  {
    str = s;
    stringFont = sf;
    fm = sm;
    scriptFont = scf;
    sfm = scfm;
    parseString();
        
  }
	
  /**
   * Counts only opening <sup> and <sub> tags; moving pos on by one after each match keeps every
   * tag from being counted twice.
   */
  private int countScripts(String ls)
  {
    int pos = 0, count;

    count = 0;
    while((pos = ls.indexOf(SUP, pos)) >= 0) {
      count++;
      pos++;
    }
    pos = 0;
    while((pos = ls.indexOf(SUB, pos)) >= 0) {
      count++;
      pos++;
    }
    return count;
  }

  /** Paint the string, with subscript and superscript
   * information. The subscripts are drawn below the
   * main line, and the superscripts above the main line.
   * The position on screen of the string is given by
   * the x,y co-ordinates, and the string is painted
   * with the current colour.
   * @param g The graphics context of the screen.
   * @param x The x co-ordinate of the drawing point.
   * @param y The y co-ordinate of the drawing point.
   */
  public void drawString(Graphics g, int x, int y)
  {   
    // Script baselines: with ascent 10, descent 3 and y 50, the subscript baseline is 52 and the
    // superscript baseline is 45.
    int currentX, subScript, superScript, tx;

    // y is baseline
    // findout pos of super and sub scripts
    subScript = y+(sfm.getAscent()/2) - sfm.getDescent();
    superScript = y-(sfm.getAscent()/2);

    // draw each part starting at position x
    tx = x;
    // Segments are drawn left to right, and each one moves tx on by its width in its own font, so
    // the total matches stringWidth.
    for(int i=0; i<numberStrings; i++) {
      switch(stringTypes[i]) {
      case NORMAL:
	g.setFont(stringFont);
	g.drawString(displayStrings[i], tx, y);
	tx = tx + fm.stringWidth(displayStrings[i]);
	break;
      case SUPS:
	g.setFont(scriptFont);
	g.drawString(displayStrings[i], tx, superScript);
	tx = tx + sfm.stringWidth(displayStrings[i]);
	break;
      case SUBS:
	g.setFont(scriptFont);
	g.drawString(displayStrings[i], tx, subScript);
	tx = tx + sfm.stringWidth(displayStrings[i]);
	break;
      }
    }
  }

  /**
   * Gives a plain-text form for menus: superscripts are wrapped in ^ and subscripts in _, so
   * "x<sup>2</sup>" gives "x^2^".
   */
  public String getMenuString()
  {
    StringBuffer sb = new StringBuffer();
    
    for(int i=0; i<numberStrings; i++) {
      switch(stringTypes[i]) {
      case NORMAL:
	sb.append(displayStrings[i]);
	break;
      case SUPS:
	sb.append("^");
	sb.append(displayStrings[i]);
	sb.append("^");
	break;
      case SUBS:
	sb.append("_");
	sb.append(displayStrings[i]);
	sb.append("_");
	break;
      }
    }
    return sb.toString();
  }

  /**
   * Splits str into displayStrings and stringTypes, and numberStrings counts the filled slots. str
   * must not be null, and an empty string yields no segments.
   */
  private void parseString()
  {
    String lstr;
    int start, startn, endn, length, maxStr;

    // Tags are found in the lower-cased copy, but segment text is cut from str, so the text keeps
    // its case.
    lstr = str.toLowerCase();
    length = str.length();
    startn = 0;
    numberStrings = 0;
    start = 0;
    // how many scripts
    maxStr = 2*countScripts(lstr) + 1;
    displayStrings = new String[maxStr];
    stringTypes = new int[maxStr];
    while((startn = lstr.indexOf('<', startn)) >= 0) {
      if(lstr.startsWith(SUB, startn) || lstr.startsWith(SUP, startn)) {
	if (startn != start) {
	  displayStrings[numberStrings] = str.substring(start, startn);
	  stringTypes[numberStrings] = NORMAL;
	  numberStrings++;
	  start = startn;
	}
	if(lstr.startsWith(SUB, startn)) {
	  // The script ends at the first closing tag, so any tag inside a script is kept as literal
	  // text.
	  endn = lstr.indexOf(SUBEND, startn);
	  if (endn < 0) {
	    displayStrings[numberStrings] = str.substring(startn + 5, str.length());
	  } else {
	    // 5 and 6 are the lengths of the opening and closing tags; an empty pair gives an empty
	    // script segment.
	    displayStrings[numberStrings] = str.substring(startn + 5, endn);
	  }
	  // an unclosed tag consumes the rest of the string
	  startn = (endn < 0) ? str.length() : endn+6;
	  start = startn;
	  stringTypes[numberStrings] = SUBS;
	  numberStrings++;
	} else if(lstr.startsWith(SUP, startn)) {
	  endn = lstr.indexOf(SUPEND, startn);
	  if (endn < 0) {
	    displayStrings[numberStrings] = str.substring(startn + 5, str.length());
	  } else {
	    displayStrings[numberStrings] = str.substring(startn + 5, endn);
	  }
	  // an unclosed tag consumes the rest of the string
	  startn = (endn < 0) ? str.length() : endn+6;
	  start = startn;
	  stringTypes[numberStrings] = SUPS;
	  numberStrings++;
	}
      } else {
	// A '<' that does not open a tag is stepped over and stays in the normal text.
	startn++;
      }
    }
    // Text after the last tag becomes the final normal segment.
    if(start < str.length()) {
      displayStrings[numberStrings] = str.substring(start);
      stringTypes[numberStrings] = NORMAL;
      numberStrings++;
    }

  } // end of parseString


  /** Set the font to use for the sub, or super,
   * script language. This font is used by the
   * method drawString.
   */
  public void setScriptFont(Font f, FontMetrics fmetrics)
  {
    scriptFont = f;
    sfm = fmetrics;
  }

  /** Set the string to display.
   * @param s The string, possibly containing script tags.
   */
  public void setString(String s)
  {
    // The string is reparsed at once; fonts are needed only for drawing and measuring.
    str = s;
    parseString();
  }

  /** Set the font to use for the string.
   * This font is used by the method drawString.
   */
  public void setStringFont(Font f, FontMetrics fMetrics)
  {
    stringFont = f;
    fm = fMetrics;
  }

  /** Get the string width.
   * @return The width of the string to display.
   */
  public int stringWidth()
  {
    int tw;

    tw = 0;
    for(int i=0; i<numberStrings; i++) {
      if(stringTypes[i] == NORMAL) {
	tw = tw + fm.stringWidth(displayStrings[i]);
      } else {
	tw = tw + sfm.stringWidth(displayStrings[i]);
      }
    }
    return tw;
  }
}
