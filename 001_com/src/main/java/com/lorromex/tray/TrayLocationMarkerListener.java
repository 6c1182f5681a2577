/*
 * Reacts to marker changes on location objects and acts only when the object is a Recording.
 * Setting the deleted marker removes that recording's video from the tray UI. Clearing any of the
 * recording, importing, moving, copying or deleted markers adds the video back through
 * addVideoLater.
 */
package com.lorromex.tray;

import com.lorromex.tray.information.PublishedShotInfo;
import com.lorromex.userdata.LocationMarkListener;
import com.lorromex.userdata.LocationObject;
import com.lorromex.userdata.Recording;

class TrayLocationMarkerListener implements LocationMarkListener {

    final TrayUi trayUi;

    TrayLocationMarkerListener(TrayUi trayUi) {
        this.trayUi = trayUi;
    }

    @Override
    public void onMarked(LocationObject locationObject, LocationObject.Marker marker) {
        if (locationObject instanceof Recording) {
            Recording recording = (Recording) locationObject;
            if (LocationObject.Marker.deleted == marker) {
                trayUi.removeVideoIfNotEmpty(new PublishedShotInfo(recording));
            }
        }
    }

    @Override
    public void onUnmarked(LocationObject locationObject, LocationObject.Marker marker) {
        if (locationObject instanceof Recording) {
            Recording recording = (Recording) locationObject;
            // Any other marker matches no case and does nothing. The listed cases share one call,
            // so clearing deleted re-adds the video exactly as clearing importing does.
            switch (marker) {
                case recording:
                case importing:
                case moving:
                case copying:
                case deleted:
                    trayUi.addVideoLater(new PublishedShotInfo(recording));
            }
        }
    }
}
