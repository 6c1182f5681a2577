/*
 * Adapts the controller's runCallback to a Runnable for any code that takes one.
 */
package com.lorromex.display;

class CallbackRunner  implements Runnable{

    final CaptureFrame controller;


    CallbackRunner (CaptureFrame controller){
        this.controller = controller;
    }


    @Override
    public void run() {
        this.controller.runCallback();
    }
}
