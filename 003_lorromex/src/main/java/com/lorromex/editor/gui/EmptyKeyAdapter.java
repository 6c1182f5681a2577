package com.lorromex.editor.gui;

import java.awt.event.KeyAdapter;

/**
 * Every KeyAdapter method is inherited unchanged, so key events are ignored.
 */
class EmptyKeyAdapter extends KeyAdapter {
  final MessageDialog owner;
  
  EmptyKeyAdapter(MessageDialog owner) {
    this.owner = owner;
  }
}
