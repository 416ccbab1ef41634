package com.jalnerix.net.server;

import java.io.IOException;
import java.net.ServerSocket;

/**
 * A factory for creating server sockets.
 * 
 */
public interface ServerSocketFactory {
    /**
     * Creates a server's socket object.
     * 
     * @return A server socket.
     * @throws IOException
     *             Signals that an I/O exception has occurred.
     */
    ServerSocket createServerSocket() throws IOException;
}
