/*
 * Callback delivering a list of string-keyed maps to the implementer via getContansInfo.
 */
package com.teltetix.MyInterface;

import java.util.List;
import java.util.Map;

public interface OnContansInfo
{

	public void getContansInfo(List<Map<String, Object>> list);
}
