package com.lorromex.edit;

public enum DisplayOptions$Option {
		
		useCursor,
		useWebcam;
		
		/**
		 * True only for useWebcam.
		 */
		public boolean isWebcam() {
			return this == useWebcam;
		}
}
