package com.lorromex;

public class NativeDecoder$DecodeFrameFailed extends RuntimeException {

}
