package com.lorromex.editor;

/**
 * Closes the choice dialog and tells the listener whether OK (true) or cancel closed it.
 */
final class RefreshAfterLoad implements Runnable {
    final ConfirmListener listener;

    RefreshAfterLoad(ConfirmListener listener) {
        this.listener = listener;
    }

    @Override
    public void run() {
        boolean confirmed = EditorController.currentDialog.isConfirmed();
        EditorController.hideDialog();
        listener.onConfirm(confirmed);
    }
}
