/*
 * Draws an audio level meter, either as a decorator on a tool item (first constructor) or as a
 * painter on an edit button (second constructor), using images and a layer looked up in the
 * display by name. onAudioFormat stores the format's max sample value. onValue records low
 * readings and posts an OverlayRepaintTask to the event queue, and that task turns the reading
 * into a percentage in level and triggers a repaint. paintOverlay then draws either the off image
 * or the empty meter, a cropped full meter and the layer's center image.
 */
package com.lorromex.display;

import java.awt.AlphaComposite;
import java.awt.Composite;
import java.awt.EventQueue;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.image.BufferedImage;

import javax.sound.sampled.AudioFormat;

import com.lorromex.AudioUtils;
import com.lorromex.common.Logger3;

/**
 * Paints an audio level meter, either as decorator of a ToolItem or as painter on an
 * EditButton.
 */
class AudioLevelOverlay implements AudioFormatListener, Painter, ItemDecorator {
	/**
	 * Tool item being decorated; it is null when the overlay paints on a button, and
	 * OverlayRepaintTask picks its repaint path on this.
	 */
	ToolItem source;
	EditButton button;
	/**
	 * Max sample value of the current audio format; OverlayRepaintTask divides by it, so
	 * onAudioFormat must set it before readings arrive.
	 */
	int frameSize;
	/**
	 * Current meter level as a percentage of frameSize, written by OverlayRepaintTask on the event
	 * thread.
	 */
	int level;
	private int nudgeX;
	private int nudgeY;
	/**
	 * Three low readings seen by onValue; Integer.MAX_VALUE marks an unset slot.
	 */
	private int minLevel1;
	private int minLevel2;
	private int minLevel3;
	/**
	 * Mean of the three low readings, or -1 until all three are set; OverlayRepaintTask treats
	 * readings under twice this as silence.
	 */
	int averageLevel;
	private Image offImage;
	private Image emptyMeter;
	private Image fullMeter;
	private DisplayLayer overlay;
	private boolean off;
	private boolean forceVisible;
	private boolean hidden;
	final com.lorromex.display.ControlFrameV2 controlFrame;

	/**
	 * Decorator mode registers on the tool item and looks up the layer named after the item plus
	 * ".overlay"; it loads no meter or off images.
	 */
	AudioLevelOverlay(ControlFrameV2 controlFrameV2, ToolItem toolItem) {
		controlFrame = controlFrameV2;
		level = 0;
		minLevel1 = 0x7fffffff;
		minLevel2 = 0x7fffffff;
		minLevel3 = 0x7fffffff;
		averageLevel = -1;
		source = toolItem;
		source.setDecorator(this);
		overlay = controlFrameV2.display.getLayer(
				(new StringBuilder()).append(toolItem.getName())
						.append(".overlay").toString());
	}

	/**
	 * Button mode starts in the off state and loads the off image, both meter images, the layer
	 * and the pixel nudge offsets from keys built on s.
	 */
	private AudioLevelOverlay(ControlFrameV2 controlFrameV2, String s,
			EditButton editButton) {
		controlFrame = controlFrameV2;
		level = 0;
		minLevel1 = 0x7fffffff;
		minLevel2 = 0x7fffffff;
		minLevel3 = 0x7fffffff;
		averageLevel = -1;
		button = editButton;
		button.addPainter(this);
		off = true;
		offImage = controlFrameV2.display.getImage((new StringBuilder()).append(s)
				.append(".overlay.off").toString(), "image");
		emptyMeter = controlFrameV2.display.getImage(
				(new StringBuilder()).append(s).append(".overlay.meter.empty")
						.toString(), "image");
		fullMeter = controlFrameV2.display.getImage((new StringBuilder()).append(s)
				.append(".overlay.meter.full").toString(), "image");
		overlay = controlFrameV2.display.getLayer((new StringBuilder()).append(s)
				.append(".overlay").toString());
		nudgeX = controlFrameV2.display.getValue(s, "nudge.x", Integer.valueOf(0))
				.intValue();
		nudgeY = controlFrameV2.display.getValue(s, "nudge.y", Integer.valueOf(0))
				.intValue();
	}

	private void setButton(EditButton editButton) {
		button = editButton;
		button.addPainter(this);
	}

	void setOff(boolean off) {
		this.off = off;
	}

	void setHidden(boolean hidden) {
		this.hidden = hidden;
	}

	final void setForceVisible(boolean forceVisible) {
		this.forceVisible = forceVisible;
	}

	@Override
	public void paint(Graphics2D g2) {
		paintOverlay(g2);
	}

	@Override
	public void decorate(ToolItem toolItem, Graphics graphics) {
		paintOverlay((Graphics2D) graphics);
	}

	private void paintOverlay(Graphics2D g2) {
		// Skips painting when there is no layer, or when a disabled button is attached and
		// forceVisible is not set.
		if (overlay == null || (button != null) && !button.isEnabled()
				&& !forceVisible)
			return;
		if (hidden) {
			return;
		}
		// Shifts drawing by the nudge offsets; the reverse translate at the end restores the
		// caller's origin.
		g2.translate(nudgeX, nudgeY);
		if (off) {
			g2.drawImage(offImage, 0, 0, null);
		} else {
			if (emptyMeter != null) {
				g2.drawImage(emptyMeter, 0, 0, null);
			}
			if (fullMeter != null) {
				int i = this.level;
				// Low levels are boosted fourfold so quiet input stays visible: on a 200-pixel
				// meter, level 5 becomes 20 percent and draws 40 pixels, while level 50 draws 100.
				if (i < 10) {
					i *= 4;
				}
				int j = (int) (fullMeter.getWidth(null) * ((float) i / 100F));
				// A zero width is skipped, since a subimage needs a positive width.
				if (j > 0) {
					g2.drawImage(((BufferedImage) fullMeter)
							.getSubimage(0, 0, j, fullMeter.getHeight(null)),
							0, 0, null);
				}
			}
			// The layer's center image is drawn at 60 percent opacity while the level is zero and
			// fully opaque once it reaches 1.
			float alpha = 0.6F;
			if (this.level >= 1) {
				alpha = 1.0F;
			}
			Composite composite = g2.getComposite();
			// The previous composite is restored after drawing.
			g2.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER, alpha));
			Image center = overlay.getCenter();
			g2.drawImage(center, 0, 0, null);
			g2.setComposite(composite);
		}
		g2.translate(-nudgeX, -nudgeY);
	}

	@Override
	public void onAudioFormat(AudioFormat audioFormat) {
		frameSize = AudioUtils.getMaxSampleValue(audioFormat);
	}

	/**
	 * Averages only the set slots and returns -1 when none is set; with slots 10 and 20 and the
	 * third unset, the result is 30 / 2 = 15.
	 */
	public int averageMinLevel() {
		if (minLevel1 == 0x7fffffff)
			return -1;
		int i = 1;
		int j = minLevel1;
		if (minLevel2 < 0x7fffffff) {
			j += minLevel2;
			i++;
		}
		if (minLevel3 < 0x7fffffff) {
			j += minLevel3;
			i++;
		}
		int k = j / i;
		Logger3.debug((Object) (new StringBuilder()).append("Minlevel1: ")
				.append(minLevel1).append(" Minlevel2: ")
				.append(minLevel2).append(" Minlevel3: ")
				.append(minLevel3).append(" AVG: ").append(k).toString());
		return k;
	}

	@Override
	public void onValue(int i) {
		// Readings are ignored until the control frame has a draggable frame.
		if (controlFrame.draggableFrame == null)
			return;
		off = false;
		// A reading below the first slot replaces it; otherwise it may fill the second slot, then
		// the third.
		if (i < minLevel1) {
			minLevel1 = i;
		} else if (i < minLevel2) {
			minLevel2 = i;
		} else if (i < minLevel3) {
			minLevel3 = i;
		}
		if ((minLevel1 != 0x7fffffff) && (minLevel2 != 0x7fffffff)
				&& (minLevel3 != 0x7fffffff))
			averageLevel = (minLevel1 + minLevel2 + minLevel3) / 3;
		// Level conversion and repaint run on the event thread, using the raw reading.
		EventQueue.invokeLater(new OverlayRepaintTask(this, i));
	}
}
