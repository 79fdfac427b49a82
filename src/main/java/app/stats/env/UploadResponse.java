/*
 * Counts an upload as successful only when a response is set and its code is 200.
 */
package app.stats.env;

import com.uc.dorrerix.DorreRixEnv;

/**
 * 经 DorreRix 传输层上传的结果。
 */
public class UploadResponse {

    public static class Result extends AppEnv.UploadResult {
        public DorreRixEnv.Builder.Response response;

        @Override
        public boolean isSuccess() {
            return response != null && response.mCode == 200;
        }
    }
}
