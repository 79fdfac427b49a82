/*
 * Listener with empty default callbacks, so a caller overrides only what it needs: a row count, a
 * draft list or completion.
 */
package app.storage2;

import app.media2.VideoDraft;

import java.util.List;

public class DataCallbackAdapter implements DataCallback {
    public void onCount(int rows){}

    public void onList(List<VideoDraft> drafts){

    }

    public void onCompleted(boolean success){}
}
