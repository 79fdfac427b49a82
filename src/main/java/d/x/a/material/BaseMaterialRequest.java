/*
 * Base for material-service requests: the server URL is whatever the subclass's buildUrl returns,
 * and any status string becomes an ApiResult created with 0 that carries the status as its
 * message.
 */
package d.x.a.material;

import app.net.request.ApiResult;
import app.net.request.BaseRequest;
import app.net.request.Listener;

public abstract class BaseMaterialRequest<T> extends BaseRequest<T> {
    public BaseMaterialRequest(Listener<T> listener) {
        super(listener);
    }

    public static ApiResult newErrorResult(String code) {
        ApiResult result = new ApiResult(0);
        result.setMessage(code);
        return result;
    }

    @Override
    public String getServerUrl() {
        return buildUrl();
    }

    @Override
    public ApiResult parseStatus(String statusCode) {
        return newErrorResult(statusCode);
    }
}
