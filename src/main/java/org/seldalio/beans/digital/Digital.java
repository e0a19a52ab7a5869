package org.seldalio.beans.digital;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.TextField;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.awt.event.TextEvent;
import java.awt.event.TextListener;
import java.beans.Beans;
import java.io.Serializable;
import java.util.Vector;

import org.seldalio.beans.numberformatter.NumberFormatter;
import org.seldalio.beans.support.BeanSupport;
import org.seldalio.beans.support.ModelAccessInterface;
import org.seldalio.model.SimConst;
import org.seldalio.beans.support.SimpleBeanSupport;
import org.seldalio.model.event.InterfaceUpdateEvent;
import org.seldalio.model.event.InterfaceUpdateListener;
import org.seldalio.model.event.ModelUpdateEvent;
import org.seldalio.model.event.ModelUpdateListener;
import org.seldalio.model.map.MapStore;
import org.seldalio.model.map.ModelPropertyInterface;
import org.seldalio.system.ErrorHandler;
import org.seldalio.system.SystemColor;
import org.seldalio.userif.containers.compound.CompoundObject;

/**
 * A class to implement text based output digitals.
 *
 * <P>
 * Two different phenomonae exist: output digitals and
 * editable (input) digitals.  An input digital is assigned as
 * the control point by the user whereas an output digital is
 * assigned as the display point by the user.  Output digitals
 * can be set as input digitals by the appropriate method.
 *
 */
public class Digital extends SimpleBeanSupport implements
	ActionListener, ModelUpdateListener, SimConst,TextListener,
	Serializable
{
    static final long serialVersionUID = -5425460353720828589L;
    /**
     * Our default width and height.
     */
    private final static int DEFAULT_WIDTH=100;	// default size
    private final static int DEFAULT_HEIGHT=40;	// default size
    private transient boolean editing=false;
    /**
     * Our interface update listeners.
     */
    private transient Vector listeners=null;	// interface listeners
    /**
     * The height of our digital part of the bean.
     */
    private int digitalHeight;			// Height of digital area
    /**
     * The height of our title part of the bean.
     */
    private int titleHeight;			// Height for our title
    /**
     * The offset for our title.
     */
    private int titlex,titley;			// title offsets
    /**
     * The offset for our digital.
     */
    private int digitaly;			// digital offsets
    /**
     * Whether to show a title.
     */
    private boolean showTitle=true;		// whether to draw show title
    
    /**
     * Whether to use a TextField for input.
     */
    private boolean useNumberText = false;

    /**
     * Whether to update immediately on any change.
     */
    private boolean keystrokeUpdates = false;

    /**
     * Whether we are an output (readonly) control.
     */
    private boolean output = false;
    
    /**
     * Text to be selected when entering edit mode.
     */
    private String selectionString = "";
    
    /**
     * Whether to select on entry to edit mode.
     */
    private boolean entrySelects = false;
    
    /**
     * Color of title background area.
     */
    private Color titleColor;
    
    /**
     * Color of digits when not in edit mode.
     */
    private Color optextColor;
    
    /**
     * Color of digital background area.
     */
    private Color backgroundColor;
    
    /**
     * Color of title text.
     */
    private Color textColor;
    
    /**
     * Background color for the digital box when the
     * digital is in edit mode.
     */
    private Color editBackground;
    
    /**
     * Foreground color for the digital box when the
     * digital is in edit mode.
     */
    private Color editColor;
    
    /**
     * The digital font.
     */
    private Font digitalFont;
    
    /**
     * The title font.
     */
    private Font titleFont;
    
    /**
     * Title font size data.
     */
    private FontMetrics titlefm;
    
    /**
     * Digital font size data.
     */
    private FontMetrics digitalfm;
    
    /**
     * The output string.
     */
    protected String valueString;
    
    /**
     * The actual number entry widget.
     */
    private TextField numberText;
    
    /**
     * Number formatter for the bean.
     */
    protected NumberFormatter numberFormatter = new NumberFormatter();
    
    /**
     * side effect of NumberFormatter, should be deprecated.
     */
    protected int maxPlaces;
    
    /**
     * number of maximum digits in format.  This is really only stored here
     * to preserve bean backward compatibility.
     */
    protected int maxDigits;
    
	/**
	 * should be a system of flags, but for now is a binary toggle.
	 */
	private boolean overrideTextUpdate = false;

    /**
     * Constructs a default Digital object.
     *
     */
    public Digital()
    {
	super();
	combinedResize=true;
	width=DEFAULT_WIDTH;
	height=DEFAULT_HEIGHT;
	
	// Provisional split of the 40-pixel default: 15 for the title and 25 for digits.
	// getPreferredSize replaces both.
	titleHeight=15;
	digitalHeight=height-titleHeight;
	
	setSize(width,height);
	setResizable(true);
	
	// Setup fonts
	titleFont=SystemColor.getFont();
	titlefm=getFontMetrics(titleFont);
	digitalFont=new Font("Monospaced",Font.BOLD,24);
	digitalfm=getFontMetrics(digitalFont);
	
	// Set colours
	setDigitalBackground(SystemColor.getTextNumBGColor());
	setTitleColor(SystemColor.getTextNumFontColor());
	setDigitalColor(SystemColor.getTextNumEditColor());
	setTitleBackground(SystemColor.getTitleFrameColor());
	setEditBackground(SystemColor.getTextNumEditColor());
	setEditColor(SystemColor.getTextNumBGColor());
	// Placeholder text. The setMaxDigits and setMaxPlaces calls below reformat it from the model
	// property.
	valueString=new String("initial");
	
	// Both setters reformat through setValue(fmp), which relies on numberFormatter from the field
	// initialiser.
	setMaxDigits(8);	// Default digits
        setMaxPlaces(2);
	
        // Model-property names are kept apart from the plain property names listed below.
        String[] fmpSaveNameList = {"modelProperty",};
        fmpSaveNames = fmpSaveNameList;
        String[] normalSaveNameList =
            { "editBackground", "editColor", "digitalBackground",
              "editHelp", "titleFont", "titleBackground", "title", "titleColor",
              "digitalFont", "userHelp", "digitalColor", "showTitle",
              "useNumberText", "keystrokeUpdates", "numberFormatter", };
        normalSaveNames = normalSaveNameList;
    }

    /**
     * This method draws the digital.
     *
     * @param g the destination to draw to.
     */
    public void DrawDigital(Graphics g)
    {
	// Erase area
	if(showTitle) {
	    g.setColor(titleColor);
	    g.fillRect(0,0,width,titleHeight);
	    g.setColor(textColor);
	    g.setFont(titleFont);
	    g.drawString(title,titlex,titley);
	}
	
	g.setColor(backgroundColor);
	// Outline in the background colour, then fill only the area below the title.
	g.drawRect(0,0,width-1,height-1);
	g.fillRect(0,titleHeight,width,digitalHeight);
	
	// Draw digital
	g.setColor(optextColor);
	g.setFont(digitalFont);
	// Centres the text. For example, width 100 and text width 60 draw at x = 50 - 30 = 20.
	g.drawString(valueString,width/2-digitalfm.stringWidth(valueString)/2,
		     digitaly);
	
    }

    /**
     * This method handles events from the number entry
     * <code>TextField</code>.
     *
     * @param e event source.
     */
    public void actionPerformed(ActionEvent e)
    {
	// The field can send an event before this reference is set, so the event source is adopted as
	// the field.
	if(numberText==null) {
	    // kludge - we are getting event from numberText but at init it is
            // null... we come out safe this way.
	    numberText=(TextField)e.getSource();
	}
	if(fmp!=null) {
	    handleNumberText();
	}
	// Without a persistent number field, editing is one-shot and the field is taken down after
	// Enter.
	if(!useNumberText) {
	    removePanel();
	}
    }

    /**
     * Adds a listener for updates from this bean.
     *
     * @param listener reference to the listener.
     */
    public void addInterfaceUpdateListener(InterfaceUpdateListener listener)
    {
	// Created lazily. It is transient, so it is also null after deserialisation.
	if(listeners == null) {
	    listeners=new Vector(2);
	}
	// Duplicates are ignored, so repeated registration leaves one entry.
	if(!listeners.contains(listener)) {
	    listeners.addElement(listener);
	}
    }

    /**
     * This method guarantees that the size of the bean
     * is as acurate as possible.
     */
    public void adjustSize()
    {
	Dimension d=getPreferredSize();
	setSize(d.width,d.height);
	invalidate();
    }

    /*
     * This method completes an edit of an input digital.
     */
    private void completeEdit(String text)
    {
	MapStore ms;
	Double number;
	
	// One-shot flag armed by setValue(String) when it writes into the field with keystroke updates
	// on. The completeEdit from the text event of that write is skipped and clears the flag.
	if (overrideTextUpdate) {
		overrideTextUpdate = false;
		return;
	}
	
	int inputType=fmp.getType();
	
	// Empty input sends nothing to the model.
	if(text.length()>0) {
	    InterfaceUpdateEvent e;
	    
	    try {
		ms=new MapStore(inputType);
		// Every integral type is parsed as a double and then narrowed. For example "3.9" for an
		// int stores 3, and "300" for a byte wraps to 44.
		number=Double.valueOf(text);
		
		switch(inputType) {
		case 1: // char
		    // The number is taken as a character code, e.g. "65" stores code 65.
		    ms.setValue((char)number.intValue());
		    break;
		case 2: // byte
		    ms.setValue(number.byteValue());
		    break;
		case 3: // short
		    ms.setValue(number.shortValue());
		    break;
		case 4: // int
		    ms.setValue(number.intValue());
		    break;
		case 5: // long
		    ms.setValue(number.longValue());
		    break;
		case 6: // float
		    ms.setValue(number.floatValue());
		    break;
		case 7: // double
		    ms.setValue(number.doubleValue());
		    break;
		// An unrecognised type code still fires an event, carrying the MapStore exactly as
		// constructed.
		default:
		    
		} // end of switch (inputType)
		e=new InterfaceUpdateEvent(fmp,ms);
		fireInterfaceUpdateEvent(e);
	    } catch(NumberFormatException nfe) {
		// In keystroke mode, partial entries such as "-" fail to parse on the way to a valid
		// number. They are dropped silently, and the last good value stands.
		if(!keystrokeUpdates) {
		    showError("Number format error in InputDigital "+title+
			      ", previous value retained");
		}
	    }
	} // end of if (text.length()>0)
	
	// Reset to display mode
	editing=false;
	repaint();
	
    }

    /**
     * Overloads parent class.
     */
    public void finalizeSeldalio()
    {
	super.finalizeSeldalio();

        if (numberText != null) {
            // Only removes the field from its container; the reference and its listeners are kept.
            numberText.getParent().remove(numberText);
        }
    }

    /**
     * Forwards an <code>InterfaceUpdateEvent</code> to all registered
     * <code>InterfaceUpdateListener</code>.
     *
     * @param e the <code>InterfaceUpdateEvent</code> to forward.
     */
    protected void fireInterfaceUpdateEvent(InterfaceUpdateEvent e)
    {
	int i;
	Vector copy=null;
	InterfaceUpdateListener listener;

	if(listeners != null) {
	    // Copy vector
	    synchronized(this) {
		// Listeners are called from a snapshot, so one that adds or removes listeners during
		// dispatch does not disturb the loop.
		copy=(Vector)listeners.clone();
	    }
	    for(i=0; i<copy.size(); i++) {
		listener=(InterfaceUpdateListener)copy.elementAt(i);
		listener.handleInterfaceUpdate(e);
	    }
	}
    }

    /**
     * This method figures out any bean level offset problems.
     *
     * @return <code>Point</code> class indicating offset.
     */
    private Point getAdjust()
    {
	Container parent=getParent();
	Point offset=new Point(0,0);

    	// Adds the locations of every enclosing CompoundObject until a non-compound parent is
    	// reached. For example (10,5) inside (20,30) gives (30,35).
    	while(parent instanceof CompoundObject) {
	    offset.x+=parent.getLocation().x;
	    offset.y+=parent.getLocation().y;
	    parent=parent.getParent();
	}
	return offset;
    }

    /**
     * This method returns the background color of the digital
     * part of the bean.
     *
     * @return Color class representing the background of the
     * digital.
     */
    public Color getDigitalBackground()
    {
	return backgroundColor;
    }

    /**
     * This method returns the foreground color of the digital
     * part of the bean.
     *
     * @return Color class representing the foreground of the
     * digital.
     */
    public Color getDigitalColor()
    {
	return optextColor;
    }

    /**
     * This method returns the current digital font.
     *
     * @return Font class representing the output font.
     */
    public Font getDigitalFont()
    {
	return digitalFont;
    }

    /**
     * This method returns the background color of the
     * digital when in edit (input model property) mode.
     *
     * @return Color class representing the background.
     */
    public Color getEditBackground()
    {
	return editBackground;
    }

    /**
     * This method returns the foreground color of the
     * digital in edit (input model property) mode.
     *
     * @return Color class representing the foreground.
     */
    public Color getEditColor()
    {
	return editColor;
    }

    /**
     * maximum digits in format.
     *
     * @return max numbers of digits displayed.
     */
    public int getMaxDigits()
    {
	return maxDigits;
    }

    /**
     * maximum decimal places in format.
     *
     * @return max number of decimal places displayed.
     */
    public int getMaxPlaces()
    {
	return maxPlaces;
    }

    /**
     * <code>NumberFormatter</code> for this bean.
     *
     * @return NumberFormatter instance.
     */
    public NumberFormatter getNumberFormatter()
    {
	return numberFormatter;
    }

    /**
     * This method return the preferred size of the bean.
     * This accounts for any rescaling done to the bean.
     *
     * @return <code>Dimension</code> class for the bean's
     * size.
     */
    public Dimension getPreferredSize()
    {
	int twidth=0,theight=0,dwidth;
	
	// Besides computing a size, this resets and recomputes titleHeight, digitalHeight and
	// digitaly. DrawDigital and setBounds read these, so layout depends on this call.
	titleHeight=0;
	if(title!=null && showTitle) {
	    // Two "0" widths of padding around the title text.
	    twidth=titlefm.stringWidth(title)+2*titlefm.stringWidth("0");
	    titleHeight=theight=titlefm.getHeight()+
		titlefm.getLeading();
	}
        int maxDigit;
        // A negative field width means none is set, so 8 digits are assumed. With "0" 14 pixels
        // wide that gives (8+2)*14 = 140.
        if (numberFormatter.getFieldWidth() >= 0) {
            maxDigit = numberFormatter.getFieldWidth();
        } else {
            maxDigit = 8;
        }
	dwidth=(maxDigit+2)*digitalfm.stringWidth("0");
	if(dwidth>twidth) {
	    twidth=dwidth;
	}
	digitalHeight=digitalfm.getHeight()+digitalfm.getLeading();
	// Baseline sits half the leading below the title plus the ascent.
	digitaly=titleHeight+digitalfm.getLeading()/2+digitalfm.getAscent();
	theight+=digitalHeight;
	// The preferred size never shrinks below the current width or height.
	if(twidth<width) {
	    twidth=width;
	}
	if(theight<height) {
	    theight=height;
	}
	return new Dimension(twidth,theight);
    }
    
    /**
     * This method returns the current selection text.
     *
     * @return String representing the current selection text string.
     */
    public String getSelectionString()
    {
	return selectionString;
    }
    
    /**
     * This method returns the color of the title background.
     *
     * @return Color class representing the title background color.
     */
    public Color getTitleBackground()
    {
	return titleColor;
    }
    
    /**
     * This method returns the color of the title text.
     *
     * @return Color class representing the color of the title
     * text.
     */
    public Color getTitleColor()
    {
	return textColor;
    }
    
    /**
     * This method returns the current title font.
     *
     * @return Font class representing the title font.
     */
    public Font getTitleFont()
    {
	return titleFont;
    }
    
    /**
     * This method accepts update events from the model.
     *
     * @param e the update event from the model.
     */
    public synchronized void handleModelUpdate(ModelUpdateEvent e)
    {
	// Synchronised together with setValue(String), so model updates and redisplay do not
	// interleave.
	setValue(numberFormatter.toString(e.getValue()));
    }

    /**
     * This method handles the number text (edit widget).
     */
    private void handleNumberText()
    {
	// Typing the literal text "REMOVE" and pressing Enter switches off the number field instead of
	// sending a value.
	if(numberText.getText().compareTo("REMOVE") == 0) {
	    // Remove numberText object quietly
	    setUseNumberText(false);
	} else {
	    completeEdit(numberText.getText());
	}
    }
    
    /**
     * This method returns whether <i>entry selects</i> mode
     * is currently active.
     *
     * @return Boolean representing enabled status.
     */
    public boolean isEntrySelects()
    {
	return entrySelects;
    }
    
    /**
     * This method returns whether keystroke update mode
     * is currently enabled.
     *
     * @return Boolean representing enabled status.
     */
    public boolean isKeystrokeUpdates()
    {
	return keystrokeUpdates;
    }
    
    /**
     * This method returns whether we are an display only (output) digital
     * or not.
     *
     * @return Boolean representing what we are.
     */
    public boolean isOutput()
    {
	return output;
    }
    
    /**
     * This method returns whether to show the title.
     *
     * @return Boolean representing title display status.
     */
    public boolean isShowTitle()
    {
	return showTitle;
    }
    
    /**
     * This method returns whether to use a number entry field.
     *
     * @return Boolean representing number entry usage.
     */
    public boolean isUseNumberText()
    {
	return useNumberText;
    }

    /**
     * This method handles painting the digital.
     *
     * @param g <code>Graphics</code> object to paint to.
     */
    public void paint(Graphics g)
    {
	// Opens the editor on first paint once model access exists, for input digitals set to use a
	// number field.
	if(!output && isUseNumberText() &&
	   numberText==null &&
	   ma!=null) {
	    // Display number editor
	    showInDigital();
	}
	DrawDigital(g);
	super.paint(g);
    }

    /**
     * This method handles mouse events.  A click on an editable
     * digital switches the display to number editing mode.
     *
     * @param e <code>MouseEvent</code> to handle.
     */
    public void processMouseEvent(MouseEvent e)
    {
	// Only run-time clicks on an input digital that is not already editing start an edit.
	if(!Beans.isDesignTime() &&
	   e.getID() == MouseEvent.MOUSE_CLICKED &&
	   !editing && !output) {
	    if(fmp==null) {
		ErrorHandler.reportMessage("can't edit value as no model property has been set");
	    } else {
	    	showInDigital();
	    }
	}
	if(!Beans.isDesignTime() && e.getID()==MouseEvent.MOUSE_DRAGGED) {
	    ErrorHandler.reportMessage("caught the exception");
	}
	super.processMouseEvent(e);
    }
    
    /**
     * This method removes an interface listener.
     *
     * @param listener reference to the listener.
     */
    public void removeInterfaceUpdateListener(InterfaceUpdateListener listener)
    {
	if(listeners!=null && listeners.contains(listener)) {
	    listeners.removeElement(listener);
	}
    }

    /*
     * This method removes the number entry area for our area.
     */
    private void removePanel()
    {
	if(numberText != null) {
	    // Detaching both listeners stops late events from a discarded field. Nulling the field
	    // makes showInDigital build a fresh one.
	    numberText.getParent().remove(numberText);
	    numberText.removeActionListener(this);
	    numberText.removeTextListener(this);
	    numberText = null;
	}
    }
    
    /**
     * This method sets the location and size of the bean.
     * @see java.awt.Component#setBounds
     */
    public void setBounds(int newX, int newY, int newWidth, int newHeight)
    {
	if(titlefm!=null) {
	    // Centres the title on the new width. The baseline sits descent plus half the leading
	    // above the title's bottom.
	    titlex=newWidth/2-titlefm.stringWidth(title)/2;
	    titley=titleHeight-titlefm.getDescent()-titlefm.getLeading()/2;
	}
	// The digital area takes all height left after the title.
	digitalHeight=newHeight-titleHeight;
	super.setBounds(newX,newY,newWidth,newHeight);
	// Keeps an open editor over the digital area, below the title, when the bean moves.
	if(numberText!=null && !output) {
	    Point adjust;
	    Point location;

	    // Adjust for titlebar height
	    location=getLocation();
	    location.y+=titleHeight;

	    // Adjust for bean level (old MS-WINDOWS patch, as in showInDigital)
	    if((System.getProperty("java.vendor").startsWith("Microsoft") &&
		System.getProperty("java.version").startsWith("1.1")) &&
	       !System.getProperty("java.version").endsWith(".4")) {
		adjust=getAdjust();
		location.x+=adjust.x;
		location.y+=adjust.y;
	    }
	    numberText.setLocation(location);
	}
    }
    
    /**
     * This method sets the background color of the digital part
     * of the bean.
     * 
     * @param color Color class representing the new background
     * color.
     */
    public void setDigitalBackground(Color color)
    {
	backgroundColor=color;
	repaint();
    }
    
    /**
     * This method sets the foreground color of the digital
     * part of the bean.
     *
     * @param color Color class representing the new foreground
     * color.
     */
    public void setDigitalColor(Color color)
    {
	optextColor=color;
	repaint();
    }
    
    /**
     * This method sets the digital font.
     *
     * @param font Font class representing the digital font.
     */
    public void setDigitalFont(Font font)
    {
	digitalFont=font;
	digitalfm=getFontMetrics(digitalFont);
	// A new font changes the size the bean needs.
	sizeToFit();
    }
    
    /**
     * This method sets the background color of the digital part
     * of the bean when in edit mode (number entry).
     *
     * @param color Color class representing the new background
     * color.
     */
    public void setEditBackground(Color color)
    {
	editBackground=color;
	// Applied to a live field only while editing. Otherwise the colour is applied when the field
	// is shown.
	if(editing && numberText!=null) {
	    numberText.setBackground(editBackground);
	    numberText.repaint();
	}
    }

    /**
     * This method sets the foreground color of the digital part
     * of the bean when in edit mode (number entry).
     *
     * @param color Color class representing the new foreground
     * color.
     */
    public void setEditColor(Color color)
    {
	editColor=color;
	if(editing && numberText!=null) {
	    numberText.setForeground(editColor);
	    numberText.repaint();
	}
    }
    
    /**
     * This method sets whether <i>entry selects</i> mode
     * is currently active.
     *
     * @param selects Boolean representing enabled status.
     */
    public void setEntrySelects(boolean selects)
    {
	entrySelects=selects;
    }

    /**
     * This method sets whether keystrokeUpdates are enabled.
     * Keystroke updates cause the model to be updated every
     * time a character is typed.
     *
     * @param enabled Whether to enable keystroke updates.
     */
    public void setKeystrokeUpdates(boolean enabled)
    {
	keystrokeUpdates=enabled;
	// Keeps an existing field's text listener consistent with the new setting.
	if(numberText!=null) {
	    if(enabled) {
		numberText.addTextListener(this);
	    } else {
		numberText.removeTextListener(this);
	    }
	}
    }
    
    /**
     * This method sets the maximum number of digits displayed.
     *
     * @param digits integer number of digits.
     */
    public void setMaxDigits(int digits)
    {
	maxDigits=digits;
	sizeToFit();
	// Redisplays the current model value with the new setting.
	setValue(fmp);
    }

    /**
     * This method sets the maximum number of decimal places.  Note that
     * setMaxDigits may need to be called to configure this parameter
     * just right for the outputDigital.
     *
     * @param places integer number of digits to display after the decimal point.
     */
    public void setMaxPlaces(int places)
    {
	 maxPlaces=places;
	 numberFormatter.setDecimalPlaces(places);
	 setValue(fmp);
    }
    
    /**
     * This method sets the <code>ModelAccessInterface</code> to
     * use for this bean.
     *
     * @param ma <code>ModelAccessInterface</code> to use.
     */
    public void setModelAccess(ModelAccessInterface ma)
    {
	ModelAccessInterface oldma;

	numberFormatter.setModelAccess(ma);
	// Save in case new ma is same as old
	oldma=this.ma;
	super.setModelAccess(ma);
	addInterfaceUpdateListener((InterfaceUpdateListener)ma);
	// Remove only if different
	if(oldma!=null && oldma != ma) {
	    removeInterfaceUpdateListener((InterfaceUpdateListener)oldma);
	}
    }
    
    /**
     * This method sets the <code>ModelPropertyInterface</code>
     * to use for this bean.
     *
     * @param fmp <code>ModelPropertyInterface</code> to use.
     */
    public void setModelProperty(ModelPropertyInterface fmp)
    {
	super.setModelProperty(fmp);
	String fmpName="Not Assigned";

	if(fmp != null) {
	    fmpName=fmp.getName();
	}
	// The help text reflects output as it stands now. Changing output later does not rewrite it.
	if(output) {
	    userHelp="This digital displays a value for \""+fmpName+"\"";
	} else {
	    userHelp="This digital displays a value for \""+fmpName+
		"\" click to change model value";
	}
    }

    
    /**
     * Sets the number formatter.
     * 
     * @param numberFormatter the number formatter.
     * 
     * @see NumberFormatter
     */
    public void setNumberFormatter(NumberFormatter numberFormatter)
    {
	if (numberFormatter != null) {
	    numberFormatter.setModelAccess(ma);
	    // maxPlaces is taken from the new formatter, so it stays in step with what is displayed.
	    maxPlaces = numberFormatter.getDecimalPlaces();
	}
        this.numberFormatter = numberFormatter;
        
        // Force reformat
        if(fmp != null) {
            // Assigns the text directly, with no repaint and no update to an open number field.
            valueString = numberFormatter.toString(fmp.getValue()); 
        }
    }
  

    /**
     * This method sets whether we are an display only (output) digital.
     *
     * @param isOut Boolean representing what we are.
     */
    public void setOutput(boolean isOut)
    {
	output=isOut;
    }
    
    /**
     * This method sets the current selection text.
     *
     * @param selectionString String representing the new selection text string.
     */
    public void setSelectionString(String selectionString)
    {
	this.selectionString=selectionString;
    }
    
    /**
     * This method sets whether to show the title.
     *
     * @param show Boolean representing whether to show.
     */
    public void setShowTitle(boolean show)
    {
	showTitle=show;
	// Resizing recomputes the title height, which is zero when the title is hidden.
	adjustSize();
    }
    
    /**
     * This method sets the title of the bean.
     *
     * @param title String representing the new title.
     */
    public void setTitle(String title)
    {
	super.setTitle(title);
	if(titlefm!=null) {
	    titlex=width/2-titlefm.stringWidth(title)/2;
	}
	repaint();
    }
    
    /**
     * This method sets the color of the title background.
     *
     * @param color Color class representing the title background color.
     */
    public void setTitleBackground(Color color)
    {
	titleColor=color;
	repaint();
    }
    
    /**
     * This method sets the color of the title text.
     *
     * @param color Color class representing the color of the title
     * text.
     */
    public void setTitleColor(Color color)
    {
	textColor=color;
	repaint();
    }
    
    /**
     * This method sets the title font.
     *
     * @param font Font class representing the title font.
     */
    public void setTitleFont(Font font)
    {
	titleFont=font;
	titlefm=getFontMetrics(titleFont);
	sizeToFit();
    }
    
    /**
     * This method sets whether we should use a number entry field.
     *
     * @param enabled Boolean representing number entry usage.
     */
    public void setUseNumberText(boolean enabled)
    {
	useNumberText=enabled;
	// Turning the field off also ends edit mode. Turning it on opens the editor only once the bean
	// has a parent.
	if(!enabled && numberText!=null) {
	    removePanel();
	}
	if(enabled) {
	    if(getParent() != null) {
		showInDigital();
	    }
	} else {
	    editing=false;
	}
    }
    
    /**
     * This method updates the value displayed directly.
     *
     * @param value string value to display.
     */
    protected synchronized void setValue(String value)
    {
	valueString=value;
	repaint();
	if(useNumberText && numberText!=null) {
	    // The text listener is detached around setText, so a value pushed from the model is not
	    // read back as user input and sent to the model again. It is reattached only when
	    // keystroke updates are on.
	    numberText.removeTextListener(this);
		overrideTextUpdate=keystrokeUpdates;
	    numberText.setText(value);
	    if(keystrokeUpdates) {
		numberText.addTextListener(this);
	    }
	}
    }
    
    /**
     * This method updates the value displayed based on
     * the passed model property.
     *
     * @param fmp ModelPropertyInterface to update with.
     */
    public void setValue(ModelPropertyInterface fmp)
    {
	if(fmp!=null) {
	    setValue(numberFormatter.toString(fmp.getValue()));
	} else {
	    // A missing property is still formatted, as null.
	    setValue(numberFormatter.toString(null));
	}
    }
    
    /**
     * This method sets the visibility.  If visibility is
     * set <code>false</code>, the display mode is forced.
     *
     * @param visible Boolean of visibility.
     */
    public void setVisible(boolean visible)
    {
	super.setVisible(visible);
	// Hiding the bean while an editor is open commits the editor's text first.
	if(!visible && fmp != null && numberText != null) {
	    // Update model before hiding numberText
	    handleNumberText();
	}
    }
    
    /*
     * This method displays the number editing area for our area.
     */
    protected void showInDigital()
    {
	Dimension size=getSize();
	Point location;
	Point adjust;

	editing=true;
	// An existing field is reused: it is resized, recoloured in background only, repositioned and
	// added again. Foreground, font and listeners are set only when it is created.
	if(numberText==null) {
	    numberText=new TextField();
	    numberText.setForeground(editColor);
	    numberText.setBackground(editBackground);
	    numberText.setText(valueString);
	    numberText.setFont(getDigitalFont());
	    numberText.addActionListener(this);
	    if(keystrokeUpdates) {
		numberText.addTextListener(this);
	    }
	}
	numberText.setSize(size.width,size.height-titleHeight);
	numberText.setBackground(editBackground);
	location=getLocation();
	location.y+=titleHeight;		// account for label
	// MS-WINDOWS size (old versions) patch
	if((System.getProperty("java.vendor").startsWith("Microsoft") &&
	    System.getProperty("java.version").startsWith("1.1")) &&
	   !System.getProperty("java.version").endsWith(".4")) {
		adjust=getAdjust();
		location.x+=adjust.x;
		location.y+=adjust.y;
	}
	numberText.setLocation(location);
	// Needs a parent. setUseNumberText checks for one before calling, while paint and mouse clicks
	// rely on the bean already being shown.
	getParent().add(numberText);
	numberText.requestFocus();
	if(entrySelects) {
	    if(selectionString.length()>0) {
		// Selects the first occurrence of selectionString within the shown value. For example
		// "12.50" with "50" selects positions 3 to 5. If it is not found, nothing is selected.
		int selectionStart=valueString.indexOf(selectionString);
		if(selectionStart>=0) {
		    numberText.setSelectionStart(selectionStart);
		    numberText.setSelectionEnd(selectionStart+
					       selectionString.length());
		}
	    } else {
		// With no selection string, the whole value is selected.
		if(valueString!=null && valueString.length()>0) {
		    numberText.setSelectionStart(0);
		    numberText.setSelectionEnd(valueString.length());
		}
	    }
	}
	repaint();
    }
    
    /*
     * text listener interface
     */
    public void textValueChanged(TextEvent e)
    {
	// With keystroke updates on, every change to the text is sent to the model, provided a model
	// property is set.
	if(fmp!=null) {
	    handleNumberText();
	}
    }

}
