/*
 * Lists every selection of a capture to a ModListListener after dropping missing ones, then
 * reports listed(true), or listed(false) on any exception. For each selection it looks up the mod
 * options of its type and the file name at the same index to derive the reported extra text,
 * length and end.
 */
package com.lorromex.modify.task;

import com.lorromex.common.Logger;
import com.lorromex.common.TmpDir;
import com.lorromex.modify.ModOptions;
import com.lorromex.modify.ModSelections;
import com.lorromex.modify.SelectionStore;
import com.lorromex.modify.ModSelectedTransition;

import java.awt.Dimension;
import java.util.Iterator;

public class ModListTask implements Runnable
{
   private String captureName;
   private ModListListener listener;

   public ModListTask(String captureName, ModListListener listener)
   {
      this.captureName = captureName;
      this.listener = listener;
   }

   /*
    *  (non-Javadoc)
    * @see java.lang.Runnable#run()
    */
   public void run()
   {
      try
      {
         SelectionStore selectionStore = SelectionStore.getInstance(captureName);
         selectionStore.removeMissing();

         // The counter advances with the iterator so fileNameAt matches each selection.
         int i = 0;
         for (Iterator iter = selectionStore.getSelections().iterator(); iter.hasNext(); i++)
         {
            ModSelections.Selection selection = (ModSelections.Selection)iter.next();
            String extra = "";
            ModOptions opts = selectionStore.getModFor(selection.getType());
            String name = selectionStore.fileNameAt(i);
            long startMS = opts.getStartMS(name);
            // Extra defaults to the start offset and becomes "WxH" when the mod has a new size,
            // such as "1280x720".
            extra = String.valueOf(startMS);

            Dimension newDim = opts.getNewSize(name);
            if (newDim != null)
            {
               extra = newDim.width + "x" + newDim.height;
            }

            long startSelectionMS = selection.getLengthMS();
            // For types that extend the length, the start offset is added, for example 4000 + 1500
            // reports 5500.
            if 	(selection.getType().extendsLength())
			{
				startSelectionMS += startMS;
			}
            long endMS = opts.getEndMS(name);

            String type = selection.getType().name();
            if (type.equals("transition"))
            {
               // A transition is reported as "transition." followed by its transition name.
               type = type + "."+ ModSelectedTransition.getTransitionName(TmpDir.forKey(name), name);
            }

            listener.addMod(
                  type,
                  selection.getStartMS(),
                  startSelectionMS,
                  extra,
                  endMS,
                  selection.isHidden());
         }

         listener.listed(true);
      }
      catch (Exception e)
      {
         Logger.error("Failed to list mods.", e);
         listener.listed(false);
      }
   }
}
