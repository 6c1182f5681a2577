package com.lorromex.editor.body;

public class ReloadTask3 {
}
