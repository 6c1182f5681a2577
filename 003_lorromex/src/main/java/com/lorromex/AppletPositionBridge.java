package com.lorromex;

class AppletPositionBridge implements PositionListener
{

    AppletPositionBridge(MovieControls controls)
    {
        parent = controls;
    }

    public void onPositionChanged(int position)
    {
        parent.movie.position = position;
        parent.movie.slider.setPosition(position);
    }

    final MovieControls parent;
}
