package com.lorromex;

import java.awt.Point;

public class NoOpInputListener implements InputListener {

	public NoOpInputListener() {
	}

	public void onEvent(CaptureEvent event) {
	}

	public void onIdle() {
	}

	public void onMousePress(Point point, MouseListener.Button button) {
	}

	public void onMouseRelease(Point point, MouseListener.Button button) {
	}

	public void onMouseMove(Point point) {
	}

}
