/*
 * A horizontal scroll pane with no scroll bars or wheel scrolling, moved by dragging or by code
 * through scrollTo. onPress records the press point and view x, onDrag shifts the view by the
 * distance dragged, and isHit ends the drag, reporting whether the view moved. scrollTo either
 * jumps at once or animates through a timer, stopping any animation already running.
 */
package com.lorromex.editor.body;

import java.awt.Component;
import java.awt.Point;
import java.awt.event.MouseWheelListener;

import javax.swing.JScrollPane;
import javax.swing.JViewport;
import javax.swing.ScrollPaneConstants;
import javax.swing.Timer;
import javax.swing.border.EmptyBorder;

import com.lorromex.common.AnimationUtils;
import com.lorromex.display.DragHandler;

public class RecordingsBucketScrollPane extends JScrollPane implements DragHandler {
	public RecordingsBucketScrollPane(Component view) {
		super(view);
		setOpaque(false);
		getViewport().setOpaque(false);
		setVerticalScrollBarPolicy(ScrollPaneConstants.VERTICAL_SCROLLBAR_NEVER);
		setHorizontalScrollBarPolicy(ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER);
		setBorder(new EmptyBorder(0,0,0,0));
		setWheelScrollingEnabled(false);
		MouseWheelListener[] wheelListeners = getMouseWheelListeners();
		// With the pane's own wheel listeners removed, wheel events go on to an ancestor that
		// listens instead of scrolling here.
		for (MouseWheelListener l: wheelListeners) {
			removeMouseWheelListener(l); 
		}

		ScrollMouseAdapter scrollAdapter = new ScrollMouseAdapter(this); 
		addMouseListener(scrollAdapter);
		addMouseMotionListener(scrollAdapter);
	}
	
	private boolean m_isDragging;
	public boolean isDragging() { return m_isDragging; }
	Point startPress;
	int startX;
  public boolean isScrolling() {
  	return m_scrollTimer != null && m_scrollTimer.isRunning();
  }
  Timer m_scrollTimer;
  public void scrollTo(int newStart) {
  	scrollTo(newStart, false);
  }
  public void scrollTo(int newStart, boolean now) {
  	int viewX = getViewport().getViewPosition().x;
  	// Already at the target, so neither a jump nor an animation starts.
  	if (viewX == newStart) 
  		return;
  	
  	if (m_scrollTimer != null)
  		m_scrollTimer.stop();
  	if (now) {
  		getViewport().setViewPosition(new Point(newStart, 0));
  	} else {
    	// Animates from the current x to newStart through the callback.
    	m_scrollTimer = AnimationUtils.startIntAnimation(300, 20, viewX, newStart, new ScrollAnimationCallback(this, newStart)); 
  	}
	}

	@Override
	public void onPress(Point pressPoint) {
		startPress = pressPoint;
		startX = getViewport().getViewPosition().x; 
		m_isDragging = true;
	}

	@Override
	public void onDrag(Point point) {
		int x = point.x;

		int newX = startX - (x - startPress.x); 
		JViewport viewPort = getViewport();
    // Clamped to 0 and to view width minus viewport width minus 20; example: view 1000, viewport
    // 400, start 100, dragged 700 left gives 800, clamped to 580.
    newX = Math.max(0, Math.min(newX, 
    		viewPort.getViewSize().width - viewPort.getSize().width - 20));
    
    if (newX != viewPort.getViewPosition().x) {
    	viewPort.setViewPosition(new Point(newX, 0));
    }
	}

	@Override
	public boolean isHit(Point point) {
		m_isDragging = false;
		// True when the view moved since onPress; a press that didn't move the view gives false.
		return startX != getViewport().getViewPosition().x;
	}
}
