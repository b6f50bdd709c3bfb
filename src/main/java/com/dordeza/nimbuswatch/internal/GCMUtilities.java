/*
 * Final, empty subclass of the top-level GCMUtilities that adds nothing and cannot itself be
 * extended.
 */
package com.dordeza.nimbuswatch.internal;

public final class GCMUtilities extends com.dordeza.nimbuswatch.GCMUtilities {

}
