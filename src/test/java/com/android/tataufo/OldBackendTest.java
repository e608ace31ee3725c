package com.android.tataufo;

import com.talsavan.telvara.backend.BackendServer;
import com.talsavan.telvara.backend.OldProtocolCommands;
import com.talsavan.telvara.backend.OldProtocolStore;

import org.junit.After;
import org.junit.Before;

/**
 * Base of the older version's screen tests: the backend replacement runs on this machine for each
 * test, with the older code's hosts sent to it through the JVM's proxy setting.
 */
public abstract class OldBackendTest {

    protected BackendServer server;
    protected OldProtocolStore store;

    @Before
    public void startBackend() throws Exception {
        server = new BackendServer().start(0);
        store = OldProtocolCommands.install(server);
        OldProtocolCommands.useAsProxy(server);
    }

    @After
    public void stopBackend() {
        OldProtocolCommands.stopUsingAsProxy();
        server.stop();
    }
}
