/*
 * On an instance-ID token refresh, starts RegistrationIntentService unless the "token" preference
 * flag is already true, in which case nothing is requested.
 */
package iscon.dev.christmasdpmaker.gcm;

import android.content.Intent;

import com.google.android.gms.iid.InstanceIDListenerService;

import iscon.dev.christmasdpmaker.helper.Globals;

public class MyInstanceIDListenerService extends InstanceIDListenerService {


    private void requestToken() {
        boolean result = Globals.getPrefBoolean(this, "token");
        if (!result) {
            Intent intent = new Intent(this, RegistrationIntentService.class);
            startService(intent);
        }
    }

    @Override
    public void onTokenRefresh() {
        requestToken();
    }
}
