package com.lorromex.edit;

import com.lorromex.common.SpanHolder;
import com.lorromex.modify.ModSelections;

/**
 * One edit as the timeline shows it: a selection of the mod selections, its index there, and the
 * span it covers in mapped time. An edit cut around a later edit is marked as split.
 */
public class ModEdit
{
	/**
	 * Which list of tools the edit's menu belongs to.
	 */
	public static enum ToolDisplayOrder
	{
		edits, overlays
	}

	/**
	 * Drawing layers of the timeline's span items, by their order: marks such as pauses and
	 * silences lie under the waveform, items from the transition layer up are drawn over it.
	 */
	public static enum OverlaySpanLayers
	{
		marks, transition
	}

	public final ModSelections.Selection selection;

	public final int index;

	public final SpanHolder span;

	/**
	 * The span the timeline selects for this edit.
	 */
	public final SpanHolder spanBounds;

	/**
	 * True for a piece of an edit that a later edit cut.
	 */
	public final boolean flag;

	public final ToolDisplayOrder displayOrder;

	public ModEdit(ModSelections.Selection selection, int index, SpanHolder span)
	{
		this(selection, index, span, false);
	}

	public ModEdit(ModSelections.Selection selection, int index, SpanHolder span, boolean split)
	{
		this.selection = selection;
		this.index = index;
		this.span = span;
		this.spanBounds = span;
		this.flag = split;
		this.displayOrder = selection.getType().isOverlay() ? ToolDisplayOrder.overlays : ToolDisplayOrder.edits;
	}

	public boolean isSplit()
	{
		return flag;
	}

	/**
	 * An instant edit takes no time of the recording: its selection has no length.
	 */
	public boolean isInstant()
	{
		return selection.getLength() == 0;
	}

	/**
	 * A floating edit adds time at one point of the recording, so the edits it lies over are cut
	 * around it.
	 */
	public boolean isFloating()
	{
		ModSelections.Type type = selection.getType();
		return type == ModSelections.Type.insertmore || type == ModSelections.Type.recmore
			|| type == ModSelections.Type.hold || type == ModSelections.Type.freeze;
	}
}
