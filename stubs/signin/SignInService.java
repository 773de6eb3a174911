package signin;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.common.common.utils.LogUtil;
import com.common.route.account.AccountLoginProvider;

/**
 * Stand-in for the sign-in service, which is not rebuilt here: it keeps the signed-in state and
 * checks nothing with a server. An interactive login completes on the main looper, as the guest
 * account, unless it is cancelled before; credentials and tokens sign in at once when given.
 */
public class SignInService implements AccountLoginProvider {
    private static final String TAG = "COM-SignInService";

    public enum State { SIGNED_OUT, SIGNING_IN, SIGNED_IN }

    private final Handler main = new Handler(Looper.getMainLooper());
    private final Runnable completeLogin = () -> signIn("guest");
    private State state = State.SIGNED_OUT;
    private String account;

    @Override
    public void login() {
        state = State.SIGNING_IN;
        main.post(completeLogin);
    }

    @Override
    public void loginWithCredentials(String clientId, String clientSecret) {
        if (!TextUtils.isEmpty(clientId) && !TextUtils.isEmpty(clientSecret)) {
            signIn(clientId);
        }
    }

    @Override
    public void loginWithToken(String clientToken) {
        if (!TextUtils.isEmpty(clientToken)) {
            signIn("token:" + clientToken);
        }
    }

    @Override
    public void logout() {
        main.removeCallbacks(completeLogin);
        state = State.SIGNED_OUT;
        account = null;
    }

    @Override
    public void cancelLogin() {
        if (state == State.SIGNING_IN) {
            main.removeCallbacks(completeLogin);
            state = account == null ? State.SIGNED_OUT : State.SIGNED_IN;
        }
    }

    private void signIn(String account) {
        main.removeCallbacks(completeLogin);
        this.account = account;
        state = State.SIGNED_IN;
        LogUtil.d(TAG, "signed in: " + account);
    }

    public State getState() {
        return state;
    }

    public String getAccount() {
        return account;
    }
}
