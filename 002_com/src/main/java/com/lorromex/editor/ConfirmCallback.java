package com.lorromex.editor;

final class ConfirmCallback implements ConfirmListener {

    final OAuthChooserListener owner;
    final String name;

    ConfirmCallback(OAuthChooserListener listener, String name) {
        this.owner = listener;
        this.name = name;
    }

    /**
     * On confirmation it reads the named property, then exits the editor; declining does nothing.
     */
    public void onConfirm(boolean confirmed) {
        if (confirmed) {
        	owner.owner.resources.getProperty(name);
            owner.owner.exitEditor();
        }
    }
}
