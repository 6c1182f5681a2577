/*
 * Handles a click on a track row's main button, with three outcomes fixed when the row was built:
 * disabled rows past the track limit only log, the initially selected row clears the choice, and
 * any other row reports its track.
 */
package com.lorromex.music;

import com.lorromex.common.Logger3;
import com.lorromex.display.ActivationListener;
import com.lorromex.display.EditButton;

class TrackSelectAction implements ActivationListener {
    final boolean disabled;
    final boolean selected;
    final MusicTrack track;
    final MusicMenuBody body;

    TrackSelectAction(MusicMenuBody body, boolean disabled, boolean selected, MusicTrack track) {
        this.body = body;
        this.disabled = disabled;
        this.selected = selected;
        this.track = track;
    }

    @Override // com.lorromex.display.ActivationListener
    public void onActivate(EditButton button) {
        if (this.disabled) {
            Logger3.info((Object) "Clicked disabled for free music.");
        } else if (this.selected) {
            Logger3.info((Object) "Choosing NO Music.");
            // Clicking the already chosen track hands null to the callback instead of its value.
            this.body.callback.accept(null);
        } else {
            Logger3.info((Object) ("Choosing Music: " + this.track));
            this.body.callback.accept(this.track.getValue());
            // The Add a file row only asks for a file; the file is remembered once it is imported.
            if (this.track.getValue() != MusicMenu.emptyFile)
                MusicRecentImports.rememberRecentImport(this.track.getId());
        }
    }
}
