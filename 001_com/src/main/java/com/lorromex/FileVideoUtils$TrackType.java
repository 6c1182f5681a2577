package com.lorromex;

public enum FileVideoUtils$TrackType {
  none,
  insertVideo,
  importVideo,
  overlayVideo
}
