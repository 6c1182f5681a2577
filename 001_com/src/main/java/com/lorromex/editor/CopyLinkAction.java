/*
 * Copies a fixed link to the clipboard when its button is activated. Then, if a tooltip text is
 * configured under baseprop, it shows that text on the same button with a CopyLinkFeedback
 * callback that later hides it.
 */
package com.lorromex.editor;

import com.lorromex.common.ClipboardUtil;
import com.lorromex.display.ActivationListener;
import com.lorromex.display.EditButton;

final class CopyLinkAction implements ActivationListener
{
    final String link;
    final EditorDisplayProperties properties;
    final String baseprop;

    CopyLinkAction(String link, EditorDisplayProperties properties, String baseprop)
    {
        this.link = link;
        this.properties = properties;
        this.baseprop = baseprop;
    }

    @Override
    public void onActivate(EditButton editButton)
    {
        ClipboardUtil.setClipboardText(link);
        String tooltipText = properties.getText(baseprop, "onsuccess.link.copy.copied.tooltip.html");
        // An empty, "$"-prefixed or "false" text means no tooltip is shown, but the link has
        // already been copied.
        if (!PublishingDisplay.isNoAction(tooltipText))
        {
            Editor.getWindowManager().showTooltip(tooltipText, editButton, null, 100, null, new CopyLinkFeedback(this));
        }
    }
}
