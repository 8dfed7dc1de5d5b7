/*
 * Registers the device for push messages on the IntentService worker thread. It fetches an
 * instance token for the sender ID in Const, sends it to the server through IMac.sendToServer,
 * then subscribes that token to each listed topic. The steps run in that order inside one try
 * block. If an earlier step throws, the later ones are skipped and the failure is only logged.
 */
package outfit.style.mycloset.smac;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.preference.PreferenceManager;
import android.util.Log;

import com.google.android.gms.gcm.GcmPubSub;
import com.google.android.gms.gcm.GoogleCloudMessaging;
import com.google.android.gms.iid.InstanceID;

import java.io.IOException;

import outfit.style.mycloset.common.IMac;
import outfit.style.mycloset.model.smac.Const;

public class RegistrationIntentService extends IntentService{

    /**
     * Each name is subscribed as /topics/ plus the name, so global becomes /topics/global.
     */
    private static final String[] topics = {"global"};

    public RegistrationIntentService(){
        // Names the worker thread that IntentService uses to run onHandleIntent.
        super("RegIntentService");
    }
    @Override
    protected void onHandleIntent(Intent intent) {
        PreferenceManager.getDefaultSharedPreferences(this);
        try{
            InstanceID instanceID=InstanceID.getInstance(this);
            // getToken performs blocking network work, which is fine here because onHandleIntent
            // runs off the main thread.
            String token=instanceID.getToken(Const.PROJECT_NUMBER, GoogleCloudMessaging.INSTANCE_ID_SCOPE, null);
            Log.i("RegIntentService", "GCM Registration Token received");

            //send token to server
            sendTokenToServer(this.getApplicationContext(), token);
            //Subscribe to topic "/topics/global"

            subscribeToTopics(token);

        }catch (Exception e){
            Log.d("RegIntentService", "Failed to complete token refresh", e);
        }
    }

    private void sendTokenToServer(Context context,String token){
        IMac.sendToServer(context,token);
    }

    private void subscribeToTopics(String token) throws IOException {
        // Each subscribe call can throw IOException. That ends the loop, leaving any later topics
        // unsubscribed.
        GcmPubSub pubSub = GcmPubSub.getInstance(this);
        for (String topic : topics) {
            pubSub.subscribe(token, "/topics/" + topic, null);
        }
    }
}
