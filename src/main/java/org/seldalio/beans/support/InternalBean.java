package org.seldalio.beans.support;

/**
 * Marks a bean that lives inside another bean.
 */
public interface InternalBean
{
}
