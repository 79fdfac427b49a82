/*
 * Remote service interface whose one operation-typed call returns a string.
 */
package app.security.errorlog;

import com.alipay.mobile.framework.service.annotation.OperationType;

public interface ErrorLogCollector {
    @OperationType("alipay.security.errorLog.collect")
    String collectErrorLog();

}
