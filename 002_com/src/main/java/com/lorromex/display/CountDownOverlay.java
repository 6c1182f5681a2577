package com.lorromex.display;

import java.awt.AlphaComposite;
import java.awt.Color;
import java.awt.Composite;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import com.lorromex.FrameCapturer;
import com.lorromex.PositionTracker;
import com.lorromex.common.AppSettings;
import com.lorromex.common.ImageUtils;
import com.lorromex.common.Log;

/**
 * Paints one countdown step of a CountdownOverlay per setPosition call; getPosition returns -1
 * once all steps are done.
 */
class CountDownOverlay implements PositionTracker {
	final CountdownOverlay owner;
	final Rectangle bounds;
	final String goText;
	final Font font;
	final float goScale;
	final String preText;
	final float preScale;
	final float digitScale;
	final boolean shiftForMessage;
	final CountdownCallback callback;
	long nextTime;
	long startTime;
	Font preFont;
	Font goFont;
	Font digitFont;
	Font messageFont;
	Color textColor;
	Color boldColor;

	CountDownOverlay(CountdownOverlay owner, Rectangle bounds, String goText, Font font, float goScale,
			String preText, float preScale, float digitScale, boolean shiftForMessage, CountdownCallback callback) {
		this.owner = owner;
		this.bounds = bounds;
		this.goText = goText;
		this.font = font;
		this.goScale = goScale;
		this.preText = preText;
		this.preScale = preScale;
		this.digitScale = digitScale;
		this.shiftForMessage = shiftForMessage;
		this.callback = callback;
	}

	@Override
	public long getPosition() {
		// Ends after countdownSeconds steps of intervalMillis past startTime.
		if (nextTime > owner.countdownSeconds * owner.intervalMillis + startTime) {
			return -1;
		}
		return nextTime;
	}

	@Override
	public void setPosition(long pos) {
		long startTaskTime = System.currentTimeMillis();
		try {
			Thread.sleep(200);

			// A frame of our own keeps its image; otherwise the image goes to the frame as its
			// overlay after each step and a new dimmed one is made here.
			if (owner.countdownImage == null) {
				owner.countdownImage = new BufferedImage(bounds.width, bounds.height, BufferedImage.TYPE_INT_ARGB);
				owner.color = owner.countdownImage.getRGB(0, 0) != Color.RED.getRGB() ? Color.RED : Color.GREEN;
				Graphics2D g2 = (Graphics2D) owner.countdownImage.getGraphics();
				Composite saved = g2.getComposite();
				g2.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER, 0.3f));
				g2.setColor(Color.BLACK);
				g2.fillRect(0, 0, owner.countdownImage.getWidth(), owner.countdownImage.getHeight());
				g2.setComposite(saved);
				g2.dispose();
			}

			// Colors and fonts are fitted once, on the first step.
			if (textColor == null) {
				Graphics2D g = (Graphics2D) owner.countdownImage.getGraphics();
				textColor = owner.settings.getFontColor("countdown.message");
				boldColor = owner.settings.getFontColor("countdown.message.bold");
				int height = owner.countdownImage.getHeight();
				int width = owner.countdownImage.getWidth();
				if (goText != null) {
					goFont = owner.fitFontToBounds(g, font, (int) (height * 0.5f * goScale), width, goText).font;
				}
				if (preText != null) {
					preFont = owner.fitFontToBounds(g, font, (int) (height * 0.5f * preScale), width, preText).font;
				}
				digitFont = owner.fitFontToBounds(g, font, (int) (height * 0.5f * digitScale), width, "0").font;
				// The message gets half of the 15% footer band.
				if (owner.message != null) {
					messageFont = owner.fitFontToBounds(g, font, (int) (height * 0.15f * 0.5f), width, owner.message).font;
				}
				g.dispose();
			}
		} catch (Throwable e) {
			// A failed set-up skips the step without advancing nextTime.
			Log.error(e);
			return;
		}

		BufferedImage image = owner.countdownImage;
		Graphics2D copy = (Graphics2D) image.getGraphics();
		copy.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);

		// Steps left after this one: with 5 steps 1000 ms apart, 2000 ms in gives 2.
		int left = (int) (owner.countdownSeconds - (nextTime - startTime) / owner.intervalMillis) - 1;
		if (left < 0) {
			nextTime += owner.intervalMillis;
			copy.dispose();
			return;
		}
		String text;
		if (left == owner.countdownSeconds - 1 && preText != null) {
			text = preText;
			copy.setFont(preFont);
		} else if (left == 0 && goText != null) {
			text = goText;
			copy.setFont(goFont);
		} else {
			// With a pre text but no go text the digits shift up one, so the last one shown is 1.
			if (preText != null && goText == null) {
				left++;
			}
			text = String.valueOf(left);
			copy.setFont(digitFont);
		}
		// The message band is the bottom 15% of the height; the step text is centred in the rest.
		int messageHeight = owner.message != null ? (int) (image.getHeight() * 0.15f) : 0;
		int digitHeight = image.getHeight() - messageHeight;

		FontMetrics metrics = copy.getFontMetrics();
		int textWidth = metrics.stringWidth(text);
		int textHeight = metrics.getAscent() - metrics.getDescent() + metrics.getLeading();

		if (shiftForMessage && owner.message != null) {
			copy.translate(0, messageHeight);
		}
		// A frame of our own is cleared and dimmed again each step.
		if (owner.frameCreated) {
			copy.setBackground(new Color(0, 0, 0, 0));
			copy.clearRect(0, 0, image.getWidth(), image.getHeight());
			Composite saved = copy.getComposite();
			copy.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER, AppSettings.isHighContrast() ? 0.42f : 0.3f));
			copy.setColor(Color.BLACK);
			copy.fillRect(0, 0, image.getWidth(), image.getHeight());
			copy.setComposite(saved);
		}
		int x = image.getWidth() / 2 - textWidth / 2;
		int y = (digitHeight - textHeight) / 2 + textHeight;
		copy.setColor(new Color(0, 0, 0, 170));
		copy.drawString(text, x + 1, y + 1);
		copy.setColor(Color.WHITE);
		copy.drawString(text, x, y);
		if (shiftForMessage && owner.message != null) {
			copy.translate(0, -messageHeight);
		}

		if (owner.message != null) {
			if (shiftForMessage) {
				copy.translate(0, -digitHeight);
			}
			copy.setColor(Color.BLACK);
			copy.fillRect(0, digitHeight, image.getWidth(), messageHeight);
			// The text between the first <b> and </b> is drawn in the bold color.
			List<String> parts = new ArrayList<String>();
			String[] split = owner.message.split("<b>");
			if (split.length > 1) {
				parts.add(split[0]);
				parts.addAll(Arrays.asList(split[1].split("</b>")));
			} else {
				parts.add(owner.message);
			}
			copy.setFont(messageFont);
			FontMetrics fm = copy.getFontMetrics();
			String whole = "";
			for (String part : parts) {
				whole += part;
			}
			int ascent = fm.getAscent();
			y = digitHeight + (messageHeight - ascent) / 2 + ascent;
			x = image.getWidth() / 2 - fm.stringWidth(whole) / 2;
			for (int i = 0; i < parts.size(); i++) {
				copy.setColor(i % 2 == 0 ? textColor : boldColor);
				copy.drawString(parts.get(i), x, y);
				x += fm.stringWidth(parts.get(i));
			}
			if (shiftForMessage) {
				copy.translate(0, digitHeight);
			}
		}

		// The origin pixel carries the marker color, which release hands to the frame capturer.
		copy.setColor(owner.color);
		copy.fillRect(0, 0, 1, 1);
		copy.dispose();
		owner.running = true;
		if (owner.frameCreated) {
			owner.playbackFrame.showImage(ImageUtils.copyImage(image));
			if (!owner.playbackFrame.isVisible2()) {
				owner.playbackFrame.setVisible2(true);
			}
		} else {
			owner.playbackFrame.setOverlay(image);
			owner.playbackFrame.repaint2();
			// The image now belongs to the frame, so the next step makes a new one.
			owner.countdownImage = null;
		}
		long took = System.currentTimeMillis() - startTaskTime;
		// Timing starts once the first step is drawn.
		if (startTime == 0) {
			startTime = pos + took;
			nextTime = startTime;
		}
		Log.info("Count down: " + left + " (pos: " + pos + " took: " + took + ")");
		nextTime += owner.intervalMillis;
	}

	@Override
	public void release() {
		if (owner.color != null) {
			FrameCapturer.setCountdownPixel(owner.color.getRGB());
		}
		owner.countdownImage = null;
		owner.running = false;
		if (owner.frameCreated) {
			owner.playbackFrame.setVisible2(false);
			owner.playbackFrame.getWindow().dispose();
			owner.frameCreated = false;
		} else {
			owner.playbackFrame.setOverlay(null);
			owner.playbackFrame.repaint2();
		}
		owner.playbackFrame = null;
		try {
			Thread.sleep(200);
		} catch (InterruptedException e) {
		}
		callback.onReset();
	}
}
