package com.jalnerix.net.server;

/**
 * The Interface ConnectionHandlerFactory.
 * <p/>
 * Represents a factory for creating client server handlers.
 */
public interface ConnectionHandlerFactory {

    /**
     * Creates a client connection handler.
     * <p/>
     * The specific handler to be created by the factory depends on the
     * implementing class.
     *
     * @return the connection handler
     */
    ConnectionHandler createHandler();
}
