/*
 * Checks that HttpRequester.cancel aborts a GET stuck on a server that accepts the connection but
 * never replies. A local ServerSocket on a free port plays that server. The GET runs on its own
 * thread and records what it throws, while cancel is called from a third thread.
 */
package com.torlaren.minhang.Tool.http;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.torlaren.minhang.Tool.exception.InternalException;
import com.torlaren.minhang.codes.HztApp;

import java.net.ServerSocket;
import java.net.Socket;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = HztApp.class)
public class HttpRequesterTest {

    @Test
    public void cancelAbortsAGetInFlight() throws Exception {
        // Port 0 asks the system for any free port.
        ServerSocket server = new ServerSocket(0);
        final String url = "http://127.0.0.1:" + server.getLocalPort() + "/slow";
        final HttpRequester requester = new HttpRequester();
        final AtomicReference<Throwable> failure = new AtomicReference<Throwable>();
        Thread call = new Thread() {
            @Override
            public void run() {
                try {
                    requester.get(url, null, false, null, false, null);
                } catch (Throwable e) {
                    failure.set(e);
                }
            }
        };
        call.start();
        Socket accepted = server.accept(); // the request is sent; the server never answers

        Thread canceller = new Thread() {
            @Override
            public void run() {
                requester.cancel();
            }
        };
        canceller.start();
        // Waits at most 5 s; if cancel had no effect, the calling thread would still be blocked on
        // the read.
        call.join(5000);

        assertFalse(call.isAlive());
        // The failure's text is the assertion message, and cancellation must surface as
        // InternalException.
        assertTrue(String.valueOf(failure.get()), failure.get() instanceof InternalException);
        // The sockets are closed only after the asserts, so the server side never ends the request
        // itself.
        accepted.close();
        server.close();
    }
}
