/*
 * Puts each key press, with its control, alt and shift flags, on the owner's key queue as a
 * KeyPress.
 */
package com.lorromex;

class KeyPressForwarder implements KeyPressListener {

	final KeyQueueOwner owner;
	
	KeyPressForwarder(KeyQueueOwner owner) {
		this.owner = owner;
	}
	
	@Override
	public void onKeyPress(int keyCode, boolean isControl, boolean isShift, boolean isAlt) {
		
		this.owner.keyQueue.offer(new KeyPress(keyCode, isControl, isAlt, isShift));
		
	}

}
