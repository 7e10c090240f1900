/*
 * An unchecked exception that carries only a message.
 */
package com.ucweb.union.ads;

public class AdException extends RuntimeException {
    public AdException(final String message) {
        super(message);
    }
}
