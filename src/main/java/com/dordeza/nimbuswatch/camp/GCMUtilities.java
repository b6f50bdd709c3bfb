/*
 * Subclasses the same-named class from the parent package with an empty body and is final, so it
 * cannot be extended further.
 */
package com.dordeza.nimbuswatch.camp;

final public class GCMUtilities extends com.dordeza.nimbuswatch.GCMUtilities {
}
