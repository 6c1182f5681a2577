package com.lorromex.common;

/** AppDefaults under the name this part uses. */
public class ScalingUtils extends AppDefaults
{
}
