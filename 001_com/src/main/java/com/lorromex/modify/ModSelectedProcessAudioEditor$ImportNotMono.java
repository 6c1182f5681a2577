package com.lorromex.modify;

/**
 * Thrown by loadWav for any WAV whose channel count is not one; it carries no message.
 */
public class ModSelectedProcessAudioEditor$ImportNotMono extends Exception {
}
