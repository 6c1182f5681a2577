/*
 * Builds a colour-picking panel whose single source of truth is a PaintModel holding a Color,
 * whose alpha doubles as the no-fill state (alpha 0). Swatch buttons, the no-fill toggle, the hex
 * field, the eyedropper and the opacity slider each write to the model, and a change listener on
 * the model calls updateDisplay to push the new colour back into every control. To stop these
 * writes from feeding back into themselves, the slider listener is detached and the text document
 * listener suspended while the code itself changes those controls. The layout is built from
 * DisplayProperties keys under "paintpicker" and can be rebuilt when the no-fill option changes.
 */
package com.lorromex.display.paintpicker;

import com.lorromex.common.swing.ComponentUtil;
import com.lorromex.common.swing.DefaultPaintModel;
import com.lorromex.common.swing.DualComponentProvider;
import com.lorromex.common.swing.PaintModel;
import com.lorromex.common.swing.UndoableTextComponent;
import com.lorromex.display.DisplayProperties;
import com.lorromex.display.EditButton;
import com.lorromex.display.FloatingWindow;
import com.lorromex.display.ToolTipService;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Paint;
import java.awt.TexturePaint;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.FocusListener;
import java.awt.event.KeyEvent;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.concurrent.Callable;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.Icon;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSlider;
import javax.swing.JTextField;
import javax.swing.JToggleButton;
import javax.swing.KeyStroke;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.border.EmptyBorder;
import javax.swing.event.ChangeListener;
import javax.swing.event.DocumentListener;

public class PaintPicker extends JPanel
{
	/**
	 * Wraps the prefix and key in a LocalizedStringCallable so the tooltip text is looked up
	 * through the DisplayProperties when the updater calls it, not once at install time.
	 */
	public static void installTooltip(JComponent c, ToolTipService tts, DisplayProperties dp, String prefix, String key)
	{
		installTooltip(c, tts, new LocalizedStringCallable(dp, prefix, key));
	}
	/**
	 * The tooltip is driven by changes to the ComponentUtil.ACTIVE_KEY property, so the active
	 * helper must be installed first or that property may never change.
	 */
	public static void installTooltip(JComponent c, ToolTipService tts, Callable<String> tooltipText)
	{
		ComponentUtil.ensureActiveHelper(c);
		c.addPropertyChangeListener(ComponentUtil.ACTIVE_KEY, new TooltipUpdater(tooltipText, c, tts));
	}
	/**
	 * Returns a translucent black outline only for colours close to white, so that pale swatches
	 * stay visible; otherwise returns null and no outline is drawn.
	 */
	protected static Color darkColorOutline(Color color)
	{
		if (color == null)
			return null;
		// Squared distance of each channel from 255; the three are summed as a distance from
		// white. Example: (230,230,230) gives 3 × 625 = 1875, which is under 3400 and gets an
		// outline; (220,220,220) gives 3 × 1225 = 3675 and does not.
		int rSq = (255 - color.getRed()) * (255 - color.getRed());
		int gSq = (255 - color.getGreen()) * (255 - color.getGreen());
		int bSq = (255 - color.getBlue()) * (255 - color.getBlue());
		if (rSq + gSq + bSq < 3400)
			return new Color(0, 0, 0, 100);
		else
			return null;
	}

	/**
	 * Shows the no-fill toggle only when m_includeTransparent is also true; changing it through
	 * setIncludeNoColorButton rebuilds the layout.
	 */
	boolean m_includeNoColorButton = true;

	PaintModel m_paintSelectionModel;
	DisplayProperties m_edp;
	/**
	 * Swatch toggle buttons in configuration order; each carries its colour as the swatchColorKey
	 * client property, which updateDisplay compares against.
	 */
	List m_swatches = new ArrayList();
	Icon m_colorSwatchIcon;
	ToolTipService m_toolTipService;
	boolean m_includeTransparent;
	JLabel m_currentLabel = new JLabel();
	EditButton m_eyedropperButton;

	JTextField m_textField = new JTextField();
	JToggleButton m_noFillButton = new JToggleButton();
	JSlider m_opacitySlider = new JSlider(0, 255);
	/**
	 * Moves the slider value into the model; it is detached whenever the code sets the slider or
	 * the alpha itself, so those changes do not loop back.
	 */
	ChangeListener m_sliderListener = new PaintPickerOpacityListener(this);

	DualComponentProvider m_bottomComponent;

	public PaintPicker(DisplayProperties edp, Paint originalColor, ToolTipService tts, boolean includeAlpha, Icon colorSwatchIcon, DualComponentProvider bottomComponent)
	{
		m_paintSelectionModel = new DefaultPaintModel(originalColor);
		m_edp = edp;
		// With no icon supplied, a plain SwatchIcon is used; one icon instance is shared by every
		// swatch and the current-colour label, and it reads its colour from each component.
		m_colorSwatchIcon = (colorSwatchIcon == null) ? new SwatchIcon() : colorSwatchIcon;
		m_toolTipService = tts;
		m_includeTransparent = includeAlpha;

		UndoableTextComponent.install(m_textField);
		m_textField.setFont(m_edp.getFont("paintpicker.hex-field"));
		m_opacitySlider.addChangeListener(m_sliderListener);

		m_eyedropperButton = new EditButton(edp, "paintpicker.eyedropper");
		m_eyedropperButton.setActivationListener(new EyeDropperRequestHandler(this));

		// Swatches must exist before rebuildLayout runs, because createSwatchPanel lays out
		// whatever m_swatches holds at that moment.
		m_swatches.addAll(createSwatchButtons());
		m_noFillButton.setUI(new SwatchButtonUI(m_noFillButton));
		m_noFillButton.setText(m_edp.getText("paintpicker", "color.entries.entry.transparent.text"));
		m_noFillButton.setFont(m_edp.getFont("paintpicker.color.entries.entry.transparent"));
		m_noFillButton.setIcon(SwatchIcon.noFillIcon);
		m_noFillButton.setContentAreaFilled(false);
		m_noFillButton.setOpaque(false);
		m_noFillButton.setMargin(new Insets(0, 0, 0, 0));
		m_noFillButton.setBorder(new EmptyBorder(0, 0, 0, 0));
		m_noFillButton.setHorizontalTextPosition(SwingConstants.RIGHT);
		m_noFillButton.addActionListener(new PaintPickerResetListener(this));
		m_bottomComponent = bottomComponent;
		installTooltip(m_noFillButton, m_toolTipService, m_edp, "paintpicker", "color.entries.entry.transparent.tooltip.text");

		setOpaque(false);

		// rebuildLayout also registers the model listener (in createCustomColorPanel) and installs
		// the slider UI, so it runs before updateDisplay fills the controls with the initial
		// colour.
		rebuildLayout();

		putClientProperty(FloatingWindow.imageFilterKey, FloatingWindow.defaultImageFilter);

		updateDisplay();

		// Binds Enter anywhere inside the panel to a single action that commits the hex text, if
		// the field has focus, and then closes the picker.
		getInputMap(JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT).put(KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, 0), ComponentUtil.ENTER_ACTION_KEY);
		getActionMap().put(ComponentUtil.ENTER_ACTION_KEY, new AbstractAction()
		{
			@Override
			public void actionPerformed(ActionEvent e)
			{
				// abandonOnFail is false here, so malformed hex text throws; the error is printed
				// and a beep sounds, but the picker still closes afterwards.
				if (m_textField.isFocusOwner())
					try
					{
						commitHexField(false);
					} catch (Exception ex)
					{
						ex.printStackTrace();
						Toolkit.getDefaultToolkit().beep();
					}
				// The host can install its own close action under CLOSE_ACTION_KEY; without one,
				// the enclosing window is hidden instead.
				Action close = PaintPicker.this.getActionMap().get(ComponentUtil.CLOSE_ACTION_KEY);
				if (close != null)
					close.actionPerformed(new ActionEvent(e.getSource(), 0, ComponentUtil.CLOSE_ACTION_KEY));
				else
				{
					// fallback;
					SwingUtilities.getWindowAncestor(PaintPicker.this).setVisible(false);
				}
			}
		});

		// Both listeners are field initializers, which Java runs before the constructor body, so
		// they are already non-null here even though they are declared at the end of the class.
		m_textField.addFocusListener(m_textFieldFocusListener);
		m_textField.getDocument().addDocumentListener(m_docListener);
	}

	/**
	 * Parses the hex field into an RGB colour and applies it while keeping the current alpha; with
	 * abandonOnFail a parse error is ignored, otherwise it propagates.
	 */
	protected void commitHexField(boolean abandonOnFail)
	{
		String s = m_textField.getText();
		// Accepts "0x", "#" or bare hex digits; only one prefix is removed.
		if (s.startsWith("0x"))
			s = s.substring(2);
		else if (s.startsWith("#"))
			s = s.substring(1);

		Color rgb;
		try
		{
			// Short input is padded on the right, so "F8" becomes "F80000" and decodes to red 248,
			// green 0, blue 0.
			while (s.length() < 6)
				s = s + '0';
			rgb = Color.decode("0x" + s);
		}
		catch (RuntimeException ex)
		{
			// Color.decode throws NumberFormatException for non-hex text, which lands here.
			if (abandonOnFail)
				return;
			throw ex;
		}

		// The document listener is suspended while the model changes, so any text the update
		// writes is not read back as new user input.
		try (TextDocumentListenerSuspender suspender = new TextDocumentListenerSuspender(this))
		{
			setColorRgb(rgb.getRed(), rgb.getGreen(), rgb.getBlue(), true);
		}
	}

	/**
	 * Builds an opaque-or-current-alpha colour from RGB values and hands it to the model, passing
	 * buttonNotKey through as the second argument of setPaintAnimated.
	 */
	protected void setColorRgb(int red, int green, int blue, boolean buttonNotKey)
	{
		int alpha = getAlpha();
		// Choosing a colour while no-fill is active (alpha 0) makes it fully opaque; otherwise the
		// existing opacity is kept.
		if (alpha == 0)
			alpha = 255;
		Color clr = new Color(red, green, blue, alpha);
		getSelectionModel().setPaintAnimated(clr, buttonNotKey);
	}

	/**
	 * Reads colours from keys "color.entries.entry0.color", "entry1", and so on, stopping at the
	 * first index with no colour, so the numbering must have no gaps.
	 */
	private Collection createSwatchButtons()
	{
		List result = new ArrayList();
		for (int i = 0;; ++i)
		{
			Color rgb = m_edp.getColor("paintpicker", "color.entries.entry" + i + ".color");
			if (rgb == null)
				break;
			JToggleButton jtb = new JToggleButton();
			jtb.addActionListener(new ColorSwatchActionListener(this, rgb));

			jtb.setIcon(m_colorSwatchIcon);
			jtb.setUI(new SwatchButtonUI(jtb));
			// SwatchIcon paints this client property, and updateDisplay matches it against the
			// model to set the selected state.
			jtb.putClientProperty(SwatchIcon.swatchColorKey, rgb);
			result.add(jtb);
		}
		return result;
	}

	public PaintModel getSelectionModel()
	{
		return m_paintSelectionModel;
	}

	/**
	 * Clears the panel and adds rows top to bottom: swatches, the optional no-fill toggle, the
	 * custom-colour row, the optional opacity row, and the optional bottom component.
	 */
	private void rebuildLayout()
	{
		this.removeAll();
		this.setLayout(new GridBagLayout());
		GridBagConstraints gbc = new GridBagConstraints();
		gbc.gridx = 0;
		gbc.gridy = 0;
		gbc.weightx = 1;
		gbc.weighty = 1;
		gbc.insets = new Insets(7, 5, 2, 5);
		gbc.fill = GridBagConstraints.BOTH;

		gbc.gridy++;
		this.add(createSwatchPanel(), gbc);

		// The no-fill toggle needs both flags; without transparency support there is no way to
		// reach alpha 0.
		if (m_includeTransparent && isIncludeNoColorButton())
		{
			gbc.gridy++;
			gbc.fill = GridBagConstraints.NONE;
			gbc.anchor = GridBagConstraints.WEST;
			gbc.insets = new Insets(2, 5, 2, 5);
			this.add(m_noFillButton, gbc);
			gbc.fill = GridBagConstraints.BOTH;
		}
		// The bottom inset is 10 when no opacity row follows and 2 when one does.
		gbc.gridy++;
		// NB: gbc is already going to expand...
		gbc.insets = new Insets(2, 5, m_includeTransparent ? 2 : 10, 5);
		this.add(createCustomColorPanel(), gbc);

		if (m_includeTransparent)
		{
			gbc.gridy++;
			gbc.insets = new Insets(2, 5, 5, 5);
			this.add(createOpacityPanel(), gbc);
		}

		if (m_bottomComponent != null)
		{
			gbc.gridy++;
			this.add(createLabeledPanel(m_bottomComponent.getDescription(), m_bottomComponent.getPrimaryComponent(), m_bottomComponent.getSecondaryComponent()),
				gbc);
		}
	}

	/**
	 * Places swatches left to right and wraps after every colCount buttons; with colCount 8, index
	 * 7 ends the first row and index 8 starts the second.
	 */
	private JPanel createSwatchPanel()
	{
		JPanel panel = new JPanel(new GridBagLayout());
		GridBagConstraints gbc = new GridBagConstraints();
		gbc.gridx = 0;
		gbc.gridy = 0;
		gbc.weightx = 1;
		gbc.weighty = 1;
		// The column count comes from text, so a non-numeric value throws NumberFormatException
		// and 0 makes the modulo below throw ArithmeticException.
		int colCount = Integer.parseInt(m_edp.getText("paintpicker", "color.entries.columnCount"));
		for (int i = 0; i < m_swatches.size(); ++i)
		{
			((JToggleButton) m_swatches.get(i)).setOpaque(false);
			panel.add((JToggleButton) m_swatches.get(i), gbc);
			if (i % colCount == colCount - 1)
			{
				gbc.gridx = 0;
				gbc.gridy++;
			} else
			{
				gbc.gridx++;
			}
		}
		panel.setOpaque(false);
		return panel;
	}

	/**
	 * Lays out one row: the current-colour label at its natural width, the hex field taking the
	 * spare width, and the eyedropper button; the row is then wrapped with the "custom-color"
	 * caption.
	 */
	private JPanel createCustomColorPanel()
	{
		JPanel panel = new JPanel(new GridBagLayout());
		GridBagConstraints gbc = new GridBagConstraints();

		gbc.gridx = 0;
		gbc.gridy = 0;
		gbc.weightx = 0;
		gbc.weighty = 1;
		gbc.fill = GridBagConstraints.BOTH;
		panel.add(m_currentLabel, gbc);
		gbc.gridx++;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		gbc.weightx = 1;
		gbc.insets = new Insets(2, 7, 2, 7);
		panel.add(m_textField, gbc);
		gbc.gridx++;
		gbc.weightx = 0;
		gbc.fill = GridBagConstraints.NONE;
		gbc.insets = new Insets(0, 0, 0, 0);
		panel.add(m_eyedropperButton, gbc);

		// This listener is how model changes reach updateDisplay; it is added each time this panel
		// is built.
		getSelectionModel().addChangeListener(new PaintPickerRefreshListener(this));
		m_currentLabel.setIcon(m_colorSwatchIcon);
		m_currentLabel.setUI(new ColorLabelUI(m_currentLabel));

		return createLabeledPanel("custom-color", null, panel);
	}

	/**
	 * Copies the model's colour into every control; the model's paint must be a Color or the cast
	 * throws ClassCastException.
	 */
	final void updateDisplay()
	{
		Color rgb = (Color) getSelectionModel().getPaint();

		m_currentLabel.putClientProperty(SwatchIcon.swatchColorKey, rgb);

		// Masks off alpha and left-pads to six digits: 0x00FF00 gives "ff00", which becomes
		// "00ff00" and is shown as "#00FF00".
		String rgbHex = Integer.toHexString(rgb.getRGB() & 0xFFFFFF);
		while (rgbHex.length() < 6)
			rgbHex = "0" + rgbHex;
		// The text is left alone while the user is typing in the field, so their partial input is
		// not overwritten.
		if (!m_textField.isFocusOwner())
		{
			try (TextDocumentListenerSuspender suspender = new TextDocumentListenerSuspender(this))
			{
				m_textField.setText("#" + rgbHex.toUpperCase());
			}
		}

		int alpha = getAlpha();

		Color swatch = new Color(rgb.getRed(), rgb.getGreen(), rgb.getBlue());
		// Swatch colours are compared with alpha dropped, so a swatch stays selected at any
		// opacity except 0, where none are selected.
		for (JToggleButton jtb : (List<JToggleButton>) m_swatches)
		{
			Color swatchClr = (Color) jtb.getClientProperty(SwatchIcon.swatchColorKey);
			jtb.setSelected(alpha > 0 && swatch.equals(swatchClr));
		}
		m_noFillButton.setSelected(alpha == 0);
	
		// The selected ring on the current-colour label is hidden in the no-fill state and fully
		// shown otherwise.
		ComponentUtil.putUiEffect(m_currentLabel, SwatchIcon.selectedRingAlphaKey, Integer.valueOf(alpha == 0 ? 0 : 255), 60.0);

		// The listener is detached so that setting the slider does not call back into setAlpha;
		// the finally block re-attaches it even if setValue throws.
		m_opacitySlider.removeChangeListener(m_sliderListener);
		try
		{
			m_opacitySlider.setValue(alpha);
		}
		finally
		{
			m_opacitySlider.addChangeListener(m_sliderListener);
		}
	}

	/**
	 * Creates the opacity row with a custom slider UI that is given the selection model, and wraps
	 * it with the "opacity" caption.
	 */
	private JPanel createOpacityPanel()
	{
		JPanel panel = new JPanel(new GridBagLayout());
		GridBagConstraints gbc = new GridBagConstraints();

		gbc.gridx = 0;
		gbc.gridy = 0;
		gbc.weightx = 1;
		gbc.weighty = 1;
		gbc.fill = GridBagConstraints.BOTH;

		m_opacitySlider.setUI(new OpacitySliderUI(m_edp, m_opacitySlider, getSelectionModel(), m_toolTipService));
		Dimension d = m_opacitySlider.getPreferredSize();
		// A preferred width of 1 stops the slider from widening the picker; the BOTH fill still
		// stretches it to the column width.
		d.width = 1;
		m_opacitySlider.setPreferredSize(d);
		panel.add(m_opacitySlider, gbc);

		return createLabeledPanel("opacity", null, panel);
	}

	/**
	 * Puts a caption above lowerComp, with centerLabelComp to the right of the caption; the
	 * caption text is substituted for "BODY" in the "label.html" template.
	 */
	private JPanel createLabeledPanel(String key, JComponent centerLabelComp, JComponent lowerComp)
	{
		String html = m_edp.getText("paintpicker", "label.html");

		// Looks for "<key>.text" under "paintpicker" first, then "text" under the key's own
		// namespace; if neither exists it throws with the key in the message.
		String text = m_edp.formatText("paintpicker", key + ".text");
		if (text == null)
			text = m_edp.formatText(key, "text");

		if (text == null)
			throw new NullPointerException("Missing key for \"" + key + "\"");

		html = "<html>" + html.replace("BODY", text) + "</html>";

		JLabel label = new JLabel(html);
		// Accessibility and mnemonic focus go to the lower component when present, else to the one
		// beside the caption.
		if (lowerComp != null)
			label.setLabelFor(lowerComp);
		else if (centerLabelComp != null)
			label.setLabelFor(centerLabelComp);

		JPanel tableCell = new JPanel(new GridBagLayout());
		GridBagConstraints tgbc = new GridBagConstraints();
		tgbc.gridx = 0;
		tgbc.gridy = 0;
		tgbc.weightx = 1;
		tgbc.weighty = 0;
		tgbc.fill = GridBagConstraints.BOTH;
		tableCell.add(label, tgbc);
		if (centerLabelComp != null)
		{
			tgbc.gridx++;
			tgbc.weightx = 0;
			tgbc.fill = GridBagConstraints.NONE;
			tableCell.add(centerLabelComp, tgbc);
			tgbc.gridx = 0;
			tgbc.weightx = 1;
			tgbc.fill = GridBagConstraints.BOTH;
			// The lower component spans the full width only when a component sits beside the
			// caption; otherwise it takes column 0 alone.
			tgbc.gridwidth = GridBagConstraints.REMAINDER;
		}
		tgbc.gridy++;
		tgbc.weighty = 1;
		if (lowerComp != null)
		{
			lowerComp.setOpaque(false);
			tableCell.add(lowerComp, tgbc);
		}
		tableCell.setOpaque(false);
		return tableCell;
	}

	protected int getAlpha()
	{
		return ((Color) getSelectionModel().getPaint()).getAlpha();
	}

	/**
	 * Replaces only the alpha of the model's colour; the slider's adjusting flag is passed as the
	 * second argument of setPaintAnimated.
	 */
	protected void setAlpha(int alpha)
	{
		m_opacitySlider.removeChangeListener(m_sliderListener);
		try
		{
			Color color = (Color) getSelectionModel().getPaint();
			Color editColor = new Color(color.getRed(), color.getGreen(), color.getBlue(), alpha);
			getSelectionModel().setPaintAnimated(editColor, m_opacitySlider.getValueIsAdjusting());
		}
		finally
		{
			m_opacitySlider.addChangeListener(m_sliderListener);
		}
	}
	/**
	 * Does nothing when the value is unchanged, which avoids a needless rebuild.
	 */
	public void setIncludeNoColorButton(boolean b)
	{
		if (m_includeNoColorButton == b)
			return;
		m_includeNoColorButton = b;
		rebuildLayout();
	}
	public boolean isIncludeNoColorButton()
	{
		return m_includeNoColorButton;
	}

	FocusListener m_textFieldFocusListener = new PaintPickerFocusAdapter(this);
	DocumentListener m_docListener = new PaintPickerDocumentListener(this);

	/**
	 * Shared pattern that SlashedSwatchIcon uses to fill the no-fill swatch behind its slash.
	 */
	public static final TexturePaint checkerPaint
		= ComponentUtil.createPattern(3);
}
