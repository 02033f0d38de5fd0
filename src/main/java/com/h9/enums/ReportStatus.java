package com.h9.enums;

public enum ReportStatus {
	init, //初始化
	process, //处理中
	done  //完成
}
