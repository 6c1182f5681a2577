package com.lorromex.editor.body;

public class SelectionChangeListener2 {
}
