// Stand-in for the Firebase FirebaseInstanceIdService: there is no push backend here; whoever
// plays the push host sets a token on FirebaseInstanceId and calls onTokenRefresh().
package com.google.firebase.iid;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class FirebaseInstanceIdService extends Service {

    public void onTokenRefresh() {
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
