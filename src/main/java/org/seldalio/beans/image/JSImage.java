package org.seldalio.beans.image;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Point;
import java.awt.image.ImageObserver;
import java.awt.image.ImageProducer;
import java.beans.Beans;
import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;

import org.seldalio.beans.support.BeanSupport;
import org.seldalio.model.event.ModelUpdateEvent;
import org.seldalio.model.event.ModelUpdateListener;
import org.seldalio.model.map.ModelPropertyInterface;
import org.seldalio.system.ErrorHandler;
import org.seldalio.system.SystemColor;
import org.seldalio.userif.deploy.DeployFileProvider;

/**
 * Bean that shows an image loaded from a file, an absolute URL or a URL relative to the base URL.
 * Without an image it shows a box with the title. It also runs a repaint thread for animated
 * images and follows model properties for scale, animation delay and suspension.
 */
public class JSImage
    extends BeanSupport
	implements Runnable, ImageObserver, ModelUpdateListener, DeployFileProvider

{
    static final long serialVersionUID = 6951687181490442972L;

    protected ModelPropertyInterface modelScale = null;

    protected static final int DEFAULT_HEIGHT = 50;
    protected static final int DEFAULT_WIDTH = 50;
	
    /**
     * Image path type value for no image.
     */
    public static final int PTYPE_NONE = 0;
    /**
     * Image path type value for an image file path (absolute)
     */
    public static final int PTYPE_FILE = 1;
    /**
     * Image path type value for a url path (absolute)
     */
    public static final int PTYPE_URL = 2;
    /**
     * Image path type value for a url path relative to the applet base
     */
    public static final int PTYPE_RELURL = 3;

    protected String imagePath = null;
    private transient String oldImagePath = null;
    protected int imagePathType;
    private transient int oldImagePathType;
    protected Image image = null;
    private int iwidth, iheight; // image dimensions
    private int timeout = 10000;

    protected int nonBorderWidth; // width of the component without border
    protected int nonBorderHeight; // height of the component without border
    protected int borderWidth = 0;
    protected int prevBorder = 0;
    protected int destWidth, destHeight;
    protected int sourceWidth, sourceHeight;
    protected int imageWidth, imageHeight;
    protected int availWidth, availHeight;
    protected int wpadding = 0;
    protected int hpadding = 0;
    protected double zValue = 1;
    protected double scale = 1;
    protected double scaleFactor = 1; // scale set by the model
    protected Font font;
    protected transient FontMetrics fm;
    protected Color textColor;
    protected Color backgroundColor;
    protected Color borderColor;
    protected boolean transparent = false;
    private boolean isSetByBorder = false;
    protected URL baseURL = null;
    protected Point centerPoint = null;
    protected boolean loadError = false;
    private boolean nullImage = false;
    private boolean paintCenter = false;

    protected int animationDelay = 100;
    protected ModelPropertyInterface animationDelayMP;
    protected boolean animationSuspended = false;
    protected ModelPropertyInterface animationSuspendedMP;
    protected volatile Thread runThread;
    protected boolean running = false;

    public JSImage() {
	imagePath = "";
	imagePathType = PTYPE_RELURL;
	setTextColor(SystemColor.getButtonFontColor());
	setBackgroundColor(SystemColor.getButtonBGColor());
	// The font must be set before setBorderWidth below, because that call lays out the title
	// through fm when there is no image yet.
	setFont(new Font("SansSerif", Font.PLAIN, 12));

	setBorderColor(SystemColor.getButtonBGColor());

	availWidth = super.width;
	availHeight = super.height;

	setBorderWidth(0);

	setTitle("Uninitialised image");
	// Each entry names a property with a getter and setter in this class, so renaming a property
	// means updating its entry here.
	String[] fmpNames = {
	    "modelScale",
	    "animationSuspendedMP",
	    "animationDelayMP",
	};
	super.fmpSaveNames = fmpNames;

	String[] normalNames = {
	    "imagePath",
	    "borderWidth",
	    "backgroundColor",
	    "font",
	    "imagePathType",
	    "textColor",
	    "timeout",
	    "editHelp",
	    "title",
	    "userHelp",
	    "transparent",
	    "borderColor",
	    "zValue",
	    "animationDelay",
	    "animationSuspended",
	    "scale",
	    "paintCenter",
	};
	super.normalSaveNames = normalNames;
    }

    public void adjustSize() {
	Dimension d = getMinimumSize();
	availWidth = d.width;
	availHeight = d.height;

	setSize(d.width, d.height);
    }

    /**
     * Reloads only when the path type or the path has changed since the last call, then resizes.
     * Without super.ma nothing is loaded or resized.
     */
    protected synchronized void checkImageLoad() {
	wpadding = 0;
	hpadding = 0;
	if (super.ma != null) {

	    if (super.ma.isApplet()) {
		// Raises the timeout to at least 50 s when running as an applet, so a lower configured
		// value is overwritten there.
		if (timeout < 50000) {
		    // provide minimum 50s on applet
		    timeout = 50000;
		}
	    }

	    // A type change alone forces a reload even if the path is unchanged. PTYPE_NONE drops the
	    // image without loading.
	    if (oldImagePathType != imagePathType) {
		if (imagePathType == PTYPE_NONE) {
		    image = null;
		} else {
		    if (imagePath != null) {
			stopAnimation();
			if (imagePath.length() > 0) {
			    image = loadImage(imagePath);
			} else {
			    image = null;
			}
		    }
		}
	    } else if (!imagePath.equals(oldImagePath) &&
		       imagePathType > PTYPE_NONE) {
		stopAnimation();
		if (imagePath.length() > 0) {
		    image = loadImage(imagePath);
		} else {
		    image = null;
		}
	    }

	    adjustSize();
	}
    }

    protected void cutToSize() {
	nonBorderWidth = availWidth - (2 * borderWidth);
	nonBorderHeight = availHeight - (2 * borderWidth);
    }

    public void finalizeSeldalio() {
    }

    /**
     * Get the animationDelay property.
     * @return The animationDelay property.
     */
    public int getAnimationDelay() {
	return animationDelay;
    }

    /**
     * Get the animationDelayMP property.
     * @return The model property interface used for the animation delay
     */
    public ModelPropertyInterface getAnimationDelayMP() {
	return animationDelayMP;
    }

    /**
     * Get the animationSuspendedMP property.
     * @return The model property interface suspend animation
     */
    public ModelPropertyInterface getAnimationSuspendedMP() {
	return animationSuspendedMP;
    }

    /**
     * Get the backgroundColor property.
     * @return The backgroundColor property.
     */
    public Color getBackgroundColor() {
	return backgroundColor;
    }

    /**
     * Get the borderColor property.
     * @return The borderColor property.
     */
    public Color getBorderColor() {
	return borderColor;
    }

    /**
     * Get the borderWidth property.
     * @return The borderWidth property.
     */
    public int getBorderWidth() {
	return borderWidth;
    }

    /**
     * For PTYPE_RELURL images, confirms the file to send across during deployment
     * @return deployment file names
     */
    public String[] getDeployFiles() {
	if (imagePathType != PTYPE_RELURL ||
	    imagePath == null || imagePath.length() == 0) {
	    return null;
	}
	String[] deployFiles = new String[1];
	deployFiles[0] = imagePath;
	return deployFiles;
    }

    /**
     * Get the font property.
     * @return The font property.
     */
    public Font getFont() {
	return font;
    }

    /**
     * Get the imagePath property.
     * @return The imagePath property.
     */
    public String getImagePath() {
	return imagePath;
    }

    /**
     * Get the imagePathType property.
     * @return The imagePathType property.
     */
    public int getImagePathType() {
	return imagePathType;
    }

    /**
     * Get the image width
     * @return The image width
     */
    public int getImageWidth() {
	return iwidth;
    }

    /**
     * Get minimum size: the scaled image, or the title text if there is
     * no image, plus padding and border.
     * @return The minimum Dimension
     */
    public synchronized Dimension getMinimumSize() {
	int w = DEFAULT_WIDTH;
	int h = DEFAULT_HEIGHT;
	// True only while setBorderWidth runs. The component keeps its current size and the border
	// eats into the inner area: 100x60 with border 5 leaves 90x50.
	if (isSetByBorder) {
	    nonBorderWidth = availWidth - (2 * borderWidth);
	    w = super.width;
	    nonBorderHeight = availHeight - (2 * borderWidth);
	    h = super.height;
	    setPadding();
	} else if (image == null) {
	    // Title width plus a 10 px margin and padding. For a title 80 px wide, padding 0 and
	    // border 2, w = 80 + 10 + 4 = 94.
	    nonBorderWidth = fm.stringWidth(super.title) + 10 + (2 * wpadding);
	    w = nonBorderWidth + (2 * borderWidth);
	    nonBorderHeight = fm.getHeight() + 10 + (2 * hpadding);
	    h = nonBorderHeight + (2 * borderWidth);
	} else {
	    // Scaled image size plus border. A 200 px wide image at scale 0.5 with border 3 gives w =
	    // 100 + 6 = 106.
	    nonBorderWidth = (int) (image.getWidth(null) * scale + (2 * wpadding));
	    w = nonBorderWidth + (2 * borderWidth);
	    nonBorderHeight = (int) (image.getHeight(null) * scale + (2 * hpadding));
	    h = nonBorderHeight + (2 * borderWidth);
	}
	return new Dimension(w, h);
    }

    /**
     * Get the modelScale property.
     * @return The modelScale property.
     */
    public ModelPropertyInterface getModelScale() {
	return modelScale;
    }

    /**
     * Get preferred size, the same as the minimum size
     * @return The preferred Dimension
     */
    public Dimension getPreferredSize() {
	return getMinimumSize();
    }

    /**
     * Get the scale property.
     * @return The scale property.
     */
    public double getScale() {
	return scale;
    }

    /**
     * Get the scaleFactor property.
     * @return The scaleFactor property.
     */
    public double getScaleFactor() {
	return scaleFactor;
    }

    /**
     * Get the textColor property.
     * @return The textColor property.
     */
    public Color getTextColor() {
	return textColor;
    }

    /**
     * Get the timeout property in milliseconds.
     * @return The timeout property.
     */
    public int getTimeout() {
	return timeout;
    }

    /**
     * Get the zValue property (zoom value).
     * @return The zValue property.
     */
    public double getZValue() {
	return scale;
    }

    /**
     * Handle model updates for scale and animation properties.
     * @param ModelUpdateEvent e
     */
    public void handleModelUpdate(ModelUpdateEvent e) {
	// The value is cast to Number or Boolean by property, so a model value of another type throws
	// ClassCastException here.
	ModelPropertyInterface source =
	    (ModelPropertyInterface) e.getSource();
	if (source.sameMapStore(modelScale)) {
	    setScaleFactor(((Number) source.getValue()).doubleValue());
	} else if (source.sameMapStore(animationSuspendedMP)) {
	    setAnimationSuspended(((Boolean) source.getValue()).booleanValue());
	} else if (source.sameMapStore(animationDelayMP)) {
	    setAnimationDelay(((Number) source.getValue()).intValue());
	}
    }

    // default behaviour resize to image width and height for Full Image
    // returns true if not completely loaded, false if completely loaded
    public boolean imageUpdate(Image img, int infoflags, int x, int y, int width,
			       int height) {
	boolean retval = true;
	// Returning false asks for no more updates once the full image or one animation frame is
	// ready. ERROR and ABORT only report and return true.
	if ((infoflags & ALLBITS) != 0) {
	    // image completely loaded
	    iwidth = img.getWidth(null);
	    iheight = img.getHeight(null);

	    adjustSize();
	    retval = false;
	} else if ((infoflags & FRAMEBITS) != 0) {
	    // frame of an animated image complete
	    iwidth = img.getWidth(null);
	    iheight = img.getHeight(null);

	    adjustSize();
	    retval = false;
	    // A completed frame means the image is animated, so the repaint thread is started to show
	    // further frames.
	    startAnimation();
	} else if ((infoflags & ERROR) != 0) {
	    ErrorHandler.reportMessage(imagePath + " image error flag raised " +
				       infoflags);
	} else if ((infoflags & ABORT) != 0) {
	    ErrorHandler.reportMessage(imagePath + " image abort flag raised " +
				       infoflags);
	}
	return retval;
    }

    /**
     * Is animationSuspended property true?
     * @return true if the animation is suspended.
     */
    public boolean isAnimationSuspended() {
	return animationSuspended;
    }

    /**
     * Is paintCenter property true?
     * @return true if the image is centered.
     */
    public boolean isPaintCenter() {
	return paintCenter;
    }

    /**
     * Is image background transparent?
     * @return true if the background is transparent
     */
    public boolean isTransparent() {
	return transparent;
    }

    /**
     * Load the image from a file, an absolute URL or a URL relative to the
     * base URL.  On error the current image is retained.
     * @param path String image path
     */
    protected synchronized Image loadImage(String path) {
	Image retImage = null;
	Image oldImage = image;
	boolean error = false;
	if (imagePathType == PTYPE_URL || imagePathType == PTYPE_RELURL) {
	    try {
		URL url = null;
		if (imagePathType == PTYPE_RELURL) {
		    if (baseURL == null) {
			baseURL = super.ma.getBaseURL();
		    }
		    // The path is appended as text to the base URL, so the base must end with a separator
		    // for a relative path to resolve inside it.
		    url = new URL(baseURL.toExternalForm() + path);
		} else {
		    url = new URL(path);
		}
		
		// JVMs whose vendor starts with "Microsoft" take the URL content directly as an
		// ImageProducer. All others read the raw bytes and decode them with the toolkit.
		if (!System.getProperty("java.vendor").
		    startsWith("Microsoft")) {
		    URLConnection urlc = url.openConnection();
		    InputStream is = urlc.getInputStream();
		    
		    // read the whole stream into a growing buffer
		    int size = 0;
		    int rbyte = 0;
		    // One int per byte, grown by 1024 each time it fills. A 2500-byte image grows it 1024
		    // → 2048 → 3072.
		    int[] buffer = new int[1024];
		    while ((rbyte = is.read()) >= 0) {
			buffer[size++] = rbyte;
			if (size == buffer.length) {
			    int[] tmp = new int[size + 1024];
			    System.arraycopy(buffer, 0, tmp, 0, size);
			    buffer = tmp;
			}
		    }
		    is.close();
		    byte[] bimg = new byte[size];
		    for (int i = 0; i < size; i++) {
			bimg[i] = (byte) buffer[i];
		    }
		    retImage = getToolkit().createImage(bimg);
		} else {
		    retImage = createImage((ImageProducer) url.getContent());
		}
		if (retImage != null) {
		    // Passing this as observer makes imageUpdate fire once the size is known. Until then
		    // both values may be -1.
		    iwidth = retImage.getWidth(this);
		    iheight = retImage.getHeight(this);
		} else {
		    ErrorHandler.
			reportMessage("No image found for path " + path);
		}
	    } catch (Exception e) {
		ErrorHandler.reportExceptionExtra(e, 
						  "read image exception for " +
						  path, this);
		error = true;
		if (super.ma.getBaseURL() != null) {
		    ErrorHandler.
			reportMessage("JSImage: error loading  image " +
				      path);
		    ErrorHandler.reportException(e, this);
		}
	    }
	} else {
	    // File paths skip the base URL. The existence check is the only error detected here, since
	    // the toolkit loads lazily.
	    File f = new File(path);
	    if (!f.exists()) {
		error = true;
		showError("JSImage: " + path +
			  " does not exist, current image retained");
	    } else {
		retImage = getToolkit().getImage(path);
		iwidth = retImage.getWidth(this);
		iheight = retImage.getHeight(this);
	    }
	}
	// On any failure the previous image and its dimensions are kept.
	if (error) {
	    retImage = oldImage;
	    if (retImage != null) {
		iwidth = retImage.getWidth(null);
		iheight = retImage.getHeight(null);
	    }
	}
	// stop paint from retrying a failed load
	if (baseURL != null && error) {
	    loadError = true;
	}
	if (retImage == null) {
	    nullImage = true;
	}
	return retImage;
    }

    /**
     * Paint component - image or if required replacement behaviour if
     * no image specified or image absent.
     * @param Graphics g
     */
    public void paint(Graphics g) {
	// Images are loaded lazily on first paint, because super.ma may not be available when the path
	// is set.
	if (image == null && imagePathType > PTYPE_NONE &&
	    !loadError && imagePath.length() > 0) {
	    checkImageLoad();
	}

	if (imagePathType > PTYPE_NONE && image != null) {
	    paintImage(g);
	} else {
	    paintPlainRect(g);
	    g.setFont(font);
	    g.setColor(textColor);
	    // The title is centred horizontally. The baseline sits at half height plus the font's
	    // maximum descent.
	    g.drawString(super.title,
			 super.width/2 - fm.stringWidth(super.title)/2,
			 super.height/2 + fm.getMaxDescent());
	}
	super.paint(g);
    }

    /**
     * Paint image
     * @param Graphics g
     */
    protected void paintImage(Graphics g) {
	imageWidth = image.getWidth(null);
	imageHeight = image.getHeight(null);
	if (Beans.isDesignTime()) {
	    g.setColor(Color.black);
	    g.drawRect(0, 0, super.width - 1, super.height - 1);
	    g.drawRect(borderWidth, borderWidth, super.width -
		       (2 * borderWidth) - 1, super.height - (2 * borderWidth) -
		       1);
	} else {
	    if (!transparent) {
		paintPlainRect(g);
	    }
	}

	// Scales the whole source image into the rectangle between the padded border corners.
	g.drawImage(image, wpadding + borderWidth, hpadding + borderWidth, 
		    availWidth - borderWidth - wpadding, 
		    availHeight - borderWidth - hpadding,
		    0, 0, imageWidth, imageHeight, null);

	if (Beans.isDesignTime()) {
	    // The path is drawn at a fixed offset from the top left.
	    g.drawString(imagePath, 10, 40);
	}
    }

    protected void paintPlainRect(Graphics g) {
	g.setColor(borderColor);
	g.fillRect(0, 0, super.width, super.height);
	g.setColor(backgroundColor);
	g.fillRect(borderWidth, borderWidth, nonBorderWidth, nonBorderHeight);
    }

    /**
     * reset padding and adjust the size
     */
    protected void resetPadding() {
	wpadding = 0;
	hpadding = 0;
	adjustSize();
    }

    /**
     * Resize image to maintain zValue (for zooming) and size to fit components
     */
    protected void resizeImage() {
	adjustSize();
	repaint();
    }

    // run for animated gif support
    public void run() {
	// Each pass sleeps, repaints, then blocks while suspended. Interrupts are ignored, so the loop
	// exits only when running turns false or a new thread has replaced this one.
	while (running && runThread == Thread.currentThread()) {
	    try {
		if (animationDelay > 0) {
		    Thread.sleep(animationDelay);
		}
		repaint();
		if (animationSuspended) {
		    synchronized (this) {
			while (animationSuspended) {
			    wait();
			}
		    }
		}

	    } catch (InterruptedException e) {
	    }
	}
    }

    /**
     * Set the animationDelay property (milliseconds between animations).
     * @param int animationDelay in milliseconds
     */
    public void setAnimationDelay(int animationDelay) {
	// Zero or negative delays become 10 ms, so the thread never spins without sleeping.
	if (animationDelay > 0) {
	    this.animationDelay = animationDelay;
	} else {
	    this.animationDelay = 10;
	}
    }

    /**
     * Set the animationDelay model property.
     * @param ModelPropertyInterface animationDelayMP
     */
    public void setAnimationDelayMP(ModelPropertyInterface fmp) {
	// Unhooks the old model property before binding the new one. Binding requires super.ma to be
	// set.
	if (animationDelayMP != null && super.ma != null) {
	    super.ma.removeModelUpdateListener(animationDelayMP, this);
	}
	if (fmp != null) {
	    animationDelayMP = fmp;
	    super.ma.addModelUpdateListener(animationDelayMP, this);
	    setAnimationDelay(((Number) animationDelayMP.getValue()).intValue());
	} else {
	    animationDelayMP = null;
	}
    }

    /**
     * Set the animationSuspended property.
     * @param boolean animationSuspended
     */
    public void setAnimationSuspended(boolean b) {
	boolean wasSuspended = animationSuspended;
	animationSuspended = b;
	if (runThread != null) {
	    // Wakes the thread waiting in run only when it may be blocked, i.e. when it was suspended
	    // before this call.
	    if (wasSuspended) {
		synchronized (this) {
		    notify();
		}
	    }
	}
    }

    /**
     * Set the animationSuspended model property
     * @param ModelPropertyInterface animationSuspendedMP
     */
    public void setAnimationSuspendedMP(ModelPropertyInterface fmp) {
	if (animationSuspendedMP != null && super.ma != null) {
	    super.ma.removeModelUpdateListener(animationSuspendedMP, this);
	}
	if (fmp != null) {
	    animationSuspendedMP = fmp;
	    super.ma.addModelUpdateListener(animationSuspendedMP, this);
	    setAnimationSuspended(((Boolean)
				   animationSuspendedMP.getValue()).booleanValue());
	} else {
	    animationSuspendedMP = null;
	}
    }

    /**
     * Set the backgroundColor property.
     * @param Color backgroundColor
     */
    public void setBackgroundColor(Color c) {
	backgroundColor = c;
	repaint();
    }

    /**
     * Set the borderColor property.
     * @param Color borderColor
     */
    public void setBorderColor(Color c) {
	borderColor = c;
	repaint();
    }

    /**
     * Set the borderWidth property.
     * @param int borderWidth in pixels
     */
    public void setBorderWidth(int w) {
	// Kept true only for this call, so getMinimumSize uses the current component size instead of
	// the content size.
	isSetByBorder = true;
	borderWidth = w;
	if (borderWidth < 0) {
	    borderWidth = 0;
	}
	resetPadding();
	repaint();
	isSetByBorder = false;
    }

    /**
     * Overrides the default setBounds method in java.awt.Component
     * sets availWidth & Height so that image will be scaled to fit these.
     * @param int x-axis, y-axis
     * @param int width, height
     */
    public void setBounds(int x, int y, int w, int h) {
	// The available area must be stored before setPadding and cutToSize, which both compute from
	// it.
	availWidth = w;
	availHeight = h;
	setPadding();
	cutToSize();
	super.setBounds(x, y, w, h);
    }

    // center of the scaled image in parent coordinates
    private void setCenterPoint() {
	// Centre of the scaled image offset by the bounds origin. A 200x100 image at scale 0.5 placed
	// at (10, 20) gives (60, 45). Without an image the point stays (0, 0).
	centerPoint = new Point();
	int xaxis = getBounds().x;
	int yaxis = getBounds().y;
	if (image != null) {
	    int xpoint = xaxis + (int) (image.getWidth(null) * scale / 2.0);
	    int ypoint = yaxis + (int) (image.getHeight(null) * scale / 2.0);
	    centerPoint.setLocation(xpoint, ypoint);
	}
    }

    /**
     * Set the font property.
     * @param Font font
     */
    public void setFont(Font f) {
	font = f;
	fm = getFontMetrics(font);
	sizeToFit();
	repaint();
    }

    /**
     * Set the imagePath property.
     * @param String imagePath
     */
    public void setImagePath(String path) {
	loadError = false;
	oldImagePath = imagePath;
	imagePath = path;
	checkImageLoad();
    }

 /**
     * Set the imagePathType property
     * @param int type (either PTYPE_FILE - absolute path, or PTYPE_RELURL - relative path)
     */
    public void setImagePathType(int type)
	throws IllegalArgumentException {
	// PTYPE_NONE is stored as PTYPE_RELURL. Old and new type are set equal, so no reload happens
	// here. Only PTYPE_FILE and PTYPE_URL trigger a load, and any value outside 0-3 throws.
	if (type == PTYPE_NONE || type == PTYPE_RELURL) {
	    imagePathType = PTYPE_RELURL;
	    oldImagePathType = PTYPE_RELURL;
	} else if (type > PTYPE_NONE && type < PTYPE_RELURL) {
	    loadError = false;
	    oldImagePathType = imagePathType;
	    imagePathType = type;
	    checkImageLoad();
	} else {
	    throw new IllegalArgumentException("Path type must be in range 0-2, was" + type);
	}
    }

    /**
     * Set the modelScale property.
     * @param ModelPropertyInterface modelScale
     */
    public void setModelScale(ModelPropertyInterface fmp) {
	if (modelScale != null && super.ma != null) {
	    super.ma.removeModelUpdateListener(modelScale, this);
	}
	if (fmp != null) {
	    modelScale = fmp;
	    super.ma.addModelUpdateListener(modelScale, this);
	    setScaleFactor(((Number) modelScale.getValue()).doubleValue());
	} else {
	    modelScale = null;
	    setScaleFactor(1);
	}
    }

    /**
     * Set padding to position image
     */
    public void setPadding() {
	if (image == null) {
	    // Centres the title in the inner area. With availWidth 120, border 2 and a title 80 px
	    // wide: (120 - 4 - 90) / 2 = 13. Negative results clamp to 0.
	    wpadding = (availWidth - (2 * borderWidth) -
			(fm.stringWidth(super.title) + 10)) / 2;
	    hpadding = (availHeight - (2 * borderWidth) -
			(fm.getHeight() + 10)) / 2;
	} else {
	    wpadding = 0;
	    hpadding = 0;
	}
	if (wpadding < 0) {
	    wpadding = 0;
	}
	if (hpadding < 0) {
	    hpadding = 0;
	}
    }

    /**
     * Set the paintCenter property.
     * @param boolean paintCenter
     */
    public void setPaintCenter(boolean b) {
	paintCenter = b;
	repaint();
    }

    /**
     * Set scale for resizing image
     * @param double z-value
     */

    public void setScale(double z) {
	// While a model scale is bound, the argument is ignored and the model's scaleFactor wins.
	if (modelScale != null) {
	    scale = scaleFactor;
	} else {
	    scale = z;
	}
 	resizeImage();
    }

  /**
     * Set scaleFactor property ie model-controlled scale
     * @param double z-value
     */
    public void setScaleFactor(double z) {
	scaleFactor = z;
	setScale(scaleFactor);
    }

    /**
     * Set the width and height of the component.
     * @param int width , height
     */
    public void setSize(int w, int h) {
	super.setSize(w, h);
    }

    /**
     * Set the textColor property.
     * @param Color textColor.
     */
    public void setTextColor(Color c) {
	textColor = c;
	repaint();
    }

    /**
     * Set the timeout property in milliseconds
     * @param int timeout
     */
    public void setTimeout(int t) {
	timeout = t;
    }

    /**
     * Set transparent property.
     * @param boolean transparent
     */
    public void setTransparent(boolean b) {
	transparent = b;
	repaint();
    }

    /**
     * Set zValue for zooming.
     * @param double zValue
     */
    public void setZValue(double z) {
	// Same precedence as setScale. scale is kept equal to zValue after this call.
	if(modelScale != null)
	    zValue = scaleFactor;
	else
	    zValue = z;
	scale = zValue;

	resizeImage();
    }

    /**
     * Paint only the superclass content.
     * @param  java.awt.Graphics g
     */
    protected void skipPaint(Graphics g) {
	super.paint(g);
    }

    private void startAnimation() {
	// Only one animation thread at a time. Starting also clears any suspension.
	if (runThread != null) {
	    stopAnimation();
	}
	runThread = new Thread(this);
	running = true;
	animationSuspended = false;
	runThread.start(); // starts thread run
    }

    private void stopAnimation() {
	if (runThread != null) {
	    // running is cleared before the notify, so a thread woken from wait sees it and leaves its
	    // loop.
	    running = false;
	    if (animationSuspended) {
		animationSuspended = false;
		synchronized (this) {
		    notify();
		}
	    }	
	}
	runThread = null;
    }

}
