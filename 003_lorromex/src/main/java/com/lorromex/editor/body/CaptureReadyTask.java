package com.lorromex.editor.body;

public class CaptureReadyTask {
}
