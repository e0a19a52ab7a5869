package org.seldalio.beans.table;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.PopupMenu;
import java.awt.Rectangle;
import java.awt.ScrollPane;
import java.awt.TextField;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.lang.reflect.Array;
import java.util.Vector;

import org.seldalio.beans.support.BeanContainerSupport;
import org.seldalio.beans.support.ModelAccessInterface;
import org.seldalio.model.SimConst;
import org.seldalio.beans.support.SimpleBeanContainerSupport;
import org.seldalio.model.event.InterfaceUpdateEvent;
import org.seldalio.model.event.InterfaceUpdateListener;
import org.seldalio.model.event.ModelUpdateEvent;
import org.seldalio.model.map.MapStore;
import org.seldalio.model.map.ModelPropertyInterface;
import org.seldalio.system.ErrorHandler;

public class Table extends SimpleBeanContainerSupport implements SimConst
{
static final long serialVersionUID=-8072726247772562256L;
private boolean swapRowsAndCols=false;
private TableTextField tableFields [][]=null;
private Object array;
private int justify=TableTextField.ALIGN_LEFT; //left justify
private int rows=0,cols=0;
private int dimensions=0;
private int arrayType;
protected GridLayout panelLayout;
private Color fieldBackground= Color.white;
private Color editBackground= Color.white;
private Color fieldForeground=Color.black;
private int fieldWidth=8;
private Font fieldFont;
private boolean inputTable=true;
private ScrollPane sp=null;
private boolean useScrollBars=false;
private String truePrompt="true";
private String falsePrompt="false";
private  TextField textField;

private  TableTextField currentField;
private String selectionString="";
private boolean entrySelects=false;
private Vector listeners;
PopupMenu popup=null;

public Table(){
    fieldFont=new Font("SansSerif", Font.PLAIN, 12);//just init font
    resizable=true;
    panelLayout=new GridLayout(2,2,0,0);
    setLayout(panelLayout);
    setBackground(new Color(137,137,173));
    setSize(150,100);
    String fmpNames[]={"modelProperty"};
    fmpSaveNames=fmpNames;
    String normalNames[]={"fieldWidth","hgap","background","fieldFont","fieldBackground","inputTable",
        "vgap",  "swapRowsAndCols","fieldForeground","resizable", "editHelp", "userHelp","title", 
        "truePrompt", "falsePrompt", "justify", "editBackground","entrySelects", "selectionString"};

    normalSaveNames=normalNames;
    }

public void addInterfaceUpdateListener(final InterfaceUpdateListener l){
    if(listeners==null)
       listeners=new Vector(2);

    if(!listeners.contains(l))
      listeners.addElement(l);
}//addInterfaceUpdateListener()

/**
 * Parses the edited text according to arrayType and writes it only when the value differs. Bad
 * text, such as "abc" for an int, throws and is handled in the catch below.
 */
protected void checkAndSetArrayValue( int rowIndex, int colIndex, String rep )
{
Object currentValue=null, rowObject=Array.get( array, rowIndex );

    if(dimensions==1)
        currentValue=rowObject;
    else
        currentValue= Array.get( rowObject, colIndex );

    boolean changed=false;

    try {
       switch(arrayType){
            case 0: //boolean
                // Boolean parsing never throws: only "true" in any case gives true, and any other
                // text counts as false.
                Boolean bval= new Boolean( rep );
                if( ((Boolean)currentValue).booleanValue() != bval.booleanValue()){
                    setArrayValue( rowObject, rowIndex, colIndex, bval );
                    changed=true;
                    }
                break;

            case 1: //char
                // Empty text leaves a char cell unchanged, and only the first character is kept,
                // so "xyz" stores 'x'.
                if(rep.length() >= 1)
                    if( ((Character)currentValue).charValue() != rep.charAt( 0 )){
                       setArrayValue(rowObject,rowIndex,colIndex,new Character(rep.charAt(0)));
                       changed=true;
                    }
                break;

            case 2: //byte
                Byte val=new Byte(rep);
                if( ((Byte)currentValue).byteValue() != val.byteValue()){
                    setArrayValue(rowObject,rowIndex,colIndex,val);
                    changed=true;
                    }
                break;

            case 3: //short
                Short sval=new Short(rep);
                if( ((Short)currentValue).shortValue() != sval.shortValue()){
                    setArrayValue(rowObject,rowIndex,colIndex,sval);
                    changed=true;
                    }
                break;

            case 4: //int
                Integer ival=new Integer(rep);
                if( ((Integer)currentValue).intValue() != ival.intValue()){
                    setArrayValue(rowObject,rowIndex,colIndex,ival);
                    changed=true;
                    }
                break;

            case 5: //long
                Long lval=new Long(rep);
                if( ((Long)currentValue).longValue() != lval.longValue()){
                    setArrayValue(rowObject,rowIndex,colIndex,lval);
                    changed=true;
                    }
                break;

            case 6: //float
                Float fval=new Float(rep);
                // NaN never equals itself, so entering NaN into a NaN cell still counts as a
                // change.
                if( ((Float)currentValue).floatValue() != fval.floatValue()){
                    setArrayValue(rowObject,rowIndex,colIndex,fval);
                    changed=true;
                    }
                break;

            case 7: //double
                Double dval=new Double(rep);
                if( ((Double)currentValue).doubleValue() != dval.doubleValue()){
                    setArrayValue(rowObject,rowIndex,colIndex,dval);
                    changed=true;
                    }	
                break;

            case 8: //String
                if(! rep.equals(  (String) currentValue  ) ){ //only do update if it is different
                   setArrayValue(rowObject,rowIndex,colIndex,rep);
                   changed=true;
                   }
                break;

            default:
                ErrorHandler.reportMessage("table: unknown array type "+arrayType);
                break;
            }//switch 

        }catch(Exception e)
        { //in the case of an exception ALWAYS do an update and notify the user of the error 
          // even if the string value is the same, then restore the previous value in the field.

          setArrayValue(rowObject,rowIndex,colIndex,rep);
          if(dimensions==1)
             tableFields[rowIndex][0].setText(String.valueOf( currentValue ));
          else
             tableFields[rowIndex][colIndex].setText(String.valueOf( currentValue ));

         }//catch

     // Listeners hear only about real changes. The catch path leaves changed false, so it fires no
     // event.
     if(changed)
        fireInterfaceUpdateEvent();
}//checkAndSetArrayValue

/**this is called if the user hits return or clicks on a cell ...
**/
private void checkEditChange()
{
    // Acts only while the edit field is attached. Text equal to the cell's text causes no write
    // and no event.
    if(textField!=null && textField.getParent()!=null)
       if(currentField!=null)
        if(!textField.getText().equals(currentField.getText())){
            checkAndSetArrayValue(currentField.getRow(),currentField.getColumn(),textField.getText());
     }
}//checkEditChange

/**
 * removeAll also detaches the edit field if it sits on this table. tableFields is null afterwards
 * until layoutTable fills it again.
 */
private void clearTableFields()
{
    for(int i=0;i<tableFields.length;i++)
      for(int j=0;j<tableFields[i].length;j++)
         tableFields[i][j].removeNotify();
    removeAll(); 
    tableFields=null;
}//


protected  void fireInterfaceUpdateEvent(){
// The event carries the whole array, not just the changed cell, wrapped with the property's type
// code.
MapStore ms=new MapStore(super.fmp.getType());
ms.setValue(array);
InterfaceUpdateEvent e=new InterfaceUpdateEvent(super.fmp,ms);
fireInterfaceUpdateEvent(e);
}//fireInterfaceUpdateEvent()


protected  void fireInterfaceUpdateEvent(final InterfaceUpdateEvent e){
    if (listeners != null) {
        Vector v = null;
        // Dispatch runs over a snapshot, so a listener that adds or removes listeners inside
        // handleInterfaceUpdate does not disturb this loop.
        synchronized (this) {
            v = (Vector) listeners.clone();
            }

        for (int i = 0; i < v.size(); i++)
            ((InterfaceUpdateListener) v.elementAt(i)).handleInterfaceUpdate(e);
      }//if

}//fireInterfaceUpdateEvent


public Color getBackground(){
    return super.getBackground();
    }

   /**
     * 	Returns the background color used when the component is in
     * 	edit mode.
     * 	@see setEditBackground()
     */
public Color getEditBackground()
{
    return editBackground;
}//

 /**
     * 	Returns the prompt used for the <i>false</i> value if the value
     * 	stored is a Boolean. The default is "false".
     * 	@see setFalsePrompt()
     */
public String getFalsePrompt()
{
    return falsePrompt;
}//

/**
     * 	Returns the background color of all non editable fields in the Table.
     * 	@see setFieldBackground()
     */
public Color getFieldBackground(){
    return fieldBackground;
    }

    /** Returns the font which determines the appearance of the text.
        **/
public Font getFieldFont(){
    return fieldFont;
    }

    /**
     * 	Returns the foreground color of all non editable fields in the Table.
     * 	@see setFieldForeground()
     */

public Color getFieldForeground()
{
    return fieldForeground;
}//

 public int getFieldWidth()
{
    return fieldWidth;
}//

/**
     * Returns the horizontal gap between components.
     */
public int getHgap(){
    return panelLayout.getHgap();
    }

 /**
        * Returns the insets for this container which indicates the edges
        * of the container.
        */
public Insets getInsets()
{
	return new Insets(3,3,3,3);
}//getInsets


/**
     * 	Returns the string justification for this component
     * 	<P>Where ALIGN_LEFT, ALIGN_RIGHT and ALIGN_CENTRE are available class variables of
     * 	the TableTextField class
     * 	@see setJustify()
     */

public int getJustify()
{
    return justify;
}//getJustify

public ModelAccessInterface getModelAccess()
{
	return super.getModelAccess();
}//getModelAccess


public String getSelectionString()
{
    return selectionString;
}//getSelectionString() 

/**
     * 	Returns the prompt used for the <i>true</i> value if the value
     * 	stored is a Boolean. The default is "true".
     * 	@see setTruePrompt()
     */
public String getTruePrompt()
{
    return truePrompt;
}//


/**
     * Returns the vertical gap between components.
     */
public int getVgap()
{
    return panelLayout.getVgap();
}//getVgap() 


/**
 * Any model change re-reads the whole property.
 */
public   void handleModelUpdate(final  ModelUpdateEvent e)
{
    setValue(super.fmp);

}//handleModelUpdate()



/**
     * 	Returns true when the text of a field is selected as the user
     * 	enters the field.
     *
     * 	@see setEntrySelects()
     */
public boolean isEntrySelects(){
    return entrySelects;
    }

/**
     * 	Returns true when the table can be edited by the user.
     * 	If this is true, the user can click on any field to enter new
     * 	values.
     */

public boolean isInputTable(){
    return inputTable;
}//


 public boolean isSwapRowsAndCols(){
    return swapRowsAndCols;
    }

/**
 * Rebuilds every cell from the array; rows and cols must already match it. With zero rows or
 * columns the grid stays empty and no layout is done.
 */
private void layoutTable()
{ int i,j;
  Object rowObject;

    if(tableFields!=null)
      clearTableFields();

   tableFields=new TableTextField[rows][cols];
   if(rows>0 && cols>0){

    for(i=0;i<rows;i++){
       rowObject= Array.get(array,i);

       for(j=0;j<cols;j++){
	  // A 1-D array shows the row element itself.
	  if(dimensions==1)
            tableFields[i][j]=new TableTextField(this,String.valueOf(rowObject));
	  else
            tableFields[i][j]=new TableTextField(this,String.valueOf(Array.get(rowObject,j)));
           tableFields[i][j].setTablePosition(i,j);
           tableFields[i][j].setVisible(true);
           tableFields[i][j].setFont(fieldFont);
           tableFields[i][j].setForeground(fieldForeground);
           tableFields[i][j].setBackground(fieldBackground);
           tableFields[i][j].setEditable(inputTable);
           tableFields[i][j].setJustify(justify);

           if(arrayType==0) //if boolean set true and false prompts
              if(tableFields[i][j].getText()=="true")
                tableFields[i][j].setText(truePrompt);
              else
                tableFields[i][j].setText(falsePrompt);
            }//for
       }//for

        // GridLayout fills row by row, so a swapped table gets cols display rows and adds cells
        // column by column. A 2x3 array then shows as 3 rows of 2.
        if(swapRowsAndCols){
           panelLayout.setRows(cols);
           panelLayout.setColumns(rows);

                  for(j=0;j<cols;j++)
                    for(i=0;i<rows;i++)
                        add(tableFields[i][j]);

            }//if swap
          else{
            panelLayout.setRows(rows);
            panelLayout.setColumns(cols);

                    for(i=0;i<rows;i++)
                      for(j=0;j<cols;j++)
                        add(tableFields[i][j]);
            }

        // Each cell prefers 50x50, so a 2x3 grid with no gaps plus the 3-pixel insets asks for 156
        // by 106.
        setSize(getPreferredSize());
        doLayout();
        validate();
        repaint();
        }//if the array has rows and cols
   
}//layoutTable

/**
 * Fills the whole area first so the gaps between cells show the table background.
 */
public  void paint(Graphics g)
{
        g.setColor(getBackground());
        g.fillRect(0,0,width,height);
 	super.paint(g);
} //paint

/**
 * Boolean cells get a two-item menu instead of the text editor. The chosen item is stored as
 * "true" or "false", and the menu removes itself after one choice.
 */
private void popup(){

if(popup!=null) //a menu dismissed without a choice is still attached
    remove(popup);
popup= new PopupMenu ("test Popup");
popup.add(truePrompt);
popup.add(falsePrompt);
add(popup);
popup.addActionListener(new ActionListener(){
    public void actionPerformed(ActionEvent e){
      if(e.getActionCommand()==truePrompt)
         checkAndSetArrayValue(currentField.getRow(),currentField.getColumn(),"true");
	else
         checkAndSetArrayValue(currentField.getRow(),currentField.getColumn(),"false");
         remove(popup);
         popup=null;
        }});
// The menu opens at the cell's top-left corner, taken from the cell's bounds in this table.
Rectangle p=currentField.getBounds();
popup.show(this,p.x,p.y);
}//popup() 


public void removeInterfaceUpdateListener(InterfaceUpdateListener l){
    if (listeners != null && listeners.contains(l))
        listeners.removeElement(l);
}//removeInterfaceUpdateListener()


 /**
  * Array.set unboxes the wrapper, and a type mismatch throws IllegalArgumentException. For
  * example, a String passed into an int array is reported to the user instead of propagating.
  */
 private void setArrayValue(Object rowObject,int rowIndex,int colIndex,Object o)
{
    try{
       if(dimensions==1 )
         Array.set( array, rowIndex, o );
       else
          Array.set( rowObject, colIndex, o );

     }catch(IllegalArgumentException e){ //wrong input format type came in
        showError("Your last table entry was not in the correct format");
     }

}//setArrayValue()

     /**
     *	Sets the background color of the container. Overrides the
     *	Container method.
     */
    public void setBackground(Color c)
    {
        super.setBackground(c);
        repaint();
    }//setBackground()


     /**
     * 	Handles the container sizing properly
     */
     public void setBounds(int x,int y,int w,int h)
    {
        // validate re-lays out the cells at the new size.
        super.setBounds(x,y,w,h);
        validate();
    }//setBounds

    /** Called when the user clicks on an editable field; shows the edit
        text field or, for Boolean values, the true/false popup*/

protected void setCurrentField( final TableTextField currentField )
{

     // One TextField is shared by all cells. The old cell's listener is dropped and its pending
     // text committed while this.currentField still names the old cell, so clicking another cell
     // keeps the edit.
     if(arrayType!=0 ) //if not a Boolean, pop up the edit interface
     {         

       if(textField!=null){
         textField.removeActionListener(this.currentField);  

         checkEditChange(); //only do check if a textField exists
       }else{
         // Created only once. Later font and edit-colour changes reach it through setFieldFont and
         // setEditBackground.
         textField=new TextField("");
         textField.setFont(getFieldFont());
         textField.setBackground(editBackground);
       }

        this.currentField=currentField;
        currentField.addTextField(textField);
     }else{

       this.currentField=currentField;
       popup(); 
     }//else

}//setCurrentField

    /**
     * 	Sets the background color to be used for the component when it is
     * in edit mode.
     * 	@see getEditBackground()
     */
public void setEditBackground(Color c)
{
        editBackground=c;
        if(textField!=null)
            textField.setBackground(c);
        repaint();
}//setEditBackground


/**
     * 	If you set this to true, the text is fully selected
     * when the user enters the text field. If setSelectionString()
     * has been specified, only the string if found in the text field is
     * selected. Otherwise the entire field is selected. 
     *
     * 	@see setSelectionString(). 
     */
public void setEntrySelects(boolean b)
{
   entrySelects=b;
}//


    /**
     * 	Sets the <i>falsePrompt</i> prompt used for the container. This
     * 	string is used if the data value being stored is a Boolean type
     * 	otherwise it is ignored.
     * 	The default is "false".
     *
     * 	@see getFalsePrompt()
     */
public void setFalsePrompt(String p)
{
    falsePrompt=p;
    // Rebuilding the cells makes Boolean cells pick up the new prompt.
    layoutTable();
}//



    /**
     * 	Sets the background color to be used for the all non-editable fields.
     * 	@see getFieldBackground()
     */

public void setFieldBackground(Color c)
{
 fieldBackground = c;
 if(tableFields!=null){
  for(int i=0;i<tableFields.length;i++)
    for(int j=0;j<tableFields[i].length;j++){
       tableFields[i][j].setBackground(c);
       tableFields[i][j].repaint();
        }
    repaint();
    }
}//setFieldBackground()

    /**
     * 	Sets the font used by all text fields.
     * 	Any text that was there previously will have
     * 	its font changed.
     *  @see getFieldFont()
     */

public void setFieldFont(Font f){
if (textField!= null)
       textField.setFont(f);
 if (f!=fieldFont)  {
   fieldFont = f;

   if(tableFields!=null){
       for(int i=0;i<tableFields.length;i++)
           for(int j=0;j<tableFields[i].length;j++){
               tableFields[i][j].setFont(f);
               tableFields[i][j].repaint();
            }
        }
    }
    }


/**
     * 	Sets the foreground color to be used for the all non-editable fields.
     * 	@see getFieldForeground()
     */
public void setFieldForeground(Color c)
{
 fieldForeground = c;
 if(tableFields!=null){
  for(int i=0;i<tableFields.length;i++)
    for(int j=0;j<tableFields[i].length;j++){
       tableFields[i][j].setForeground(c);
       tableFields[i][j].repaint();
       }
    repaint();
    }
}//setFieldForeground

/**
     * 	Sets the field width and passes it on to all fields of the table
     */
public void setFieldWidth(int w){
    if (fieldWidth!=w){
       fieldWidth = w;
       if(tableFields!=null){
         for(int i=0;i<tableFields.length;i++)
          for(int j=0;j<tableFields[i].length;j++){
            // TableTextField.setColumns does nothing, so this only records the width.
            tableFields[i][j].setColumns(w);
            }
            repaint();
            }//if
	}//if
}//setFieldWidth

/**
     * 	Sets the horizontal gap between components.
     */
public void setHgap(int gap)
{
     panelLayout.setHgap(gap);
    validate();
}//setHgap() 


    /** Sets whether this table can be edited by the user.
     * 	If "b" is false, a static table of values is show. If true
     * 	the user can click on any value and edit the value.
     *
     * 	@see isInputTable()
     */

public  void setInputTable(boolean b)
{
  // Changes only the editable flag; an edit field that is already open stays.
  if(b!=inputTable){
    inputTable=b;
      if(tableFields!=null)
	for(int i=0;i<tableFields.length;i++)
	   for(int j=0;j<tableFields[i].length;j++)
		tableFields[i][j].setEditable(b);
    }//if b
}//setInputTable

    /**
     * 	Sets the string justification style for this component
     * 	<P>Where ALIGN_LEFT, ALIGN_RIGHT and ALIGN_CENTRE are available class variables of the TableTextField class
     * 	@see getJustify()
     *
     */

public void setJustify(int justify){
    this.justify = justify;
    if(tableFields!=null)
	for(int i=0;i<tableFields.length;i++)
	   for(int j=0;j<tableFields[i].length;j++)
		tableFields[i][j].setJustify(justify);
    }

 public void setModelAccess(final ModelAccessInterface ma)
{ 
    // The model access object is also the update listener, and the cast throws if it is not one.
    // The old one is removed only when it differs, so setting the same object again keeps exactly
    // one registration.
    ModelAccessInterface oldma=super.ma;
    super.setModelAccess(ma);
    addInterfaceUpdateListener((InterfaceUpdateListener) ma);

    if( oldma!=null &&  oldma!=ma)
        removeInterfaceUpdateListener(( InterfaceUpdateListener) oldma);
}//setModelAccess() 

public void setSelectionString(String selectionString)
{
    this.selectionString=selectionString;
}//


 public void setSwapRowsAndCols(boolean b)
{
   if(b!=swapRowsAndCols){
     swapRowsAndCols = b;
     layoutTable();
   }
} //setSwapRowsAndCols




/**
 * Needs tableFields to be shaped rows by cols, as layoutTable leaves it.
 */
private void setTableFields()
/** refreshes the text of the existing fields from the array
**/
{ int i, j;
  Object rowObject;
   boolean customPrompts= (arrayType==0 && (truePrompt!="true" || falsePrompt!="false"));
    for(i=0;i<rows;i++){
       rowObject= Array.get(array,i);
       for(j=0;j<cols;j++){
            if(cols!=1)
              tableFields[i][j].setText(String.valueOf(Array.get(rowObject,j)));
            else{ //treat it as a 1 d array
               // A cols value of 1 covers both a 1-D array and a 2-D array of one-element rows.
               // dimensions tells the two apart, also when a 1-D entry is null.
               if(dimensions==2)
                  tableFields[i][j].setText(String.valueOf( Array.get(rowObject,j) ));
               else
                  tableFields[i][j].setText(String.valueOf(rowObject));
                }//else
            if(customPrompts)
                if(tableFields[i][j].getText()=="true")
                    tableFields[i][j].setText(truePrompt);
                else
                    tableFields[i][j].setText(falsePrompt);

            }//for j
         }//for i

}//setTableFields


/**
     * 	Sets the <i>truePrompt</i> prompt used for the container. This
     * 	string is used if the data value being stored is a Boolean type
     * 	otherwise it is ignored.
     * 	The default is "true".
     *
     * 	@see getTruePrompt()
     * 	@see getFalsePrompt()
     * 	@see setFalsePrompt()
     */
public void setTruePrompt(String p)
{
    truePrompt=p;
    layoutTable();
}//


public void setValue(final ModelPropertyInterface mp )
{

      if(mp==null){
	dimensions=0;
        array=null;
	}else{
    // The type code packs the dimension count and element kind. type / 10000 gives the dimensions
    // and type % 10000 gives the case used in checkAndSetArrayValue, so 20004 means a 2-D int
    // array.
    dimensions= mp.getType() / 10000;
    arrayType=mp.getType()%10000;
    array = mp.getValue();
	}
    Object firstRow=null;
    int newRows,newCols=1;


// Only 1-D and 2-D arrays are handled. A null property also lands here with dimensions 0, so the
// table takes itself out of its parent and throws.
if(dimensions<1 || dimensions>2 ){
 this.getParent().remove(this);
      showError("Tabular input output object currently deals with 1 + 2D arrays "+dimensions+" arrays are not handled");
      throw new IllegalArgumentException("Table object handles 1 or 2D array only.");
    }

      // With no value yet there is nothing to lay out.
      if(array==null) //not set yet
            	return;


    // The labelled block lets an empty outer array skip the column probe, leaving newCols at 1.
    get: { //just to get out of the block

	newRows =Array.getLength(array);
	if(newRows==0)
	    break get;

	// The column count comes from the first row only, so rows are taken to be equally long. A null
	// first row gives 0 columns and an empty grid.
	if(dimensions==2){
	    firstRow= Array.get(array, 0);
	    if(firstRow!=null)
		newCols=Array.getLength(firstRow);
	    else
		newCols=0;
	    }//if
	}//get

	// Cells are rebuilt only when the shape changes. Otherwise the existing cells are kept and
	// only their text is refreshed.
	if(cols!=newCols || rows!=newRows){
	    cols=newCols;
	    rows=newRows;
	    layoutTable();
	     }

setTableFields();
}//setValue()

/**
     * Sets the vertical gap between components.
     */
public void setVgap(int gap)
{
    panelLayout.setVgap( gap );
    validate();
}//setVgap() 


/**
 * Hiding commits any pending edit, then detaches the shared edit field so it is not left over
 * other components.
 */
public void setVisible(boolean b){
   super.setVisible(b);
   if(b==false){
      checkEditChange();
      if(textField != null && textField.getParent()!=null)
          textField.getParent().remove(textField);
    }
    this.validate();
}//setVisible



}//class
