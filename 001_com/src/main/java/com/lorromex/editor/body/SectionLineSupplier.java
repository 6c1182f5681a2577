/*
 * Line opener given to the recorder. Each line is a held section stream at the position, wrapped
 * so that its reported time includes skipped ms.
 */
package com.lorromex.editor.body;

import com.lorromex.capture.LineOpener;

import javax.sound.sampled.TargetDataLine;

class SectionLineSupplier implements LineOpener {

    final ScriptedSectionHelper owner;

    SectionLineSupplier(ScriptedSectionHelper owner) {
        this.owner = owner;
    }

    @Override
    public TargetDataLine openLine(long position) {
        return new OffsetAudioLine(this, owner.wrapStreamAt(position));
    }
}
