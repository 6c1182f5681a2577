/*
 * Empties the owner listener's hexText field each time it is run.
 */
package com.lorromex.display;

class ClearTextRunnable implements Runnable {
    final HexFieldListener owner;

    ClearTextRunnable(HexFieldListener listener) {
        super();
        owner = listener;
    }
    @Override
    public void run() {
        owner.hexText.setText("");
    }
}
