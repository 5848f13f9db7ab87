package a;

/**
 * Stand-in for the DiDi SDK's obfuscated okhttp3.Request, handing on to okhttp3.
 */
public class ab {
	final okhttp3.Request request;

	ab(okhttp3.Request request) {
		this.request = request;
	}

	/** newBuilder() */
	public a_2 e() {
		return new a_2(request.newBuilder());
	}

	/** Request.Builder */
	public static class a_2 {
		private final okhttp3.Request.Builder builder;

		public a_2() {
			this(new okhttp3.Request.Builder());
		}

		a_2(okhttp3.Request.Builder builder) {
			this.builder = builder;
		}

		/** url(HttpUrl) */
		public a_2 a(u url) {
			builder.url(url.url);
			return this;
		}

		/** url(String) */
		public a_2 a(String url) {
			builder.url(url);
			return this;
		}

		/** post(RequestBody) */
		public a_2 a(ac body) {
			builder.post(body.body);
			return this;
		}

		/** header(name, value): replaces any header of that name */
		public a_2 a(String name, String value) {
			builder.header(name, value);
			return this;
		}

		/** build() */
		public ab a() {
			return new ab(builder.build());
		}
	}
}
