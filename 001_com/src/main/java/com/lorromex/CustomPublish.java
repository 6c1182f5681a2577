/*
 * Defines the contract for an upload plugin and the host services it receives. create builds the
 * plugin's upload UI from an Application, which supplies properties, a logger, state stores and
 * exit. prepareUpload answers through PrepareUploadCallBack in one of three ways: it reports
 * failure, points at an invalid input component, or hands over a CustomUploader.
 */
package com.lorromex;

import java.awt.Dimension;

import java.io.Serializable;

import java.io.File;

import java.util.Map;

import javax.swing.JComponent;

public interface CustomPublish {

  // returns the root component of the upload UI
  public JComponent create(CustomPublish.Application app);

  public void prepareUpload(CustomPublish.UploadInfo uploadInfo, CustomPublish.PrepareUploadCallBack callBack);

    public interface Application {
    	CustomPublish.Logger getLogger();

    	CustomPublish.State getState();

    	CustomPublish.State getRecordingState();

    	String getProperty(String key);

    	void setDisplayProperty(String propName, String propValue);

    	void setEncoderProperties(Map newProps);

    	void setOnUnloadRunnable(Runnable runnable);

    	void exit(boolean fromUpload);
    }

    public interface CustomUploader {
    	String getTitle();

    	void start(File videoFile, CustomPublish.CustomUploader.Listener listener);

    	void cancel();

        /**
         * Callbacks an uploader uses to report percent progress and errors, with a done message
         * that can be read and replaced before done is called.
         */
        public interface Listener {
        	void progress(int percent);

        	void error(String errMsg);

        	String getDoneMessage();

        	void setDoneMessage(String newMsg);

        	void done(String msg);
        }
    }

    public interface Logger {
    	void info(String msg);

    	void error(String msg, Throwable cause);
    }

    public interface PrepareUploadCallBack {
    	void prepareFailed(String msg);

    	void prepareInputInvalid(String msg, JComponent inputComponent);

    	void prepareReady(CustomPublish.CustomUploader uploader);
    }

    public interface State {
    	void setValue(String name, Serializable value);

    	Object getValue(String name);

    	Object getValue(String name, Object defaultValue);

    	void clearValue(String name);
    }

    public interface UploadInfo {
    	String getCaptureID();

    	Dimension getSize();

    	long getDurationMS();

    	boolean hasAudio();
    }
}
