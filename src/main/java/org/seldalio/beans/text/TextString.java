/*
 * A string display bean that paints an optional title band above a centred value, taking the value
 * from a bound model property through handleModelUpdate or setValue. When checkScripts is on and
 * the text contains '<', the value is drawn through a ScriptString instead of plain drawString.
 * When acceptInput is set, a mouse click opens a TextField overlay in the parent container over
 * the value area. Pressing Enter or hiding the bean passes the typed text to completeEdit, which
 * wraps it in a MapStore of the property's type and sends an InterfaceUpdateEvent to every
 * registered listener, including the model access object added by setModelAccess. getPreferredSize
 * and setBounds both write the shared layout fields, so titleHeight and the baselines reflect
 * whichever of them ran last.
 */
package org.seldalio.beans.text;

import java.awt.Color;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Panel;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.TextField;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.util.Vector;

import org.seldalio.beans.support.ModelAccessInterface;
import org.seldalio.beans.support.SimpleBeanSupport;
import org.seldalio.model.event.InterfaceUpdateEvent;
import org.seldalio.model.event.InterfaceUpdateListener;
import org.seldalio.model.event.ModelUpdateEvent;
import org.seldalio.model.event.ModelUpdateListener;
import org.seldalio.model.map.MapStore;
import org.seldalio.model.map.ModelPropertyInterface;
import org.seldalio.system.SystemColor;
import org.seldalio.userif.containers.compound.CompoundObject;

public class TextString extends SimpleBeanSupport implements ActionListener,ModelUpdateListener
{
	static final long serialVersionUID = 1562765018460038893L;

	private static final int DEFAULT_WIDTH=120;
	private static final int DEFAULT_HEIGHT=40;
	private static final int DEFAULT_MAXLENGTH=25;

	protected static final String UNASSIGNED="Not Assigned";


    /**
     * The colour names do not match their roles: titlecolor fills the title band, textColor draws
     * the title text and optextColor draws the value, and the titleBackground, titleColor and
     * stringColor accessors map onto them in that order.
     */
    protected Color titlecolor;
    protected Color optextColor;
    protected Color backgroundcolor;
    protected Color textColor;

    protected Font titleFont;
    protected FontMetrics tfm;
    protected Font stringFont;
    protected FontMetrics dfm;

	/**
	 * Layout values in pixels: titleHeight is recomputed by getPreferredSize, while titley and
	 * stringy are the text baselines set in setBounds.
	 */
	protected int stringHeight;
	protected int titleHeight;
	protected int titlex;
	protected int titley;
	protected int stringy;
	protected String value="";
	protected boolean showTitle=true;
	protected int maxLength;
	protected boolean acceptInput=false;
	/**
	 * The overlay panel and text field exist only while an edit is open; editing stops a second
	 * click from opening another overlay.
	 */
	private Panel inpan=null;
	private TextField stringText=null;
	private boolean editing=false;
    protected Color editColor;
    protected Color editBackground;

	/**
	 * Created on the first add, so it stays null for a bean that never had a listener.
	 */
	private Vector listeners=null;

	protected boolean checkScripts=true;
	protected Font scriptFont;
	protected FontMetrics sfm;
	protected ScriptString scriptStr;

	private String selectionString="";
	private boolean entrySelects=false;

	public TextString()
	{
		super();

		width=DEFAULT_WIDTH;
		height=DEFAULT_HEIGHT;

		// A provisional title height; getPreferredSize, reached through setMaxLength below,
		// replaces it with one measured from the title font.
		titleHeight=15;
		stringHeight=height-titleHeight;

		titleFont=SystemColor.getFont();
		tfm=getFontMetrics(titleFont);
		stringFont=SystemColor.getFont();
		dfm=getFontMetrics(stringFont);
		scriptFont=SystemColor.getFont();
		sfm=getFontMetrics(scriptFont);
		setResizable(true);

		setSize(width,height);

		backgroundcolor=SystemColor.getTextNumBGColor();
		titlecolor=SystemColor.getTitleFrameColor();
		optextColor=SystemColor.getTextNumEditColor();
		textColor=SystemColor.getTextNumFontColor();

		setMaxLength(DEFAULT_MAXLENGTH);
		setEditBackground(SystemColor.getTextNumEditColor());
		setEditColor(SystemColor.getTextNumBGColor());

		String[] fmptmp= {"modelProperty"};
		fmpSaveNames=fmptmp;

		String[] normaltmp= {"showTitle","titleFont","titleBackground","title","stringFont","titleColor",
			"stringBackground","stringColor","maxLength","editHelp","resizable","userHelp",
			"editColor","editBackground","acceptInput","scriptFont","checkScripts",
			"entrySelects","selectionString"};
		normalSaveNames=normaltmp;
	}

	public void DrawString(Graphics g)
	{
		if(showTitle==true)
		{
			g.setColor(titlecolor);
			g.fillRect(0,0,width,titleHeight);
			g.setColor(textColor);
			g.setFont(titleFont);
			g.drawString(title,width/2-tfm.stringWidth(title)/2,titley);

			g.setColor(backgroundcolor);
			g.fillRect(0,titleHeight,width,height-titleHeight);
		}
		else
		{
			// Once getPreferredSize has run with the title hidden, titleHeight is 0, so this fill
			// covers the whole bean.
			g.setColor(backgroundcolor);
			g.fillRect(0,titleHeight,width,height);
		}
		g.drawRect(0,0,width-1,height-1);

		g.setColor(optextColor);
		if(scriptStr==null)
		{
			g.setFont(stringFont);
			g.drawString(value,width/2-dfm.stringWidth(value)/2,stringy);
		}
		else
			scriptStr.drawString(g,width/2-scriptStr.stringWidth()/2,stringy);
	}

	/**
	 * Runs when Enter is pressed in the overlay field: it commits the text, detaches the overlay,
	 * and clears stringText so the next click builds a fresh field.
	 */
	public void actionPerformed(ActionEvent e)
	{
		completeEdit(stringText.getText());
		getParent().remove(inpan);
		inpan.setEnabled(false);
		stringText.removeActionListener(this);
		stringText=null;
	}

	public void addInterfaceUpdateListener(InterfaceUpdateListener l)
	{
		if(listeners==null)
		{
			listeners=new Vector(2);
		}
		// Adding the same listener twice has no effect, so it is notified only once.
		if(listeners.contains(l)==false)	listeners.addElement(l);
	}

	public void adjustSize()
	{
		Dimension d=getPreferredSize();
		setSize(d.width,d.height);
	}

	private void completeEdit(String text)
	{
		// Without a bound model property the typed text is discarded, and only the editing flag
		// and the display are reset.
		if(fmp!=null)
		{
			int inputType=fmp.getType();
			MapStore store=new MapStore(inputType);

			if(text.length()>0)
			{
				store.setValue(text);
			}
			else
				store.setValue("");

			fireInterfaceUpdateEvent(new InterfaceUpdateEvent(fmp,store));
		}
		editing=false;
		repaint();
	}

	public void finalizeSeldalio()
	{
		super.finalizeSeldalio();
		if(inpan!=null)
			getParent().remove(inpan);
	}

	/**
	 * Dispatch walks a copy taken under the lock, so a listener that adds or removes listeners
	 * during handling does not disturb the loop.
	 */
	protected void fireInterfaceUpdateEvent(InterfaceUpdateEvent e)
	{
		if(listeners!=null)
		{
			Vector copy=null;
			synchronized(listeners)
				{
				copy=(Vector)listeners.clone();
				}
			for(int i=0;i<copy.size();i++)
				((InterfaceUpdateListener)copy.elementAt(i)).handleInterfaceUpdate(e);
		}
	}

	/**
	 * Sums the locations of each enclosing CompoundObject up to the first ancestor of another
	 * type; a parent at (10,5) inside one at (20,0) gives (30,5).
	 */
	private Point getAdjust()
	{
		Point p=new Point(0,0);
		Container parent=getParent();
		while(parent instanceof CompoundObject)
		{
			p.x += parent.getLocation().x;
			p.y += parent.getLocation().y;
			parent=parent.getParent();
		}
		return p;
	}

	public Color getEditBackground()
	{
		return editBackground;
	}

	public Color getEditColor()
	{
		return editColor;
	}

	public int getMaxLength(){return(maxLength);}

	public ModelAccessInterface getModelAccess()
	{
		return super.getModelAccess();
	}

	public ModelPropertyInterface getModelProperty()
	{
		return super.getModelProperty();
	}

	/**
	 * Width is the wider of the title and the value, each padded by two '0' widths, with
	 * DEFAULT_WIDTH as the minimum. Height is the title line plus the value line. For resizable
	 * beans the width is capped at maxLength+2 digit widths, so 25 and a 7-pixel '0' give 189.
	 */
	public Dimension getPreferredSize()
	{
		int textWidth=0;
		int width=0;
		int textHeight=0;
		int height=0;

		// This writes the field and not a local, so a hidden or null title leaves titleHeight at 0
		// for DrawString and setBounds.
		titleHeight=0;

		if(showTitle && title!=null)
		{
			width=tfm.stringWidth(title)+2*tfm.stringWidth("0");
			height=titleHeight=tfm.getHeight()+tfm.getLeading();
		}
		if(value!=null)
		{
			textWidth=dfm.stringWidth(value)+2*dfm.stringWidth("0");
			textHeight=dfm.getHeight()+dfm.getLeading();
		}
		if(width<textWidth)width=textWidth;
		height+=textHeight;
		if(width<DEFAULT_WIDTH)
			width=DEFAULT_WIDTH;
		// DEFAULT_HEIGHT applies only when neither a title nor a value was measured.
		if(height==0)
			height=DEFAULT_HEIGHT;
		if(resizable)
		{
			int dwidth=(maxLength+2)*dfm.stringWidth("0");
			if(width>dwidth)
				width=dwidth;
			if(checkScripts)
				height+=sfm.getAscent()/2;
			return(new Dimension(width,height));
		}
		else
			return(new Dimension(width,height));
	}

	public Font getScriptFont()
	{
		return scriptFont;
	}

	public String getSelectionString()
	{
		return selectionString;
	}

	public boolean getShowTitle()
	{
		return(showTitle);
	}

	public Color getStringBackground()
	{
		return(backgroundcolor);
	}

	public Color getStringColor()
	{
		return(optextColor);
	}

	public Font getStringFont()
	{
		return(stringFont);
	}

	public Color getTitleBackground()
	{
		return(titlecolor);
	}

	public Color getTitleColor()
	{
		return(textColor);
	}

	public Font getTitleFont()
	{
		return(titleFont);
	}

	public void handleModelUpdate(ModelUpdateEvent e)
	{
		// Events for other properties are ignored; the source must be a ModelPropertyInterface or
		// the cast fails.
		if(((ModelPropertyInterface)e.getSource()).sameMapStore(fmp))
		{
			setValue(e.getValue().toString());
		}
	}

	public boolean isAcceptInput(){return(acceptInput);}

	public boolean isCheckScripts()
	{
		return checkScripts;
	}

	public boolean isEntrySelects()
	{
		return entrySelects;
	}

	public void paint(Graphics g)
	{
		DrawString(g);
		super.paint(g);
	}

	public void processMouseEvent(MouseEvent e)
	{
		// A click opens the editor only when input is accepted and no edit is already open, and
		// the event is still passed to the superclass.
		if(acceptInput==true && e.getID()==MouseEvent.MOUSE_CLICKED && editing==false)
		{
			showInDigital();
		}
		super.processMouseEvent(e);
	}

	public void removeInterfaceUpdateListener(InterfaceUpdateListener l)
	{
		if(listeners!=null && listeners.contains(l))	listeners.removeElement(l);
	}

	public void setAcceptInput(boolean b){acceptInput=b;}

	public void setBounds(int x,int y,int w,int h)
	{
		// The width is always capped at maxLength+2 digit widths, whether or not the bean is
		// resizable, while the requested w is used when it is smaller.
		int width=(maxLength+2)*dfm.stringWidth("0");
		if(w<width)width=w;
		if(showTitle==true && tfm!=null)
		{
			titlex=w/2-tfm.stringWidth(title)/2;
			titley=titleHeight-tfm.getDescent()-tfm.getLeading()/2;
		}

		int fontSpace=dfm.getLeading()/2+dfm.getAscent()+dfm.getDescent();

		stringHeight=h-titleHeight;
		// The value is centred vertically below the title. With h 40, titleHeight 15, leading 2,
		// ascent 11 and descent 3, fontSpace is 15 and stringy is 15+1+11+5=32.
		if(stringHeight>fontSpace)
			stringy=titleHeight+dfm.getLeading()/2+dfm.getAscent()+(stringHeight-fontSpace)/2;
		else
			stringy=titleHeight+dfm.getLeading()/2+dfm.getAscent();
		super.setBounds(x,y,width,h);
	}

	public void setBounds(Rectangle r)
	{
		setBounds(r.x,r.y,r.width,r.height);
	}

	public void setCheckScripts(boolean b)
	{
		checkScripts=b;
		// Enabling script checks reloads the value from the bound property so a ScriptString is
		// rebuilt for text containing '<'; disabling drops any existing one.
		if(b)
		{
			sizeToFit();
			if(fmp!=null)
				setValue(fmp);
		}
		else
		{
			if(scriptStr!=null)
			{
				scriptStr=null;
				repaint();
			}
		}
	}

	public void setEditBackground(Color c)
	{
		editBackground=c;
	}

	public void setEditColor(Color c)
	{
		editColor=c;
	}

	public void setEntrySelects(boolean b)
	{
		entrySelects=b;
	}
	public void setMaxLength(int l){maxLength=l;adjustSize();}

	public void setModelAccess(ModelAccessInterface ma)
	{
		ModelAccessInterface oldma=super.ma;
		super.setModelAccess(ma);
		// The new access object is registered before the old one is removed, and it must implement
		// InterfaceUpdateListener or the cast fails.
		addInterfaceUpdateListener((InterfaceUpdateListener)ma);
		if(oldma!=null && oldma!=ma)
			removeInterfaceUpdateListener((InterfaceUpdateListener)oldma);
	}

	public void setModelProperty(ModelPropertyInterface fmp)
	{
		super.setModelProperty(fmp);

		String propName = UNASSIGNED;
		if (fmp!=null)
		{
		  propName=fmp.getName();
		}
		userHelp = "This string displays a value for \"" + propName + "\"";
	}

	public void setScriptFont(Font font)
	{
		scriptFont=font;
		sfm = getFontMetrics(scriptFont);
		// An existing ScriptString receives the new font and metrics, so its next draw uses them
		// without being rebuilt.
		if(checkScripts==true && scriptStr!=null)
			scriptStr.setScriptFont(font,sfm);
		sizeToFit();
	}

	public void setSelectionString(String selectionString)
	{
		this.selectionString = selectionString;
	}

	public void setShowTitle(boolean b)
	{
		showTitle=b;
		adjustSize();
	}

	public void setStringBackground(Color c)
	{
		backgroundcolor=c;
		repaint();
	}

	public void setStringColor(Color color)
	{
		optextColor=color;
		repaint();
	}

	public void setStringFont(Font font)
	{
		stringFont=font;
		dfm = getFontMetrics(stringFont);
		if(checkScripts==true && scriptStr!=null)
			scriptStr.setStringFont(font,dfm);
		sizeToFit();
	}

	public void setTitle(String title)
	{
		super.setTitle(title);
		if(tfm!=null)
		{
			titlex=width/2-tfm.stringWidth(title)/2;
		}
		repaint();
	}

	public void setTitleBackground(Color c)
	{
		titlecolor=c;
		repaint();
	}

	public void setTitleColor(Color color)
	{
		textColor=color;
		repaint();
	}

	public void setTitleFont(Font font)
	{
		titleFont=font;
		tfm = getFontMetrics(titleFont);
		sizeToFit();
	}

	protected void setValue(String text)
	{
		value=text;

		// Only text containing '<' gets a ScriptString, and an existing one is reused through
		// setString. With checks off, scriptStr keeps whatever it held.
		if(checkScripts==true)
		{
			if(text.indexOf('<')>=0)
			{
				if(scriptStr==null)
					scriptStr=new ScriptString(value,stringFont,dfm,scriptFont,sfm);
				else
					scriptStr.setString(value);
			}
			else
				scriptStr=null;
		}
		repaint();
	}

	public void setValue(ModelPropertyInterface fmp)
	{
		if(fmp!=null)
			setValue(String.valueOf(fmp.getValue()));
		else
			setValue("");
	}

	/**
	 * Hiding the bean while an edit is open commits the typed text and takes the overlay down, so
	 * the next edit builds a fresh field.
	 */
	public void setVisible(boolean b)
	{
		super.setVisible(b);
		if(b==false && stringText!=null)
		{
			completeEdit(stringText.getText());
			if(inpan.getParent()!=null)
				inpan.getParent().remove(inpan);
			stringText=null;
		}
	}

	private void showInDigital()
	{
		editing=true;
		inpan=new Panel();
		Dimension d=getSize();
		// The overlay covers only the value area, so it is shifted down by titleHeight in the
		// parent's coordinates and the title stays visible.
		inpan.setSize(d.width,d.height-titleHeight);
		inpan.setLayout(null);
		inpan.setBackground(backgroundcolor);
		// A field left over from an earlier edit is reused as is; actionPerformed and setVisible
		// clear it so that each new edit starts from the current value.
		if(stringText==null)
		{
			stringText=new TextField();
			stringText.setForeground(editColor);
			stringText.setBackground(editBackground);
			stringText.setText(value);
			stringText.setFont(getStringFont());
			stringText.addActionListener(this);
		}
		stringText.setSize(d.width,d.height-titleHeight);
		Point p=getLocation();
		p.y+=titleHeight;
		// on older Microsoft 1.1 VMs, offset by the locations of enclosing compound objects
		if(System.getProperty("java.vendor").startsWith("Microsoft")
				&& System.getProperty("java.version").startsWith("1.1")
				&& !System.getProperty("java.version").endsWith(".4"))
		{
			Point adjust=getAdjust();
			p.x+=adjust.x;
			p.y+=adjust.y;
		}
		inpan.setLocation(p);
		getParent().add(inpan);
		inpan.add(stringText);
		stringText.requestFocus();

		// Selects the first occurrence of selectionString in the value, or the whole value when
		// selectionString is empty; value "12.5 kg" with "kg" selects positions 5 to 7.
		if(entrySelects)
		{
			if(selectionString.length()>0)
			{
				int selectionStart=value.indexOf(selectionString);
				if(selectionStart>=0)
				{
					stringText.setSelectionStart(selectionStart);
					stringText.setSelectionEnd(selectionStart+selectionString.length());
				}
			}
			else if(value!=null && value.length()>0)
			{
				stringText.setSelectionStart(0);
				stringText.setSelectionEnd(value.length());
			}
		}
		repaint();
	}
}
