/*
 * Subclasses the top-level GCMIntentService with an empty body, so it inherits all of its behavior
 * unchanged.
 */
package com.dordeza.nimbuswatch.internal;

public class GCMIntentService extends com.dordeza.nimbuswatch.GCMIntentService {

}
