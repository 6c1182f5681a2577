/*
 * Paints buttons over one of three tiled skins, normal, focused and downed, loaded from display
 * properties under a shared key prefix and trimmed to common insets. paint picks the skin from the
 * button model and the active-window state. When the skin is taller than the space inside the
 * margin, paint builds a shorter copy that keeps the top and bottom rows and repeats a uniform
 * middle band, caching it per height and skin. The icon is centred, and a focus ring is drawn only
 * for the focus owner.
 */
package com.lorromex.display;

import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Insets;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.AbstractButton;
import javax.swing.Icon;
import javax.swing.JComponent;

import com.lorromex.common.swing.ComponentUtil;
import com.lorromex.common.swing.RolloverButtonUI;

public class SkinnedButtonUI extends RolloverButtonUI {
	protected TiledBackground normalSkin;
	protected TiledBackground focusedSkin;
	protected TiledBackground downedSkin;

	/**
	 * Takes the minimum of each side; for (4,6,4,6), (2,8,3,6) and (5,5,5,5) as top, left, bottom,
	 * right the result is (2,5,3,6). At least one argument is needed, since element 0 seeds the
	 * result.
	 */
	private static Insets minInsets(Insets... insetsArray) {
		Insets result = new Insets(insetsArray[0].top, insetsArray[0].left, insetsArray[0].bottom, insetsArray[0].right);
		for (int i = 1; i < insetsArray.length; i++) {
			Insets sizes = insetsArray[i];
			result.left = Math.min(result.left, sizes.left);
			result.top = Math.min(result.top, sizes.top);
			result.bottom = Math.min(result.bottom, sizes.bottom);
			result.right = Math.min(result.right, sizes.right);
		}
		return result;
	}

	public SkinnedButtonUI(DisplayProperties dp, String prefix) {
		normalSkin = dp.loadBackground(prefix, true);
		focusedSkin = dp.loadBackground(prefix + ".focused", true);
		downedSkin = dp.loadBackground(prefix + ".downed", true);
		Insets normalInsets = normalSkin.getInsets();
		Insets focusedInsets = focusedSkin.getInsets();
		Insets downedInsets = downedSkin.getInsets();
		// Applying one minimum to every skin makes all three report identical insets whichever
		// state is painted.
		Insets minInsets = minInsets(normalInsets, focusedInsets, downedInsets);
		normalSkin = normalSkin.withInsets(minInsets);
		focusedSkin = focusedSkin.withInsets(minInsets);
		downedSkin = downedSkin.withInsets(minInsets);
	}

	@Override
	protected void installDefaults(AbstractButton c) {
		super.installDefaults(c);
		// paint subtracts these margins from the height, so a 30-pixel button leaves the skin 26
		// pixels.
		c.setMargin(new Insets(2, 2, 2, 2));
	}

	@Override
	public void paint(Graphics g, JComponent c) {
		AbstractButton button = (AbstractButton) c;

		TiledBackground skin;

		// Armed, pressed or selected buttons use the downed skin; otherwise the focused skin
		// applies while the button is in the active chain.
		if (!button.getModel().isArmed() && !button.getModel().isPressed() && !button.getModel().isSelected()) {
			if (!ComponentUtil.isInActiveChain(c)) {
				skin = normalSkin;
			} else {
				skin = focusedSkin;
			}
		} else {
			skin = downedSkin;
		}

		Insets margin = button.getMargin();
		int desiredHeight = c.getHeight() - margin.top - margin.bottom;

		if (skin.getSize().height > desiredHeight) {
			// The key pairs height and skin, so lookups rely on TiledBackground equality; entries
			// are never removed, adding one per distinct height and skin.
			List cacheKey = Arrays.asList(desiredHeight, skin);
			// Scale the skin using a 'stretchable' approach.
			TiledBackground scaled = (TiledBackground) scaledSkinCache.get(cacheKey);
			if (scaled == null) {
				scaled = scaleSkin(skin, desiredHeight);
				scaledSkinCache.put(cacheKey, scaled);
			}
			skin = scaled;
		}
		skin.paint(g, margin.left, margin.top, c.getWidth() - margin.right, c.getHeight() - margin.top - margin.bottom);
		super.paint(g, c);
	}

	@Override
	protected void paintFocus(Graphics g, AbstractButton b, Rectangle viewRect, Rectangle textRect, Rectangle iconRect) {
		if (b.isFocusOwner())
			new FocusRingPainter(ComponentUtil.getWindowBackgroundColor(b)).paint((Graphics2D) g, b);
	}

	@Override
	protected void paintIcon(Graphics g, JComponent c, Rectangle iconRect) {
		AbstractButton button = (AbstractButton) c;
		Icon icon = button.getIcon();
		if (icon != null) {
			// Centres by halves: a 40 by 24 button with a 16-pixel icon gets x = 20 - 8 = 12 and y
			// = 12 - 8 = 4.
			iconRect.x = c.getWidth() / 2 - icon.getIconWidth() / 2;
			iconRect.y = c.getHeight() / 2 - icon.getIconHeight() / 2;
		}
		super.paintIcon(g, c, iconRect);
	}

	private Map scaledSkinCache = new HashMap();

	/**
	 * Scales the centre, edge and top corner pieces to the target height, null pieces staying
	 * null, and copies the other skin settings unchanged.
	 */
	private TiledBackground scaleSkin(TiledBackground skin, int desiredHeight) {
		BufferedImage center = scaleImage(skin.getCenter(), desiredHeight);
		BufferedImage left = scaleImage(skin.getLeft(), desiredHeight);
		BufferedImage right = scaleImage(skin.getRight(), desiredHeight);
		BufferedImage bottom = scaleImage(skin.getBottom(), desiredHeight);
		BufferedImage topLeft = scaleImage(skin.getTopLeft(), desiredHeight);
		BufferedImage topRight = scaleImage(skin.getTopRight(), desiredHeight);
		BufferedImage top = scaleImage(skin.getTop(), desiredHeight);
		TiledBackground result = new TiledBackground(skin.getName(), skin.getColor(), center, left, right, bottom, topLeft, topRight, top, skin.getAlpha(),
				skin.getArc(), skin.isStretch(), skin.isSemicircular(), skin.isCircular());

		return result;
	}

	/**
	 * Rows equal to the middle row form a band that can repeat; rows above and below the band are
	 * copied as they are and the band row fills the gap. For a 20-row image whose rows 4 to 15
	 * match row 10 and a target of 16, rows 0 to 3 are copied, source rows 15 to 19 land on rows
	 * 11 to 15, and rows 4 to 10 repeat the band row.
	 */
	private BufferedImage scaleImage(BufferedImage image, int desiredHeight) {
		if (image == null)
			return null;
		if (image.getHeight() == desiredHeight)
			return image;

		// Work on an ARGB copy so rows can be read as int arrays.
		BufferedImage source;
		if (image.getType() != BufferedImage.TYPE_INT_ARGB) {
			source = new BufferedImage(image.getWidth(), image.getHeight(), BufferedImage.TYPE_INT_ARGB);
			Graphics2D g = source.createGraphics();
			g.drawImage(image, 0, 0, null);
			g.dispose();
		} else {
			source = image;
		}

		int center = image.getHeight() / 2;

		int[] trackLine = new int[image.getWidth()];
		source.getRaster().getDataElements(0, center, image.getWidth(), 1, trackLine);

		int[] data = new int[trackLine.length];
		int currentTop = center;

		// The upward scan stops before row 0, so row 0 never joins the band.
		while ((currentTop - 1) > 0) {
			source.getRaster().getDataElements(0, currentTop - 1, image.getWidth(), 1, data);
			if (!Arrays.equals(trackLine, data)) {
				break;
			}
			currentTop--;
		}

		int currentBottom = center;
		while ((currentBottom + 1) < image.getHeight()) {
			source.getRaster().getDataElements(0, currentBottom + 1, image.getWidth(), 1, data);
			if (!Arrays.equals(trackLine, data)) {
				break;
			}
			currentBottom++;
		}

		int tileHeight = currentBottom - currentTop;
		BufferedImage result = new BufferedImage(image.getWidth(), desiredHeight, BufferedImage.TYPE_INT_ARGB);

		// Without a band of more than one row, or when the rows outside the band exceed the target
		// height, the whole image is stretched with drawImage instead.
		if (currentTop == currentBottom || (currentTop + ((image.getHeight() - 1) - currentBottom)) > desiredHeight) {
			Graphics2D g = result.createGraphics();
			g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
			g.drawImage(image, 0, 0, result.getWidth(), result.getHeight(), null);
			g.dispose();
			return result;
		}

		for (int i = 0; i < currentTop; i++) {
			source.getRaster().getDataElements(0, i, image.getWidth(), 1, data);
			result.getRaster().setDataElements(0, i, image.getWidth(), 1, data);
		}

		int lowerUnused = source.getHeight() - currentBottom;
		for (int i = 0; i < lowerUnused; i++) {
			source.getRaster().getDataElements(0, source.getHeight() - 1 - i, image.getWidth(), 1, data);
			result.getRaster().setDataElements(0, result.getHeight() - 1 - i, result.getWidth(), 1, data);
		}

		// Repeat the centre row.
		for (int i = currentTop; i < result.getHeight() - lowerUnused; i++) {
			result.getRaster().setDataElements(0, i, image.getWidth(), 1, trackLine);
		}

		return result;
	}

}
