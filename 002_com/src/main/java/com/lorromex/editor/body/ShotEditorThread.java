package com.lorromex.editor.body;

import com.lorromex.common.PropertyStore;
import com.lorromex.display.FrameDisplaySettings;
import com.lorromex.doc.DocEditorContext;
import com.lorromex.editor.MainFrame2;
import com.lorromex.modify.ModSelectedOverlayImgEditor;

import java.awt.image.BufferedImage;

/**
 * Opens the overlay editor on the shot image in the shot body's editor panel; the overlays are
 * kept in the shot's store.
 */
class ShotEditorThread implements Runnable {
	final ShotBody shotBody;
	final PropertyStore store;
	final BufferedImage image;

	ShotEditorThread(ShotBody shotBody, PropertyStore store, BufferedImage image) {
		this.shotBody = shotBody;
		this.store = store;
		this.image = image;
	}

	@Override
	public void run() {
		ModSelectedOverlayImgEditor overlayEditor = new ModSelectedOverlayImgEditor();
		overlayEditor.setStateStore(store);
		overlayEditor.setOwnerFrame(MainFrame2.getFrame());
		overlayEditor.isApplicable(new DocEditorContext(new EditContext(this, new FrameDisplaySettings())));
	}
}
