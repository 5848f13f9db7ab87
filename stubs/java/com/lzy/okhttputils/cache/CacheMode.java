package com.lzy.okhttputils.cache;

/**
 * Stand-in for the okhttputils library's cache modes: the one the app uses.
 */
public enum CacheMode {
	/** Always ask the network, keep nothing. */
	NO_CACHE
}
