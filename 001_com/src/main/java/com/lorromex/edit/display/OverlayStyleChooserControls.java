/*
 * Shows recently used styles for an overlay's type as a three-column grid of buttons and marks the
 * one the overlay currently uses. populate rebuilds the grid from OverlayStyleHistory. Each button
 * gets a StyleChoiceListener that holds this object, whether the style is current, and the style
 * itself.
 */
package com.lorromex.edit.display;

import com.lorromex.common.FormUtils;
import com.lorromex.display.EditButton;
import com.lorromex.edit.OverlayStyleHistory;
import com.lorromex.edit.overlay.Overlay;
import com.lorromex.edit.overlay.OverlayStyle;
import com.lorromex.edit.overlay.OverlayStyleService;
import com.lorromex.editor.EditorDisplayProperties;

import java.awt.GridLayout;
import java.util.Collections;
import java.util.Iterator;

import javax.swing.BoxLayout;
import javax.swing.JPanel;

public class OverlayStyleChooserControls
{
    private JPanel panel;

    private String keyPrefix;

    private EditorDisplayProperties displayProperties;

    private Overlay overlay;

    private OverlayStyleService styleService;

    /*package*/ OverlayStyleSelectionListener styleCallback;

    private OverlayStyleChooserControls.Type type;


    public OverlayStyleChooserControls
    (
        EditorDisplayProperties displayProperties,
        String keyPrefix,
        Overlay overlay,
        OverlayStyleService styleService,
        OverlayStyleSelectionListener styleCallback
    )
    {
        this.overlay = overlay;
        this.displayProperties = displayProperties;
        this.keyPrefix = keyPrefix;
        this.styleService = styleService;
        this.styleCallback = styleCallback;

        type = OverlayStyleChooserControls.Type.current;

        panel = new JPanel();
        panel.setLayout(new BoxLayout(panel, BoxLayout.Y_AXIS));
        panel.setOpaque(false);

        populate();
    }


    public JPanel getPanel()
    {
        return panel;
    }


    private void populate()
    {
        // Clearing first lets populate run again without stacking grids.
        panel.removeAll();

        JPanel subpanel = new JPanel(new GridLayout(0, 3, 5, 5));
        subpanel.setOpaque(false);

        // The cap is passed to the history lookup and also enforced by the counter below, so at
        // most 12 buttons appear even if more styles come back; with 3 columns that is at most 4
        // rows.
        final int max = 12;

        int count = 0;

        Iterator i =
            OverlayStyleHistory.getInstance()
                .stylesFor(overlay.getType(), max).iterator();

        while (i.hasNext())
        {
            OverlayStyle style = (OverlayStyle) i.next();

            subpanel.add(createStyleButton(style));

            if (++count == max)
            {
                break;
            }
        }

        panel.add(FormUtils.wrapWithBorder(subpanel, 10, 13, 10, 13));

        panel.validate();
    }


    private EditButton createStyleButton(OverlayStyle style)
    {
        // A style's time value serves as its id: the style is current when the overlay instance's
        // style id equals that time.
        boolean current = overlay.getInstance().getOverlayStyleId() == style.getTime();

        // The key suffix selects separate display properties for the current style's button, e.g.
        // keyPrefix + ".currentstyle".
        String name = current ? "currentstyle" : "style";

        // The style's time also goes to the button as the STYLE_ID entry of its parameter map.
        EditButton button =
            new EditButton
            (
                displayProperties,
                keyPrefix + "." + name,
                Collections.singletonMap("STYLE_ID", "" + style.getTime()),
                new StyleChoiceListener(this, current, style)
            );

        return button;
    }

    static enum Type
    {
        current,
        history,
    }
}
