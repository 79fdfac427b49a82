/*
 * Wraps the listener that RequestSender receives, so every progress, event and response-code call
 * is forwarded to delegate.db(); onResponseCode first reports the status and retcode to the
 * sender's callback, when one is set.
 */
package app.network;

import anet.channel.bytes.ByteArray;

import java.util.List;
import java.util.Map;

public class ForwardingListener implements b.a.h.a_2 {
    
    private final b.a.h.b_2.a_2 delegate;
    private final RequestSender sender;
    
    public ForwardingListener(RequestSender sender, b.a.h.b_2.a_2 delegate) {
        this.sender = sender;
        this.delegate = delegate;
    }
    
    @Override
    public void a(int index, int size, ByteArray byteArray) {
        delegate.db().a(index, size, byteArray);
    }
    
    @Override
    public void b(b.a.a.b_2 event) {
        delegate.db().b(event);
    }
    
    @Override
    public void onResponseCode(int responseCode, Map<String, List<String>> headers) {
        if(RequestSender.getCallback(sender) != null) {
            String retCode = "";
            // Only a 200 response reads the first x-retcode header value; any other status, or a
            // 200 without that header, reports an empty retCode, e.g. 404 gives onRetCode(404,
            // "").
            if(responseCode == 200) {
                List<String> retCodeValue = headers.get("x-retcode");
                if(retCodeValue != null) {
                    retCode = retCodeValue.get(0);
                }
            }
            RequestSender.getCallback(sender).onRetCode(responseCode, retCode);
        }
        delegate.db().onResponseCode(responseCode, headers);
    }
}
