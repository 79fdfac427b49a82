/*
 * Immutable value holding one service's name, message and match flag, all fixed at construction
 * and readable only through getters; its fields have the same names as ProtocolField.ServiceInfo.
 */
package com.uc.channelsdk.activation.export;

/**
 * A service that sends its own message with the activation request (Bridge.updateServiceInfo).
 */
public class ActivationServiceInfo {
    private String serviceName;
    private String serviceMessage;
    private boolean shouldMatch;

    public ActivationServiceInfo(String serviceName, String serviceMessage, boolean shouldMatch) {
        this.serviceName = serviceName;
        this.serviceMessage = serviceMessage;
        this.shouldMatch = shouldMatch;
    }

    public String getServiceName() {
        return serviceName;
    }

    public String getServiceMessage() {
        return serviceMessage;
    }

    public boolean isShouldMatch() {
        return shouldMatch;
    }
}
