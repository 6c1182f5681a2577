package com.lorromex.common;

/** AnimationUtils under the name its callers use. */
public class Animator extends AnimationUtils
{
}
