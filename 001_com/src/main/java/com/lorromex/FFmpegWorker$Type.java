package com.lorromex;

import com.lorromex.common.AppConstants;

public enum FFmpegWorker$Type {
  full(AppConstants.encoderUrl(), AppConstants.encoderName()), webm("http://files.vendor.example/encoder/som-webm-OS-v1.0.zip", "som_webm_1");

  private String m_defaultUrl;
  private String m_defaultName;

  FFmpegWorker$Type(final String url, final String name) {
    m_defaultUrl = url;
    m_defaultName = name;
  }

  public String getDefaultUrl() {
    return m_defaultUrl;
  }

  public String getDefaultName() {
    return m_defaultName;
  }

  String	getSubdirName()	{
    return this == full ? "encoder" : "worker." + name();
  }
}
