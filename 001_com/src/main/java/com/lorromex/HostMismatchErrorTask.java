/*
 * Runnable that, when run, builds an HTML message saying the host in basicupload.request.url
 * differs from the partner site, and passes it to Alerts.showAlertLater. The message shows the
 * host and the partner site side by side.
 */
package com.lorromex;

import com.lorromex.common.VerifyPartner;
import com.lorromex.editor.Alerts;

class HostMismatchErrorTask implements Runnable {
    private final CustomPublishBasicUpload upload;

    HostMismatchErrorTask(CustomPublishBasicUpload customPublishBasicUpload, String host, VerifyPartner partner) {
        upload = customPublishBasicUpload;
        this.host = host;
        this.partner = partner;
    }

    private final String host;
    private final VerifyPartner partner;

    @Override
    public void run() {
        Alerts.showAlertLater("<div style=\"font-weight:normal;\">Error:&nbsp;&nbsp;Host in " + "<b>basicupload.request.url</b>"
            + " doesn't match site in partner info!<br><br>" + "<b>basicupload.request.url</b>: " + host + "<br><br>"
            + "<b>partnerSite</b>: " + partner.getPartnerSite() + "</div>");
    }
}
