/*
 * Binds the owner's server socket, then loops accepting clients, giving each accepted socket a
 * read timeout and passing the owner's handler a session built from the socket and its input
 * stream. The owner's socket, host, port and handler are shared through the owner; this runnable
 * itself records only whether binding succeeded and the bind error.
 */
package com.jalnerix.net.server;

import java.io.IOException;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.util.logging.Level;

/**
 * The runnable that will be used for the main listening thread.
 */
public final class SocketAcceptor implements Runnable {
    @Override
    public final void run() {
        try {
            // A null host binds the wildcard address on the given port.
            owner.serverSocket.bind(owner.host != null ? new InetSocketAddress(
                    owner.host, owner.port) : new InetSocketAddress(owner.port));
            bound = true;
        } catch (final IOException e) {
            // On a bind failure the accept loop never starts; the exception stays in lastError.
            lastError = e;
            return;
        }

        do {
            try {
                final Socket finalAccept = owner.serverSocket.accept();
                if (timeoutMillis > 0) {
                    finalAccept.setSoTimeout(timeoutMillis);
                }

                final InputStream inputStream = finalAccept.getInputStream();
                owner.handler.handle(owner.createSession(finalAccept,
                        inputStream));
            } catch (final IOException e) {
                // Closing the server socket makes accept throw; that is logged here, and the loop
                // test then ends the loop.
                HttpServer.LOGGER.log(Level.FINE, "Communication with the client broken",
                        e);
            }
        } while (!owner.serverSocket.isClosed());
    }

    private SocketAcceptor(final HttpServer owner) {
        this.owner = owner;
        bound = false;
        // With 5000, each blocking read on an accepted client socket times out after five seconds.
        timeoutMillis = 5000;
    }

    /** Package-visible entry to the private constructor. */
    SocketAcceptor(final HttpServer owner, final byte ignored) {
        this(owner);
    }

    final HttpServer owner;
    IOException lastError;
    boolean bound;
    private final int timeoutMillis;
}
