package org.seldalio.model;

import java.util.Vector;

/**
 * The model's structure, encoded by PropertyRegister.getEncodeVector for the MapLayer: hierarchy,
 * class templates, file menu, action menu, model name and custom objects.
 */
public class RegUpdate extends Vector
{
  public RegUpdate( )
  {
    super( );
  }
}
