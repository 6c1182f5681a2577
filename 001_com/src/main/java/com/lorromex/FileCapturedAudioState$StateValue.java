package com.lorromex;

enum FileCapturedAudioState$StateValue {
  isComputerAudio, peak, noiseSpan, noiseBuffer, isWav, replayGainAmp
}
