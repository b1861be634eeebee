/*
 * JUnit rule that gives each test its own API stub server: before() starts it and points
 * ApiClient.URL_PROPERTY at it, and when signedIn is set it also saves a uid 1001 account holding
 * the server's token for "alice"; after() clears the property and stops that server.
 */
package com.dalsaza.share;

import com.dalsaza.share.stub.ApiStubServer;

import org.junit.rules.ExternalResource;

import unnamed.AccessToken;
import unnamed.AccountManager2;
import unnamed.ApiClient;

/**
 * Runs the API stub server around a test and points the app at it; signed in, with alice (uid 1001)
 * signed in too.
 */
public class StubServerRule extends ExternalResource {
    /**
     * Chosen per test class: true saves the account before the test body runs, false leaves
     * sign-in to the app.
     */
    private final boolean signedIn;
    /**
     * Public so that tests can query what the server recorded, and only set once before() has run.
     */
    public ApiStubServer server;

    public StubServerRule(boolean signedIn) {
        this.signedIn = signedIn;
    }

    @Override
    protected void before() throws Exception {
        server = new ApiStubServer().start();
        System.setProperty(ApiClient.URL_PROPERTY, server.url());
        if (signedIn) {
            AccessToken token = new AccessToken();
            token.setUid("1001");
            token.setAccessToken(server.tokenOf("alice"));
            AccountManager2.saveAccount(token, null, null, null);
        }
    }

    @Override
    protected void after() {
        System.clearProperty(ApiClient.URL_PROPERTY);
        server.stop();
    }
}
