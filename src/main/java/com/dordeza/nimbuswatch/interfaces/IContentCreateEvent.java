/*
 * Four no-argument callbacks, none declaring a checked exception.
 */
package com.dordeza.nimbuswatch.interfaces;

public interface IContentCreateEvent {
    public void onShowDirection();
    public void onShowContent();
    public void onSaveEvent();
    public void onCancelEvent();
}
