package com.dalsaza.share;

import com.dalsaza.share.stub.ApiStubServer;

import org.junit.rules.ExternalResource;

import unnamed.AccessToken;
import unnamed.AccountManager2;
import unnamed.ApiClient;

/**
 * Runs the API stub server around a test, points the app at it and signs alice (uid 1001) in.
 */
public class SignedInServer extends ExternalResource {
    public ApiStubServer server;

    @Override
    protected void before() throws Exception {
        server = new ApiStubServer().start();
        System.setProperty(ApiClient.URL_PROPERTY, server.url());
        AccessToken token = new AccessToken();
        token.setUid("1001");
        token.setAccessToken(server.tokenOf("alice"));
        AccountManager2.saveAccount(token, null, null);
    }

    @Override
    protected void after() {
        System.clearProperty(ApiClient.URL_PROPERTY);
        server.stop();
    }
}
