package com.lorromex.display;

import com.lorromex.common.MarkPositions.Mark;

/**
 * Gives label enablement, text and tooltip per mark and state, plus actions.
 */
public interface MarkLabelProvider {
  boolean isLabelEnabled(Mark mark, boolean state);
  
  String getLabelText(Mark mark, boolean state);
  
  String getLabelTooltip(Mark mark, boolean state);
  
  ActionProvider getActions();

  // The names the timeline painters call these by.

  /** The marker type: null for no marker image, "" for the default one. */
  default String getMarkerType(Mark mark, boolean state) { return getLabelText(mark, state); }

  default String getMarkLabel(Mark mark, boolean state) { return getLabelTooltip(mark, state); }

  default boolean canRemoveMark(Mark mark, boolean state) { return isLabelEnabled(mark, state); }

  default boolean isRemovable(Mark mark, boolean state) { return isLabelEnabled(mark, state); }

  default ActionProvider getPendingLink() { return getActions(); }

  default ActionProvider getExtraLink() { return getActions(); }
}
