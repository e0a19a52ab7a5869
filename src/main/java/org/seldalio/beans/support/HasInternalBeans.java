package org.seldalio.beans.support;

/**
 * Marks a bean that holds beans of its own.
 */
public interface HasInternalBeans
{
}
