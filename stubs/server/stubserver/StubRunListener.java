// Stands in for nothing itself: a JUnit RunListener (surefire property "listener") that starts
// the local stand-in servers (StubServers) once per test JVM, before the first test, so the app
// under Robolectric finds them through the system properties StubServers sets.
package stubserver;

import org.junit.runner.Description;
import org.junit.runner.notification.RunListener;

public class StubRunListener extends RunListener {

    @Override
    public void testRunStarted(Description description) throws Exception {
        StubServers.start();
    }
}
