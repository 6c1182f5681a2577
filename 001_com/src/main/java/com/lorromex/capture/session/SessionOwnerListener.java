/*
 * Default ReservedMarker for a CaptureSession; it only holds its owner.
 */
package com.lorromex.capture.session;

import com.lorromex.capture.ReservedMarker;

class SessionOwnerListener implements ReservedMarker {
    final CaptureSession owner;

    SessionOwnerListener(CaptureSession owner){
        this.owner = owner;
    }
}
