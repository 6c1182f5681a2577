package com.lorromex.common;

/** SOMTraySettings under the name its callers use. */
public class TraySettings extends SOMTraySettings
{
}
