/*
 * A GET request for a URL built in advance, as MaterialApi builds them. The raw response string is
 * passed back unparsed, and shouldExecute returns true unconditionally.
 */
package d.x.a.material;

import app.net.request.Listener;

public class MaterialUrlRequest extends BaseMaterialRequest {
    public String mUrl;

    public MaterialUrlRequest(String url, Listener listener) {
        super(listener);
        this.mUrl = url;
    }

    @Override
    public String buildUrl() {
        return this.mUrl;
    }

    @Override
    public Object parseResult(String response) {
        return response;
    }

    @Override
    public String getRequestMethod() {
        return "GET";
    }

    @Override
    public boolean shouldExecute() {
        return true;
    }
}
