/*
 * Key adapter for an AlertPanel that keeps KeyAdapter's empty key handlers.
 */
package com.lorromex.editor.gui;

import java.awt.event.KeyAdapter;

class PanelKeyListener extends KeyAdapter {
  final AlertPanel owner;

  PanelKeyListener(final AlertPanel owner) {
    this.owner = owner;
  }
}
