/*
 * Holds one int identifier, for the xml entry named network_security_config.
 */
package com.ralrafen;

public final class R$xml {
    public static final int network_security_config = 0x7f140000;
}
