package com.lorromex.editor.gui;

class RefreshRunner implements Runnable {
    final DeferredActionListener target;
    
    RefreshRunner(DeferredActionListener target) {
      this.target = target;
    }
    
    public void run() {
      // Opens the side bar colour dialog once the custom colour radio has been repainted as chosen.
      target.publishPanel.chooseSideBarColor();
    }
  }
