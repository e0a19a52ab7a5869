package org.seldalio.userif.containers.popup;

import java.awt.Component;

/**
 * A bean whose components are shown in a panel of their own.
 */
public interface PopupButtonInterface
{
  public Component[] getPanelComponents();
}
