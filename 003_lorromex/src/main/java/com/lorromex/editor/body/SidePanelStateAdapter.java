/*
 * Implements side-panel state on a preference store opened by the side panel's class. setValue and
 * clearValue each write and then commit immediately. getValue reads the store directly without
 * committing anything.
 */
package com.lorromex.editor.body;

import com.lorromex.SidePanel.State;
import com.lorromex.common.PreferenceStore;

import java.io.Serializable;

class SidePanelStateAdapter implements State {
	PreferenceStore store;

    SidePanelStateAdapter(SidePanelApplication body) {
        app = body;
        // The store is named by the side panel's class.
        store = PreferenceStore.open(app.body.klass);
    }
	
	@Override
	public void setValue(String key, Serializable value) {
		// Commit follows every change, so repeated sets each cause their own commit.
		store.put(key, value);
		store.commit(true);
	}

	@Override
	public Object getValue(String key) {
		return store.getValue(key);
	}

	@Override
	public void clearValue(String key) {
		store.removeValue(key);
		store.commit(true);
	}


    final SidePanelApplication app;
}
