package com.common.internet;

/**
 * Stand-in for the FastHttp library's callback: FastHttp calls callBack once, on the main thread,
 * unless stop() answers true by then.
 */
public interface AjaxCallBack {

	boolean stop();

	void callBack(ResponseEntity responseEntity);
}
