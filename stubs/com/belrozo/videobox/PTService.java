// Stand-in for the service that hosts the main (PT) side of the program next to the meeting (PTService).
package com.belrozo.videobox;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class PTService extends Service {
    public static final String DEFAULT_ACTION = "com.belrozo.videobox.PTService.DEFAULT";

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
