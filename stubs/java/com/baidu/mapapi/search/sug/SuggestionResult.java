// Stands in for the Baidu search SDK's com.baidu.mapapi.search.sug.SuggestionResult. Nothing requests
// suggestions, so none is ever made.
package com.baidu.mapapi.search.sug;

import java.util.List;

public class SuggestionResult {
	List<SuggestionInfo> allSuggestions;

	public List<SuggestionInfo> getAllSuggestions() {
		return allSuggestions;
	}

	public static class SuggestionInfo {
		public String key;
		public String city;
		public String district;
	}
}
