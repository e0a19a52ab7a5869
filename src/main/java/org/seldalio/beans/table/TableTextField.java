package org.seldalio.beans.table;

import java.awt.Container;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.TextField;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.beans.Beans;

import org.seldalio.userif.containers.compound.CompoundObject;

/** A single cell of the Table*/
public class TableTextField extends  Container implements MouseListener,ActionListener
{
    /**
     * Any justify value other than left or right is drawn centred.
     */
    public static final  int ALIGN_LEFT=0,ALIGN_RIGHT=1,ALIGN_CENTRE=2;
    private int justify=ALIGN_LEFT; //left justify;
    private int x,y,width,height;
    private String displayString="";
    private boolean editable=false;
    private FontMetrics fm;
    private int baseLine=0;
    private Table parent;
    int row=0,column=0;
    int fx,fy,fw,fh;
    private TextField tf;

/**
 * A null layout keeps the overlay at the location set in addTextField.
 */
public  TableTextField(Table parent,String displayString)
{
this.displayString=displayString;
this.parent=parent;
addMouseListener(this);
setLayout(null);
}//constructor()

/** 
Handles a textField hit in one of the fields of the table
*/

public  void actionPerformed(ActionEvent e)
{
// The edit field is detached before the value is written, so a later Table.checkEditChange skips
// it and the value is not written twice.
displayString=tf.getText();
tf.getParent().remove(tf);
parent.checkAndSetArrayValue(row,column,displayString);
tf.removeActionListener(this);
tf=null;
}

/**
 * The field stays hidden while it is sized and placed. Inside a Table it overlays the cell in the
 * nearest non-CompoundObject ancestor; otherwise it goes into the cell at (0,0).
 */
protected void addTextField(TextField tf)
{  
  String selectionString=parent.getSelectionString();
   this.tf=tf;

   tf.setVisible(false); //hide the textField
   tf.setText(displayString); //set the text in table
   // width and height are those of the last setBounds, and 0 before the first layout.
   tf.setSize(width,height);
   tf.addActionListener(this);
   if(getParent()  instanceof  Table){ //do this in order to get the text field to overlay the cell for the given table
   Point p=getLocation();
    Container parent=getParentAndAdjustPoint(p);
    tf.setLocation(p);
    parent.add(tf); //add it to the the parent container of this cell
    }else{
        tf.setLocation(0,0); //this is for cells in a compound object
        add(tf);
        } //if .. else
    tf.setVisible(true);

/**only use selection string when overriding the text selection behaviour**/    

  if(parent.isEntrySelects()){
    // With a selection string, only its first occurrence is selected: "ab" in "cabd" selects 1 to
    // 3, and nothing is selected if it is absent. Without one, the whole text is selected.
    if(selectionString.length()>0){
      int selectionStart=displayString.indexOf( selectionString );
      if(selectionStart>=0){
         tf.setSelectionStart(selectionStart);
         tf.setSelectionEnd(  selectionStart+selectionString.length()  );
      }}else if(displayString.length()>0){
          tf.setSelectionStart(0);
          tf.setSelectionEnd(displayString.length());
          }//else
         } else{ //parent.isEntrySelects()
            tf.setCaretPosition(0); //place it at the beginning if not entrySelects
        }
   tf.requestFocus();
}//addTextField()

protected int getColumn()
{
return column;
}//

public int getJustify()
{
    return justify;
}//getJustify

/**walk up the parents as the parent may be a full compound object
**/
private Container getParentAndAdjustPoint(Point p)
{
Container parent=getParent();

    p.x+=parent.getLocation().x;
    p.y+=parent.getLocation().y;
    parent=parent.getParent();
    while(parent  instanceof   CompoundObject){
        if(! (parent  instanceof  CompoundObject) )
            return parent;
    p.x+=parent.getLocation().x;
    p.y+=parent.getLocation().y;
    parent=parent.getParent();
    }//while
    return parent;

}//getParentAndAdjustPoint()

public Dimension getPreferredSize()
{
    // A fixed preferred size that sets the Table's preferred size.
    return new Dimension(50,50);
}

protected int getRow()
{
return row;
}//

public String getText()
{
    return displayString;
}//

public boolean isEditable()
{
return editable;
}//


public void mouseClicked(MouseEvent e)
{  
   if(Beans.isDesignTime()) //no editing at design time
     return;
   if(editable)
     if (e.getClickCount() >=1 ) //also works if double click
     parent.setCurrentField(this);
}

public void mouseEntered(MouseEvent e){}//mouseEntered()

public void mouseExited(MouseEvent e){}//mouseExited()

public void mousePressed(MouseEvent e){}//mousePressed()

public void mouseReleased(MouseEvent e){}//mouseReleased()



public void paint(Graphics g)
{ 
	super.paint(g);
	fy=1;fx=1;fw=width-2;fh=height-2;
	if(editable){
    		g.setColor(getBackground());
    		g.fillRect(0,0, width-1,height-1);
    		g.setColor(parent.getBackground());
    		fy=0;fx=0;fw=width-1;fh=height-1;
    		// Draws three lowered bevels, each 1 pixel further in and 2 pixels smaller: at width
    		// 50 they are 49, 47 and 45 wide.
    		for(int i=0;i<3;i++){
 			g.draw3DRect(fx++,fy++,fw,fh,false);
 			fw-=2;fh-=2;
 			}//for
 		}else{
    		g.setColor(getBackground()); 
    		g.fillRect(0,0, width-1,height-1); 
    		}//else
	if(fm==null){
    		fm=g.getFontMetrics(getFont());
    		// Cached until the size or font changes. The text is centred in the height less 6
    		// pixels: height 50, ascent 12 and descent 3 give (44-15)/2+12 = 26. A cell too short
    		// for that falls back to ascent plus leading.
    		baseLine=((height-6)-fm.getAscent()-fm.getDescent())/2;
    		if(baseLine>0)
    			baseLine+=fm.getAscent();
    		else
    			baseLine=fm.getAscent()+fm.getLeading();
    		}//if
  	g.setColor(getForeground());
    	g.setFont(getFont());
    	// Left text starts at 5 plus leading; right text keeps a 5-pixel margin.
    	if(justify==ALIGN_LEFT) 
    		g.drawString(displayString,8+fm.getLeading()-3, baseLine);
    	else if (justify==ALIGN_RIGHT)
    		g.drawString(displayString,width-5-fm.stringWidth(displayString), baseLine);
    	else    // centre the string
    		g.drawString(displayString,width/2-fm.stringWidth(displayString)/2, baseLine);
   }//paint()

   
public void setBounds(int x,int y,int w, int h)
{
        width=w;
        height=h;
        fm=null; //must recompute baseLine in paint for the new size
        super.setBounds(x,y,w,h);
}//setBounds()

/**
     * 	Set the bounds using a Rectangle object
     */

public  void setBounds(Rectangle r)
{
    setBounds(r.x,r.y,r.width,r.height);
}//setBounds()

      /**
     * 	Not supported for a table cell; does nothing.
     */
public void setColumns(int width){}//setColumns()

/**
 * The flag affects only drawing and whether a click starts editing.
 */
public  void setEditable(boolean b)
{
    editable=b;
    repaint();
}//setEditable();

public void setFont(Font f)
{
  super.setFont(f); //set it for the table field
  fm=null; //recalculate baseline for font change
}//setFont()

public void setJustify(int justify)
{
    this.justify = justify;
    repaint();
}//setJustify

/** sets the position in the table using the row and column of the
        table matrix
***/
  
protected void setTablePosition(int row, int column)
{
  this.row=row;
  this.column=column;
}//setTablePosition

public void setText(String text)
{
    displayString=text;
    repaint();
}//setText()

}//class
