package account.login;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.common.route.account.AccountLoginProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import services.ServiceLocator;
import signin.SignInService;
import signin.SignInService.State;

@RunWith(RobolectricTestRunner.class)
public class AccountLoginHelperTest {

    @Test
    public void eachEntryPointActsOnTheRegisteredSignInService() {
        AccountLoginProvider provider = ServiceLocator.getInstance().getService(AccountLoginProvider.class);
        SignInService service = (SignInService) provider;

        AccountLoginHelper.login(provider);
        assertEquals(State.SIGNING_IN, service.getState());
        AccountLoginHelper.cancelLogin(provider);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(State.SIGNED_OUT, service.getState());

        AccountLoginHelper.loginWithCredentials(provider, "client-1", "secret");
        assertEquals("client-1", service.getAccount());
        AccountLoginHelper.loginWithToken(provider, "tok");
        assertEquals("token:tok", service.getAccount());
        AccountLoginHelper.logout(provider);
        assertEquals(State.SIGNED_OUT, service.getState());
    }
}
