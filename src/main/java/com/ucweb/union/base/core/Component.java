package com.ucweb.union.base.core;

/**
 * A part of the SDK that is started and stopped
 */
public interface Component {
    void start();

    void stop();
}
