package com.uc.dorrerix.upload;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;

/**
 * The service DorreRix binds before it broadcasts the upload start, so the process stays alive
 * while records upload.
 */
public class UploadService extends Service {
    private final IBinder binder = new Binder();

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }
}
