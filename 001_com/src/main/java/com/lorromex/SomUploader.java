package com.lorromex;

/**
 * The uploader of a publish to the company's site (see ScreencastUploader), under the name the
 * publish code gives it.
 */
public class SomUploader extends ScreencastUploader {
}
