package a;

/**
 * Stand-in for the DiDi SDK's obfuscated okhttp3.HttpUrl, handing on to okhttp3.
 */
public class u {
	final okhttp3.HttpUrl url;

	private u(okhttp3.HttpUrl url) {
		this.url = url;
	}

	/** HttpUrl.get(String) */
	public static u e(String url) {
		return new u(okhttp3.HttpUrl.get(url));
	}

	/** newBuilder() */
	public a_2 m() {
		return new a_2(url.newBuilder());
	}

	/** HttpUrl.Builder */
	public static class a_2 {
		private final okhttp3.HttpUrl.Builder builder;

		a_2(okhttp3.HttpUrl.Builder builder) {
			this.builder = builder;
		}

		/** addQueryParameter(name, value) */
		public a_2 a(String name, String value) {
			builder.addQueryParameter(name, value);
			return this;
		}

		/** build() */
		public u c() {
			return new u(builder.build());
		}
	}
}
