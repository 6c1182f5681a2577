/*
 * Passes each reported position to the controls' movie, storing it and moving its slider to match.
 */
package com.lorromex;

class AppletPositionBridge implements IntListener
{

    AppletPositionBridge(MovieControls controls)
    {
        parent = controls;
    }

    public void accept(int position)
    {
        parent.movie.position = position;
        parent.movie.slider.setPosition(position);
    }

    final MovieControls parent;
}
