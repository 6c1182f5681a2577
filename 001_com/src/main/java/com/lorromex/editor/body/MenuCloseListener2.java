package com.lorromex.editor.body;

public class MenuCloseListener2 {
}
