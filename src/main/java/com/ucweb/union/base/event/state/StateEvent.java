package com.ucweb.union.base.event.state;

/**
 * A state change of a state machine, posted to the machine itself
 */
public final class StateEvent {
    public final Object target;
    public final int state;
    public final int result;

    public StateEvent(final Object target, final int state, final int result) {
        this.target = target;
        this.state = state;
        this.result = result;
    }

    public final boolean isTarget(final Object object) {
        return target == object;
    }
}
