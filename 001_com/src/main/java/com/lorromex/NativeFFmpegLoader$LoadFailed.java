package com.lorromex;

public class NativeFFmpegLoader$LoadFailed extends RuntimeException {

}
