package a;

/**
 * Stand-in for the DiDi SDK's obfuscated okhttp3.MediaType, handing on to okhttp3.
 */
public class w {
	final okhttp3.MediaType mediaType;

	private w(okhttp3.MediaType mediaType) {
		this.mediaType = mediaType;
	}

	/** MediaType.parse(String) */
	public static w a(String type) {
		return new w(okhttp3.MediaType.parse(type));
	}
}
