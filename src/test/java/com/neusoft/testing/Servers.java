package com.neusoft.testing;

import backend.BackendServer;
import backend.StoreDirectory;
import chatserver.ChatServer;

/**
 * The backend stand-ins on 127.0.0.1, started once per JVM; each test begins with a fresh store.
 * The ports are those the app's settings name, unless backend.port / chat.port say otherwise.
 */
public final class Servers {

    private static BackendServer backend;
    private static ChatServer chat;

    private Servers() {
    }

    /**
     * Synchronized, so only one caller can start the servers. Later calls only reset them.
     * Integer.getInteger falls back to the default when the property is unset or not a number.
     */
    public static synchronized BackendServer fresh() throws Exception {
        if (backend == null) {
            backend = BackendServer.start(Integer.getInteger("backend.port", BackendServer.HTTP_PORT));
            // The chat server reads accounts from the backend's store, so one reset of both keeps
            // them in step.
            chat = ChatServer.start(Integer.getInteger("chat.port", BackendServer.SOCKET_PORT),
                    new StoreDirectory(backend.store()));
        } else {
            backend.reset();
            chat.reset();
        }
        return backend;
    }
}
