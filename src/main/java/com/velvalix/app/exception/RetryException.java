/*
 * A checked exception that carries only a message; callers must catch or declare it.
 */
package com.velvalix.app.exception;

public class RetryException extends Exception {
    public RetryException(String message) {
        super(message);
    }
}
