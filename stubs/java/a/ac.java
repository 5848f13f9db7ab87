package a;

/**
 * Stand-in for the DiDi SDK's obfuscated okhttp3.RequestBody, handing on to okhttp3.
 */
public class ac {
	final okhttp3.RequestBody body;

	private ac(okhttp3.RequestBody body) {
		this.body = body;
	}

	/** RequestBody.create(MediaType, String) */
	public static ac a(w contentType, String content) {
		return new ac(okhttp3.RequestBody.create(contentType.mediaType, content));
	}
}
