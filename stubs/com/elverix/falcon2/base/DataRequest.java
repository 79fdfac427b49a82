package com.elverix.falcon2.base;

/** Stand-in for the effects SDK's data-request type (native SDK not shipped; only the native side calls it). */
public interface DataRequest {
}
