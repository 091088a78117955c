package berk.ui;

import java.io.DataOutputStream;
import java.io.IOException;
import java.net.Socket;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;

/** A test class against the stand-in: its server started as NetTest starts it, a fresh game before each test. */
public abstract class StandInRig {
    @BeforeClass
    public static void start() throws IOException {
        NetTest.startServer();
    }

    @AfterClass
    public static void stop() throws IOException {
        NetTest.stopServer();
    }

    @Before
    public void fresh() {
        new NetTest().fresh();
    }

    /** Writes values (as NetTest.Values writes them) as a frame of that code on another player's raw socket. */
    static void send(Socket s, Object values, int code) throws IOException {
        new DataOutputStream(s.getOutputStream()).write(CommTask.frame(new NetTest.Values(values), code));
    }
}
