package com.lzy.okhttputils.request;

import java.util.List;
import java.util.Map;

import okhttp3.FormBody;
import okhttp3.Request;

/**
 * Stand-in for the okhttputils library's POST request: params go in a UTF-8 form body.
 */
public class PostRequest extends BaseRequest<PostRequest> {

	public PostRequest(String url) {
		super(url);
	}

	@Override
	protected Request generateRequest() {
		FormBody.Builder form = new FormBody.Builder();
		for (Map.Entry<String, List<String>> entry : params.entrySet()) {
			for (String value : entry.getValue()) {
				form.add(entry.getKey(), value);
			}
		}
		return new Request.Builder().url(url).tag(tag).post(form.build()).build();
	}
}
