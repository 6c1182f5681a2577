package com.lorromex.editor.body;

public class UndoCallback3 {
}
