/*
 * Replaces a panel's content with a freshly built font panel from the factory's container, then
 * refreshes the factory window's layout.
 */
package com.lorromex.capture;

import com.lorromex.common.FormUtils;

import javax.swing.JPanel;

class PanelRefresher implements Runnable {
  final JPanel panel;
  final MenuPanelFactory factory;

  PanelRefresher(MenuPanelFactory f,JPanel p) {factory=f;
    panel=p;
  }

  @Override
  public void run() {
    FormUtils.setContent(panel,factory.container.createFontPanel());
    factory.window.refreshLayout();
  }
}
