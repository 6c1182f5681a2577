/*
 * Lists the audio mixers the sound system reports and returns those that offer target (capture)
 * lines in a map keyed by display name. It logs every mixer's details on the first call only, and
 * reports the names of all mixers, capture-capable or not, to usage tracking.
 */
package com.lorromex.common;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.sound.sampled.AudioSystem;
import javax.sound.sampled.Mixer;

public class AudioMixers
{
   private static boolean loggedMixers = false;
   
   /**
    * Keys are mixer names, so two mixers with the same name leave only the later one in the map.
    */
   public static Map getAudioMixers() {
      Map mixersMap = new HashMap();
      
      Mixer.Info[] infos = AudioSystem.getMixerInfo();
      if (!loggedMixers) Logger3.info("Available Mixers: " + infos.length);
      List names = new ArrayList();
      for (int i = 0; i < infos.length; ++i) {
         final Mixer mixer = AudioSystem.getMixer(infos[i]);
         String info = "Mixer " + i + ": " + infos[i].getName() + " desc: " + infos[i].getDescription() + " vend: " + infos[i].getVendor() + " ver: " + infos[i].getVersion();
         names.add(infos[i].getName());
         if (!loggedMixers) Logger3.info(info);
         if (mixer.getTargetLineInfo().length > 0) {
            String key = infos[i].getName();
            // A missing or empty name falls back to the mixer's index, e.g. "2", so the entry is
            // still reachable.
            if (key == null || key.length() == 0) key = String.valueOf(i);
            // On Macs older than OS X 10.5, a built-in mixer whose name starts with "Mac OS X" is
            // stored under "Built-in Microphone".
            if (PlatformUtils.isMac() && !PlatformUtils.isMacOs10_5OrLater() && key.startsWith("Mac OS X")) {
               key = "Built-in Microphone";
            }
            if (!PlatformUtils.isMac() || !key.equals("Screencast-O-Matic")) mixersMap.put(key, mixer);
         }
         
      }
      Usage.recordDetectedMics(names);
      // Set after the loop, so the first call logs the count and every mixer, and later calls stay
      // quiet.
      loggedMixers = true;
      return mixersMap;
   }

   public static Map getMixers() {
      return getAudioMixers();
   }
}
