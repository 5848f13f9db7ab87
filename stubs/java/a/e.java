package a;

import java.io.IOException;

/**
 * Stand-in for the DiDi SDK's obfuscated okhttp3.Call (its name never appears in the app's code),
 * handing on to okhttp3.
 */
public class e {
	private final okhttp3.Call call;

	e(okhttp3.Call call) {
		this.call = call;
	}

	/** execute() */
	public ae a() throws IOException {
		return new ae(call.execute());
	}
}
