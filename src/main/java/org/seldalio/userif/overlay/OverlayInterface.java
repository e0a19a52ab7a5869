/*
 * Declares a contract exposing an array of AWT components and accepting an AWT container.
 */
package org.seldalio.userif.overlay;

import java.awt.Component;
import java.awt.Container;

public interface OverlayInterface {
    Component[] getComponents();

    void setDrawingPanel(Container panel);
}
