/*
 * Holds fixed page geometry and derives the content area and fitted image sizes used to lay out
 * document pages. The half page keeps the full width and has a height of pageSize.height /
 * halfPageRatio, for example 1056 / 2 = 528; a ratio of zero throws ArithmeticException.
 */
package com.lorromex.doc;

import com.lorromex.common.ImageUtils;
import com.lorromex.common.ScaleResult;

import java.awt.Dimension;

public class PageLayout {
	private Dimension pageSize = new Dimension(816, 1056);
	private Dimension halfPageSize = new Dimension(816, 528);
	private int margin = 25;
	private int spacing = 20;
	private int topGap = 18;
	private int minWidth = 150;
	private int bottomGap = 20;
    
    public PageLayout(int halfPageRatio) {
    	halfPageSize.height = pageSize.height / halfPageRatio;
    }
    
    public Dimension getPageSize() {
    	// Returns a copy, so callers cannot alter the layout's own dimensions.
    	return new Dimension(pageSize);
    }
    
	public Dimension getHalfPageSize() {
		return new Dimension(halfPageSize);
	}

	public int getMargin() {
		return margin;
	}

	public int getSpacing() {
		return bottomGap;
	}

	public int getTopGap() {
		return spacing;
	}

	public int getMinWidth() {
		return topGap;
	}

	/**
	 * With ratio 2 the width is 816 - 50 = 766 and the height is 528 - 50 - 20 - 18 = 440, capped
	 * at 434; both are then rounded down to even numbers.
	 */
	public Dimension getContentSize() {
		int w = halfPageSize.width - (margin * 2);
		int h = halfPageSize.height - (margin * 2) - spacing - topGap;
		if (h > 434)
			h = 434;
		if (h % 2 != 0)
			h--;
		if (w % 2 != 0)
			w--;
		return new Dimension(w, h);
	}

	public Dimension fitSize(Dimension baseSize, boolean hasTitle) {
		Dimension contentSize = getContentSize();
		if (hasTitle) {
			Dimension ptImage = fitWidth(baseSize);
			// A title column of fitWidth's width plus bottomGap is taken off the available width
			// before the image is scaled.
			contentSize.width -= ptImage.width + bottomGap;
		}

		ScaleResult result = ImageUtils.scaleToFit(baseSize, contentSize);
		return result.bounds.getSize();
	}
	
	public Dimension fitWidth(Dimension baseSize) {
		Dimension contentSize = getContentSize();
		ScaleResult result = ImageUtils.scaleToFit(baseSize, contentSize);
		int width = minWidth;
		// The width stays minWidth unless twice the scaled image's left offset, less one gap,
		// exceeds minWidth plus a gap.
		if (result.bounds.x * 2 - bottomGap > width + bottomGap)
			width = result.bounds.x * 2 - bottomGap;
		return new Dimension(width, contentSize.height);
	}
}
