/*
 * Overlays timed text captions on frames pulled from another frame source, letterboxing them first
 * unless aspect is kept with no target size. layoutMarks builds an ordered list of marks, splits
 * any text that wraps past two lines into shorter back-to-back timed segments, and primes
 * currentMark, nextMark and nextStartMS from it. drawOverlay renders one caption as centered,
 * shadowed lines along the frame bottom and reports the enlarged text box to a region listener.
 * Both use the same font and wrapText rules, so line breaks agree between layout and drawing.
 */
package com.lorromex;

import com.lorromex.common.Log;
import com.lorromex.common.MarkPositions;
import com.lorromex.common.MarkPositions.Mark;
import com.lorromex.common.ScaleResult;

import java.awt.AlphaComposite;
import java.awt.Color;
import java.awt.Composite;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.StringTokenizer;

public class MarkOverlay implements FrameSource2 {

	private BufferedFrameSource renderer;

	private MarkPositions marks;

	Mark currentMark, nextMark;

	/**
	 * Start of the upcoming mark, or -1 when there is none or it starts at or after limitMS.
	 */
	long nextStartMS = -1;

	Iterator markIterator;

	ScaleResult sink;

	/**
	 * Upper bound in milliseconds for scheduling the next mark; -1 means no limit.
	 */
	long limitMS = -1;

	public MarkOverlay(FrameSource2 source, MarkPositions markPos,
			boolean keepAspect, Dimension desiredSize, long limitMS) {

		this.limitMS = limitMS;

		source = (keepAspect && (desiredSize == null)) ? source
				: new LetterboxFrameSource(this, source, desiredSize,
						keepAspect);

		renderer = new BufferedFrameSource(source, createCallback());
		this.marks = markPos;

	}

	void layoutMarks(BufferedImage img) {

		int wrapWidth = computeWrapWidth(img.getWidth());
		// Layout wraps 30 pixels narrower than drawOverlay, so a segment built here still fits
		// when drawn; for a 640-pixel frame min(350, 481) = 350, minus 30 gives 320.
		wrapWidth -= 30;

		List list = new ArrayList();

		Graphics2D g = img.createGraphics();
		g.setFont(textFont);
		g.setColor(Color.WHITE);

		for (Mark mark : marks.getMarks()) {
			// Marks without text are dropped from the schedule entirely.
			if (mark.obj == null || ((String) mark.obj).length() == 0)
				continue;
			Log.info((Object) ("Mark: " + mark));

			List textLines = wrapText(g, (String) mark.obj, wrapWidth);

			// Captions of one or two lines keep their original timing unchanged.
			if (textLines.size() <= 2) {
				list.add(mark);
				continue;
			}

			//split long text into timed segments, sized by text length
			long charCount = textLength((String) mark.obj);
			// Milliseconds per character of the original text; 6000 ms over 120 characters gives
			// 50, so a 78-character segment lasts 3900 ms. Spaces lost at line breaks are not
			// counted, so segment times can sum to slightly under lenMS.
			float msPerLength = mark.lenMS * 1f / charCount;

			//two lines per segment
			long startMS = mark.startMS;
			while (!textLines.isEmpty()) {

				String seg;
				int segLen = 0;
				if (textLines.size() > 1) {
					segLen = textLength((String) textLines.get(0))
							+ textLength((String) textLines.get(1));
					seg = (String) textLines.get(0) + " "
							+ (String) textLines.get(1);
					textLines.remove(0);
					textLines.remove(0);

					// The ellipsis shows that a segment cuts a sentence off with more text to
					// come.
					if (!textLines.isEmpty() && !endsSentence(seg)) {
						seg += " ...";
					}
				} else {
					segLen = textLength((String) textLines.get(0));
					seg = (String) textLines.get(0);
					textLines.remove(0);

				}

				long lenMS = (long) (segLen * msPerLength);

				Mark newMark = new Mark(startMS, lenMS, seg);
				startMS += lenMS;

				list.add(newMark);

			}

		}

		g.dispose();

		markIterator = list.iterator();

		currentMark = (markIterator.hasNext() ? (Mark) markIterator.next()
				: null);
		nextMark = (markIterator.hasNext() ? (Mark) markIterator.next() : null);

		if (nextMark != null
				&& (limitMS == -1 || nextMark.startMS < limitMS))
			nextStartMS = nextMark.startMS;
	}

	private TimedSink createCallback() {
		return new MarkOverlayRenderer(this);
	}

	public long getNextTime() {
		return renderer.getNextTime();
	}

	public MediaFrame nextFrame() {

		return renderer.nextFrame();

	}

	public void close() {
		renderer.close();

	}

	private int computeWrapWidth(int w) {
		// Caps the wrap width at 350 pixels or three quarters of the frame, whichever is smaller.
		int maxWidth = Math.min(350, (w * 3 / 4) + 1);
		return maxWidth;
	}


	private static final Composite shadowComposite = AlphaComposite.getInstance(
			AlphaComposite.SRC_OVER, 0.7f);

	private static final Font textFont = new Font("Arial", Font.PLAIN, 24);



	final void drawOverlay(Graphics2D g, int w, int h, String text, RegionListener callback) {

		Object oldAntialias = g.getRenderingHint(RenderingHints.KEY_ANTIALIASING);
        g.setRenderingHint(RenderingHints.KEY_ANTIALIASING,
                RenderingHints.VALUE_ANTIALIAS_ON);


		g.setFont(textFont);
		g.setColor(Color.WHITE);

		int maxWidth = computeWrapWidth(w);
		Collection textLines = wrapText(g, text, maxWidth);

		FontMetrics fm = g.getFontMetrics();
		int lineHeight = fm.getHeight();
		int extraLinesHeight = (lineHeight * (textLines.size() - 1));

		// The box is anchored at the frame bottom and grows upward one line height per extra line;
		// with h=480 and two lines of height 28, y is 406 and height is 74.
		Rectangle rect = new Rectangle(w / 8, h - 46 - extraLinesHeight,
				w * 3 / 4, 46 + extraLinesHeight);

		//enlarge the hit area a little
		final Rectangle hitArea = new Rectangle(rect);
		hitArea.y -= 2;
		hitArea.x -= 5;
		hitArea.width += 10;
		hitArea.height += 4;
		// The listener receives the box widened by 5 pixels on each side and heightened by 2 at
		// top and bottom.
		callback.setRegion(hitArea);

		int x = rect.x;
		// The first baseline sits lower for a single line than for several.
		int y = rect.y + (textLines.size() == 1 ? 16 : 27);

		Iterator textIt = textLines.iterator();


		for (int i = 0; i < textLines.size(); ++i) {
			String line = (String) textIt.next();

			int labWidth = fm.stringWidth(line);

			// Each line is centered on the frame on its own, independent of the box's x.
			int lx = (w / 2) - (labWidth / 2);

			Composite oldComposite = g.getComposite();
			g.setComposite(shadowComposite);
			g.setColor(Color.BLACK);
			g.fillRect(lx - 5, y - lineHeight + 4, labWidth + 10,
					lineHeight + 4);
			// The composite is restored before the text, so only the backing box is translucent.
			g.setComposite(oldComposite);

			g.setColor(Color.WHITE);
			g.drawString(line, lx, y);

			y += lineHeight + 4;
		}

		g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, oldAntialias);
    }

	private int textLength(String str) {
		return str.length();
	}

	/**
	 * Greedy word wrap on spaces: a word joins the line while the result fits maxWidth and the
	 * line does not end a sentence; a line's first word is always taken even if wider than
	 * maxWidth. Empty or all-space text yields one empty line.
	 */
	private List wrapText(Graphics g, String text, int maxWidth) {
		FontMetrics fm = g.getFontMetrics();

		StringTokenizer tok = new StringTokenizer(text, " ");

		String newLine;
		String thisLine = "";

		List textLines = new ArrayList();

		while (tok.hasMoreTokens()) {
			String tokText = tok.nextToken();

			if (thisLine.length() > 0)
				newLine = thisLine + " " + tokText;
			else
				newLine = tokText;

			int labWidth = fm.stringWidth(newLine);

			if (thisLine.length() == 0
					|| (labWidth <= maxWidth && !endsSentence(thisLine))) {
				thisLine = newLine;
				continue;
			}

			textLines.add(thisLine);
			thisLine = tokText;
		}

		//if we have something left and the last line length is < 15
		//combine it with the second last line...
		if (thisLine.length() < 15 && !textLines.isEmpty()) {
			int idx = textLines.size() - 1;
			// The merged line may exceed maxWidth.
			String join = (String)textLines.get(idx) + " " + thisLine;

			textLines.remove(idx);
			textLines.add(idx, join);
		} else
			textLines.add(thisLine);

		return textLines;
	}

	private boolean endsSentence(String str) {
		return (str.endsWith(".") || str.endsWith("!") || str.endsWith("?"));
	}

}
