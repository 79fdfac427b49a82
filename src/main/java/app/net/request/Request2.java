/*
 * Contract that RequestExecutor and RequestManager work against. The State enum moves from INIT to
 * STARTED to COMPLETE as RequestExecutor runs a request.
 */
package app.net.request;

public interface Request2 {

    String getServerUrl();

    boolean shouldExecute();

    String getRequestMethod();

    void onError(RequestError error);

    void onResponse(byte[] responseData, int length);

    byte[] getBody();

    State getState();

    void setState(State state);

    enum State {
        INIT,
        STARTED,
        COMPLETE
    }

}
