package com.h9.enums;

public enum OptionType {
	init, //一般用于在第一次加载帖子时
	refresh, //用于加载新的帖子
	history //用于加载旧的帖子
}
