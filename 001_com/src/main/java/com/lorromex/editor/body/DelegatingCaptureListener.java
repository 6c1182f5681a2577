/*
 * Forwards every long and boolean value unchanged to the wrapped sink; ScriptAudioCapture builds
 * one in setSettings and registers it on each capture session it starts.
 */
package com.lorromex.editor.body;

import com.lorromex.common.ValueSink;

class DelegatingCaptureListener implements ValueSink
{
    final ScriptAudioCapture owner;
    final ValueSink delegate;
    
    DelegatingCaptureListener(ScriptAudioCapture capture, ValueSink sink)
    {
        owner = capture;delegate = sink;
    }
    
    @Override
    public void onLongValue(long value) {
        this.delegate.onLongValue(value);
    }
    
    @Override
    public void onBooleanValue(boolean value) {
        this.delegate.onBooleanValue(value);
    }
    
}
