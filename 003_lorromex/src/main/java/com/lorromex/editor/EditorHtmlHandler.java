package com.lorromex.editor;

import javax.swing.JComponent;
import javax.swing.event.HyperlinkEvent;
import javax.swing.event.HyperlinkListener;
import javax.swing.text.AttributeSet;
import javax.swing.text.html.HTML;

/**
 * Shows the title of the link under the pointer as the HTML pane's tooltip, and clears it when the
 * pointer leaves the link. Links without a title show none.
 */
class EditorHtmlHandler implements HyperlinkListener {
    @Override
    public void hyperlinkUpdate(HyperlinkEvent e) {
        if (!(e.getSource() instanceof JComponent))
            return;
        JComponent pane = (JComponent) e.getSource();
        if (e.getEventType() == HyperlinkEvent.EventType.ENTERED) {
            String title = null;
            if (e.getSourceElement() != null) {
                AttributeSet anchor = (AttributeSet) e.getSourceElement().getAttributes().getAttribute(HTML.Tag.A);
                if (anchor != null)
                    title = (String) anchor.getAttribute(HTML.Attribute.TITLE);
            }
            pane.setToolTipText(title);
        } else if (e.getEventType() == HyperlinkEvent.EventType.EXITED) {
            pane.setToolTipText(null);
        }
    }
}
