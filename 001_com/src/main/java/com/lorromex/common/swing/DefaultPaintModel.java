package com.lorromex.common.swing;

import java.awt.Paint;
import java.util.ArrayList;
import java.util.List;

import javax.swing.event.ChangeEvent;

/**
 * PaintModel that holds one Paint and notifies its listeners of every change.
 */
public class DefaultPaintModel implements PaintModel {
	private Paint paint;
	private boolean active = true;
	private final List<PaintChangeListener> listeners = new ArrayList<PaintChangeListener>();

	public DefaultPaintModel(Paint paint) {
		this.paint = paint;
	}

	@Override
	public Paint getPaint() {
		return paint;
	}

	/**
	 * Same as getPaint.
	 */
	public Object getValue() {
		return paint;
	}

	@Override
	public void setPaint(Paint paint) {
		setPaintAnimated(paint, false);
	}

	@Override
	public void setPaintAnimated(Paint paint, boolean repaintRequired) {
		this.paint = paint;
		final ChangeEvent event = new ChangeEvent(this);
		for (PaintChangeListener l : new ArrayList<PaintChangeListener>(listeners)) {
			l.paintChanged(event, repaintRequired);
		}
	}

	@Override
	public void setActive(boolean active) {
		this.active = active;
	}

	public boolean isActive() {
		return active;
	}

	@Override
	public void addChangeListener(PaintChangeListener l) {
		listeners.add(l);
	}

	@Override
	public void removeChangeListener(PaintChangeListener l) {
		listeners.remove(l);
	}
}
