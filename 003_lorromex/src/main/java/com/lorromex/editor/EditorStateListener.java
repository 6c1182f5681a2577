package com.lorromex.editor;

public interface EditorStateListener {
    void onShow();

    void onHide();

    void onUpdate();
}
