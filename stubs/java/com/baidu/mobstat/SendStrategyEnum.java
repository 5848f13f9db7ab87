// Stands in for Baidu Mobile Statistics' com.baidu.mobstat.SendStrategyEnum.
package com.baidu.mobstat;

public enum SendStrategyEnum {
	APP_START
}
