package com.elverix.falcon2.base;

/** Stand-in for the effects SDK's config-processor type (native SDK not shipped; only the native side calls it). */
public interface IAdditionalConfigProcessor {
}
