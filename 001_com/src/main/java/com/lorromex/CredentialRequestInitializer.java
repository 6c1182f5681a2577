/*
 * Prepares each HTTP request by applying the OAuth2 credential, then installs an I/O exception
 * handler that retries with exponential backoff.
 */
package com.lorromex;

import com.google.api.client.auth.oauth2.Credential;
import com.google.api.client.http.HttpBackOffIOExceptionHandler;
import com.google.api.client.http.HttpRequest;
import com.google.api.client.http.HttpRequestInitializer;
import com.google.api.client.util.ExponentialBackOff;

final class CredentialRequestInitializer implements HttpRequestInitializer {
    final Credential credential;
    CredentialRequestInitializer(Credential credential) {
        this.credential = credential;
    }

    @Override
    public void initialize(HttpRequest httpRequest) throws java.io.IOException {
        credential.initialize(httpRequest);
        // A new ExponentialBackOff is made for each request, so retry timing is not shared between
        // requests.
        httpRequest.setIOExceptionHandler(
                new HttpBackOffIOExceptionHandler(new ExponentialBackOff()));
    }
}
