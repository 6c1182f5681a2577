/*
 * Contract for a capture view: it takes a MediaPlayer as capture listener, accepts a frame delay,
 * maximum duration and title, reports items, elapsed and remaining time and whether it is active,
 * and exposes its Swing panel.
 */
package com.lorromex.capture;

import com.lorromex.MediaPlayer;

import java.util.List;

import javax.swing.JPanel;

public abstract interface CaptureView {
    public abstract void setCaptureListener(MediaPlayer player);

    public abstract void setFrameDelay(long delay);

    public abstract void setMaxDuration(long duration);

    public abstract List getItems();

    public abstract void setTitle(String title);

    public abstract long getElapsedTime();

    public abstract long getTimeRemaining(long position);

    public abstract JPanel getPanel();

    public abstract boolean isActive();
}
