package com.lorromex.edit;

import com.lorromex.edit.overlay.Overlay;
import com.lorromex.edit.overlay.OverlayStyle;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * The built-in style of each overlay type, made once from the type's default values and shared by
 * every editor.
 */
public class OverlayStyles {
    private static final OverlayStyles instance = new OverlayStyles();

    private final Map defaults = new HashMap();

    public static OverlayStyles getInstance() {
        return instance;
    }

    public synchronized OverlayStyle getDefault(Overlay.Type type) {
        OverlayStyle style = (OverlayStyle) defaults.get(type);
        if (style == null) {
            style = OverlayStyle.fromType(type);
            defaults.put(type, style);
        }
        return style;
    }

    /**
     * The built-in style with the given id; null when no built-in style has it.
     */
    public synchronized OverlayStyle get(long styleId) {
        for (Iterator i = defaults.values().iterator(); i.hasNext(); ) {
            OverlayStyle style = (OverlayStyle) i.next();
            if (style.getTime() == styleId)
                return style;
        }
        return null;
    }
}
