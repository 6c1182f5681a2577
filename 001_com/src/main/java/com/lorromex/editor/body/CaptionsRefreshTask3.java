package com.lorromex.editor.body;

public class CaptionsRefreshTask3 {
}
