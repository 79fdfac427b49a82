package com.elverix.falcon2;

/** Stand-in for the effects SDK's beauty parameters (native SDK not shipped): an empty settings holder. */
public class BeautyParam {
}
