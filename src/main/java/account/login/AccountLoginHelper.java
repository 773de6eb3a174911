/*
 * Stateless static helpers that forward each login, credential login, token login, logout and
 * cancel request unchanged to the same-named method of the provider passed in. Every result and
 * failure comes from that provider.
 */
package account.login;

import com.common.route.account.AccountLoginProvider;

public final class AccountLoginHelper {

    public static void login(AccountLoginProvider provider) {
        provider.login();
    }

    public static void loginWithCredentials(AccountLoginProvider provider, String clientId, String clientSecret) {
        provider.loginWithCredentials(clientId, clientSecret);
    }

    public static void loginWithToken(AccountLoginProvider provider, String clientToken) {
        provider.loginWithToken(clientToken);
    }

    public static void logout(AccountLoginProvider provider) {
        provider.logout();
    }

    public static void cancelLogin(AccountLoginProvider provider) {
        provider.cancelLogin();
    }
}
