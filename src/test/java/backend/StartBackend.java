package backend;

import org.junit.runner.Description;
import org.junit.runner.notification.RunListener;

/**
 * Starts one backend stand-in per test JVM before any test runs, and points the app at it through
 * the system property carwash.server (read by APIUtils when it is first loaded).
 * Registered in pom.xml as surefire's listener.
 */
public class StartBackend extends RunListener {
	@Override
	public void testRunStarted(Description description) throws Exception {
		// Port 0 lets the system choose a free port. This must run before APIUtils is first
		// loaded, which is why it happens when the test run starts.
		System.setProperty("carwash.server", CarwashServer.start(0).base());
	}
}
