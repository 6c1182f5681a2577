/*
 * Runnable that asks the choice body's holder to refresh the entry for the script id captured at
 * construction.
 */
package com.lorromex.editor.body;

class DetailRefreshTask implements Runnable {

    final ChoiceBody owner;
    final String scriptId;

    DetailRefreshTask(ChoiceBody owner, String scriptId) {
        this.owner = owner;
        this.scriptId = scriptId;
    }

    @Override
    public void run() {
        owner.holder.refresh(scriptId);
    }
}
