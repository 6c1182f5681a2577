/*
 * Runnable that moves keyboard focus to a list through the application's focus manager;
 * buildComponent queues it after creating the list.
 */
package com.lorromex.edit.value.handler;

import com.lorromex.common.focus.SOMKeyboardFocusManager;

import java.awt.Component;

import javax.swing.JList;

class ListFocusRequest implements Runnable {
	final JList list;
	final ListEditValueHandler handler;

	ListFocusRequest(ListEditValueHandler handler, JList list) {
		this.handler = handler;
		this.list = list;
    }

	@Override
	public void run() {
		SOMKeyboardFocusManager.focusComponent((Component) list);
	}
}
