/*
 * Thread body for Native.start: calls runListener with the stored arguments and, on failure, tells
 * the mouse listener it is idle and clears each hot key sink.
 */
package com.lorromex;

import com.lorromex.common.Logger;

class NativeListenerRunner implements Runnable {
    final String args[];
    NativeListenerRunner(String args[]){
        this.args = args;
    }
    public void run() {
        Logger.info((Object) "Calling run for the native stuff.");
        boolean success = Native.runListener(args);
        if(!success){
            Logger.info((Object) "Failed to setup mouse listner");
            if(Native.mouseListener != null){
                Native.mouseListener.onIdle();
            }
            for(StatusSink sink : Native.hotKeySinks){
                sink.clear();
            }
        }
        Logger.info((Object) "Native run thread exiting");
    }
}
