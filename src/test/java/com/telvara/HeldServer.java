package com.telvara;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.ArrayList;
import java.util.List;

/** A server on 127.0.0.1 that holds each request unanswered until fail() drops it, as a lost connection would. */
public final class HeldServer {

    private final ServerSocket socket = new ServerSocket(0, 50, InetAddress.getByName("127.0.0.1"));
    private final List<Socket> held = new ArrayList<>();
    private boolean failed;

    public HeldServer() throws IOException {
        Thread acceptor = new Thread(() -> {
            try {
                while (true) {
                    Socket connection = socket.accept();
                    synchronized (held) {
                        held.add(connection);
                        if (failed) {
                            connection.close();
                        }
                    }
                }
            } catch (IOException closed) {
                // The server is closed.
            }
        });
        acceptor.setDaemon(true);
        acceptor.start();
    }

    /** The base URL that SessionPrefs takes. */
    public String url() {
        return "http://127.0.0.1:" + socket.getLocalPort() + "/";
    }

    /** Drops every held request and those to come, then runs the main looper while their failures arrive. */
    public void fail() throws Exception {
        synchronized (held) {
            failed = true;
            for (Socket connection : held) {
                connection.close();
            }
        }
        for (int i = 0; i < 20; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        socket.close();
    }
}
