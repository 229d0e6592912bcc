package iscon.dev.christmasdpmaker.gcm;

import android.app.IntentService;
import android.content.Intent;
import android.util.Log;

import com.google.android.gms.iid.InstanceID;

import iscon.dev.christmasdpmaker.helper.Globals;

import java.io.IOException;

/**
 * Registers with GCM; the "token" preference is set once a token has been obtained, so a failed
 * registration is tried again at the next token refresh.
 */
public class RegistrationIntentService extends IntentService {

    public RegistrationIntentService() {
        super("RegistrationIntentService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        try {
            String token = InstanceID.getInstance(this).getToken(getPackageName(), "GCM");
            Log.i("token", token);
            Globals.setPrefBoolean(this, "token", true);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
