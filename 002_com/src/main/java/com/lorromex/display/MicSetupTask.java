/*
 * Runs the microphone setup dialog for the selected mic. If Native finds no native id for the mic,
 * it shows an apology over the display window and stops there. Otherwise it loads the dialog texts
 * from settings under the context prefix, stops the level monitor and releases the mic line, and
 * lifts any capture frame suspension. It then shows a MicSetup dialog centred on the capture
 * frame. Afterwards it restores the suspension, reopens the mic line and starts a new level
 * monitor on it.
 */
package com.lorromex.display;

import com.lorromex.Native;
import com.lorromex.capture.MicLevelMonitor;
import com.lorromex.capture.MicSetup;
import com.lorromex.common.Log;

import java.awt.Frame;
import java.awt.Point;

import javax.swing.JOptionPane;

class MicSetupTask implements Runnable {
    final MicVolumeStarter starter;
    
    MicSetupTask(MicVolumeStarter starter) {
        this.starter = starter;
    }

    @Override
    public void run() {
        if (Native.findMicNativeId(starter.display.prefs.getMicName()) == -1) {
            // Centre of the display window on screen, used as the top-left corner of the message's
            // parent frame.
            Point loc = starter.display.window.getLocationOnScreen2();
            loc.translate(starter.display.window.getSize2().width/2, starter.display.window.getSize2().height/2);

            // An undecorated, always-on-top frame at that point parents the message dialog and is
            // disposed once the modal dialog closes.
            final Frame frame = new Frame();
            frame.setAlwaysOnTop(true);
            frame.setResizable(false);
            frame.setUndecorated(true);
            frame.setLocation(loc);
            frame.setVisible(true);
            
            JOptionPane.showMessageDialog(frame, "Sorry, the \""+starter.display.prefs.getMicName()+"\" microphone does not support setting volume.");
            
            frame.setVisible(false);
            frame.dispose();
            return;
        }
        
        // Every text is looked up under the context's prefix; each array keeps the key order shown
        // when handed to MicSetup.
        String adjustMicLabel = starter.display.settings.getValue(starter.context.getPrefix(), "button.adjust");
        String levelDesc[] = new String[]{ 
            starter.display.settings.getValue(starter.context.getPrefix(), "level.desc.start"),
            starter.display.settings.getValue(starter.context.getPrefix(), "level.desc.adjusting"),
            starter.display.settings.getValue(starter.context.getPrefix(), "level.desc.done"),
            starter.display.settings.getValue(starter.context.getPrefix(), "level.desc.toolow"),
            starter.display.settings.getValue(starter.context.getPrefix(), "level.desc.toohigh")
        };
        String testDesc[] = new String[]{ 
            starter.display.settings.getValue(starter.context.getPrefix(), "button.test.rec"),
            starter.display.settings.getValue(starter.context.getPrefix(), "button.test.play"),
            starter.display.settings.getValue(starter.context.getPrefix(), "button.test.stop")
        };
        String testMsg[] = new String[]{ 
            starter.display.settings.getValue(starter.context.getPrefix(), "test.desc.start"),
            starter.display.settings.getValue(starter.context.getPrefix(), "test.desc.recording"),
            starter.display.settings.getValue(starter.context.getPrefix(), "test.desc.playing")
        };
        
        // The monitor is stopped before the line it reads from is released, and both fields are
        // nulled.
        if (starter.display.micMonitor != null) {
            starter.display.micMonitor.stop();
            starter.display.micMonitor = null;
        }
        if (starter.display.micLine != null) {
            starter.display.micMixer.releaseLine(starter.display.micLine);
            starter.display.micLine = null;
        }
        
        // Suspension is lifted during setup and put back afterwards only if it was set before.
        boolean wasSuspended = starter.display.captureFrame.isSuspended();
        if (wasSuspended) {
            starter.display.captureFrame.setSuspended(false);
        }
        
        Log.info("Loading MicSetup (mic: "+starter.display.prefs.getMicName()+")");
        starter.micSetup = new MicSetup(starter.display.frame, starter.display.prefs.getMicName(), adjustMicLabel, 
                testDesc, levelDesc, testMsg, starter.display.micMixer, 
                starter.display.prefs.getMicName());
        // Centres the dialog: capture frame x 100 and width 800 with dialog width 400 give x = 100
        // + 400 - 200 = 300.
        starter.micSetup.setLocation(starter.display.captureFrame.getBounds().x + starter.display.captureFrame.getBounds().width/2 - starter.micSetup.getSize().width/2,
                starter.display.captureFrame.getBounds().y + starter.display.captureFrame.getBounds().height/2 - starter.micSetup.getSize().height/2);
        starter.micSetup.setAlwaysOnTop(true);
        starter.micSetup.setVisible(true);
        // Cleared once setVisible returns, so starter no longer holds the dialog.
        starter.micSetup = null;
        Log.info("Done with MicSetup.");
        
        if (wasSuspended) {
            starter.display.captureFrame.setSuspended(true);
        }
        
        // openLine may give null, in which case no monitor is started and micMonitor stays null.
        starter.display.micLine = starter.display.micMixer.openLine(starter.display.prefs.getMicName());
        if (starter.display.micLine != null) {
            starter.display.micMonitor = new MicLevelMonitor(starter.display.micLine, starter.display.micMenu);
            starter.display.micMonitor.start();
        }
    }
}
