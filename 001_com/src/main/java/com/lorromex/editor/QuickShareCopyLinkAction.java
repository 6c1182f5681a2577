package com.lorromex.editor;

import com.lorromex.common.Logger3;
import com.lorromex.common.ResultCallback;
import com.lorromex.common.ClipboardUtil;

import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.Timer;

/**
 * Callback to copy the link of the entry.
 */
class QuickShareCopyLinkAction implements ResultCallback
 {
  final QuickShareEntry entry;

  Icon toggledIcon;
  String toggledText;

  QuickShareCopyLinkAction(QuickShareEntry entry)
  {
    this.entry = entry;

    // fetch display properties for changes made to the button

    this.toggledIcon = new ImageIcon(this.entry.dialog.displayProperties.getImage("quickshare.copylink", "toggled"));

    // Wrapped in html tags so the button renders the configured text as HTML.
    this.toggledText = "<html>" + this.entry.dialog.displayProperties.getString("quickshare.copylink", "toggled.html")+ "</html>";
  }

  /**
   * Reachable only after the url task has set url and enabled the button.
   */
  public void copyLink(JButton button)
   {
     Logger3.info((Object) "==== Clicked to copy link in quickshare window.");

     // put the link in the clipboard and flip the copy button

     ClipboardUtil.setContents(entry.url);

     button.setIcon(toggledIcon);
     button.setText(toggledText);

     // reset the copy buttons of the other entries

     for (QuickShareEntry other : entry.dialog.tasks)
      {
        if (other != entry)
         {
           // At most one entry shows the copied state at a time.
           other.resetAction.run();
         }
      }

     // kill any toggle timer (supress due to multiple quick clicks)

     if (entry.copyTimer != null)
      {
        // The old timer is stopped so repeated quick clicks never leave two timers running.
        entry.copyTimer.stop();
        entry.copyTimer = null;
      }

     // start up a timer to monitor if the clipboard changes and unflip
     // the copy link button in that case

     entry.copyTimer = new Timer(1000, new QuickShareCopyTimerListener(this));
     // Checks every 1000 ms until the clipboard no longer holds this url.
     entry.copyTimer.start();
  }

  @Override
  public void onResult(Object o)
   {
     copyLink((JButton) o);
   }
}
