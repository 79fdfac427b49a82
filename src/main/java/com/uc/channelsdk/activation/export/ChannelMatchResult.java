package com.uc.channelsdk.activation.export;

import java.util.List;

/**
 * Result of an activation request, as given to Bridge.ChannelMatchHandler.
 */
public class ChannelMatchResult {
    public int result;
    public String bid;
    public String ch;
    public String btype;
    public String inActiveDays;
    public String cid;
    public long activeTimestamp;
    public UCLink ucLink;
    public List<ActivationServiceResponse> serviceResponses;
    /** 0 new install, 1 replace install, 2 silent user. */
    public int requestType = -1;
}
