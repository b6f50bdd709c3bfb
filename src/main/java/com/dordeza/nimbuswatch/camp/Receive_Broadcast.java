/*
 * Subclasses the same-named class from the parent package with an empty body, so all behavior is
 * inherited.
 */
package com.dordeza.nimbuswatch.camp;

public class Receive_Broadcast extends com.dordeza.nimbuswatch.Receive_Broadcast {
}
