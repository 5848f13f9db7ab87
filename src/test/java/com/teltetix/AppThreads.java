package com.teltetix;

import java.util.HashSet;
import java.util.Set;

import org.junit.runner.Description;
import org.junit.runner.notification.RunListener;

/**
 * Between tests: waits for the worker threads that the app started during a test (its loads, plain
 * "Thread-N" threads) to end, at most 10 s in all, so that none answers into the next test's
 * session or user (HttpClientHelper.cookieStore, StaticData.selfInfo). A thread that runs a Looper
 * waits for messages, not for an answer, and is left. Registered in pom.xml as surefire's listener.
 */
public class AppThreads extends RunListener {
	private final Set<Thread> before = new HashSet<Thread>();

	@Override
	public void testStarted(Description description) {
		before.clear();
		// This snapshot lets only threads born during the test be waited for.
		before.addAll(Thread.getAllStackTraces().keySet());
	}

	@Override
	public void testFinished(Description description) throws InterruptedException {
		// One shared deadline bounds the wait for all threads together at 10 s, not 10 s each.
		long end = System.currentTimeMillis() + 10000;
		for (Thread thread : Thread.getAllStackTraces().keySet()) {
			if (!before.contains(thread) && thread.getName().startsWith("Thread-") && !inLooper(thread)) {
				// Math.max keeps the wait at least 1 ms, because join(0) would wait forever.
				thread.join(Math.max(1, end - System.currentTimeMillis()));
			}
		}
	}

	private static boolean inLooper(Thread thread) {
		for (StackTraceElement frame : thread.getStackTrace()) {
			// The prefix match covers loop and any Looper method whose name starts with it.
			if (frame.getClassName().equals("android.os.Looper") && frame.getMethodName().startsWith("loop")) {
				return true;
			}
		}
		return false;
	}
}
