package com.lorromex.common.swing;

import java.awt.Cursor;
import java.awt.Point;
import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionAdapter;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JComponent;

/**
 * The hit regions of one component, filled while it paints: while the pointer is over one of them
 * the component shows the hand cursor.
 */
public class TaskQueue extends MouseMotionAdapter {
	private static final String KEY = TaskQueue.class.getName();

	private final JComponent component;
	private final List<HitTestShape> shapes = new ArrayList<HitTestShape>();

	private TaskQueue(JComponent component) {
		this.component = component;
	}

	/**
	 * The component's queue, made and installed on first use.
	 */
	public static TaskQueue forComponent(JComponent component) {
		TaskQueue queue = (TaskQueue) component.getClientProperty(KEY);
		if (queue == null) {
			queue = new TaskQueue(component);
			component.putClientProperty(KEY, queue);
			component.addMouseMotionListener(queue);
		}
		return queue;
	}

	/**
	 * Forgets the regions, before they are painted again.
	 */
	public synchronized void reset() {
		shapes.clear();
	}

	public synchronized void add(HitTestShape shape) {
		shapes.add(shape);
	}

	public synchronized boolean isHit(Point pointer) {
		for (HitTestShape shape : shapes) {
			if (shape.isHit(pointer))
				return true;
		}
		return false;
	}

	@Override
	public void mouseMoved(MouseEvent e) {
		component.setCursor(isHit(e.getPoint()) ? Cursor.getPredefinedCursor(Cursor.HAND_CURSOR) : null);
	}
}
