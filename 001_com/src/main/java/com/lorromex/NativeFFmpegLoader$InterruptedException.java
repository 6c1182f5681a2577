package com.lorromex;

public class NativeFFmpegLoader$InterruptedException extends RuntimeException {

}
