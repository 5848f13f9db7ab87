package a;

/**
 * Stand-in for the DiDi SDK's obfuscated okhttp3.Response, handing on to okhttp3.
 */
public class ae {
	final okhttp3.Response response;

	ae(okhttp3.Response response) {
		this.response = response;
	}

	/** isSuccessful() */
	public boolean c() {
		return response.isSuccessful();
	}

	/** body() */
	public af f() {
		return new af(response.body());
	}
}
