package a;

import java.util.concurrent.TimeUnit;

/**
 * Stand-in for the OkHttp client that the DiDi SDK carries in obfuscated form (okhttp3.OkHttpClient),
 * handing on to okhttp3. Names and signatures are the ones HttpClient2 calls.
 */
public class x {
	final okhttp3.OkHttpClient client;

	x(okhttp3.OkHttpClient client) {
		this.client = client;
	}

	/** newCall(Request) */
	public e a(ab request) {
		return new e(client.newCall(request.request));
	}

	/** OkHttpClient.Builder */
	public static class a_2 {
		private final okhttp3.OkHttpClient.Builder builder = new okhttp3.OkHttpClient.Builder();

		/** addInterceptor(Interceptor) */
		public a_2 a(final v interceptor) {
			builder.addInterceptor(chain -> interceptor.a(new v.a_2(chain)).response);
			return this;
		}

		/** connectTimeout */
		public a_2 a(long timeout, TimeUnit unit) {
			builder.connectTimeout(timeout, unit);
			return this;
		}

		/** readTimeout */
		public a_2 b(long timeout, TimeUnit unit) {
			builder.readTimeout(timeout, unit);
			return this;
		}

		/** writeTimeout */
		public a_2 c(long timeout, TimeUnit unit) {
			builder.writeTimeout(timeout, unit);
			return this;
		}

		/** build() */
		public x a() {
			return new x(builder.build());
		}
	}
}
