/*
 * Remote service interface whose single operation-typed call returns a device data response.
 */
package app.security.device;

import com.alipay.mobile.framework.service.annotation.OperationType;

import app.security.device.model.DeviceDataResponse;

public interface DeviceDataReporter {
    @OperationType("alipay.security.device.data.report")
    DeviceDataResponse reportDeviceData();
}
