package a;

import java.io.IOException;

/**
 * Stand-in for the DiDi SDK's obfuscated okhttp3.Interceptor; x.a_2.a(v) hands it to okhttp3.
 */
public interface v {
	/** intercept(Chain) */
	ae a(a_2 chain) throws IOException;

	/** Interceptor.Chain */
	class a_2 {
		private final okhttp3.Interceptor.Chain chain;

		a_2(okhttp3.Interceptor.Chain chain) {
			this.chain = chain;
		}

		/** request() */
		public ab a() {
			return new ab(chain.request());
		}

		/** proceed(Request) */
		public ae a(ab request) throws IOException {
			return new ae(chain.proceed(request.request));
		}
	}
}
