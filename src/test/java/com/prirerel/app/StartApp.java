/*
 * Starts the app against the test server and shows the front screen it reaches from the splash
 * screen. Install, start and stop of AppStart wrap the run, and the server and AppStart are always
 * stopped, even when the run fails.
 */
package com.prirerel.app;

import com.evtedor.splash.SplashActivity;
import com.prirerel.server.StandInServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;

/**
 * The start command (README, "Starting the app"), not a test: the app against stubs/server, its launcher and each
 * screen it opens; prints the front screen's views and writes it to target/screen.png. Native graphics draw the
 * screenshot; run it alone (-Dtest=StartApp), as its native libraries load in one class loader per process.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {
    @Test
    public void run() throws Exception {
        // Port 0 lets the system choose a free port.
        StandInServer server = StandInServer.start(0);
        try {
            // install comes before start, since start runs against what install sets up.
            AppStart.install();
            AppStart.start(server);
            AppStart.show(AppStart.front(Robolectric.buildActivity(SplashActivity.class).setup().get()),
                    new File("target/screen.png"));
        } finally {
            AppStart.stop();
            server.stop();
        }
    }
}
