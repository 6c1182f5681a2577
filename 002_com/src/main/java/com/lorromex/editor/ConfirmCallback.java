package com.lorromex.editor;

final class ConfirmCallback implements ConfirmListener {

    final OAuthChooserListener owner;
    final String name;

    ConfirmCallback(OAuthChooserListener listener, String name) {
        this.owner = listener;
        this.name = name;
    }

    /**
     * On confirmation the named account is removed and the chooser shown again; declining does nothing.
     */
    public void onConfirm(boolean confirmed) {
        if (confirmed) {
        	owner.owner.accounts.removeAccount(name);
            owner.owner.refreshOptions();
        }
    }
}
