/*
 * Checked exception for model loading. It either carries a message and an optional wrapped
 * exception, or, through the boolean constructor, only flags that a different model was requested.
 * In that case the message is null.
 */
package org.seldalio.model.access;

public class ModelLoadException extends Exception
{
  private Exception target = null;
  private boolean isModelChange = false;
   
  public ModelLoadException(String desc)
  {
    this(desc,null);
  }
  public ModelLoadException(String desc, Exception targetException)
  {
    super(desc);
    reset( );
    target = targetException;
  }     
  public ModelLoadException(boolean modelChange)
  {
    isModelChange = modelChange;
  }

  public Exception getTargetException( ) { return target; }

  public boolean hasTarget( ) { return target != null; }

  public boolean isModelChange( ) { return isModelChange; }

  public void reset( ) { isModelChange = false; }
  
  
}
