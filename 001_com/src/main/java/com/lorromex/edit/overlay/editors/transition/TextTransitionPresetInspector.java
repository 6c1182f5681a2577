/*
 * Builds a panel for choosing a text overlay's start or end transition. It has two views that
 * replace each other's children: a preset view listing recent and stock presets, and a detail view
 * of individual value controls with a preview button. The constructor picks the view from the
 * static flag set by PreviewRunnable and registers an OverlayChangeListener on the overlay. Each
 * view installs its own listener on the caller's shared done button, and m_isDetailView records
 * which view is current so the change listener can decide whether to rebuild the detail view.
 */
package com.lorromex.edit.overlay.editors.transition;

import com.lorromex.common.FormUtils;
import com.lorromex.common.swing.ComponentUtil;
import com.lorromex.display.ActivationListener;
import com.lorromex.display.DisplayProperties;
import com.lorromex.display.EditButton;
import com.lorromex.edit.ObjectMatcher;
import com.lorromex.edit.TransitionHistory;
import com.lorromex.edit.display.EditValuesControl;
import com.lorromex.edit.display.OverlayEditControl;
import com.lorromex.edit.overlay.Overlay;
import com.lorromex.edit.overlay.TransitionData;
import com.lorromex.edit.overlay.editors.generic.TitledGridPanel;
import com.lorromex.edit.tools.OverlayBase;
import com.lorromex.edit.value.OverlayTransitionValue;
import com.lorromex.edit.value.type.EditValueType;
import com.lorromex.edit.value.type.OverlayTransitionDirectionValueType;
import com.lorromex.edit.value.type.OverlayTransitionValueType;
import com.lorromex.edit.value.type.RichTextValueType;

import java.awt.Component;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.plaf.basic.BasicButtonUI;

public class TextTransitionPresetInspector extends JPanel {
	/**
	 * Collects AbstractButtons depth-first in child order. A button is returned on its own without
	 * searching inside it, and children that are not JComponents are skipped.
	 */
	private static Collection collectButtons(JComponent root) {
		if (root instanceof AbstractButton)
			return Arrays.asList(new AbstractButton[]{(AbstractButton) root});
		List buttons = new LinkedList();
		for (Component child : root.getComponents())
			if (child instanceof JComponent)
				buttons.addAll(collectButtons((JComponent) child));
		return buttons;
	}

	// Set after a preview so the next inspector opens in the detail view again
	static boolean showDetailOnNextBuild = false;
	private DisplayProperties m_dp;
	TransitionPresetEditor m_recentList;
	TransitionPresetEditor m_presetList;
	EditButton m_changeInspectorButton;
	EditButton m_doneButton;
	Overlay m_overlay;
	OverlayBase m_overlayBase;
	/**
	 * These two listeners are created once per inspector and reinstalled on the done button each
	 * time a view is built.
	 */
	ActivationListener m_exitInspectorListener = new ExitInspectorListener(this);

	ActivationListener m_loadThumbnailViewListener = new LoadThumbnailViewListener(this);
	EditButton m_previewButton;
	boolean m_isStart;
	boolean m_isDetailView = false;

	/**
	 * isStart fixes which transition, start or end, the inspector edits for its whole life. The
	 * done button is only ever given a new activation listener here.
	 */
	public TextTransitionPresetInspector(DisplayProperties dp, OverlayBase ob, Overlay o, boolean isStart, EditButton doneButton) {
		m_dp = dp;
		m_isStart = isStart;
		m_overlay = o;
		m_overlayBase = ob;
		m_doneButton = doneButton;
		m_previewButton = new EditButton(m_dp, "edit2.overlay.text.transitions.preset.preview");

		setOpaque(false);
		// A new listener is added for each inspector built. It removes itself on the first change
		// it sees after this panel stops showing.
		o.addListener(new OverlayChangeListener(this));

		// Building without a repack here, and clearing the flag at once, means only one
		// construction consumes a pending preview's request.
		if (showDetailOnNextBuild) {
			showDetailView(false);
			showDetailOnNextBuild = false;
		} else
			showPresets(false);
		
		m_previewButton.setActivationListener(new PreviewButtonListener(this));
	}

	/**
	 * Replaces all children with the preset view. Pass true to repack the overlay base's edit
	 * control afterwards, as the done-button listener does.
	 */
	protected void showPresets(boolean pack) {
		m_isDetailView = false;

		BasicButtonUI buttonUI = new BasicButtonUI();

		// Recent presets are re-read from the transition history on every rebuild, so newly used
		// transitions appear.
		List recentTransitions = getRecentTransitions(m_isStart);
		m_recentList = new TransitionPresetEditor(m_dp, recentTransitions, "edit2.overlay.text.transitions.recent.list",
			(m_isStart));

		m_presetList = TransitionPresetEditor.getInstance(m_dp, (m_isStart));

		m_changeInspectorButton = new EditButton(m_dp, "edit2.overlay.text.transitions.preset.showcustom");

		TitledGridPanel recentListPanel = m_recentList.createPanel(m_overlay, buttonUI);
		TitledGridPanel presetListPanel = m_presetList.createPanel(m_overlay, buttonUI);

		// Adding one shared listener to both panels means a click on any preset writes that
		// preset's value to m_overlay.
		ActionListener updateModel = new GenericActionListener(this);
		ComponentUtil.addActionListenerRecursively(recentListPanel, updateModel);
		ComponentUtil.addActionListenerRecursively(presetListPanel, updateModel);

		// Buttons from both lists get a repaint listener on their models and a 3-pixel icon-text
		// gap.
		List presetButtons = new ArrayList(collectButtons(recentListPanel));
		presetButtons.addAll(collectButtons(presetListPanel));
		for (Iterator it = presetButtons.iterator(); it.hasNext();) {
			AbstractButton btn = (AbstractButton) (it.next());
			btn.getModel().addChangeListener(new ComponentRepaintListener(this));
			btn.setIconTextGap(3);
		}

		// Rows are stacked in this order: recent presets (only when there are any), the
		// show-custom button with a 5-pixel bottom margin, then the stock presets.
		List comps = new ArrayList();
		if (!m_recentList.getPresets().isEmpty())
			comps.add(recentListPanel);
		comps.add(FormUtils.withMargin(m_changeInspectorButton, 0, 0, 5, 0));
		comps.add(presetListPanel);

		removeAll();
		setLayout(new GridBagLayout());
		GridBagConstraints cst = new GridBagConstraints();
		cst.gridx = 0;
		cst.gridy = 0;
		cst.weightx = (cst.weighty = 1D);
		// Fill 1 is GridBagConstraints.BOTH; together with weights of 1, each row stretches in
		// both directions.
		cst.fill = 1;
		for (Iterator i = comps.iterator(); i.hasNext(); cst.gridy++) {
			JComponent comp = (JComponent) i.next();
			// Insets are recreated for every row so the extra 10-pixel top gap given to row 0 does
			// not carry over to later rows.
			cst.insets = new Insets(0, 0, 0, 0);
			if (cst.gridy == 0)
				cst.insets.top += 10;
			add(comp, cst);
		}

		m_changeInspectorButton.setActivationListener(new ShowCustomListener(this));
		// In this view the done button seeks to the selection start.
		m_doneButton.setActivationListener(m_exitInspectorListener);
		if (pack)
			m_overlayBase.packEditControl();
		updateHelpText("generic");
	}

	/**
	 * Replaces all children with the detail view's value controls and preview button. Pass true to
	 * repack the edit control.
	 */
	protected void showDetailView(boolean pack) {
		m_isDetailView = true;

		List valueTypeList = new ArrayList();
		// Fields are listed as transition type, duration, direction and delivery. The clip field
		// is added only for bounce or fly types, which is why OverlayChangeListener rebuilds this
		// view when that property changes.
		if (m_isStart) {
			OverlayTransitionValue startValue = (OverlayTransitionValue) m_overlay
				.getValue(OverlayTransitionValueType.start);
			valueTypeList.add(OverlayTransitionValueType.start);
			valueTypeList.add(RichTextValueType.start_duration);
			valueTypeList.add(OverlayTransitionDirectionValueType.start_direction);
			valueTypeList.add(RichTextValueType.start_delivery);
			if (startValue.getType().isBounceOrFly())
				valueTypeList.add(RichTextValueType.start_clip);
		} else {
			OverlayTransitionValue endValue = (OverlayTransitionValue) m_overlay
				.getValue(OverlayTransitionValueType.end);
			valueTypeList.add(OverlayTransitionValueType.end);
			valueTypeList.add(RichTextValueType.end_duration);
			valueTypeList.add(OverlayTransitionDirectionValueType.end_direction);
			valueTypeList.add(RichTextValueType.end_delivery);
			if (endValue.getType().isBounceOrFly())
				valueTypeList.add(RichTextValueType.end_clip);
		}
		EditValueType valueTypes[] = (EditValueType[]) valueTypeList
			.toArray(new EditValueType[valueTypeList.size()]);

		// ValueAccessor reads and writes m_overlay directly, and closing the control repacks the
		// edit control.
		EditValuesControl valuesControl = new EditValuesControl(m_dp, valueTypes, m_overlay, new ValueAccessor(this));

		JPanel buttonPanel = FormUtils.withMargin(m_previewButton, 0, 2, 0, 1);
		JPanel center = FormUtils.withMargin(FormUtils.createVerticalPanel(new Component[]{valuesControl, buttonPanel}), 10, 0, 0, 0);

		removeAll();
		add(center);

		// In this view the done button returns to the preset view.
		m_doneButton.setActivationListener(m_loadThumbnailViewListener);
		if (pack)
			m_overlayBase.packEditControl();
		updateHelpText("custom");
	}

	/**
	 * Builds a title key from the style and side: for example, "custom" on the end side gives
	 * "custom.title.transEnd". The looked-up text replaces TITLE in the title.html template, which
	 * is also the default. The result is set on the active OverlayEditControl together with the
	 * help url text.
	 */
	private void updateHelpText(String style) {
		String titleKey = (m_isStart) ? style + ".title.transStart" : style + ".title.transEnd";
		String title = m_dp.getTextOr("edit2.overlayeditfloat", titleKey, (String) null);

		String helpTitle1 = m_dp.getTextOr("edit2.overlayeditfloat", "title.html", "TITLE");
		helpTitle1 = helpTitle1.replace("TITLE", title);

		OverlayEditControl.findActiveControl().setTitle(helpTitle1,
			m_dp.formatText("edit2.help.overlay_animation", "url"));
	}

	/**
	 * Reads the recent list's rows and columns as integers and asks the history for at most their
	 * product of matching entries, so 2 rows and 4 columns give up to 8. Non-numeric values make
	 * parseInt throw. Each match becomes a TransitionPreset built from its value map and the given
	 * side.
	 */
	public List getRecentTransitions(boolean isStart) {
		ObjectMatcher filter = new TransitionFilter(this, isStart);
		int w = Integer.parseInt(m_dp.formatText("edit2.overlay.text.transitions.recent.list", "rows"));
		int h = Integer.parseInt(m_dp.formatText("edit2.overlay.text.transitions.recent.list", "columns"));

		TransitionHistory h1 = TransitionHistory.getInstance();
		List l = h1.findMatching(filter, w * h);

		List presets = new ArrayList(l.size());
		for (Iterator i = l.iterator(); i.hasNext();) {
			TransitionData tdata = (TransitionData) i.next();
			presets.add(new TransitionPreset(tdata.getEditValueTypeValues(), isStart, null));
		}
		return presets;
	}
}
