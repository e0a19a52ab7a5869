package org.seldalio.builder.event;

import java.util.EventListener;

/**
 * Marks a listener for the events of the builder.
 */
public interface BuilderListener extends EventListener
{
}
