package org.seldalio.model.access;

import org.seldalio.model.map.FixedMapProperty;

/**
 *
 * This class is used for holding information
 * to each instance about the structure that the instance is linked to.
 * For a source class, this is the structure of each dimension of all the
 * sources stored in a class. For a destination class, this is the sum of
 * all the widths of all the structures in the source class and the 
 * positions in the class to where the structure will map
 *
 * For a source implementation it is possible to also handle many-to-many 
 * connections. In this case, a complex structure may talk in to several
 * class destinations (for a destination class, this corresponds to
 * a many-to-many structure. For a source, the number of separate source
 * values held in the map is equal to the number of different destinations
 * that the structure maps to.
 *
 */
public class Structure
{
  public String name = null;
  public int level = 0;
  // The following information is used by a source class
  // the width is the number of elements in the class 
  // For a destintation class, this is a series of source structures
  public FixedMapProperty[] fmps = null;

  Structure(String name,int level,FixedMapProperty[] fmps)
  {
    this.name = name;
    this.level = level;
    this.fmps = fmps;
  }


}

// end structure
