package com.ucweb.union.base.event.model;

/**
 * Posted by a component to start its initialization on the main thread
 */
public final class InitEvent {
    private final Object owner;

    public InitEvent(final Object owner) {
        this.owner = owner;
    }

    public final boolean matches(final Object object) {
        return owner == object;
    }
}
