/*
 * Part of the stand-in gateway server (stubs/server): a refused request, answered with its code and
 * a message the app shows as it is.
 */
package com.velvalix.server;

public class ServiceError extends Exception {

    public final int code;

    public ServiceError(String message) {
        this(2, message);
    }

    public ServiceError(int code, String message) {
        super(message);
        this.code = code;
    }
}
