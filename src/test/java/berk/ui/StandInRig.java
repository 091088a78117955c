package berk.ui;

import java.io.IOException;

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
}
