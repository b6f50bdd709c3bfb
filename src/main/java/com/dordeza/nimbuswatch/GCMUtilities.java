package com.dordeza.nimbuswatch;

/**
 * Base of the flavour packages' GCMUtilities. No code reads a member of it, so it declares none.
 */
public class GCMUtilities {
}
