package com.h9.cache;

import org.springframework.stereotype.Component;

/**
 * 应用缓存, UserDao 注入
 */
@Component
public class AppCache {
}
