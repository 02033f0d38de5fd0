package com.h9.enums;

public enum FileType {
	image, //图片
	video //视频
}
