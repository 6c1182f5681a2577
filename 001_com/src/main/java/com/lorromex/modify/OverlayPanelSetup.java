/*
 * Builds the overlay editing view on the event dispatch thread. It sizes the overlay container,
 * places the draggable options menu and wires the resize and drag listeners, then builds the
 * MediaPlayer and its sources. When the editor has a delay, audio becomes silence in the
 * recording's format, and the cursor and video sources are windowed. Video frames pass through
 * OverlayRenderSource, so overlays are drawn into them during play.
 */
package com.lorromex.modify;

import com.lorromex.AudioSource2;
import com.lorromex.MediaPlayer;
import com.lorromex.TimedValueSource;
import com.lorromex.common.Logger3;
import com.lorromex.common.PlatformUtils;
import com.lorromex.common.ValueSink;
import com.lorromex.common.focus.SOMKeyboardFocusManager;
import com.lorromex.modify.ModSelectedOverlayImg.StateValue;

import java.awt.Component;
import java.awt.EventQueue;
import java.awt.Graphics;
import java.awt.KeyboardFocusManager;
import java.awt.Panel;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.image.BufferedImage;
import java.util.Collections;

import javax.sound.sampled.AudioFormat;
import javax.swing.JPanel;

class OverlayPanelSetup implements Runnable {
	final OverlayEditorListener listener;
	final ValueSink timeline;

	OverlayPanelSetup(OverlayEditorListener owner, ValueSink sink) {
		listener = owner;
		timeline = sink;
	}

	@Override
	public void run() {
		Logger3.debug("mainDisplay size: " + listener.mainPanel.getSize());
		listener.overlayEditor.overlayContainer.setSize(listener.mainPanel.getSize());

		JPanel oop = listener.overlayEditor.overlayAnimator.getPanel();
		Logger3.debug("oop size: " + oop.getSize());
		// The default spot is the bottom-right corner with a 10 px margin; for an 800x600 panel
		// and a 200x100 menu that is (590,490).
		Point previousPos = (Point) listener.overlayEditor.stateStore.get(StateValue.menuPosition, new Point(listener.mainPanel.getSize().width - 10 - oop.getSize().width,
				listener.mainPanel.getSize().height - 10 - oop.getSize().height));
		// A saved position beyond the right or bottom edge falls back to the default on that axis,
		// e.g. a saved x of 900 becomes 590 in the case above.
		if (previousPos.x > listener.mainPanel.getSize().width) {
			previousPos.x = listener.mainPanel.getSize().width - 10 - oop.getSize().width;
		}
		if (previousPos.y > listener.mainPanel.getSize().height) {
			previousPos.y = listener.mainPanel.getSize().height - 10 - oop.getSize().height;
		}

		listener.overlayEditor.bounds = new Rectangle(previousPos, oop.getSize());
		Logger3.debug("menuRect: " + listener.overlayEditor.bounds);

		BufferedImage hand = listener.overlayEditor.editorContext.getFrameDisplay().getImageResource("overlayoptions.drag", "icon");

		// Mac on Java 15 or 16 gets an AWT Panel and every other run a JPanel. MenuDragListener
		// repaints by hand in the JPanel case on Mac.
		if (PlatformUtils.isMac() && PlatformUtils.isJava15Or16()) {
			listener.overlayEditor.parentContainer = new Panel(null);
		} else {
			listener.overlayEditor.parentContainer = new JPanel(null);
		}

		listener.overlayEditor.parentContainer.setSize(oop.getSize());
		// In a container with no layout manager, children added earlier paint on top, so the
		// options sit above the drag icon and the darkened backdrop.
		listener.overlayEditor.parentContainer.add(oop);
		listener.overlayEditor.parentContainer.add(new Component() {

			@Override
			public void paint(Graphics graph) {
				// Places the icon's left edge 8 px left of the centre, at the top.
				graph.drawImage(hand,
						getSize().width / 2 - 8, 0, null);
			}
		});
		// Behind the options: the frame under them, darkened, so their white text reads.
		listener.overlayEditor.parentContainer.add(new OverlayDragPanel(this, hand));

		// One listener handles both press and drag, since mousePressed records the start point
		// that mouseDragged offsets from.
		final MenuDragListener listen = new MenuDragListener(this);
		listener.overlayEditor.parentContainer.addMouseMotionListener(listen);
		listener.overlayEditor.parentContainer.addMouseListener(listen);

		listener.mainPanel.setLayout(null);
		// The menu is added only when controls are visible. The overlay container is always added
		// after it, so it lies beneath the menu.
		if (listener.overlayEditor.controlsVisible) {
			listener.mainPanel.add(listener.overlayEditor.parentContainer);
		}
		listener.mainPanel.add(listener.overlayEditor.overlayContainer);
		listener.mainPanel.validate();

		// With a section name set, the traversal key sets are emptied on these three components,
		// so Tab and Shift-Tab reach them as key events instead of moving focus.
		if (listener.overlayEditor.editorContext.getName() != null) {
			listener.mainPanel.setFocusTraversalKeys(KeyboardFocusManager.FORWARD_TRAVERSAL_KEYS, Collections.EMPTY_SET);
			listener.mainPanel.setFocusTraversalKeys(KeyboardFocusManager.BACKWARD_TRAVERSAL_KEYS, Collections.EMPTY_SET);
			listener.overlayEditor.parentContainer.setFocusTraversalKeys(KeyboardFocusManager.FORWARD_TRAVERSAL_KEYS, Collections.EMPTY_SET);
			listener.overlayEditor.parentContainer.setFocusTraversalKeys(KeyboardFocusManager.BACKWARD_TRAVERSAL_KEYS, Collections.EMPTY_SET);
			listener.overlayEditor.overlayContainer.setFocusTraversalKeys(KeyboardFocusManager.FORWARD_TRAVERSAL_KEYS, Collections.EMPTY_SET);
			listener.overlayEditor.overlayContainer.setFocusTraversalKeys(KeyboardFocusManager.BACKWARD_TRAVERSAL_KEYS, Collections.EMPTY_SET);
		}

		listener.mainPanel.addComponentListener(new OverlayResizeListener(this));

		if (listener.overlayEditor.controlsVisible) {
			// Positioned before the hide-then-show cycle queued next.
			listener.overlayEditor.parentContainer.setLocation(listener.overlayEditor.bounds.x, listener.overlayEditor.bounds.y);
			//Hide the menu panel and show it again on later event cycles.
			EventQueue.invokeLater(new HidePanelTask(this));
		}

		listener.overlayEditor.overlayContainer.setResizeListener(new ReplayAfterResizeCallback(this));

		TimedValueSource baseSource = listener.overlayEditor.editorContext.getVideoSource();
		TimedValueSource cursorSource = listener.overlayEditor.editorContext.getCursorSource();
		TimedValueSource audioSource = listener.overlayEditor.editorContext.getAudioSource();

		// Only a positive delay swaps the sources; 0 keeps them as supplied.
		if (listener.overlayEditor.delay > 0) {
			if (audioSource != null) {
				// A probe reader at time 0 supplies the audio format and is closed at once.
				AudioSource2 dummy = (AudioSource2) audioSource.valueAt(0);
				AudioFormat format = dummy.getFormat();
				dummy.close();

				audioSource = new AudioFormatSource(this, format);
			}

			cursorSource = new StartClipSource(this, cursorSource);
			baseSource = new EndClipSource(this, baseSource);
		}

		// Frames reach the player only through OverlayRenderSource, which adds overlays while
		// playing.
		TimedValueSource demandPush = new OverlayRenderSource(this, baseSource);

		listener.overlayEditor.playbackController = new MediaPlayer(listener.overlayEditor.overlayContainer.getWebCamAreaProvider(),
				listener.overlayEditor.overlayContainer.getWebCamAreaSizer(),
				null,
				0);

		// The sink is both the player's callback and the listener's clock, which setPaused and
		// stop update.
		listener.overlayEditor.playbackController.setCallback(listener.clock = timeline);
		listener.overlayEditor.playbackController.setSyncVideo(false);
		listener.overlayEditor.playbackController.setAudioSource(audioSource);
		listener.overlayEditor.playbackController.setAnnotationFactory(cursorSource);
		listener.overlayEditor.playbackController.setVideoFactory(demandPush);
		// Seeking to 0 shows the first frame.
		listener.overlayEditor.playbackController.seekTo(0);

		if (listener.overlayEditor.editorContext.getName() != null) {
			SOMKeyboardFocusManager.focusComponent(listener.mainPanel);
		}
	}
}
