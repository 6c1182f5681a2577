/*
 * Holds fixed page geometry in pixels, a full 816x1056 page split into a number of rows. From it,
 * this class derives the content area, the fitted image size and the width of the text panel
 * beside the image. Content size is the row height minus margins, header and footer, capped at 434
 * and rounded down to even values. With the defaults (2 rows, margin 25, header 20, footer 18)
 * this gives 766x434. Several other methods return the same values under other names.
 */
package com.lorromex.doc;

import com.lorromex.common.ImageUtils;
import com.lorromex.common.ScaledPosition;

import java.awt.Dimension;

public class PageLayout {
    private Dimension pageSize;

    private Dimension halfPageSize;

    private int margin;
    
    private int headerHeight;
    private int footerHeight;
    
    private int minWidth;
    private int gap;
    
    public PageLayout(int rows) {
        pageSize = new Dimension(8*102, 11*96);
        // Integer division: 2 rows give a height of 528, 3 rows give 352, and 0 rows would throw
        // ArithmeticException.
        halfPageSize = new Dimension(8*102, (11*96) / rows);

        margin = 25;
        
        headerHeight = 20;
        footerHeight = 18;
        
        minWidth = 150;
        gap = 20;
    }

    /**
     * Two rows: each page shows half a page.
     */
    public PageLayout() {
        this(2);
    }

    public Dimension getPageSize() {
        return new Dimension(pageSize);
    }
    
    public Dimension getHalfPageSize() {
        return new Dimension(halfPageSize);
    }

    public int getMargin() {
        return margin;
    }

    public int getGap() {
        return gap;
    }
    
    public int getHeaderHeight() {
        return headerHeight;
    }
    
    public int getFooterHeight() {
        return footerHeight;
    }

    public Dimension getContentSize() {
        int contentWidth = halfPageSize.width - margin*2;
        int contentHeight = halfPageSize.height - margin*2 - headerHeight - footerHeight;
        
        // The cap applies before rounding: 440 becomes 434, which is already even.
        contentHeight = Math.min(contentHeight, 434);
        
        // Round both dimensions down to even values.
        if (contentHeight % 2 != 0)
            contentHeight--;
        if (contentWidth % 2 != 0)
            contentWidth--;
        
        return new Dimension(contentWidth, contentHeight);
    }

    /**
     * When cropForText is set, the area for the image loses the panel width plus the gap. For
     * example, 766 minus (150 + 20) leaves 596 px of width before the original is fitted.
     */
    public Dimension getRenderSize(Dimension origSize, boolean cropForText) {
        Dimension cSize = getContentSize();
        if (cropForText)
            cSize.width -= getPanelSize(origSize).width + gap;
        
        ScaledPosition fitPos = ImageUtils.computeFit(origSize, cSize);
        return fitPos.position.getSize();
    }
    
    public Dimension getPanelSize(Dimension origSize) {
        Dimension cSize = getContentSize();
        ScaledPosition fitPos = ImageUtils.computeFit(origSize, cSize);
        
        int width = minWidth;
        // The panel widens to use the blank sides left by the fit. For example, an x offset of 120
        // gives 240 - 20 = 220, which exceeds 150 + 20, so the width becomes 220. Otherwise it
        // stays at the 150 minimum.
        if (fitPos.position.x*2 - gap > width + gap)
            width = fitPos.position.x*2 - gap;
        
        return new Dimension(width, cSize.height);
    }

    // The same sizes under the names that the document view, the page editor and the Word writer
    // use.

    public Dimension fitSize(Dimension origSize, boolean cropForText) {
        return getRenderSize(origSize, cropForText);
    }

    public Dimension fitWidth(Dimension origSize) {
        return getPanelSize(origSize);
    }

    public int getSpacing() {
        return gap;
    }

    public int getTopGap() {
        return headerHeight;
    }

    public int getMinWidth() {
        return footerHeight;
    }

    // The names the mailed document uses: page margin, gap beside the text, title header height.

    public int getPageMargin() {
        return margin;
    }

    public int getTextMargin() {
        return gap;
    }

    public int getTitleMargin() {
        return headerHeight;
    }
}
