/*
 * Prepares each YouTube API request by letting the credential authorize it, then attaching a
 * handler that retries I/O failures with exponential back-off.
 */
package com.lorromex.youtube;

import com.google.api.client.auth.oauth2.Credential;
import com.google.api.client.http.HttpBackOffIOExceptionHandler;
import com.google.api.client.http.HttpRequest;
import com.google.api.client.http.HttpRequestInitializer;
import com.google.api.client.util.ExponentialBackOff;

class CredentialInitializer implements HttpRequestInitializer  {
  final Credential credential;
  final UploadThread uploadThread;

  CredentialInitializer(UploadThread youTubeThread, Credential credential) {
    this.uploadThread = youTubeThread;
    this.credential = credential;
  }

  @Override
  public void initialize(HttpRequest request) throws java.io.IOException {
    // Authenticate the request and retry I/O failures with exponential back-off.
    credential.initialize(request);
    // Each request gets its own ExponentialBackOff, so retry timing is never shared between
    // requests.
    request.setIOExceptionHandler(new HttpBackOffIOExceptionHandler(
            new ExponentialBackOff()));
  }
}
