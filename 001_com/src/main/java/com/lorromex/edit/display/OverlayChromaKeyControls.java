/*
 * Builds the chroma-key options panel for an image overlay on top of the AbstractWebCamOptionsUI
 * base. The panel has a flip toggle, a chroma-key toggle, and a sub-panel of description, color,
 * tolerance and eyedropper controls. The controls are created first, then laid out, wired to
 * listener classes, and finally loaded from the WebCamOptionsModel. That model is also registered
 * with the overlay's editor as its color picker. Button clicks and slider moves go through small
 * listener classes back into that model, and disableEyedropper undoes the color-picker hookup.
 */
package com.lorromex.edit.display;

import com.lorromex.common.FormUtils;
import com.lorromex.common.ImageUtils;
import com.lorromex.common.image.ChromaKeyImageFilter;
import com.lorromex.display.AbstractWebCamOptionsUI;
import com.lorromex.display.DisplayRegistration;
import com.lorromex.display.EditButton;
import com.lorromex.display.WebCamOptionsModel;
import com.lorromex.edit.overlay.overlays.ImageOverlay;
import com.lorromex.editor.Editor;
import com.lorromex.editor.EditorDisplayProperties;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.image.BufferedImage;
import java.util.HashMap;

import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;

public class OverlayChromaKeyControls extends AbstractWebCamOptionsUI {

	private ImageOverlay m_overlay;

	private String m_edpType;

	OverlayPlayImageContainer m_opic;

	EditButton flipHorizontalCheckBox;

	EditButton chromaKeyCheckBox;

	EditButton chromaKeyTextPane;

	EditButton chromaKeyColorLabel;

	EditButton chromaKeyToleranceLabel;

	SliderScrollBar chromaKeyToleranceSlider;

	EditButton chromaKeyEyedropperButton;

	DisplayRegistration m_tooltipPrompt;

	public OverlayChromaKeyControls(OverlayPlayImageContainer opic, EditorDisplayProperties edp, String edpType,
			ImageOverlay overlay) {
		super(edp, overlay.getChromaKeyFilter(), new WebCamOptionsModel());
		m_overlay = overlay;
		m_edpType = edpType;
		m_opic = opic;

		m_overlay.getEditor().setColorPicker(getModel());
		getModel().addPropertyChangeListener("chromaKeyEyedropperActive", new ChromaKeyStateListener(this));
		// The slider field is assigned only in addChromaKeyListeners, so that must have run before
		// this line. A bounded-range model keeps value plus extent within the maximum, so adding
		// the extent lets the value reach 100. For example, extent 10 gives maximum 110 and values
		// 0 to 100, matching tolerance times 100.
		chromaKeyToleranceSlider.setMaximum(100 + chromaKeyToleranceSlider.getModel().getExtent());

		buildLayout();
		addListeners();
		// setupControls runs after addListeners, so the toggle states taken from the model replace
		// the ones addListeners took from the filter.
		setupControls();
	}

	/**
	 * Converts the editor's camera bounds from m_opic coordinates to screen coordinates and shows
	 * the eyedropper tooltip over that screen area, keeping the returned registration in
	 * m_tooltipPrompt.
	 */
	protected void refreshEnabledState() {
		// set up tooltip
		Rectangle camRect = m_overlay.getEditor().getBounds5(m_opic);
		Point camOrigin = new Point(camRect.x, camRect.y);
		SwingUtilities.convertPointToScreen(camOrigin, m_opic);
		Rectangle screenCamRect = new Rectangle(camOrigin.x, camOrigin.y, camRect.width, camRect.height);
		String tipText = displayProperties.formatText("edit2",
				"overlayremovecolorcontrols.eyedropper.active.editor.tooltip");
		m_tooltipPrompt = Editor.getWindowManager().showTooltipPrompt(tipText, null, screenCamRect, 100, null, null);
	}

	/**
	 * The flag is set while listeners are still attached; clearing them first would leave no one
	 * to receive any change the setter reports. The editor then stops using this model as its
	 * color picker.
	 */
	public void disableEyedropper() {
		getModel().setChromaKeyEyedropperActive(false);
		getModel().clearListeners();
		m_overlay.getEditor().setColorPicker((WebCamOptionsModel) null);
	}

	@Override
	protected void setupControls() {
		flipHorizontalCheckBox.setTabbed(getModel().getFlipHorizontal());
		chromaKeyCheckBox.setTabbed(getModel().getChromaKeyActive());
		chromaKeyEyedropperButton.setTabbed(getModel().getChromaKeyEyedropperActive());
		// The tolerance is scaled by 100 and truncated toward zero: 0.257 becomes 25.
		final int tolerance = (int) (getModel().getChromaKeyTolerance() * 100D);
		chromaKeyToleranceSlider.setValue(tolerance);
	}

	protected void addListeners() {
		ChromaKeyImageFilter chromaKeyFilter = m_overlay.getChromaKeyFilter();

		chromaKeyToleranceSlider.getModel().addChangeListener(new ChromaKeyToleranceListener(this));

		// A null filter leaves both toggles untabbed.
		flipHorizontalCheckBox.setTabbed(chromaKeyFilter != null && chromaKeyFilter.getFlipHorizontal());
		flipHorizontalCheckBox.setActivationListener(new FlipHorizontalClickListener(this));

		chromaKeyCheckBox.setTabbed(chromaKeyFilter != null && chromaKeyFilter.getChromaKeyActive());
		chromaKeyCheckBox.setActivationListener(new ChromaKeyClickListener(this));

		chromaKeyEyedropperButton.setActivationListener(new ChromaKeyEyedropperListener(this));

		chromaKeyToleranceSlider.addAdjustmentListener(new ChromaKeyToleranceValueListener(this));
	}

	@Override
	protected ChromaKeyImageFilter getChromaKeyFilter() {
		BufferedImage overlayImage = m_overlay.getModel().getBaseImage();
		int[] pixels = ImageUtils.getPixels(overlayImage);
		ChromaKeyImageFilter keyer = new ChromaKeyImageFilter(-1, -1.0, true, pixels, overlayImage.getWidth(),
				overlayImage.getHeight());
		if (getModel().getFlipHorizontal()) {
			keyer = new ChromaKeyImageFilter(true, true, keyer.getColor(), keyer.getTolerance(), keyer.getAlphaRadius(),
					keyer.getCohesionTolerance(), keyer.getScaleTolerance());
		}
		return keyer;
	}

	@Override
	protected void updateSwatch() {
	}

	@Override
	protected JComponent[] getEnabledControls(boolean enabled) {
		// When enabled, only the slider is returned; otherwise every chroma-key sub-control is
		// returned, including the inherited swatch.
		if (enabled)
			return new JComponent[] { chromaKeyToleranceSlider };
		else
			return new JComponent[] { chromaKeyTextPane, chromaKeyColorLabel, chromaKeyToleranceLabel,
					chromaKeyColorSwatch, chromaKeyEyedropperButton, chromaKeyToleranceSlider };
	}

	@Override
	protected void addChromaKeyListeners() {
		flipHorizontalCheckBox = new EditButton(displayProperties, "edit2.overlayremovecolorcontrols.fliphorizontal",
				new HashMap());
		chromaKeyCheckBox = new EditButton(displayProperties, "edit2.overlayremovecolorcontrols.enable",
				new HashMap());
		chromaKeyTextPane = new EditButton(displayProperties, "edit2.overlayremovecolorcontrols.description",
				new HashMap());
		chromaKeyColorLabel = new EditButton(displayProperties, "edit2.overlayremovecolorcontrols.color",
				new HashMap());
		chromaKeyToleranceLabel = new EditButton(displayProperties, "edit2.overlayremovecolorcontrols.tolerance",
				new HashMap());
		chromaKeyEyedropperButton = new EditButton(displayProperties, "edit2.overlayremovecolorcontrols.eyedropper",
				new HashMap());

		chromaKeyToleranceSlider = new SliderScrollBar(displayProperties,
				"edit2.overlayremovecolorcontrols.toleranceSlider");
	}

	private void buildLayout() {
		// Clearing first keeps a repeated call from adding the rows twice.
		removeAll();

		JPanel buttonPanel = new JPanel();
		buttonPanel.setOpaque(false);

		setLayout(new GridBagLayout());
		GridBagConstraints gbc = new GridBagConstraints();
		// Three rows in one column, each left-aligned: the flip toggle, the chroma-key toggle,
		// then the bordered sub-panel that layoutControls fills.
		gbc.gridx = 0;
		gbc.gridy = 0;
		gbc.weightx = 1.0;
		gbc.weighty = 1.0;
		gbc.anchor = GridBagConstraints.WEST;
		add(FormUtils.wrapWithBorder(flipHorizontalCheckBox, 0, 0, 12, 0), gbc);
		gbc.gridy++;
		add(chromaKeyCheckBox, gbc);
		gbc.gridy++;
		add(FormUtils.wrapWithBorder(buttonPanel, 0, 0, 0, 35), gbc);

		layoutControls(buttonPanel, chromaKeyTextPane, chromaKeyColorLabel, chromaKeyToleranceLabel,
				chromaKeyColorSwatch, chromaKeyEyedropperButton, chromaKeyToleranceSlider, false);
	}

	@Override
	protected void setControlEnabled(JComponent c, boolean enabled) {
		// EditButtons are switched with their own setEnabled; any other component goes to the
		// base-class handling.
		if (c instanceof EditButton)
			((EditButton) c).setEnabled(enabled);
		else
			super.setControlEnabled(c, enabled);
	}
}
