package com.jalnerix.net.server;

import java.io.IOException;

/**
 * The Interface ConnectionHandler.
 * <p/>
 * Client connection handler
 */
public interface ConnectionHandler {

    /**
     * Open session.
     * 
     * @return the connection session
     * @throws IOException
     *             if trying to open
     */
    ConnectionSession openSession() throws IOException;

    /**
     * Declares no checked exception, so implementations cannot throw IOException from it.
     */
    void onStart();
}
