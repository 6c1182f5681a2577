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
}
