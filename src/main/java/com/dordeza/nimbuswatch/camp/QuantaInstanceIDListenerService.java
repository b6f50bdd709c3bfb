/*
 * Declares an empty class that adds no fields or methods and extends only Object.
 */
package com.dordeza.nimbuswatch.camp;

public class QuantaInstanceIDListenerService {
}
