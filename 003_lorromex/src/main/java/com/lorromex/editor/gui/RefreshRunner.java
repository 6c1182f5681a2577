package com.lorromex.editor.gui;

class RefreshRunner implements Runnable {
    final DeferredActionListener target;
    
    RefreshRunner(DeferredActionListener target) {
      this.target = target;
    }
    
    public void run() {
      // Refreshes the owner of the listener given at construction.
      target.owner.refresh();
    }
  }
