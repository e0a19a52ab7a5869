/*
 * Groups absolutely positioned components into a container that can be reused on a larger sheet.
 * At runtime the overlay's trigger state decides where those components live. When the trigger
 * becomes true, moveToParent moves them onto a separate drawing panel. When it becomes false,
 * getFromParent takes them off that panel and hides them. retainedComponents keeps the child list
 * while it is off the overlay, and getComponents returns that list. An optional backdrop component
 * can be placed behind the children for opacity. setDrawingPanel must be called before the trigger
 * turns true, or the move is skipped. At design time paint puts the children back and draws the
 * overlay itself.
 */
package org.seldalio.userif.overlay;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Rectangle;
import java.beans.Beans;

import org.seldalio.beans.support.BeanInterface;
import org.seldalio.beans.support.BeanPropertyHelper;
import org.seldalio.beans.support.BeanReadHelper;
import org.seldalio.beans.support.ComponentContainer;
import org.seldalio.beans.support.JSExternalizableBean;
import org.seldalio.beans.support.LinkedComponentParent;
import org.seldalio.beans.support.ModelAccessInterface;
import org.seldalio.beans.support.ShowError;
import org.seldalio.beans.support.SimpleBeanInterface;
import org.seldalio.model.access.IfAccess;
import org.seldalio.model.access.LocalModelAccess;
import org.seldalio.model.access.ModelAccess;
import org.seldalio.model.map.FixedMapProperty;
import org.seldalio.report.ReportList;
import org.seldalio.system.ErrorHandler;
import org.seldalio.trigger.TriggerCondition;
import org.seldalio.trigger.Triggerable;
import org.seldalio.userif.EditClient;
import org.seldalio.userif.EditHelperInterface;
import org.seldalio.userif.PanelSaveState;

/**
 * Name:        Overlay.java
 * Description: Overlay panel is similar to the JPanel class. Allows grouping combinations of positioned graphics/indicators for multiple re-use
 *              within the main sheet.
 */
public class Overlay extends java.awt.Container 
implements EditClient, IfAccess, ShowError, JSExternalizableBean, Triggerable, OverlayInterface, LinkedComponentParent, ComponentContainer {
   /**
    * Stored and returned as set; nothing in this class interprets it.
    */
   private int version = 1;

   private boolean opaque = false;
   /**
    * Mirrors the size passed to setBounds; paint and OpaqueComponent fill this width and height.
    */
   private int width = 0;
   private int height = 0;
   /**
    * Trigger conditions held until setModelAccess can resolve them; cleared after their one use.
    */
   private BeanPropertyHelper[] savedTriggerConditions = null;

   // Component drawn below all the overlay components to guarantee opacity!
   private OpaqueComponent opComponent = null;

   protected String title = null;
   /**
    * Set by setVisible; at design time children are painted only while this is true.
    */
   protected boolean visible = false;   // IF visible, draw this different to invisible
   private EditHelperInterface editHelper = null;
   private Container drawingPanel = null;
   private ModelAccess lma = null;
   public ModelAccess modt = null;
   private Dimension overlaySize = null;
   private boolean inEditMode = false;
   /**
    * True while the retained components sit on drawingPanel rather than in this container.
    */
   boolean inParent = false;             // Are we displayed on the parent container?
   String triggerPropertyName = null;
   private TriggerCondition triggerCondition = null;
   boolean triggerState = false;
   /**
    * Captured on the first move to the parent and kept afterwards, so the same component list is
    * reused by later moves, by getComponents and by restoreToOverlay.
    */
   Component[] retainedComponents = null;

   /**
    * Local id of this if object
    */
   protected int localId = -1;
    
   /**
    * Access to the ModelServer for the client
    */
   protected ModelAccessInterface ma = null;

   /**
    * Construct a default Overlay panel.
    */
   public Overlay() {
   }
   
   /**
    * Construct an overlay panel with the specified dimensions.
    * 
    * @param width Width of the overlay
    * @param height Height of the overlay
    */
   public Overlay(int width, int height) {
      // Null layout keeps each child at the bounds it was given, which getPreferredSize relies on.
      this.setLayout( null );     // Components are positioned absolutely
      this.setSize( width, height ); 
      this.setVisible( true );
      // Only this constructor creates a local model access and turns edit mode on; the no-argument
      // constructor leaves both unset.
      this.lma = new LocalModelAccess();
      this.setEditMode(true);
   }
    
   /**
    * Overlays keep no bean collection; this does nothing.
    * 
    * @param bean an instance of the component
    */
   public void addBean( BeanInterface bean ) {
   }
    
   public Component addIfObject(final java.lang.String ifobject, final org.seldalio.model.map.FixedMapProperty fmp) {
      return null;
   }

   /**
    * Delegates creation to the edit helper; returns null when no helper has been attached.
    */
   public BeanInterface addLinkedComponent( final String ifobject, FixedMapProperty fmp ) {
      return this.editHelper == null ? null : this.editHelper.addNamedIfObject( ifobject, fmp );
   }

   public BeanInterface addLinkedComponent( final BeanInterface bean, final FixedMapProperty fmp ) {
      // Binds the map property only to simple beans; other beans are passed through unchanged, and
      // the same bean is returned.
      if ( fmp != null && (bean instanceof SimpleBeanInterface) ) {
         SimpleBeanInterface sbi = (SimpleBeanInterface) bean;
         sbi.setModelProperty( fmp );
      }
      this.addBean( bean );
      return bean;
   }

   private void addOpaqueComponent() {
      if ( this.opComponent == null ) {
         this.opComponent = new OpaqueComponent( this, this );
      }
      // Once the children are on the drawing panel, the backdrop goes just behind the last of them.
      final int n = this.inParent ? this.retainedComponents.length : 0;
      this.drawingPanel.add( this.opComponent, n == 0 ? 0 : this.drawingPanel.getComponentZOrder( this.retainedComponents[ n-1 ] ) + 1 );
   }

   public void clearHelp() {
   }

   public void finalizeSeldalio() {
      // The reference is cleared here as well, because removeOpaqueComponent only clears it when
      // the backdrop has a parent.
      if ( this.opComponent != null ) {
         this.opComponent.setVisible( false );
         this.removeOpaqueComponent();
         this.opComponent = null;
      }
      this.setVisible(false);
      // Uses the retained list if there is one, so children sitting on the drawing panel are
      // finalized too.
      final Component[] components = this.getComponents();
      for ( int i=0; i<components.length; i++ ) {
         if ( components[i] instanceof BeanInterface ) {
            ((BeanInterface)components[i]).finalizeSeldalio();
         }
         this.remove( components[i] );
      }
      // Unhooks from the edit helper and the trigger, so neither keeps calling back into a
      // discarded overlay.
      if ( this.editHelper != null ) {
         this.editHelper.deregisterEditClient(this);
      }
      if ( this.triggerCondition != null ) {
         this.triggerCondition.removeTriggerListener(this);
      }
   }

   public Object getAnnotation() {
      return null;
   }

   public java.awt.Component[] getComponents() {
      return this.retainedComponents != null ? this.retainedComponents : super.getComponents();
   }

   public java.awt.Component getCurrentObject() {
      return null;
   }

   public Object[] getCustomData() {
      return null;
   }

   public String getEditHelp() {
      return null;
   }

   public boolean getEditMode() {
      return this.inEditMode;
   }

   public String[] getFmpSaveNames() {
      return null;
   }

   public void getFromParent() {
      // Does nothing unless the children are on the drawing panel; retainedComponents is kept, so
      // the next moveToParent reuses the same list.
      if ( this.inParent ) {
          this.removeOpaqueComponent();
          if ( this.retainedComponents != null ) {
            for ( int i=0; i<this.retainedComponents.length; i++ ) {
                this.drawingPanel.remove(this.retainedComponents[ i ]);
                // Hidden as well as removed, mirroring the setVisible(true) in moveToParent.
                this.retainedComponents[ i ].setVisible(false);
            }
        }
        this.inParent = false;
        // Repaints the panel area the children left, after a 10 ms delay.
        this.drawingPanel.repaint(10);
      }
   }

   public int getGlobalId() {
      return -1;
   }

   public int getLocalId() {
      return this.localId;
   }

   public String getMessagePrintTitle() {
      return "YES";
   }

   public org.seldalio.beans.support.ModelAccessInterface getModelAccess() {
      return this.ma;
   }

   public String[] getNormalSaveNames() {
      // Property names used when saving this overlay's ordinary state.
      String[] temp = { "opaque", "background", "title" };
      return temp;
   }

   public Component[] getOverlayComponents() {
      return this.getComponents();
   }

   public Dimension getPreferredSize() {
        // Preferred size is the largest right edge and the largest bottom edge over all children.
        // For example, children at (10,20,30,40) and (50,5,10,10) give 60 by 60. With no children
        // the result is 0 by 0.
        int xmax = Integer.MIN_VALUE;
        int ymax = Integer.MIN_VALUE;
        final Component[] components = this.getComponents();
        if ( components.length > 0 ) {
            Rectangle bounds = null;
            for( int i=0; i<components.length; i++ ) {
                bounds = components[ i ].getBounds();
                final int cxmax = bounds.x + bounds.width;
                final int cymax = bounds.y + bounds.height;
                if ( cxmax > xmax ) {
                    xmax = cxmax;
                }
                if ( cymax > ymax ) {
                    ymax = cymax;
                }
            }
        } else {
            xmax = 0;
            ymax = 0;
        }
        return new Dimension( xmax, ymax );
   }

   public ReportList getReportList() {
      return null;
   }

   public int getReportPeriod() {
      return 1;
   }

   public org.seldalio.userif.PanelSaveState getSaveState() {
      return new PanelSaveState( this );
   }

   public org.seldalio.beans.support.BeanPropertyHelper[] getSavedModelProperties() {
      return null;
   }

   public Color getSelectColor() {
      return null;
   }

   public String getTitle() {
      return this.title == null ? "Untitled" : this.title;
   }

   public org.seldalio.trigger.TriggerCondition getTriggerCondition() {
      return this.triggerCondition;
   }

   public String getTriggerPropertyName() {
      return this.triggerPropertyName;
   }

   public String[] getTriggerSaveNames() {
      final String[] temp = { "triggerCondition" };
      return temp;
   }

   public boolean getTriggerState() {
      return this.triggerState;
   }

   public String getUserHelp() {
      return null;
   }

   public int getVersion() {
      return this.version;
   }

   public void initialiseBeanObjects() {
   }

   public boolean isClearMessages() {
      return false;
   }

   public boolean isEditMessages() {
      return false;
   }

   public boolean isOpaque() {
      return this.opaque;
   }

   public boolean isPrintMessages() {
      return false;
   }

   public boolean isResizable() {
      return false;
   }

   public boolean isSaveMessages() {
      return false;
   }

   public boolean isWasEdited() {
      return true;
   }

   public void moveToParent() {
      // Skipped at design time, when the children have already moved, or when no drawing panel has
      // been set.
      if ( Beans.isDesignTime() || this.inParent || this.drawingPanel == null ) {
          return;
      }
      if ( this.opaque ) {
          // Added before the children while inParent is still false, so it goes in at index 0 and
          // is then pushed behind them.
          this.addOpaqueComponent();
      }
      if ( this.retainedComponents == null ) {
          // First call only: getComponents still returns the real children here, because
          // retainedComponents is null.
          this.retainedComponents = this.getComponents();
      }
      // Walks the list backwards and inserts each child at index 0, so the original order is kept
      // at the top of the panel. Children A and B end as A, B, then the backdrop.
      for( int i=this.retainedComponents.length-1; i>=0; i-- ) {
          this.drawingPanel.add(this.retainedComponents[ i ], 0);
          this.retainedComponents[ i ].setVisible(true);
      }
      this.inParent = true;
     this.drawingPanel.repaint(10);
   }

   public void paint(Graphics g) {
      // At runtime the children live on the drawing panel, so the overlay itself draws nothing.
      if ( !( Beans.isDesignTime() ) ) {
      // Stay as a transparent container at runtime
      } else {
         if ( this.retainedComponents != null ) {
            // We have to disassociate all the components in the container from this container before we can paint
            this.restoreToOverlay();
         }
         if ( this.opaque ) {
            g.setColor( this.getBackground() );
            // Uses the width and height recorded by setBounds.
            g.fillRect( 0, 0, width, height);
         }
         if ( this.editHelper != null ) {
            this.editHelper.drawGrid(g);
         }
         if ( this.visible ) {
            super.paint(g);
         }
         if ( this.editHelper != null ) {
            this.editHelper.paint(g);
         }
      }
   }

   private void removeOpaqueComponent() {
      // Clears the reference only when the backdrop was actually attached. A backdrop that was
      // created but never added stays cached for reuse.
      if ( this.opComponent != null && this.opComponent.getParent() != null ) {
         this.opComponent.getParent().remove( this.opComponent );
         this.opComponent = null;
      }
   }

   private void restoreToOverlay() {
      for ( int i=0; i<this.retainedComponents.length; i++ ) {
         // Adding each child re-parents it under this container, taking it off the drawing panel
         // if it was there.
         this.add( this.retainedComponents[i] );
      }
      this.inParent = false;
      this.retainedComponents = null;
   }

   public void setAnnotation(Object annotation) {
   }

   @Override
   public void setBounds( int x, int y, int w, int h ) {
      super.setBounds(x, y, w, h);
      this.width = w;
      this.height = h;
      if ( this.opComponent != null ) {
         // Gives the backdrop the same x, y, width and height as the overlay.
         this.opComponent.setBounds( x, y, w, h );
      }
   }

   public void setClearMessages(boolean b) {
   }

   public void setCustomData(Object[] data) {
      
   }

   public void setDrawingPanel(java.awt.Container drawingPanel) {
      this.drawingPanel = drawingPanel;
   }

   public void setEditHelp(String help) {
   }

   public void setEditHelper(final org.seldalio.userif.EditHelperInterface newEditHelper) {
      this.editHelper = newEditHelper;
      if ( this.editHelper != null ) {
         this.editHelper.setEditClient(this);
      }
   }

   public void setEditMessages(boolean b) {
   }

   public void setEditMode(final boolean b) {
      this.inEditMode = b;
   }

   public void setGlobalId(int id) {
   }

   public void setLocalId(final int i) {
      this.localId = i;
   }

   public void setMessagePrintTitle(String s) {
   }

   public void setModelAccess(final org.seldalio.beans.support.ModelAccessInterface ma) {
      this.ma = ma;
      // Passes the model access on to every bean child, including children currently on the
      // drawing panel.
      final Component[] components = this.getComponents();
      for ( int i=0; i<components.length; i++ ) {
         if ( components[i] instanceof BeanInterface ) {
            ((BeanInterface)components[i]).setModelAccess( ma );
         }
      }
      if ( this.savedTriggerConditions != null ) {
            // Saved trigger conditions take priority over the stored name. They are restored once
            // and then dropped, so a later call falls back to looking the trigger up by name.
            BeanReadHelper.restoreTriggerConditions( this, this.savedTriggerConditions, ma );
            this.savedTriggerConditions = null;
      } else if ( this.triggerPropertyName != null ) {
            // Looks the trigger up by name through the new model access's trigger manager.
            this.setTriggerCondition( ma.getTriggerManager().getTriggerCondition( this.triggerPropertyName ) );
      }
   }

   public void setOpaque(boolean b) {
      this.opaque = b;
      // Turning opacity off removes the backdrop now. Turning it on adds the backdrop straight
      // away only if the children are already on the panel; otherwise moveToParent adds it.
      if ( !b ) {
         this.removeOpaqueComponent();
      } else if ( this.inParent ) {
         this.addOpaqueComponent();
      }
      this.repaint();
   }

   public void setPrintMessages(boolean b) {
   }

   public void setResizable(boolean b) {
   }

   public void setSaveMessages(boolean b) {
   }

   public void setSaveState(org.seldalio.userif.PanelSaveState s) {
      
   }

   public void setSavedModelProperties(org.seldalio.beans.support.BeanPropertyHelper[] savedModelProperties) {
   }

   public void setSavedTriggers(BeanPropertyHelper[] savedTriggerConditions) {
         this.savedTriggerConditions = savedTriggerConditions;
   }

   public void setSelectColor(Color c) {
   }

   public void setTitle(String title) {
      this.title = title;
   }

   public void setTriggerCondition(final org.seldalio.trigger.TriggerCondition tc) {
      // Detaches from the old condition first, so a replaced condition no longer drives this
      // overlay.
      if ( this.triggerCondition != null ) {
         this.triggerCondition.removeTriggerListener( this );
      }
      this.triggerCondition = tc;
      if ( this.triggerCondition != null ) {
         this.triggerPropertyName = tc.getName();
         this.triggerCondition.addTriggerListener( this );
         // Syncs with the new condition's current state at once, which may move the children onto
         // the drawing panel straight away.
         this.setTriggerState( this.triggerCondition.getTriggerState() );
      } else {
         this.triggerPropertyName = null;
         // Clearing the condition counts as an inactive trigger, so the children are pulled back
         // off the panel.
         this.setTriggerState(false);
      }
   }

   public void setTriggerPropertyName(final String triggerPropertyName) {
      this.triggerPropertyName = triggerPropertyName;
   }

   public void setTriggerState(final boolean triggerState) {
      this.triggerState = triggerState;
      // In the designer a state change only repaints; the children move between containers only at
      // runtime.
      if ( Beans.isDesignTime() ) {
         this.repaint();
      } else {
         if ( triggerState ) {
            this.moveToParent();
         } else {
            this.getFromParent();
         }
      }
   }

   public void setUserHelp(String help) {
   }

   public void setVersion(int version) {
      this.version = version;
   }

   /**
    * @param b true to make the overlay visible, false to make invisible
    */
   public void setVisible( boolean b ) {
      super.setVisible( b );
      this.visible = b; // Signal to the Overlay that our visibility is variable
      // Works on the retained list when there is one, so children on the drawing panel follow the
      // overlay's visibility too.
      Component[] components = this.getComponents();
      for ( int i=0; i<components.length; i++ ) {
         components[i].setVisible( b );
      }
   }

   public void setWasEdited(boolean b) {
   }

   /**
    * Display the specified error to the end user.
    * 
    * @param errorStr Key to a somewhat generic error message.
    */
    public void showError( final String errorStr ) {
      // (Maybe) Transmit the message to the parent
      final Component parent = this.getParent();
      // Goes up to the parent when the parent can show errors; otherwise the message goes to the
      // global ErrorHandler.
      if ( parent == null || !( parent instanceof ShowError ) ) {
         ErrorHandler.reportMessage( errorStr );
      } else {
         ((ShowError)parent).showError(errorStr);
      }
    }

   /**
    * Show a specific help topic.
    * 
    * @param helpTopic Identifier for topic
    */
   public void showHelp( final String helpTopic ) {
   }

   /**
    * Plain component placed on the drawing panel behind the overlay's children, filled with the
    * owner's background colour so the overlay area looks opaque.
    */
   static class OpaqueComponent extends Component {
      final private Overlay owner;

      public OpaqueComponent( final Overlay owner, final Overlay source ) {
         this.owner = owner;
         final Dimension d = source.getSize();
         // Size is copied from the source once at construction; after that, the owner's setBounds
         // keeps it in step.
         this.setSize( d );    // Our closest approximation of the source size
      }

      public void paint( final Graphics g ) {
         super.paint(g);
         // Fill with our parent's color and the parent's dimensions
         g.setColor( this.owner.getBackground() );
         // Fills the owner's current recorded width and height, so the fill follows the owner's
         // size rather than this component's own size.
         g.fillRect( 0, 0, this.owner.width, this.owner.height );
      }
   }
}
