/*
 * Contract for editors that build Swing components for an Overlay value and supply a header
 * message key.
 */
package com.lorromex.edit.value.control;

import com.lorromex.display.DisplayProperties;
import com.lorromex.edit.overlay.Overlay;

import javax.swing.JComponent;

public interface ValueEditor {
    JComponent createComponent(final DisplayProperties properties, final Overlay object);

    String getHeaderKey();

    JComponent createDetailComponent(final DisplayProperties properties, final Overlay object);
}
