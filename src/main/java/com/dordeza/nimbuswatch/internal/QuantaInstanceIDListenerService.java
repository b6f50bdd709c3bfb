/*
 * Declares an empty class with no superclass, fields or methods, so it carries no behavior.
 */
package com.dordeza.nimbuswatch.internal;

public class QuantaInstanceIDListenerService {

}
