package org.seldalio.model;

/**
 * Marks the classes that share the model's type codes (the codes are written as literals).
 */
public interface SimConst
{
}
