/*
 * Entry point for uploads: each instance forwards upload to an UploadManager built from the given
 * Context. The static config holds process-wide settings, such as the app id that every
 * MtopUploadApi call reads.
 */
package app.upload;

import android.content.Context;

import app.upload.model.UploadRequest;
import app.upload.oss.UploadManager;

public class UploadClient implements UploadService2 {

    public UploadService2 delegate;

    public UploadClient(Context context) {
        delegate = new UploadManager(context);
    }

    public static UploadService2 create(Context context) {
        return new UploadClient(context);
    }

    @Override
    public UploadTask upload(UploadRequest request) {
        return delegate.upload(request);
    }

    public static final UploadConfig config = new UploadConfig();
}
