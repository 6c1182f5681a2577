/*
 * Shutdown-hook task AppletLifecycleRegistry registers when loaded: stops, flushes and closes its
 * shared audio line if still open, then clears line and format.
 */
package com.lorromex.common;

final class ShutdownLineCloser implements Runnable {
    @Override
    public void run() {
        if(AppletLifecycleRegistry.line != null){
            Logger3.warn("---- Closing main source line from shutdown hook!: "+AppletLifecycleRegistry.line); 
            AppletLifecycleRegistry.line.stop();
            AppletLifecycleRegistry.line.flush();
            AppletLifecycleRegistry.line.close();
            
            AppletLifecycleRegistry.line = null;
            AppletLifecycleRegistry.format = null;
        }
    }
}
