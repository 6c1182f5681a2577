package com.lorromex.display;

import com.lorromex.common.FormUtils;
import com.lorromex.common.ResultCallback;

import java.awt.Rectangle;
import java.util.Map;

/**
 * Supplies hover tips and yes/no confirm popups for the control frame's tool items.
 */
class ConfirmPresenter
  implements ItemTipProvider
{
  ConfirmPresenter(ControlFrame controlframe)
  {
    frame = controlframe;
  }

  @Override
  public DisplayRegistration createTip(ToolItem toolitem, String s)
  {
    // Returns null, with no tip shown, for the current default item and while the display is in
    // the capture state.
    return (toolitem != frame.defaultItem) && (frame.display.getState() != ScreencastFrameDisplay.State.capture) ? frame.controlOverlay.showTip(s, toolitem.getComponent(), null) : null;
  }

  @Override
  public DisplayRegistration createConfirmTip(ToolItem toolitem, ResultCallback resultcallback, ResultCallback resultcallback1)
  {
    Rectangle rectangle = new Rectangle(frame.getItemLocation(toolitem), toolitem.getItemSize());
    // The key-control text variants below fall back to the plain yes/no texts, which in turn fall
    // back to "Yes" and "No".
    String s = frame.display.getText(toolitem.getName(), "confirm.html");
    String s1 = frame.display.getTextOrDefault(toolitem.getName(), "confirm.yes.html", "Yes");
    String s2 = frame.display.getTextOrDefault(toolitem.getName(), "confirm.no.html", "No");
    if(frame.config.isKeyControlEnabled())
    {
      s1 = frame.display.getTextOrDefault(toolitem.getName(), "confirm.yes.withkeycontrol.html", s1);
      s2 = frame.display.getTextOrDefault(toolitem.getName(), "confirm.no.withkeycontrol.html", s2);
    }
    Map map = FormUtils.mapOf(new Object[] {
        "CONFIRM", s, "YES_OPTION", s1, "NO_OPTION", s2
    });
    // Template name is controlName + ".confirm". ".top" is added when the controls sit above a
    // capture frame near the top of the screen.
    String s3 = frame.controlName + ".confirm";
    if(((ControlFrame) (frame)).placedAbove && frame.captureFrame.isNearTop())
    {
      s3 = s3 + ".top";
    }
    // statusSink holds the result callback while the confirm is open. ConfirmCallback clears it
    // again when an answer arrives.
    frame.statusSink = resultcallback;
    return frame.controlOverlay.showConfirm(s3, map, toolitem.getComponent(), null, new ConfirmCallback(this, resultcallback), resultcallback1);
  }

  @Override
  public void removeTip(DisplayRegistration displayregistration, ToolItem toolitem)
  {
    // defaultItem is cleared before release, so the next createTip call treats no item as the
    // default.
    frame.defaultItem = null;
    displayregistration.getOwner().release(displayregistration, frame.isRecordButton(toolitem));
  }

  final ControlFrame frame;
}
