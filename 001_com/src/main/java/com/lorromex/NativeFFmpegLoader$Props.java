package com.lorromex;

enum NativeFFmpegLoader$Props {
	load,download;
}
