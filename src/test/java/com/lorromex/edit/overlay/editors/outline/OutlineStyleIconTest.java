package com.lorromex.edit.overlay.editors.outline;

import static org.junit.jupiter.api.Assertions.*;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;

import javax.swing.Icon;
import javax.swing.JToggleButton;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.extension.RegisterExtension;

import com.lorromex.common.AppSettings;
import com.lorromex.common.PartnerId;
import com.lorromex.common.TestSession;
import com.lorromex.editor.Editor;
import com.lorromex.editor.EditorDisplayProperties;

/**
 * A style preset's icon, as the Style window's toggles paint it.
 */
class OutlineStyleIconTest {

	@RegisterExtension
	final TestSession session = new TestSession();

	@Test
	void theBackgroundIsPaintedAtTheIconsPositionWithItsStyle() {
		// The editor's skin, which the outline's value types read their colours from.
		PartnerId.setPartnerId("som");
		EditorDisplayProperties properties = new EditorDisplayProperties();
		AppSettings.initialize(properties);
		Editor.setDisplayProperties(properties);
		OutlineStyle style = new OutlineStyle("Blue", Color.BLUE, 2, Color.WHITE, false, false);
		Icon icon = style.getIcon(false, true);
		BufferedImage img = new BufferedImage(64, 64, BufferedImage.TYPE_INT_ARGB);
		Graphics2D g = img.createGraphics();
		icon.paintIcon(new JToggleButton(), g, 10, 10);
		g.dispose();

		// The icon covers 10..41 both ways: its background shows inside it, beside the shape, and not
		// above and left of it.
		assertEquals(0, img.getRGB(5, 5) >>> 24, "the background is painted outside the icon");
		assertTrue((img.getRGB(41, 41) >>> 24) > 0, "the background is not painted under the icon's corner");
	}
}
