/*
 * Stand-in for the Fragmentation library's ISupportActivity (also imported as
 * d.r.d.SupportActivityInterface): marks the activities that host SupportFragment pages.
 */
package com.cyrano.fragmentation;

public interface SupportActivityInterface {
}
