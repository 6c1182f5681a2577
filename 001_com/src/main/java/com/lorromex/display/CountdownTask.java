/*
 * Draws one countdown tick per setPosition call onto the owner's shared overlay image and pushes
 * it to the playback frame, acting as the PlaybackPosition a position-driven runner advances.
 * getPosition reports the next tick time and returns -1 once all owner.countdownTime ticks have
 * passed. setPosition builds the image and fits the fonts on the first call, then picks pre text,
 * a digit or go text from the elapsed ticks and draws it with a shadow, an optional highlighted
 * message band and a flash pixel. release passes the flash color to FrameCapturer, tears down or
 * clears the frame, and reports cancel.
 */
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
import com.lorromex.PlaybackPosition;
import com.lorromex.common.AppSettings;
import com.lorromex.common.ImageUtils;
import com.lorromex.common.Logger3;

class CountdownTask implements PlaybackPosition {
	final String goText;
	final Font font;
	final float goScale;
	final Rectangle bounds;
	final String preText;
	final boolean shiftForMessage;
	final float preScale;
	final float digitScale;
	final CountdownListener listener;
	/**
	 * Time of the next tick. Both fields stay 0 until the first drawn tick sets startTime from the
	 * runner's position.
	 */
	long nextTime;
	long startTime;

	CountdownTask(CountdownDisplay display, Rectangle bounds, String goText,
			Font font, float goScale, String preText, float preScale, float digitScale, 
			boolean shiftForMessage, CountdownListener listener) {
		this.owner = display;
		this.bounds = bounds;
		this.goText = goText;
		this.font = font;
		this.goScale = goScale;
		this.preText = preText;
		this.preScale = preScale;
		this.digitScale = digitScale;
		this.shiftForMessage = shiftForMessage;
		this.listener = listener;
		nextTime = 0;
		startTime = 0;
	}

	final CountdownDisplay owner;
	Font preFont;
	Font goFont;
	Font digitFont;
	Color color;
	Color boldColor;
	Font messageFont;

	@Override
	public long getPosition() {
		// The countdown ends once nextTime passes countdownTime*msBetween past start. For example,
		// with 5 ticks at 1000 ms, start+5000 is still returned, setPosition then finds diff below
		// zero and only advances, and the next call returns -1.
		if (nextTime > owner.countdownTime * owner.msBetween + startTime) {
			return -1;
		} 
		return nextTime; 
	}

	@Override
	public void setPosition(long pos) {
		long startTaskTime = System.currentTimeMillis();
		int width = 0;
		int height = 0;
		try {
			Thread.sleep(200);

			if (owner.overlayImage == null) {
				// The image matches the play bounds and is kept on the owner so later ticks reuse
				// it. When the frame is not owned, the image is handed off and nulled each tick,
				// so it is rebuilt here.
				owner.overlayImage = new BufferedImage(bounds.width,
						bounds.height, BufferedImage.TYPE_INT_ARGB);
				// The flash color is chosen to differ from the image's top-left pixel, which each
				// tick later paints for the capturer.
				owner.flashColor = owner.overlayImage.getRGB(0, 0) != Color.RED.getRGB() ? Color.RED
						: Color.GREEN;

				Graphics2D g2 = (Graphics2D) owner.overlayImage.getGraphics();
				Composite savedComposite = g2.getComposite();
				// Fills the new image with 30% black as the dimmed backdrop.
				g2.setComposite(AlphaComposite.getInstance(
						AlphaComposite.SRC_OVER, 0.3f));
				g2.setColor(Color.BLACK);
				g2.fillRect(0, 0, owner.overlayImage.getWidth(), owner.overlayImage.getHeight());
				g2.setComposite(savedComposite);
				g2.dispose();
			}

			// Colors and fonts are resolved only on the first tick, and a non-null color marks
			// that this has been done.
			if (color == null) {
				Graphics2D tempGraphics = (Graphics2D) owner.overlayImage
						.getGraphics();

				color = owner.display.getFontColor("countdown.message");
				boldColor = owner.display.getFontColor("countdown.message.bold");

				if (goText != null) {
					// Go, pre and digit fonts each aim for half the image height times their scale
					// and must fit the image width, and the digit font is fitted to "0". For
					// example, a 600 px tall image at scale 1 aims for a 300 px ascent.
					FittedFont fittedFont = CountdownDisplay.fitFont(
							tempGraphics, font, (int) (owner.overlayImage
							.getHeight() * 0.5f * goScale),
							owner.overlayImage.getWidth(), goText);
					goFont = fittedFont.font;
					width = Math.max(width, fittedFont.width);
					height = Math.max(height, fittedFont.height);
				}
				if (preText != null) {
					FittedFont fittedFont = CountdownDisplay.fitFont(
							tempGraphics, font, (int) (owner.overlayImage
							.getHeight() * 0.5f * preScale),
							owner.overlayImage.getWidth(), preText);
					preFont = fittedFont.font;
					width = Math.max(width, fittedFont.width);
					height = Math.max(height, fittedFont.height);
				}
				
				FittedFont fittedFont = CountdownDisplay.fitFont(
						tempGraphics, font, (int) (owner.overlayImage
						.getHeight() * 0.5f * digitScale),
						owner.overlayImage.getWidth(), "0");
				digitFont = fittedFont.font;
				width = Math.max(width, fittedFont.width);
				height = Math.max(height, fittedFont.height);
				if (owner.message != null) {
					// The message font aims for half of the 15% footer band, for example 45 px on
					// a 600 px image.
					fittedFont = CountdownDisplay.fitFont(tempGraphics, font, (int) (owner.overlayImage
					        .getHeight() * 0.15f * 0.5f),
					        owner.overlayImage.getWidth(), owner.message);
					messageFont = fittedFont.font;
				}
				
				tempGraphics.dispose();
			}

		} catch (Throwable e) {
			Logger3.error(e);
			return;
		}
		
		Graphics2D copy = (Graphics2D) owner.overlayImage.getGraphics();
		copy.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
		 

		// Counts the ticks left from elapsed time. For example, 5 ticks 1000 ms apart and 2000 ms
		// in give 5 - 2 - 1 = 2. Before the first tick, both times are 0, so diff is countdownTime
		// - 1.
		int diff =  (int)(owner.countdownTime - (nextTime - startTime) / owner.msBetween) - 1;
		if (diff < 0) {
			nextTime += owner.msBetween;
			return;
		} 
		String text;
		// The first tick shows pre text and the last shows go text. With pre but no go, digits
		// shift up by one, so time 3 shows pre, 3, 2, 1 rather than ending on 0.
		if (diff == owner.countdownTime - 1 && preText != null) {
			text = preText;
			copy.setFont(preFont);
		} else if (diff == 0 && goText != null) {
			text = goText;
			copy.setFont(goFont);
		} else {
			if (preText != null && goText == null) {
				diff++;
			}
			text = String.valueOf(diff);
			copy.setFont(digitFont);
		}
        // The bottom 15% is reserved for the message when there is one, and the digits are
        // centered in the rest.
        int messageHeight = owner.message != null ? (int)(owner.overlayImage.getHeight() * 0.15f) : 0;
        int digitHeight = owner.overlayImage.getHeight() - messageHeight;

		FontMetrics metrics = copy.getFontMetrics();
		int textWidth = metrics.stringWidth(text);
		int textHeight = (metrics.getAscent() - metrics.getDescent() + metrics
				.getLeading());

        // With message.ontop, the digit area moves down below the message band, which is drawn at
        // the top.
        if(shiftForMessage && owner.message != null) {
            copy.translate(0, messageHeight);
        }

        // Owned frames are cleared and re-darkened each tick (42% black in high contrast, 30%
        // otherwise) so the previous digit disappears. An unowned overlay is instead rebuilt from
        // scratch on the next tick.
        if (owner.ownsFrame) {
            copy.setBackground(new Color(0, 0, 0, 0));
            copy.clearRect(0, 0, owner.overlayImage.getWidth(),
                    owner.overlayImage.getHeight());
            Composite savedComposite = copy.getComposite();
            float darkness = AppSettings.isHighContrast() ? 0.42f : 0.3f;
            copy.setComposite(AlphaComposite.getInstance(
                    AlphaComposite.SRC_OVER, darkness));
            copy.setColor(Color.BLACK);
            copy.fillRect(0, 0, owner.overlayImage.getWidth(),
                    owner.overlayImage.getHeight());
            copy.setComposite(savedComposite);
        }
        
        int x = ((owner.overlayImage.getWidth() / 2) - (textWidth / 2));
        int y = ((digitHeight - textHeight) / 2) + textHeight;

        // A dark, translucent copy offset by 1 px gives the white text a shadow.
        copy.setColor(new Color(0, 0, 0,170));
        copy.drawString(text, x + 1, y + 1);

        copy.setColor(Color.WHITE);
        copy.drawString(text, x, y);
        if(shiftForMessage && owner.message != null) {
            copy.translate(0, -messageHeight);
        }

        // Add the message into the footer of the panel
        if (owner.message != null) {
            if (shiftForMessage) {
                // Shifts up so the band drawn at digitHeight lands at the top of the image.
                copy.translate(0, -digitHeight);
            }
            // Draw the background where the message text will be
            copy.setColor(Color.BLACK);
            copy.fillRect(0, digitHeight, 
                    owner.overlayImage.getWidth(), messageHeight);

            List<String> messageStrings = new ArrayList<String>();
            // Only the first <b>...</b> pair is honored. The text before it, the bold part and the
            // text after alternate plain, bold, plain by index parity, and a second <b> and
            // everything after it are dropped.
            String[] highlightSubtexts = owner.message.split("<b>");
            if(highlightSubtexts.length > 1) {
                messageStrings.add(highlightSubtexts[0]);
                messageStrings.addAll(Arrays.asList(highlightSubtexts[1].split("</b>")));
            } else {
                messageStrings.add(owner.message);
            }
            
            // Draw the text including highlight
            copy.setColor(color);
            copy.setFont(messageFont);
            FontMetrics fM = copy.getFontMetrics();
            String fullMsg = "";
            for(String str : messageStrings) {
                fullMsg += str;
            }
            
            int metricsHeight = fM.getHeight()
            - (fM.getHeight() - fM.getAscent());
            
            // The message line is centered horizontally on its combined width and vertically
            // inside the band.
            y = (digitHeight + (messageHeight - metricsHeight) / 2
                    + metricsHeight);
            x = (owner.overlayImage.getWidth() / 2 - fM
                    .stringWidth(fullMsg) / 2);
            for (int ii = 0; ii < messageStrings.size(); ii++) {
                String text2 = messageStrings.get(ii);
                copy.setColor(ii % 2 == 0 ? color : boldColor);
                copy.drawString(text2, x, y);
                x += fM.stringWidth(text2);
            }
            
            // Reset if we translated earlier for message
            if(shiftForMessage) {
                copy.translate(0, digitHeight);
            }
        }
		
		copy.setColor(owner.flashColor);
		// The same color is later passed to FrameCapturer in release.
		copy.fillRect(0, 0, 1, 1);//flash color for capturer
		copy.dispose();
		// An owned frame gets a copy of the image, and completion is reported only when the frame
		// first becomes visible. Otherwise the image goes to the caller's frame as an overlay and
		// is dropped, so the next tick builds a new one.
		if (owner.ownsFrame) {
    		owner.playbackFrame.setImage(ImageUtils
                    .copyImage(owner.overlayImage));
    		if (!owner.playbackFrame.isWindowVisible()) {
        		owner.playbackFrame.setVisible2(true);
        		listener.onComplete();
        	}
		} else {
		    owner.playbackFrame.setOverlayImage(owner.overlayImage);
		    owner.overlayImage = null;
		}
		long diff2 = System.currentTimeMillis() - startTaskTime;
		// The first drawn tick fixes startTime at the runner's position plus this tick's drawing
		// time, so later ticks are spaced from when the first one appeared.
		if (startTime == 0) {
			startTime = pos + diff2;
			nextTime = startTime;
		}
		Logger3.debug((Object) ("Count down: " + diff + " (pos: " + pos + " took: " + diff2
				+ ")"));
		nextTime += owner.msBetween;
	}

	@Override
	public void release() {
		if (owner.flashColor != null) {
			FrameCapturer.setCountdownPixel(owner.flashColor.getRGB());
		}
		owner.overlayImage = null;
		// Owned frames are hidden and disposed, while a caller's frame only loses its overlay. The
		// owner's frame reference is cleared either way, so the next showCountdown must create or
		// be given a frame again.
		if (owner.ownsFrame) {
		    owner.playbackFrame.setVisible2(false);
		    owner.playbackFrame.dispose2();
		    owner.ownsFrame = false;
		} else {
		    owner.playbackFrame.setOverlayImage((BufferedImage)null);
		}
		owner.playbackFrame = null;
		// The parent window is disposed only when it is marked as created for the countdown, and
		// failures are logged, not thrown.
		if (owner.parentCreated) {
			try {
				owner.frame.setVisible(false);
				owner.frame.dispose();
			} catch (Exception e) {
				Logger3.error("Failing to dispose of parent that we created for count down frame.",e);
			}
		}
		try {
			Thread.sleep(200);
		} catch (InterruptedException e) {
		}
		// release always ends with onCancel, even after a countdown that ran to completion.
		listener.onCancel();
	}
}
