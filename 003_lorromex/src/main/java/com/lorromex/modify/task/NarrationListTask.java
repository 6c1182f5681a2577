/*
 * Turns remapped demo-section marks into back-to-back narration sections for a NarrationListener,
 * using inclusive ends (start + length - 1). Each section is reported only when the next mark is
 * seen, because its end depends on the gap that follows. Gaps over 500 ms become "[silence]"
 * sections, and gaps from 2 to 500 ms are folded into the preceding section. The last section is
 * settled against endMS after the loop, and finished reports success, or false on any exception.
 */
package com.lorromex.modify.task;

import com.lorromex.DemoSections;
import com.lorromex.common.Logger;
import com.lorromex.common.MarkPositions;
import com.lorromex.modify.SelectionStore;

import java.util.Iterator;

public class NarrationListTask implements Runnable
{
   private NarrationListener listener;
   private String captureName;
   private long endMS;

   public NarrationListTask(String captureName, long endMS, NarrationListener listener)
   {
      this.captureName = captureName;
      this.endMS = endMS;
      this.listener = listener;
   }

   /*
    *  (non-Javadoc)
    * @see java.lang.Runnable#run()
    */
   public void run()
   {
      long startMS;
      try
      {
         SelectionStore selectionStore = SelectionStore.getInstance(captureName);
         MarkPositions demoSections = DemoSections.remapMarks(captureName, selectionStore);
         String demoDirName = (String)demoSections.getMetaInfo();
         // Without meta info there is no demo, which counts as success with no sections.
         if (demoDirName == null)
         {
            Logger.log((Object)("No narrations for capture: " + captureName));
            listener.finished(true);
            return;
         }

         Logger.log((Object)("Listings narrations for capture: " + captureName + " (demo: "
                  + demoDirName + ")"));

         MarkPositions.Mark prevSet = null;
         // From here startMS holds the inclusive end of the previous mark, not a start.
         startMS = 0;

         for (Iterator i = demoSections.getMarks().iterator(); i.hasNext(); )
         {
            MarkPositions.Mark set = (MarkPositions.Mark)i.next();

            if (prevSet != null)
            {
               // For example, a mark at 1000 of length 2000 ends at 2999; a next mark at 4000
               // leaves a gap of 1001, giving [1000,2999] and silence [3000,3999].
               if (set.startMS != startMS && set.startMS - startMS > 500)
               {
                  listener.addSection((String)prevSet.obj,
                              prevSet.startMS,
                              prevSet.startMS + prevSet.lenMS - 1);

                  listener.addSection("[silence]", startMS + 1, set.startMS - 1);
               }

               // for any tiny silences of 500 ms or less, just extend the
               // previous section over the silence.
               else if (set.startMS != startMS && set.startMS - startMS > 1)
               {
                  Logger.log((Object)("Found tiny silence so adding: "
                           + (set.startMS - startMS) + "ms to next section."));

                  listener.addSection((String)prevSet.obj,
                              prevSet.startMS,
                              prevSet.startMS + prevSet.lenMS - 1
                              + (set.startMS - startMS) - 1);
               }

               else
               {
                  listener.addSection((String)prevSet.obj,
                              prevSet.startMS,
                              prevSet.startMS + prevSet.lenMS - 1);
               }
            }

            startMS = set.startMS + set.lenMS - 1;
            prevSet = set;
         }

         // With no marks, startMS stays 0, and the whole range 1 to endMS-1 is reported as
         // silence.
         if (endMS != startMS && endMS - startMS > 500)
         {
            if (prevSet != null)
            {
               listener.addSection((String)prevSet.obj,
                           prevSet.startMS,
                           prevSet.startMS + prevSet.lenMS - 1);
            }

            listener.addSection("[silence]", startMS + 1, endMS - 1);
         }

         // if more than 1 but at most 500 ms of silence at the end
         // then extend the last section
         else if (endMS != startMS && endMS - startMS > 1)
         {
            Logger.log((Object)("Found tiny silence at very end so adding: "
                     + (endMS - startMS) + "ms to last section."));

            listener.addSection((String)prevSet.obj,
                        prevSet.startMS,
                        prevSet.startMS + prevSet.lenMS - 1
                        + (endMS - startMS) - 1);
         }

         // no tiny section so just add this as it is
         else if (prevSet != null)
         {
            listener.addSection((String)prevSet.obj,
                        prevSet.startMS,
                        prevSet.startMS + prevSet.lenMS - 1);
         }

         listener.finished(true);
      }
      catch (Exception e)
      {
         Logger.error("Failed to list narrations.", e);
         listener.finished(false);
      }
   }
}
