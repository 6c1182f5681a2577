/*
 * Wraps the owner's listener action as a Runnable, calling perform on it each time it runs.
 */
package com.lorromex.display;

class DragStopTask  implements Runnable {

    final DragMouseAdapter owner;

    DragStopTask(DragMouseAdapter owner) {
        
        this.owner = owner;
    }
    
    @Override
    public void run() {

        owner.listener.perform();
    }
}
