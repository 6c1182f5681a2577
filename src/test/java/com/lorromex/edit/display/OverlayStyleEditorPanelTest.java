package com.lorromex.edit.display;

import static org.junit.jupiter.api.Assertions.*;

import java.awt.BorderLayout;
import java.awt.EventQueue;

import org.junit.jupiter.api.Test;

import com.lorromex.display.EditButton;
import com.lorromex.edit.OverlayInstance;
import com.lorromex.edit.overlay.Overlay;
import com.lorromex.editor.EditorDisplayProperties;

/** The style editor panel of an overlay: its Edit style button stands for the overlay's style. */
class OverlayStyleEditorPanelTest {

	@Test
	void editStyleButtonCarriesTheOverlaysStyleId() throws Exception {
		OverlayInstance instance = new OverlayInstance(Overlay.Type.outline, 0);
		instance.setOverlayStyleId(42);
		Overlay overlay = Overlay.fromInstance(instance, null);
		EditButton[] button = new EditButton[1];
		EventQueue.invokeAndWait(() -> {
			OverlayStyleEditorPanel panel = new OverlayStyleEditorPanel(new EditorDisplayProperties(), "edit2.overlaystyleedit", false, overlay, null, null);
			button[0] = (EditButton) ((BorderLayout) panel.getPanel().getLayout()).getLayoutComponent(BorderLayout.CENTER);
		});
		assertEquals("42", button[0].getReplacements().get("STYLE_ID"));
	}
}
