package com.lorromex;

enum FileVideoUtils$SupportedVideoTypes {
  h264,
  vp8
}
