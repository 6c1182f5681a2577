package com.lorromex.common;

/** IntStepListener under the name its callers use. */
public interface StepListener extends IntStepListener
{
}
