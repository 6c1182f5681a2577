/*
 * Horizontal scroll bar drawn from tiled backgrounds loaded under one property name, whose thumb
 * shows a value tooltip. The constructor installs handlers for focus, wheel, mouse, rollover,
 * model and ancestor events. updateToolTip decides from focus or rollover, enablement and the
 * thumb's screen rectangle whether the tooltip shows. Arrow-key increments are wrapped so the
 * value counts as adjusting while a key is held, which keeps the tooltip up.
 */
package com.lorromex.edit.display;

import com.lorromex.display.DisplayProperties;
import com.lorromex.display.DisplayRegistration;
import com.lorromex.display.TiledBackground;
import com.lorromex.editor.Editor;

import java.awt.Dimension;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.util.Collection;
import java.util.HashSet;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.JScrollBar;
import javax.swing.KeyStroke;
import javax.swing.SwingConstants;
import javax.swing.border.Border;

@SuppressWarnings("serial")
public class SliderScrollBar extends JScrollBar
{
	public static final String ROLLOVER_PROPERTY = SliderScrollBar.class.getName() + "#rollover";
	
	TiledBackground m_track;
	TiledBackground m_thumb;
	TiledBackground m_thumbHover;
	TiledBackground m_thumbDown;
	String m_valueToolTip;
	String m_lastToolTipValue = "";
	/**
	 * While this is null, updateToolTip never shows the tooltip.
	 */
	Rectangle m_thumbRectOnScreen;
	private DisplayRegistration m_toolTipToken;
	private int m_width;
	private LabelSource m_toolTipValueService;
	
	public SliderScrollBar(DisplayProperties dp, String name)
	{
		super(SwingConstants.HORIZONTAL);

		setFocusable(true);
		setName(name);
		m_track = dp.loadBackground(name + ".track", true);
		m_thumb = dp.loadBackground(name + ".thumb", true);
		m_thumbHover = dp.getBackground(name + ".thumb.hover");
		m_thumbDown = dp.getBackground(name + ".thumb.down");
		m_valueToolTip = dp.formatText(name + ".tooltip", "html");
		m_width = dp.getInt(name, "width", 0);
		
		setOpaque(false);
		// The preferred height matches the track's center tile. The -1 width is replaced by
		// getPreferredSize when a positive width is configured.
		setPreferredSize(new Dimension(-1, m_track.getCenter().getHeight(null)));
		setUI(new SliderScrollBarUI(this));
		addFocusListener(new SliderFocusHandler(this));
		addMouseWheelListener(new SliderWheelHandler(this));
		addMouseListener(new SliderHoverHandler(this));
		addPropertyChangeListener(ROLLOVER_PROPERTY, new SliderPropertyHandler(this));
		getModel().addChangeListener(new SliderChangeHandler(this));
		addAncestorListener(new SliderAncestorHandler(this));

		installKeyBindings();
	}

	private void installKeyBindings()
	{
		// Collects the increment action names found in the input map, so each one is wrapped once
		// even when several keys share it.
		final Collection toAdd = new HashSet();
		// allKeys gives null for an empty map; in that case the arrows are bound so there are
		// increments to wrap.
		if (getInputMap().allKeys() == null)
		{
			getInputMap().put(KeyStroke.getKeyStroke(KeyEvent.VK_LEFT, 0), "negativeUnitIncrement");
			getInputMap().put(KeyStroke.getKeyStroke(KeyEvent.VK_RIGHT, 0), "positiveUnitIncrement");
		}
		for (KeyStroke stroke : getInputMap().allKeys())
		{
			Object actionKey = getInputMap().get(stroke);
            if (actionKey instanceof String && ((String)actionKey).endsWith("Increment"))
            {
                toAdd.add((String)actionKey);
    			String releasedKey = actionKey + "Released";
    			// The true flag makes this the key-release stroke; for example, releasing Right
    			// fires positiveUnitIncrementReleased.
    			KeyStroke releasedStroke = KeyStroke.getKeyStroke(stroke.getKeyCode(), stroke.getModifiers(), true);
    			getInputMap().put(releasedStroke, releasedKey);
            }
		}
		for (String actionKey : (Collection<String>)toAdd)
		{
			final Action action = getActionMap().get(actionKey);
			getActionMap().put(actionKey, new AbstractAction()
			{
				@Override
				public void actionPerformed(ActionEvent e)
				{
					// Marks the value as adjusting before delegating to the original action. This
					// keeps the tooltip alive until the key is released.
					setValueIsAdjusting(true);
					action.actionPerformed(e);
				}
			});
			String releasedKey = actionKey + "Released";
			getActionMap().put(releasedKey, new AbstractAction()
			{
				@Override
				public void actionPerformed(ActionEvent e)
				{
					setValueIsAdjusting(false);
				}
			});
		}
	}
	
	final void updateToolTip()
	{
		boolean needToShow = (isFocusOwner() || isRollover()) && m_valueToolTip != null && m_thumbRectOnScreen != null && isEnabled() && isShowing();

		if (needToShow)
		{
			// A tooltip that is still current is not replaced, so repeated calls don't recreate
			// it.
			if (!Editor.getWindowManager().isCurrentTooltip(m_toolTipToken))
			{
				// The VALUE placeholder is replaced by the current label; for example, value 42
				// with no label source shows 42.
				m_toolTipToken = Editor.getWindowManager().showTooltipAt(m_valueToolTip.replace("VALUE", getToolTipValue()), null, m_thumbRectOnScreen);
			}
		}
		else
		{
			// While the value is adjusting, the tooltip stays even after focus and hover are lost.
			if (!getValueIsAdjusting() && m_toolTipToken != null)
			{
				Editor.getWindowManager().remove(m_toolTipToken);
				m_toolTipToken = null;
			}
		}
	}
	
	public boolean isRollover()
	{
		Boolean rollover = ((Boolean)getClientProperty(ROLLOVER_PROPERTY));
		if (null == rollover) return false;
		return rollover.booleanValue();
	}

	protected void setRollover(boolean rollover)
	{
		putClientProperty(ROLLOVER_PROPERTY, rollover);
	}
	
	@Override
	public Dimension getPreferredSize()
	{
		if(m_width <= 0)
		{
			return super.getPreferredSize();
		}
		
		return new Dimension(m_width, super.getPreferredSize().height);
	}
	public void setToolTipValueService(LabelSource toolTipValueService)
	{
		m_toolTipValueService = toolTipValueService;
	}

	@Override
	public void setBorder(Border border)
	{
		super.setBorder(border);
		// Adds the border's top inset to the track height. The null check is needed because
		// setBorder can run during superclass construction, before m_track is loaded.
		if (m_track != null) setPreferredSize(new Dimension(-1, m_track.getCenter().getHeight(null) + (border == null ? 0 : border.getBorderInsets(this).top)));
	}

	final String getToolTipValue()
	{
		// A label source, when set, takes precedence over the raw integer value.
		if (m_toolTipValueService != null) return m_toolTipValueService.getLabel();
		return String.valueOf(getValue());
	}
}
