package com.lorromex.editor.body;

import com.lorromex.editor.Alerts;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.Timer;

/**
 * The visibility timer: 300 ms after the body asked to show or hide its form window (playing and
 * seeking hide it, a quiet spell shows it again), the window follows, once.
 */
class PreviewVisibilityTimerListener implements ActionListener {
    final Edit2PreviewBody body;

    PreviewVisibilityTimerListener(Edit2PreviewBody body) {
        this.body = body;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        ((Timer) e.getSource()).stop();
        if (body.floatingWindow != null && !Alerts.isUiBlocked())
            body.floatingWindow.setVisible(body.autoPlayEnabled);
    }
}
