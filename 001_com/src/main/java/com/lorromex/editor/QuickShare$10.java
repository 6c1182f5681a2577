package com.lorromex.editor;

import com.lorromex.display.PaintedPanel;
import com.lorromex.display.TiledBackground;

import java.awt.BorderLayout;

class QuickShare$10 extends PaintedPanel {
    final TiledBackground bodyBackground;
    final QuickShare quickShare;

    QuickShare$10(QuickShare quickShare, boolean doubleBuffered, TiledBackground bodyBackground) {
			super(doubleBuffered);
			this.quickShare = quickShare;
			this.bodyBackground = bodyBackground;
			setLayout(new BorderLayout(0, 0));					
			
			// The panel is not opaque, so areas the tiled background leaves unpainted show what
			// lies behind it.
			setOpaque(false);			
    }

   
    @Override
    protected TiledBackground createPaintSource() {
      // Every call returns the same background instance passed to the constructor.
      return bodyBackground;
    }
  }
