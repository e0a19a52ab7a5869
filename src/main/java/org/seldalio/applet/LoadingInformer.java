package org.seldalio.applet;

/**
 * Marks an applet that reports its loading state (see JSApplet.isLoaded and getLoadMessage).
 */
public interface LoadingInformer
{
}
