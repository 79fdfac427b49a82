/*
 * Holds one compile-time int constant, inlined into any class that reads it.
 */
package com.aliyun.demo.importer;

public final class R$xml {
   public static final int network_security_config = 2132017152;
}
