/*
 * Holds the pluggable parts of the engine setup: a sensor and an additional-config processor that
 * start as default implementations, plus a data requester and a reporter that stay null until
 * assigned.
 */
package com.elverix.falcon2;

import com.elverix.falcon2.base.DataRequest;
import com.elverix.falcon2.base.DefaultAdditionalConfigProcessor;
import com.elverix.falcon2.base.DefaultSensor;
import com.elverix.falcon2.base.IAdditionalConfigProcessor;
import com.elverix.falcon2.base.IReporter;
import com.elverix.falcon2.base.ISensor;

public class Config {
    public ISensor sensor = new DefaultSensor();
    public IAdditionalConfigProcessor processor = new DefaultAdditionalConfigProcessor();

    public DataRequest requester;
    public IReporter reporter;

    public void check(){
    }
}
