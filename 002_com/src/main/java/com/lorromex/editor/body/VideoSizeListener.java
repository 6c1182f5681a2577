/*
 * Fills the toolbar's size label from an HTML template and relays out the edit body. The capture's
 * zoom info picks the template: the unedited one when the original and new sizes match, and the
 * edited one otherwise.
 */
package com.lorromex.editor.body;

import com.lorromex.capture.CaptureApplet;
import com.lorromex.common.HtmlUtils;
import com.lorromex.editor.Action;
import com.lorromex.modify.SelectionStore;
import com.lorromex.modify.ZoomInfo;

class VideoSizeListener
    implements Action
{

    final EditBody body;

    VideoSizeListener(EditBody editBody)
    {
        body = editBody;
    }

    public void perform()
    {
        String origHtml = body.settings.getHtml(body.bodyId, "videosize.orig.html");
        String editedHtml = body.settings.getHtml(body.bodyId, "videosize.edited.html");
        CaptureApplet captureApplet = (CaptureApplet)AppletBody.getApplet();
        ZoomInfo zoomInfo = (new SelectionStore(captureApplet.getCaptureId())).getZoomInfo();
        String html = zoomInfo.origSize.equals(zoomInfo.newSize) ? origHtml : editedHtml;
        // Original placeholders go first because "VIDEO_WIDTH" also matches inside
        // "ORIG_VIDEO_WIDTH"; 1280x720 resized to 640x360 fills 1280 and 720, then 640 and 360.
        html = html.replace("ORIG_VIDEO_WIDTH", String.valueOf(zoomInfo.origSize.width));
        html = html.replace("ORIG_VIDEO_HEIGHT", String.valueOf(zoomInfo.origSize.height));
        html = html.replace("VIDEO_WIDTH", String.valueOf(zoomInfo.newSize.width));
        html = html.replace("VIDEO_HEIGHT", String.valueOf(zoomInfo.newSize.height));
        HtmlUtils.setHtml(body.toolbar.getSizeLabel(), html);
        body.relayout();
    }
}
