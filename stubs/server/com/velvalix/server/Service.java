/*
 * Part of the stand-in gateway server (stubs/server): one gateway service, given the request's
 * content JSON and the server's state; it returns the reply's data (serialised into the envelope's
 * "data" string) or throws ServiceError.
 */
package com.velvalix.server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

public interface Service {

    JsonElement handle(JsonObject content, Store store) throws ServiceError;
}
