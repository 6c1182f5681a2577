package com.lorromex.editor.body;

public class Edit2Body {
}
