package com.jalnerix.net.server;

import java.io.BufferedOutputStream;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URLDecoder;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.logging.Logger;

/**
 * A small HTTP/1.0 server: one thread accepts connections and each request is answered on a
 * thread of its own by the subclass's serve.
 */
public abstract class HttpServer {
    static final Logger LOGGER = Logger.getLogger(HttpServer.class.getName());
    final String host;
    final int port;
    ServerSocket serverSocket;
    final Handler handler = new Handler();

    /** Runs each request on its own thread. */
    static final class Handler {
        void handle(Runnable session) {
            new Thread(session, "http-session").start();
        }
    }

    /** A parsed request. */
    public static final class Request {
        public String method;
        public String path;
        public final Map<String, String> params = new HashMap<String, String>();
        public final Map<String, String> headers = new HashMap<String, String>();
        public byte[] body = new byte[0];
    }

    /** An answer: status line, content type and the body's stream. */
    public static final class Response {
        final String status;
        final String mimeType;
        final InputStream data;
        final long length;

        public Response(String status, String mimeType, InputStream data, long length) {
            this.status = status;
            this.mimeType = mimeType;
            this.data = data;
            this.length = length;
        }

        public Response(String status, String mimeType, String text) {
            this(status, mimeType, new ByteArrayInputStream(bytes(text)), bytes(text).length);
        }

        private static byte[] bytes(String text) {
            try {
                return text.getBytes("UTF-8");
            } catch (UnsupportedEncodingException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    protected HttpServer(String host, int port) {
        this.host = host;
        this.port = port;
    }

    protected abstract Response serve(Request request) throws IOException;

    /** Starts listening; throws when the port cannot be had. */
    public void start() throws IOException {
        serverSocket = new ServerSocket();
        serverSocket.setReuseAddress(true);
        SocketAcceptor acceptor = new SocketAcceptor(this, (byte) 0);
        Thread thread = new Thread(acceptor, "http-accept");
        thread.setDaemon(true);
        thread.start();
        while (!acceptor.bound && acceptor.lastError == null) {
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                break;
            }
        }
        if (acceptor.lastError != null) {
            throw acceptor.lastError;
        }
    }

    public void stop() {
        try {
            serverSocket.close();
        } catch (Exception e) {
            LOGGER.fine("closing: " + e);
        }
    }

    Runnable createSession(final Socket socket, final InputStream input) {
        return new Runnable() {
            @Override
            public void run() {
                try {
                    Response response;
                    try {
                        response = serve(parse(input));
                    } catch (Exception e) {
                        response = new Response("500 Internal Server Error", "text/plain", String.valueOf(e));
                    }
                    write(socket.getOutputStream(), response);
                } catch (IOException e) {
                    LOGGER.fine("session: " + e);
                } finally {
                    try {
                        socket.close();
                    } catch (IOException e) {
                        LOGGER.fine("close: " + e);
                    }
                }
            }
        };
    }

    private static String readLine(InputStream in) throws IOException {
        ByteArrayOutputStream line = new ByteArrayOutputStream();
        for (int b = in.read(); b != -1 && b != '\n'; b = in.read()) {
            if (b != '\r') {
                line.write(b);
            }
        }
        return line.toString("UTF-8");
    }

    static Request parse(InputStream in) throws IOException {
        Request request = new Request();
        String[] first = readLine(in).split(" ");
        request.method = first[0];
        String target = first.length > 1 ? first[1] : "/";
        int query = target.indexOf('?');
        // a path's '+' is itself, not a space as in a form's values
        request.path = URLDecoder.decode((query < 0 ? target : target.substring(0, query)).replace("+", "%2B"), "UTF-8");
        if (query >= 0) {
            decodeParams(target.substring(query + 1), request.params);
        }
        for (String line = readLine(in); !line.isEmpty(); line = readLine(in)) {
            int colon = line.indexOf(':');
            if (colon > 0) {
                request.headers.put(line.substring(0, colon).trim().toLowerCase(Locale.US), line.substring(colon + 1).trim());
            }
        }
        String length = request.headers.get("content-length");
        if (length != null) {
            request.body = new byte[Integer.parseInt(length)];
            int read = 0;
            while (read < request.body.length) {
                int n = in.read(request.body, read, request.body.length - read);
                if (n < 0) {
                    break;
                }
                read += n;
            }
            String type = request.headers.get("content-type");
            if (type != null && type.startsWith("application/x-www-form-urlencoded")) {
                decodeParams(new String(request.body, "UTF-8"), request.params);
            }
        }
        return request;
    }

    private static void decodeParams(String query, Map<String, String> params) throws UnsupportedEncodingException {
        for (String pair : query.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                params.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }
    }

    private static void write(OutputStream socketOut, Response response) throws IOException {
        OutputStream out = new BufferedOutputStream(socketOut);
        String head = "HTTP/1.0 " + response.status + "\r\nContent-Type: " + response.mimeType
                + "\r\nContent-Length: " + response.length + "\r\nConnection: close\r\n\r\n";
        try {
            out.write(head.getBytes("UTF-8"));
            byte[] buffer = new byte[8192];
            for (int n = response.data.read(buffer); n != -1; n = response.data.read(buffer)) {
                out.write(buffer, 0, n);
            }
        } finally {
            response.data.close();
        }
        out.flush();
    }
}
