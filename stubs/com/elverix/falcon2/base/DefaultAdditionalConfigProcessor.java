package com.elverix.falcon2.base;

/** Stand-in for the effects SDK's default config processor (native SDK not shipped): adds nothing. */
public class DefaultAdditionalConfigProcessor implements IAdditionalConfigProcessor {
}
