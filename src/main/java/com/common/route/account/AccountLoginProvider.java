package com.common.route.account;

/**
 * The sign-in service; account.login.AccountLoginHelper hands each call on to it.
 */
public interface AccountLoginProvider {
    void login();

    /**
     * Signs in with a client id and secret; login() takes none.
     */
    void loginWithCredentials(String clientId, String clientSecret);

    void loginWithToken(String clientToken);

    void logout();

    void cancelLogin();
}
