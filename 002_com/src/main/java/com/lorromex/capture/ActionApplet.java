package com.lorromex.capture;

import com.lorromex.CaptureMetadata;
import com.lorromex.CaptureReader;
import com.lorromex.MediaFrame;
import com.lorromex.FrameSource2;
import com.lorromex.WindowSettings;
import com.lorromex.common.AppletParamNames;
import com.lorromex.common.Log;
import com.lorromex.encoder.VideoEncoder;
import com.lorromex.modify.ModifiedMediaSource;

import java.awt.Dimension;
import java.awt.image.BufferedImage;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Applet behind export and upload of a finished capture. loadParameters reads the export and upload
 * settings; runCommands queues an ExportRunnable for doExport and an UploadStarter for doUpload, each
 * reporting to the page under the callback name the parameter gives.
 */
public class ActionApplet extends BaseApplet {
    private String m_captureId;
    String m_captionsName;
    boolean m_removeAudio;
    boolean m_removeWebCam;
    int m_frameRate;

    String m_exportFileType;
    String m_exportFileEncoderUrl;
    String m_exportFileEncoderExe;
    String m_exportFilePath;
    Integer m_exportFileMaxWidth;

    String m_uploadPostUrl;
    String m_uploadFileType;
    String m_uploadEncoderUrl;
    String m_uploadEncoderExe;
    Integer m_uploadPostMaxWidth;
    String m_uploadPostMethod;
    boolean m_uploadPostUseProxyFromOS;
    boolean m_uploadRequestPostUrl;
    boolean m_uploadDeleteAfter;
    /** Preview image width to the address the preview of that width is posted to. */
    Map m_uploadPreviewWidthToUrls;
    List m_uploadExtraHeaders;

    @Override
    protected String getAppletName() {
        return "ActionApplet";
    }

    @Override
    protected void loadParameters() {
        m_captureId = m_paramHelper.getString(AppletParamNames.captureId, "default");
        m_captionsName = m_paramHelper.getString(AppletParamNames.captionName);
        m_removeAudio = m_paramHelper.getBoolean(AppletParamNames.removeAudio, false);
        m_removeWebCam = m_paramHelper.getBoolean(AppletParamNames.removeWebCam, false);
        m_frameRate = m_paramHelper.getInteger(AppletParamNames.frameRate, 5);

        m_exportFileType = m_paramHelper.getString(AppletParamNames.exportFileType, "mp4");
        m_exportFileEncoderUrl = m_paramHelper.getString(AppletParamNames.exportFileEncoderUrl);
        m_exportFileEncoderExe = m_paramHelper.getString(AppletParamNames.exportFileEncoderExe);
        m_exportFilePath = m_paramHelper.getString(AppletParamNames.exportFilePath);
        m_exportFileMaxWidth = m_paramHelper.getInteger(AppletParamNames.exportFileMaxWidth, null);

        m_uploadPostUrl = m_paramHelper.getString(AppletParamNames.uploadPostUrl);
        m_uploadFileType = m_paramHelper.getString(AppletParamNames.uploadPostFileType, "mp4");
        m_uploadEncoderUrl = m_paramHelper.getString(AppletParamNames.uploadPostEncoderUrl);
        m_uploadEncoderExe = m_paramHelper.getString(AppletParamNames.uploadPostEncoderExe);
        m_uploadPostMaxWidth = m_paramHelper.getInteger(AppletParamNames.uploadPostMaxWidth, null);
        m_uploadPostMethod = m_paramHelper.getString(AppletParamNames.uploadPostMethod, "POST");
        m_uploadPostUseProxyFromOS = m_paramHelper.getBoolean(AppletParamNames.uploadPostUseProxyFromOS, false);
        m_uploadRequestPostUrl = m_paramHelper.getBoolean(AppletParamNames.uploadPostRequestUrl, false);
        m_uploadDeleteAfter = m_paramHelper.getBoolean(AppletParamNames.uploadPostDeleteAfter, false);
        m_uploadExtraHeaders = m_paramHelper.getStringList(AppletParamNames.uploadPostHeader);

        // uploadPostImgUrl1.. pair up with uploadPostImgUrlResize1..: each url gets a preview of
        // that width.
        m_uploadPreviewWidthToUrls = new TreeMap();
        List urls = m_paramHelper.getStringList(AppletParamNames.uploadPostImgUrl);
        List widths = m_paramHelper.getStringList(AppletParamNames.uploadPostImgUrlResize);
        for (int i = 0; i < urls.size() && i < widths.size(); i++) {
            m_uploadPreviewWidthToUrls.put(Integer.valueOf((String) widths.get(i)), urls.get(i));
        }
    }

    @Override
    protected boolean shouldRunInitTasks() {
        return true;
    }

    @Override
    protected void runCommands() {
        String cb = m_paramHelper.getString(AppletParamNames.doExport);
        if (cb != null) {
            export(cb);
        }

        cb = m_paramHelper.getString(AppletParamNames.doUpload);
        if (cb != null) {
            upload(cb);
        }
    }

    public String getCaptureId() {
        return m_captureId;
    }

    /** The capture's files are named by its id under the temp dir. */
    public String getCapturePath() {
        return m_captureId;
    }

    public void export(String callback) {
        Log.debug("Adding doExport with callback: " + callback);
        m_taskExecutor.submit(new ExportRunnable(this, callback));
    }

    public void upload(String callback) {
        Log.debug("Adding doUpload with callback: " + callback + " to: " + m_uploadPostUrl);
        m_taskExecutor.submit(new UploadStarter(this, callback, m_uploadPostUrl));
    }

    /**
     * Sets up the encoder that writes the capture for a file export.
     */
    CapturedImageHolder prepareExport(CaptureMetadata meta, String fileType, String encoderUrl, String encoderExe,
            long duration, boolean removeAudio, boolean removeWebCam, Integer maxWidth) {
        Log.info("Preparing export of " + meta.getName() + " as " + fileType + " (" + duration + " ms, max width: "
                + maxWidth + ", encoder: " + encoderExe + " from " + encoderUrl + ")");
        CapturedImageHolder holder = new CapturedImageHolder();
        holder.stats = createEncoder(meta.getName() + ".export." + fileType, openReader(), removeAudio, removeWebCam);
        return holder;
    }

    /**
     * Sets up the encoder that writes the capture for upload, and takes its first frame as the
     * preview image.
     */
    CapturedImageHolder prepareUpload(CaptureMetadata meta, String fileType, String encoderUrl, String encoderExe,
            Dimension captureSize, boolean removeAudio, boolean removeWebCam, Integer maxWidth) {
        Log.info("Preparing upload of " + meta.getName() + " as " + fileType + " (" + captureSize + ", max width: "
                + maxWidth + ", encoder: " + encoderExe + " from " + encoderUrl + ")");
        CapturedImageHolder holder = new CapturedImageHolder();
        CaptureReader reader = openReader();
        holder.image = readFirstFrame(reader);
        holder.stats = createEncoder(meta.getName() + ".upload." + fileType, reader, removeAudio, removeWebCam);
        return holder;
    }

    /** The encoder writes to fileName in the temp dir unless an export path replaces it. */
    private VideoEncoder createEncoder(String fileName, CaptureReader reader, boolean removeAudio,
            boolean removeWebCam) {
        VideoEncoder encoder = new VideoEncoder(fileName, reader, removeAudio, removeWebCam,
                new WindowSettings(getCaptureId()), m_frameRate);
        encoder.setOutputFile(m_tmpDir.getPath() + fileName);
        return encoder;
    }

    /** The capture with its edits applied, with room for captions when a captions name is set. */
    private CaptureReader openReader() {
        return new CaptureWrapper(this, new ModifiedMediaSource(getCaptureId()));
    }

    private static BufferedImage readFirstFrame(CaptureReader reader) {
        FrameSource2 frames = (FrameSource2) reader.getFrameReader().valueAt(0);
        try {
            MediaFrame first = frames.nextFrame();
            return first == null ? null : (BufferedImage) first.getImage();
        } finally {
            frames.close();
        }
    }
}
