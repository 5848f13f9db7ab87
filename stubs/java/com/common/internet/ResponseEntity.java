package com.common.internet;

/**
 * Stand-in for the FastHttp library's answer: status 0 with the body on a 2xx reply; otherwise
 * status -1, an empty body and the reason.
 */
public class ResponseEntity {
	static final int SUCCESS = 0;
	static final int FAILURE = -1;

	private final String url;
	private final int status;
	private final String content;
	private final String error;

	ResponseEntity(String url, int status, String content, String error) {
		this.url = url;
		this.status = status;
		this.content = content;
		this.error = error;
	}

	public int getStatus() {
		return status;
	}

	public String getContentAsString() {
		return content;
	}

	@Override
	public String toString() {
		return "ResponseEntity [url=" + url + ", status=" + status
				+ (status == SUCCESS ? ", content=" + content : ", error=" + error) + "]";
	}
}
