package com.lorromex.editor.body;

import com.lorromex.CaptureDetails;
import com.lorromex.common.SpanHolder;
import com.lorromex.common.TimeSpan;
import com.lorromex.edit.publish.BasePublisher;
import com.lorromex.edit.publish.PublishType;
import com.lorromex.edit.publish.PublishWindow;
import com.lorromex.editor.Alerts;
import com.lorromex.modify.ModSelections;

import java.awt.Dimension;
import java.awt.EventQueue;

import javax.swing.JComponent;

/**
 * The preview screen as the publish window of a publisher: its form, busy state, selected range
 * and the recording's selections.
 */
public class PublishCallbackAdapter implements PublishWindow {
    final Edit2PreviewBody body;
    final CaptureDetails captureInfo;
    final PublishType type;
    private BasePublisher.CursorOption cursorOption;
    private String captionLanguage;
    private String status;

    PublishCallbackAdapter(Edit2PreviewBody body, CaptureDetails captureInfo, PublishType type) {
        this.body = body;
        this.captureInfo = captureInfo;
        this.type = type;
    }

    @Override
    public String getTitle() {
        return body.recording.getName();
    }

    @Override
    public void show() {
        EventQueue.invokeLater(new PreviewPauseTask(this));
    }

    @Override
    public void hide() {
        EventQueue.invokeLater(new PreviewHideTask(this));
    }

    @Override
    public void enable() {
        setBusy(false);
    }

    @Override
    public void disable() {
        setBusy(true);
    }

    @Override
    public void setBusy(boolean busy) {
        body.busy = busy;
        EventQueue.invokeLater(new CursorUpdateTask(this, busy));
    }

    /**
     * The selected range: selectionEnd holds its length.
     */
    @Override
    public TimeSpan getSpan() {
        return new SpanHolder(body.selectionStart, body.selectionEnd);
    }

    @Override
    public Dimension getSize() {
        return body.editSession.getVideoSize();
    }

    @Override
    public boolean isActive() {
        return !body.closing;
    }

    @Override
    public void addPanel(String optionsText, JComponent component) {
        body.formPanel.add(component);
        body.formPanel.revalidate();
    }

    @Override
    public ModSelections getSelections() {
        return body.selections;
    }

    @Override
    public BasePublisher.CursorOption getCursorOption() {
        return cursorOption;
    }

    @Override
    public void setCursorOption(BasePublisher.CursorOption option) {
        cursorOption = option;
    }

    @Override
    public void refresh() {
        EventQueue.invokeLater(new PublishSidebarRefreshTask(this));
    }

    @Override
    public void setStatus(String status) {
        this.status = status;
        body.setLoadingVisible(status != null);
    }

    @Override
    public String getDefaultTitle() {
        return body.recording.getName();
    }

    @Override
    public String getBaseName() {
        return body.recording.getFileNameFromDir();
    }

    @Override
    public BasePublisher.CursorOption getDefaultCursorOption() {
        return cursorOption;
    }

    @Override
    public ModSelections getProject() {
        return body.selections;
    }

    @Override
    public boolean hasAudio() {
        return body.editSession.getCursorProvider() != null;
    }

    @Override
    public void setCaptionLanguage(String language) {
        captionLanguage = language;
    }

    @Override
    public void setCaptions(String captionsId) {
        body.selectedCaptionId = captionsId;
        body.recording.generateId().setShowCaptionsInPreviewId(captionsId);
    }

    @Override
    public void commit() {
        body.editSession.commit();
    }

    @Override
    public void submit() {
        body.publish();
    }

    @Override
    public void reload() {
        EventQueue.invokeLater(new PreviewHideTask(this));
    }

    @Override
    public void showError(String message, JComponent field) {
        if (field != null)
            field.setToolTipText(message);
        Alerts.showAlert(message);
    }
}
