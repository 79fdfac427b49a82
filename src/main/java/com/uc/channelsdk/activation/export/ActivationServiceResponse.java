/*
 * Mutable holder pairing a service name with the response data for it. Both fields stay null until
 * their setters are called. The fields have the same names as ProtocolField.ServiceResult.
 */
package com.uc.channelsdk.activation.export;

/**
 * The server's answer for one ActivationServiceInfo.
 */
public class ActivationServiceResponse {
    private String serviceName;
    private String responseData;

    public void setServiceName(String serviceName) {
        this.serviceName = serviceName;
    }

    public void setResponseData(String responseData) {
        this.responseData = responseData;
    }

    public String getServiceName() {
        return serviceName;
    }

    public String getResponseData() {
        return responseData;
    }
}
