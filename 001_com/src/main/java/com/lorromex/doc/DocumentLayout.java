package com.lorromex.doc;

import com.lorromex.TimedValueSource;

import java.awt.Dimension;
import java.awt.image.BufferedImage;
import java.util.List;

/**
 * The page renderer with the method names that the e-mail sender uses.
 */
public class DocumentLayout extends DocumentSettings {
    public DocumentLayout(Dimension pageSize, PageLayout layout, TimedValueSource renderSources,
            TimedValueSource editSources) {
        super(pageSize, layout, renderSources, editSources);
    }

    public Dimension getPreviewSize(boolean withText) {
        return getPageSize(withText);
    }

    public List getPageContent(Page page) {
        return splitTitleParts(page);
    }

    public BufferedImage render(Page page, boolean withText, boolean drawBorder) {
        return renderPage(page, withText, drawBorder);
    }

    public int getTextWidth() {
        return getPageWidth();
    }
}
