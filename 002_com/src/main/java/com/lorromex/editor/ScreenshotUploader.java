package com.lorromex.editor;

/**
 * The screenshot upload to the site (SomImageUpload) under the name the email task uses.
 */
public class ScreenshotUploader extends SomImageUpload {
}
