/*
 * Builds a scrollable single-column list of caption tracks, each shown as a track button with a
 * linked edit button. Tracks are numbered in the order addTrack is called, and the one matching
 * the starting index is marked selected. A rollover change on either button of a pair goes to
 * selectTrack, which moves the highlight and enabled state off the previous pair and then scrolls
 * the new pair into view. createTrackPane must follow all addTrack calls, because it wraps the
 * container and queues the initial selection when no track matched.
 */
package com.lorromex.captions;

import com.lorromex.common.FormUtils;
import com.lorromex.display.DisplayProperties;
import com.lorromex.display.DisplayProperties.Margin;
import com.lorromex.display.EditButton;
import com.lorromex.editor.Editor;
import com.lorromex.editor.EditorDisplayProperties;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.EventQueue;
import java.awt.GridLayout;

import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ScrollPaneConstants;
import javax.swing.border.EmptyBorder;

public class CaptionTrackListBuilder {
	private EditorDisplayProperties displayProperties;
	private String baseKey;
	CaptionsActions listener;
	/**
	 * Index of the initially selected track; -1, or any index past the last track, leaves no track
	 * selected.
	 */
	private int selectedIndex;
	private EditButton placeholderButton = null;
	EditButton spareButton = null;
	EditButton selectedButton = null;
	private EditButton selectedEditButton = null;
	private JPanel trackContainer;
	JPanel selectedPanel;
	JPanel lastPanel;
	EditButton selectedTrackButton;
	/**
	 * Selection to apply for the most recently added unselected track, used only when no track
	 * matched selectedIndex.
	 */
	private Runnable pendingAction = null;
	private int trackCount;
	
	public CaptionTrackListBuilder(EditorDisplayProperties displayProperties, String baseKey, int selectedIndex, CaptionsActions listener) {
		this.displayProperties = displayProperties;
		this.baseKey = baseKey;
		this.listener = listener;
		this.selectedIndex = selectedIndex;
		
		// The same padding is passed as both gaps; with a single column only the vertical gap
		// between rows shows.
		int padding = this.displayProperties.getInt(this.baseKey + ".track", "inbetween.padding", 0);
		trackContainer = new JPanel(new GridLayout(0, 1, padding, padding));
		trackContainer.setOpaque(false);
	}
	
	public void addTrack(String title, String iconKey, boolean editButton, boolean durationChanged) {
		// Indexes start at 0 and follow call order, so the third call gets index 2.
		int trackIndex = trackCount++;
		
		boolean selected = (selectedIndex == trackIndex);
		String icon = this.displayProperties.getText(this.baseKey, "track.editbutton.icon." + (iconKey != null ? iconKey : "empty") + ".html", "");
		String tooltip = "";
		
		if (durationChanged) {
			tooltip = this.displayProperties.getText(this.baseKey, "track.editbutton.warning.tooltip.html", "");
			icon += this.displayProperties.getText(this.baseKey, "track.editbutton.icon.warning.html", "");
		}
		
		// When no maxlen is configured the limit is 0, so any non-empty title becomes the tooltip
		// and replaces the warning tooltip.
		int maxLen = this.displayProperties.getInt(this.baseKey, "track.editbutton.title.maxlen", 0);
		if (title.length() > maxLen) {
			// show the full title when the button text is truncated
			tooltip = title;
		}

		EditButton track = new EditButton(this.displayProperties, this.baseKey + ".track",
				FormUtils.mapOf("NAME", FormUtils.truncate(title, maxLen), "TOOLTIP", tooltip, "ICON", icon), 
				new CaptionTrackSelectListener(this, title, trackIndex));
		
		final EditButton edit = new EditButton(this.displayProperties, this.baseKey + ".track.edit", 
				new CaptionTrackEditListener(this, title, trackIndex));
		
		// link the edit button to its track button
		edit.link(track);
		
		track.withSelected(selected);
		// Each button's rollover change selects the pair while that same button is rolled over.
		track.addPropertyChangeListener(EditButton.ROLLOVER_KEY, new TrackEditButtonSelectionListener(this, track, edit));
		edit.addPropertyChangeListener(EditButton.ROLLOVER_KEY, new TrackButtonSelectionListener(this, edit, track));
		
		if (selected) {
			selectedTrackButton = track;
			
			// Queued, so the selection runs after this method has added the buttons to the
			// container.
			EventQueue.invokeLater(new TrackSelectionApplyTask(this, track, edit));
		}
		else {
			// Overwritten for every unselected track, so only the last one added is kept.
			pendingAction = new ApplyButtonsRunnable(this, track, edit);
		}

		HoverHandler hoverHandler = new HoverHandler(this, track);
		
		track.addMouseListener(hoverHandler);
		edit.addMouseListener(hoverHandler);
		
		track.setFixedSize(true);
		edit.setFixedSize(true);

		track.withFocusPainted(false);
		edit.withFocusPainted(false);
		
		JPanel chain = FormUtils.createBorderPanel();
		chain.add(track, BorderLayout.CENTER);
		
		// The edit button is built and wired even when it is not shown.
		if (editButton) {
			chain.add(edit, BorderLayout.EAST);
		}
		
		trackContainer.add(chain);
		
		if (track.isTabbed()) {
			selectedPanel = chain;
		}
		
		lastPanel = chain;
	}
	
	public JComponent createTrackPane() {
		return createTrackPaneWith(null);
	}
	
	public JComponent createTrackPaneWith(JComponent bottomContainer) {
		// An optional component becomes one more row below the tracks.
		if (bottomContainer != null) {
			trackContainer.add(bottomContainer);
		}
		
		DisplayProperties.Margin margin = this.displayProperties.getMarginOr(this.baseKey + ".track", DisplayProperties.Margin.EMPTY);
		JPanel bordered = FormUtils.withMargin(trackContainer, margin);
		
		Color paddingColor = this.displayProperties.getColor(this.baseKey + ".track", "padding.color");
		if (paddingColor != null) {
			bordered.setOpaque(true);
			bordered.setBackground(paddingColor);
		}
		
		JScrollPane scrollPane = new JScrollPane(bordered);
		scrollPane.setOpaque(false);
		scrollPane.getViewport().setOpaque(false);
		scrollPane.setBorder(new EmptyBorder(0, 0, 0, 0));
		
		Editor.styleScrollBar(scrollPane.getVerticalScrollBar(), new DisplayProperties.Margin(2, 0, 2, 0));
		
		scrollPane.setHorizontalScrollBarPolicy(ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER);
		scrollPane.getVerticalScrollBar().setUnitIncrement(16);
		scrollPane.getVerticalScrollBar().addMouseListener(new ScrollBarMouseListener(this));
		
		scrollPane.getViewport().addChangeListener(new ScrollResizeListener(this, scrollPane));
		
		// The last unselected track's selection is queued only when no track was preselected.
		if (selectedTrackButton == null && pendingAction != null) {
			EventQueue.invokeLater(pendingAction);
		}
		
		return scrollPane;
	}
	
	final void selectTrack(EditButton button, EditButton controller) {
		// Before switching pairs, this clears the previous pair's rollover and disables its edit
		// button, except where that edit button is placeholderButton.
		if (selectedButton != null && selectedButton != button) {
			if (selectedButton.isRollover()) {
				if (selectedEditButton != placeholderButton) {
					selectedButton.setRollover(false);
				}
			}
			
			if (selectedEditButton.isRollover()) {
				selectedEditButton.setRollover(false);
			}
			
			if (selectedEditButton.isEnabled()) {
				if (selectedEditButton != placeholderButton) {
					selectedEditButton.setEnabled(false);
				}
			}
		}
		
		selectedButton = button;
		selectedEditButton = controller;
		
		// A null button only clears the previous pair.
		if (button == null) {
			return;
		}
		
		if (!selectedButton.isRollover()) {
			selectedButton.setRollover(true);
		}
		
		if (!selectedEditButton.isRollover()) {
			selectedEditButton.setRollover(true);
		}

		if (!selectedEditButton.isEnabled() && !selectedEditButton.isRollover()) {
			selectedEditButton.setEnabled(true);
		}
		
		// Scrolling waits for queued events; CaptionTrackRefreshTask reads selectedButton when it
		// runs, so a later selection wins.
		EventQueue.invokeLater(new CaptionTrackRefreshTask(this));
	}

}
