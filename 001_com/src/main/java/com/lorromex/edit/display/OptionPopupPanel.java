/*
 * A panel whose preferred width comes from its popup content's item, while its preferred height
 * always comes from the layout.
 */
package com.lorromex.edit.display;

import java.awt.Dimension;
import java.awt.LayoutManager;

import javax.swing.JPanel;

class OptionPopupPanel
    extends JPanel
{
    final OptionPopupContent content;


    OptionPopupPanel(OptionPopupContent content, LayoutManager layout)
    {
        super(layout);

        this.content = content;
    }


    public Dimension getPreferredSize()
    {
        // -1 means no fixed width is set; otherwise, for example, preferredWidth 200 and a layout
        // height of 80 give 200×80.
        if (content.item.preferredWidth == -1)
        {
            return super.getPreferredSize();
        }

        return new Dimension(content.item.preferredWidth, super.getPreferredSize().height);
    }
}
