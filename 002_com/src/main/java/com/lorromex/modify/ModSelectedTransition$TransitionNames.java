package com.lorromex.modify;

/**
 * Renaming a constant changes name() and valueOf(); reordering changes ordinal().
 */
public enum ModSelectedTransition$TransitionNames {
    FadeIn, FadeThruColor, FadeToColor, FadeFromColor, SlideHorizontalLeft, SlideHorizontalRight, SlideVerticalDown, SlideVerticalUp, SlideOverRight, CollapseIn, ExpandOut;
}
