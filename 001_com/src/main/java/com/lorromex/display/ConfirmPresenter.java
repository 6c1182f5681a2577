/*
 * Shows tips and yes/no confirmation popups for control bar items through the frame's control
 * overlay. The texts come from the display under the item's name. While a confirm is open, the
 * frame's statusSink holds the confirm callback, and ConfirmCallback clears it when the answer
 * arrives.
 */
package com.lorromex.display;

import com.lorromex.common.FormUtils;
import com.lorromex.common.ResultCallback;

import java.awt.Rectangle;
import java.util.Map;

class ConfirmPresenter
  implements ItemTipProvider
{
  ConfirmPresenter(ControlFrame controlFrame)
  {
    frame = controlFrame;
  }

  @Override
  public DisplayRegistration createTip(ToolItem toolItem, String s)
  {
    // Returns null, showing no tip, for the frame's default item or while the display is in the
    // capture state.
    return (toolItem != frame.defaultItem) && (frame.display.getState() != ScreencastFrameDisplay.State.capture) ? frame.controlOverlay.showTip(s, toolItem.getComponent(), null) : null;
  }

  @Override
  public DisplayRegistration createConfirmTip(ToolItem item, ResultCallback confirmCallback, ResultCallback closeCallback)
  {
    Rectangle rectangle = new Rectangle(frame.getItemLocation(item), item.getItemSize());
    String confirmText = frame.display.getText(item.getName(), "confirm.html");
    String yesText = frame.display.getTextOrDefault(item.getName(), "confirm.yes.html", "Yes");
    String noText = frame.display.getTextOrDefault(item.getName(), "confirm.no.html", "No");
    if(frame.config.isKeyControlEnabled())
    {
      // The key-control texts default to the labels already chosen, so each label can be
      // overridden on its own.
      yesText = frame.display.getTextOrDefault(item.getName(), "confirm.yes.withkeycontrol.html", yesText);
      noText = frame.display.getTextOrDefault(item.getName(), "confirm.no.withkeycontrol.html", noText);
    }
    Map map = FormUtils.mapOf(new Object[] {
        "CONFIRM", confirmText, "YES_OPTION", yesText, "NO_OPTION", noText
    });
    String templateName = frame.controlName + ".confirm";
    // When the bar is placed above and the capture frame reports isNearTop, the template
    // "<controlName>.confirm.top" is used instead.
    if(frame.placedAbove && frame.captureFrame.isNearTop())
    {
      templateName = templateName + ".top";
    }
    frame.statusSink = confirmCallback;
    return frame.controlOverlay.showConfirm(templateName, map, item.getComponent(), null, new ConfirmCallback(this, confirmCallback), closeCallback);
  }

  @Override
  public void removeTip(DisplayRegistration displayRegistration, ToolItem toolItem)
  {
    // Clearing defaultItem lets createTip show tips for that item again.
    frame.defaultItem = null;
    displayRegistration.getOwner().release(displayRegistration, frame.isRecordButton(toolItem));
  }

  final ControlFrame frame;
}
