package com.lorromex.editor.body;

public class PreviewUpdateTask2 {
}
