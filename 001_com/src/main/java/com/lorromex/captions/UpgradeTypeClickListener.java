package com.lorromex.captions;

import com.lorromex.common.Logger3;
import com.lorromex.display.ActivationListener;
import com.lorromex.display.EditButton;
import com.lorromex.editor.Editor;

/**
 * Handles a start-type button. When an upgrade tooltip is given, pressing the button shows that
 * tooltip on the button and leaves the menu's pending start type unchanged. Without a tooltip, the
 * button's type becomes the pending start type, which AddNewClickListener later saves and passes
 * to onAddCaptions.
 */
class UpgradeTypeClickListener implements ActivationListener
{
   UpgradeTypeClickListener(CaptionsMenu menu, String upgradeTooltip, CaptionsMenu.StartWithType type)
   {
      this.menu = menu;
      this.upgradeTooltip = upgradeTooltip;
      this.type = type;
   }

   final CaptionsMenu menu;
   final String upgradeTooltip;
   final CaptionsMenu.StartWithType type;

   @Override
   public void onActivate(EditButton button)
   {
      // A non-null tooltip marks this type as unavailable, so the choice is refused and only the
      // message is shown.
      if (upgradeTooltip != null)
      {
         // Not pro so show an upgrade message
         Logger3.info("==== CaptionsMenu - Type pressed for non-pro (showing tooltip for upgrade) for type: " + type);
         Editor.getWindowManager().showTooltip(upgradeTooltip, button, null, 0, null, null);
      }
      else
      {
         // Pro or this wasn't a pro-only thing
         menu.pendingStartType = type;
         button.setActive(true);
      }
   }
}
