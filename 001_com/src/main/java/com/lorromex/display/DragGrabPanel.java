/*
 * Wraps one component in a transparent BorderLayout panel that paints a translucent rounded
 * background with grip lines behind it while draggable. setDraggable flips the flag and starts an
 * integer animation between emptyBorderSize (0) and draggableBorderLeftSize (16), with a duration
 * of 200 and a rate of 50. Each value goes to a DragPanelBorderListener. The grabbed methods are
 * aliases for the draggable ones.
 */
package com.lorromex.display;

import com.lorromex.common.AnimationUtils;

import java.awt.AlphaComposite;
import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;

import javax.swing.BorderFactory;
import javax.swing.JComponent;
import javax.swing.JPanel;

public class DragGrabPanel extends JPanel {
	/**
	 * The border width when not draggable, and the width of the empty border set in the
	 * constructor.
	 */
	int emptyBorderSize = 0;
	int draggableBorderLeftSize = 16;
	boolean m_isDraggable = false;
    Runnable m_packRun;

	public DragGrabPanel(JComponent comp, Runnable packRun) {
		super(new BorderLayout());
        m_packRun = packRun;
		setBorder(BorderFactory.createEmptyBorder(emptyBorderSize, emptyBorderSize, emptyBorderSize, emptyBorderSize));
		add(comp);
		setOpaque(false);
	}


	@Override
	protected void paintComponent(Graphics g) {
		// Nothing extra is painted unless draggable.
		if(m_isDraggable) {
			Graphics2D g2d = (Graphics2D) g;
			// Rendering hints
			g2d.setRenderingHint(RenderingHints.KEY_ANTIALIASING,
					RenderingHints.VALUE_ANTIALIAS_ON);
	
			// Border's left
			int delta = 2;
			// A 90% opaque fill starts 2 pixels in from the left, followed by an opaque outline
			// one pixel smaller, so it stays inside the bounds.
			g2d.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER, 0.9f));
			g2d.setColor(Color.decode("#7b848f"));
			g2d.fillRoundRect(delta, 0, getWidth() - delta, getHeight(), 5, 5);
			
			g2d.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER, 1f));
			g2d.setColor(Color.decode("#aab7c6"));
			g2d.drawRoundRect(delta, 0, getWidth() - delta - 1, getHeight() - 1, 5, 5);
	
			// Grab
			g2d.setColor(Color.decode("#aab7c6"));
			g2d.drawLine(delta + 5, 5, delta + 5, getHeight() - 5);
			g2d.drawLine(delta + 10, 5, delta + 10, getHeight() - 5);
	
			g2d.setColor(Color.decode("#646c75"));
			g2d.drawLine(delta + 6, 5, delta + 6, getHeight() - 5);
			g2d.drawLine(delta + 11, 5, delta + 11, getHeight() - 5);
		}

		super.paintComponent(g);
	}

	/** Grabbed is draggable, under the name the tool menu uses. */
	public void setGrabbed(boolean grabbed) {
		setDraggable(grabbed);
	}

	public void toggleGrabbed() {
		toggleDraggable();
	}

	public boolean isGrabbed() {
		return isDraggable();
	}

	public boolean isDraggable() {
		return m_isDraggable;
	}

	public void toggleDraggable() {
		setDraggable(!m_isDraggable);
	}

	/**
	 * Sets whether the panel can be dragged, animating the border width.
	 * 
	 * @param draggable whether the panel can be dragged
	 */
	public void setDraggable(boolean draggable) {
		// An unchanged value returns here, so the animation is not restarted.
		if (draggable == m_isDraggable) {
			return;
		}

		m_isDraggable = draggable;
		int animTime = 200;
		int animRate = 50;
		// Animates 0 to 16 when becoming draggable and 16 to 0 otherwise.
		AnimationUtils.startIntAnimation(animTime, animRate, 
				m_isDraggable ? emptyBorderSize : draggableBorderLeftSize, 
				m_isDraggable ? draggableBorderLeftSize : emptyBorderSize,
				new DragPanelBorderListener(this, m_isDraggable));
	}
}
