// Plain stand-in for the GCM client's GcmPubSub (push messaging is not served here): there is no
// push server to subscribe to, so a subscription goes nowhere.
package com.google.android.gms.gcm;

import android.content.Context;
import android.os.Bundle;

import java.io.IOException;

public class GcmPubSub {
    private static final GcmPubSub instance = new GcmPubSub();

    public static GcmPubSub getInstance(Context context) {
        return instance;
    }

    public void subscribe(String token, String topic, Bundle extras) throws IOException {
    }
}
