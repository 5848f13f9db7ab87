package com.lzy.okhttputils.request;

import java.util.List;
import java.util.Map;

import okhttp3.HttpUrl;
import okhttp3.Request;

/**
 * Stand-in for the okhttputils library's GET request: params go in the query string.
 */
public class GetRequest extends BaseRequest<GetRequest> {

	public GetRequest(String url) {
		super(url);
	}

	@Override
	protected Request generateRequest() {
		HttpUrl.Builder query = HttpUrl.get(url).newBuilder();
		for (Map.Entry<String, List<String>> entry : params.entrySet()) {
			for (String value : entry.getValue()) {
				query.addQueryParameter(entry.getKey(), value);
			}
		}
		return new Request.Builder().url(query.build()).tag(tag).get().build();
	}
}
