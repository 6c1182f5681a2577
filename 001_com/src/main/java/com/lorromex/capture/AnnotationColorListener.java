/*
 * Updates the container's draw color from a color selector. The pick callback only refreshes the
 * color button. The hover callback also saves settings, recolors the annotations of an open
 * caption, redraws them over the newest undo snapshot, restyles the open text window and closes
 * menus.
 */
package com.lorromex.capture;

import com.lorromex.Annotation;
import com.lorromex.common.Logger3;
import com.lorromex.common.MarkPositions;
import com.lorromex.common.Pair;
import com.lorromex.display.ColorSelectionListener;

import java.awt.Color;
import java.util.Iterator;

class AnnotationColorListener implements ColorSelectionListener {
	final Color color;
	final AnnotationPlayImageContainer container;
	
	AnnotationColorListener(AnnotationPlayImageContainer container, Color color) {
		this.container = container;
		this.color = color;
	}
	@Override
	public void onColorPicked(Color color) {
		container.m_drawColor = color;
		// The colors are compared by reference, not with equals. For any other color, noBackground
		// is forced to false only for the button refresh and then restored, so the button shows a
		// filled background without changing the stored style.
		if (color == this.color) {
			container.refreshColorButton();
		} else {
			boolean background = container.m_textStyle.noBackground;
			container.m_textStyle.noBackground = false;
			container.refreshColorButton();
			container.m_textStyle.noBackground = background;
		}
	}

	@Override
	public void onColorHovered(Color color) {
		container.m_drawColor = color;
		container.m_textStyle.noBackground = false;
		container.refreshColorButton();
		container.saveSettings();
		if (container.m_textWindow != null) {
			if (container.m_shapeDraw == Annotation.Type.caption) {
				for (Iterator<Pair<MarkPositions.Mark, Annotation>> i = container.m_currentTextAnnotations.iterator(); i.hasNext(); ) {
					Pair<MarkPositions.Mark, Annotation> shapePair = i.next();
					shapePair.getSecond().setColor(container.m_drawColor);
				}
				// The last undo entry is cast to AnnotationSnapshot and redrawn, then the
				// annotations are drawn over it so the new color shows.
				if (!container.m_undos.isEmpty()) {
					AnnotationSnapshot currentStep = (AnnotationSnapshot)container.m_undos.get(container.m_undos.size() - 1);
					container.redrawStep(currentStep);
					container.redrawAnnotations(currentStep);

					container.m_needsFullDraw = true;
					container.repaint();
				} else {
					Logger3.warn("Caption should have an undo to fix with color but we don't see it?");
				}
			}
			
			container.m_textWindow.setBackground(container.m_drawColor);
			container.m_textWindow.applyTextColor();
		}
		container.m_menuControl.closeMenus();
	}
}
