/*
 * Shows the editor hint next to the newly focused field. The hint text is built from the channel's
 * session text and the field's label.
 */
package com.lorromex.edit.publish;

import com.lorromex.editor.Editor;

import javax.swing.JComponent;

class FocusRequestTask implements Runnable
{
    final JComponent component;
    final FocusSetupTask setup;

    FocusRequestTask(FocusSetupTask setup1, JComponent jComponent)
    {
        setup = setup1;
        component = jComponent;
    }

    @Override
    public void run()
    {
        // "TYPE" is replaced by the label, lowercased and with colons removed. A label of "Title:"
        // inserts "title".
        Editor.getInstance().showHint(setup.channel.sessionId.replace("TYPE", setup.stateName.getProp(setup.channel.displayProperties).replace(":", "").toLowerCase()), component, null, 0);
    }
}
