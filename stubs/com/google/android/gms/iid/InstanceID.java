// Stand-in for Google Cloud Messaging's InstanceID (a push service, not served here): every
// registration gets a fresh random token, as no GCM server can be reached.
package com.google.android.gms.iid;

import android.content.Context;

import java.io.IOException;
import java.util.UUID;

public class InstanceID {

    public static InstanceID getInstance(Context context) {
        return new InstanceID();
    }

    public String getToken(String authorizedEntity, String scope) throws IOException {
        return UUID.randomUUID().toString();
    }
}
