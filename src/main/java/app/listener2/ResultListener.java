/*
 * Callback that receives a success flag and an AdListResult; ResultCallback passes null as the
 * result on failure.
 */
package app.listener2;

import app.ads.api.AdListResult;

public interface ResultListener {
    void onResult(boolean success, AdListResult result);
}
