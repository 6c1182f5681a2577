/*
 * Lists the webcam names from the native layer as menu entries, marks the one matching the saved
 * webcam name active, and tags each entry with a position description.
 */
package com.lorromex.display;

import com.lorromex.Native;

import java.util.ArrayList;
import java.util.List;

class WebCamMenuItemSource implements MenuEntrySource {
   final WebcamMenuAction owner;

   WebCamMenuItemSource(WebcamMenuAction action) {
      this.owner = action;
   }

   @Override
   public List getEntries() {
      ArrayList entries = new ArrayList();
      DefaultMenuEntry lastEntry = null;
      boolean notFirst = false;
      boolean found = false;
      String[] names = Native.getWebCamNames();
      String selectedName = this.owner.frame.settings.getWebCamName();
      String[] nameArray = names;
      int count = names.length;

      for(int i = 0; i < count; ++i) {
         String name = nameArray[i];
         boolean selected = name.equals(selectedName);
         if(selected) {
            found = true;
         }

         // The first entry is described as top and later ones as middle; e.g. three cameras give
         // top, middle, middle before the last is relabelled.
         entries.add(lastEntry = (new DefaultMenuEntry(name, name)).setActive(selected).setDescription(notFirst?"middle":"top"));
         notFirst = true;
      }

      if(lastEntry != null) {
         // The last entry becomes bottom, or alone when it is the only camera; with no cameras
         // nothing is relabelled.
         lastEntry.setDescription(names.length == 1?"alone":"bottom");
      }

      if(found) {
         // The frame is only told the saved camera's index when it is listed; indexOf gives its
         // first position.
         this.owner.frame.selectWebCamEntry(java.util.Arrays.asList(names).indexOf(selectedName));
      }

      return entries;
   }
}
