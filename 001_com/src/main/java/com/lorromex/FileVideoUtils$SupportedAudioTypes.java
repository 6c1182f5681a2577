package com.lorromex;

enum FileVideoUtils$SupportedAudioTypes {
  aac,
  opus,
  mp3}
