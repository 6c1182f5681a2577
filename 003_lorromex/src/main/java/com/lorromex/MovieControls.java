package com.lorromex;

import com.lorromex.awt.PlaySlider;

/**
 * The play controls of the movie the applet shows: the movie's play position and the slider
 * that shows it.
 */
class MovieControls {
	final Movie movie;

	MovieControls(PlaySlider slider) {
		movie = new Movie(slider);
	}

	/** The movie being played: its position in milliseconds and its slider. */
	static class Movie {
		int position;
		final PlaySlider slider;

		Movie(PlaySlider slider) {
			this.slider = slider;
		}
	}
}
