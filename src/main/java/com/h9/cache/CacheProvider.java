package com.h9.cache;

/**
 * 缓存数据接口
 */
public interface CacheProvider {
	/**
	 * 获取查询后的数据
	 * 
	 * @return 查询后的结果
	 */
	Object getData();
}
