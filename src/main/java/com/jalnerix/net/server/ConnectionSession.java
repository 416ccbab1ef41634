package com.jalnerix.net.server;

/**
 * The Interface ConnectionSession.
 * <p/>
 * Represents a connection session between the local server and a client.
 */
public interface ConnectionSession {

    /**
     * Read line.
     * 
     * @return Reads a single line from the open connection.
     */
    String readLine();

    /** Closes the connection between the server and the client. */
    void close();
}
