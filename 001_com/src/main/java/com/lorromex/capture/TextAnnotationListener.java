/*
 * Turns text window events into text annotations on the container. Each distinct update appends a
 * new text annotation to the current mark. Without zoom, the annotation is also listed in
 * m_currentTextAnnotations. With zoom, it is drawn straight onto the image, an undo step keeps the
 * pixels it covers, and a 750 ms timer keeps redrawing it. onStart and onStop queue container work
 * on the event thread.
 */
package com.lorromex.capture;

import com.lorromex.Annotation;

import java.util.List;
import com.lorromex.AnnotationTextState;
import com.lorromex.AnnotationTextStyle;
import com.lorromex.common.ImageUtils;
import com.lorromex.common.MarkPositions;
import com.lorromex.common.Pair;

import java.awt.Color;
import java.awt.EventQueue;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.image.BufferedImage;

import javax.swing.Timer;

class TextAnnotationListener implements TextWindowCallback {
	final AnnotationPlayImageContainer container;

	TextAnnotationListener(AnnotationPlayImageContainer container) {
		this.container = container;
	}
	@Override
	public void onStart() {
		// The drawing flag makes every later call return at once. A refresh is queued only for a
		// text area that already has listed text annotations.
		if ((drawing) || (container.m_shapeDraw != Annotation.Type.textarea) || (container.m_currentTextAnnotations.isEmpty())) {
			return;
		}
		drawing = true;

		EventQueue.invokeLater(new TextUndoRefreshTask(this));
	}

	@Override
	public void onUpdate(String text, Rectangle textRect, int cursorIndex, int selectionIndex, int minCaret, int maxCaret, AnnotationTextStyle.Align align, boolean hasFocus) {
		// Before any state has been recorded, an empty window produces nothing.
		if ((pendingTextState == null) && (!container.m_textWindow.hasText())) {
			return;
		}

		// Subtracts the frame's location: with the text at (300, 200) and the frame at (100, 50),
		// the result is (200, 150).
		Point pt = new Point(textRect.x - container.m_captureFrame.getBounds().getLocation().x, textRect.y - container.m_captureFrame.getBounds().getLocation().y);

		// Works on a new style object, so setting align here leaves the container's style alone.
		AnnotationTextStyle textStyle = new AnnotationTextStyle(container.m_textStyle);
		textStyle.align = align;

		AnnotationTextState textState = new AnnotationTextState(
				textStyle, text, 
				new Rectangle(pt, textRect.getSize()), 
				cursorIndex, selectionIndex, 
				minCaret, maxCaret, hasFocus);
		
		// Skips an update whose state and draw color both match the last recorded ones; lastColor
		// is always recorded together with pendingTextState.
		if ((pendingTextState != null) && (pendingTextState.equals(textState)) && (lastColor.equals(container.m_drawColor))) {
			return;
		}
		
		pendingTextState = textState;
		lastColor = container.m_drawColor;

		// On the first recorded update, a shape start is added for captions, or for other shapes
		// when none exists yet; the assignment inside add also stores it in m_currentShapeStart.
		if (!container.m_startedTextAreaShape) {
			container.m_startedTextAreaShape = true;
			if ((container.m_shapeDraw == Annotation.Type.caption) || (container.m_currentShapeStart == null)) {
				((List) container.currentMark().obj).add(container.m_currentShapeStart = Annotation.createShapeStart());
			}
		}
		// While zoomed, the previous interim step is redrawn and its undo entry removed, so only
		// the newest text stays on the image.
		if ((container.m_zoom != null) && (container.m_currentUndo != null)) {
			container.redrawStep(container.m_currentUndo);
			container.m_undos.remove(container.m_undos.size() - 1);
			container.m_currentUndo = null;
		}

		Annotation annotation = Annotation.createText(container.m_drawColor, pt);
		annotation.setState(container.m_currentState, textState);

		MarkPositions.Mark current = container.currentMark();
		((List) current.obj).add(annotation);
		container.m_lastTextState = textState;

		// Without zoom, the annotation is only recorded; AnnotationColorListener recolors these
		// pairs when a caption's color changes.
		if (container.m_zoom == null) {
			container.m_lastTextAnnotation = annotation;
			container.m_currentTextAnnotations.add(new Pair<MarkPositions.Mark, Annotation>(current, annotation));
		} else {
			Rectangle affectedArea = new Rectangle();
			annotation.getType().updateBounds(annotation, container.m_currentState, affectedArea, container.m_captureFrame.getBounds());

			// The new undo step holds the annotation and a crop of the image under its bounds,
			// which the next update or a cursor tick redraws.
			container.m_currentUndo = container.newUndoStep();
			container.m_currentUndo.points.add(annotation);
			BufferedImage originalImage = ImageUtils.cropImage(container.m_image, affectedArea.x, affectedArea.y, affectedArea.width, affectedArea.height);
			container.m_currentUndo.shapes.add(new ImageCursorPair(originalImage, affectedArea.getLocation()));

			toggleAndDraw(annotation);

			pendingAnnotation = annotation;
			// The timer is created only once; later updates reuse the running timer and only
			// replace pendingAnnotation.
			if (container.m_cursorTimer == null) {
				container.m_cursorTimer = new Timer(750, new CursorTimerAction(this));
				container.m_cursorTimer.start();
			}
		}
	}

	/**
	 * Each call draws with the opposite flag from the previous call, so repeated calls alternate
	 * between two renderings.
	 */
	void toggleAndDraw(Annotation annotation) {
		shapeToggle = !shapeToggle;
		container.drawAnnotation(annotation, shapeToggle);
	}

	@Override
	public void onAlignChanged(AnnotationTextStyle.Align align) {
		// The alignment is saved at once, whether or not any annotation exists.
		container.m_textStyle.align = align;
		container.saveSettings();
	}

	@Override
	public void onStop() {
		EventQueue.invokeLater(new ContainerRepaintTask(this));
	}

	/**
	 * Holds the last state that onUpdate recorded and is used to drop repeats; it stays null until
	 * the first update is accepted.
	 */
	AnnotationTextState pendingTextState;
	boolean shapeToggle;
	Annotation pendingAnnotation;
	boolean drawing;
	Color lastColor;
}
