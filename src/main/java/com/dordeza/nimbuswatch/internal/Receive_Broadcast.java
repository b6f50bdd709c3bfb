/*
 * Empty subclass of the top-level Receive_Broadcast that inherits its behavior without additions.
 */
package com.dordeza.nimbuswatch.internal;

public class Receive_Broadcast extends com.dordeza.nimbuswatch.Receive_Broadcast{

}
