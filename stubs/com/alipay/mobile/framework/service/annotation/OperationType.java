// Stand-in for the payment SDK's RPC OperationType annotation (not served by any registry): names the
// gateway operation of an RPC interface method.
package com.alipay.mobile.framework.service.annotation;

public @interface OperationType {
    String value();
}
