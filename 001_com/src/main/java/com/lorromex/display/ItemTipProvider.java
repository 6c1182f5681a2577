package com.lorromex.display;

import com.lorromex.common.ResultCallback;

/**
 * Shows the hover tips and the yes/no confirm popups of tool items.
 */
public interface ItemTipProvider {
    DisplayRegistration createTip(ToolItem item, String text);

    DisplayRegistration createConfirmTip(ToolItem item, ResultCallback confirmCallback, ResultCallback closeCallback);

    void removeTip(DisplayRegistration tip, ToolItem item);
}
