/*
 * Sends a remote request for a response and checks a raw result string, whose JSON parsing may
 * throw.
 */
package app.remote.api;

import app.remote.model.RemoteRequest;
import app.remote.model.RemoteResponse;

import org.json.JSONException;

public interface RemoteRequester {
    public RemoteResponse send(RemoteRequest request) throws InterruptedException;

    public boolean checkResponse(String result) throws JSONException;
}
