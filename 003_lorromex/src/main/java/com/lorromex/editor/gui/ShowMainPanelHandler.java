/*
 * On any log message, whatever its text, hides the frame's busy panel and shows its content panel.
 */
package com.lorromex.editor.gui;

import com.lorromex.common.AbstractLogListener;

class ShowMainPanelHandler extends AbstractLogListener {
    final MainFrame2 frame;
  
    ShowMainPanelHandler(MainFrame2 frame) {
      this.frame = frame;
    }

    @Override
    protected void onMessage(String message) {
      this.frame.busyPanel.setVisible(false);
      this.frame.contentPanel.setVisible(true);
    }
  }
