/*
 * A key adapter that only keeps its owning alert panel; each key method keeps KeyAdapter's empty
 * default.
 */
package com.lorromex.editor.gui;

import java.awt.event.KeyAdapter;

class EmptyKeyAdapter extends KeyAdapter {
  final AlertPanel owner;
  
  EmptyKeyAdapter(AlertPanel owner) {
    this.owner = owner;
  }
}
