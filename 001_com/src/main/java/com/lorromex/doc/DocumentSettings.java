package com.lorromex.doc;

import com.lorromex.TimedValueSource;

import java.awt.Dimension;
import java.awt.Graphics2D;
import java.util.List;

/**
 * The page renderer under the name, and with the method names, that the document view, the
 * Word writer and the e-mail task use.
 */
public class DocumentSettings extends PageRenderer {
    public DocumentSettings(Dimension pageSize, PageLayout layout, TimedValueSource renderSources,
            TimedValueSource editSources) {
        super(pageSize, layout, renderSources, editSources);
    }

    public Dimension pictureSize(boolean withText) {
        return getPageSize(withText);
    }

    public Dimension getImageSize(boolean withText) {
        return getPageSize(withText);
    }

    public List pageParts(Page page) {
        return splitTitleParts(page);
    }

    public List getTitleParts(Page page) {
        return splitTitleParts(page);
    }

    public int textTwipsBase() {
        return getPageWidth();
    }

    public int getImageWidth() {
        return getPageWidth();
    }

    public void paintPage(Graphics2D g, Page page, int number) {
        drawPage(g, page, number);
    }
}
