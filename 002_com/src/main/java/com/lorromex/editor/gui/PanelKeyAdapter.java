/*
 * Key adapter for an AlertPanel that keeps KeyAdapter's empty key handlers.
 */
package com.lorromex.editor.gui;

import java.awt.event.KeyAdapter;

class PanelKeyAdapter extends KeyAdapter {
  final AlertPanel owner;

  PanelKeyAdapter(final AlertPanel owner) {
    this.owner = owner;
  }
}
