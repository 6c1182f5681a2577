package com.lorromex.editor;

import com.lorromex.display.PaintedPanel;
import com.lorromex.display.TiledBackground;

import java.awt.BorderLayout;

class QuickSharePanel extends PaintedPanel {
    final TiledBackground bodyBackground;
    final QuickShareController quickShare;

    QuickSharePanel(QuickShareController quickShare, boolean doubleBuffered, TiledBackground bodyBackground) {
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
