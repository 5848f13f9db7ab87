package a;

import java.io.IOException;

/**
 * Stand-in for the DiDi SDK's obfuscated okhttp3.ResponseBody (its name never appears in the app's
 * code), handing on to okhttp3.
 */
public class af {
	private final okhttp3.ResponseBody body;

	af(okhttp3.ResponseBody body) {
		this.body = body;
	}

	/** string(): reads the whole body and closes it */
	public String e() throws IOException {
		return body.string();
	}
}
