// Stand-in for SearchResult of the Baidu map SDK (map search service): error state of a search answer.
package com.baidu.mapapi.search.core;

public class SearchResult {
	public enum ERRORNO {
		NO_ERROR, NETWORK_ERROR
	}

	public ERRORNO error = ERRORNO.NO_ERROR;
}
