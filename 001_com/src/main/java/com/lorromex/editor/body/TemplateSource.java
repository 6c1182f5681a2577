package com.lorromex.editor.body;

public interface TemplateSource {
}
