/*
 * Pushes the applet's current playback settings onto its playable task, if one exists, then calls
 * prepare and, when asked, schedules a seek. Any exception is logged and swallowed.
 */
package com.lorromex.capture;

import com.lorromex.common.Log;

class PlayableSettingsApplier implements Runnable {
   final boolean triggerSeek;
   final CaptureApplet applet;

   PlayableSettingsApplier(CaptureApplet applet, boolean triggerSeek) {
      this.applet = applet;
      this.triggerSeek = triggerSeek;
   }

   public void run() {
      try {
         if(this.applet.m_playableTask != null) {
            this.applet.m_playableTask.setSizeTo(this.applet.m_playbackSize);
            this.applet.m_playableTask.setBackground(this.applet.m_playbackColor);
            // Fit is the inverse of the stretch setting: stretching on means fit off.
            this.applet.m_playableTask.setFit(!this.applet.m_playbackStretch);
            this.applet.m_playableTask.setHidden(this.applet.m_playbackShadow);
            this.applet.m_playableTask.setShowClicks(this.applet.m_showClicks);
            this.applet.m_playableTask.setShowHalo(this.applet.m_showHalo);
            this.applet.m_playableTask.setShowMouse(this.applet.m_showMouse);
            this.applet.m_playableTask.setShowWebCam(this.applet.m_showWebCam);
            this.applet.m_playableTask.setSilent(this.applet.m_removeAudio);
            this.applet.m_playableTask.prepare();
            if(this.triggerSeek) {
               // The seek target adds 1 and the source length to the current playback time; time
               // 5000 with length 60000 gives 65001.
               this.applet.scheduleSeek(this.applet.getPlaybackTime() + 1L + this.applet.getSourceLength());
            }
         }
      } catch (Exception e) {
         Log.error(e);
      }

   }
}
