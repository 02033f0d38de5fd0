/*
 * Base class for the DAO components. It holds the injected MyBatis sessions that subclasses query
 * through and provides new primary keys via IdUtil. sqlSession is the default session bean, while
 * userSqlSession is the bean qualified as userSqlSessionTemplate.
 */
package com.h9.dao;

import com.h9.utils.IdUtil;

import java.sql.SQLException;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.apache.ibatis.session.SqlSession;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.data.redis.core.StringRedisTemplate;

public class BaseDao {

	private static Log logger = LogFactory.getLog(BaseDao.class);

	@Autowired
	private StringRedisTemplate stringRedisTemplate;

	@Autowired
	protected SqlSession sqlSession;

	@Autowired
	@Qualifier("userSqlSessionTemplate")
	protected SqlSession userSqlSession;

	/**
	 * 生成下一个主键id
	 * 
	 * @return
	 */
	public Long nextId() {
		return IdUtil.nextId();
	}

	public void baseInfo() throws SQLException {
		logger.info("sqlSession Schema is : " + sqlSession);
		// The first line logs the default session object itself; this line runs the getSection
		// statement on the user session and logs what it returns.
		logger.info("userSqlSession Schema is : " + userSqlSession.selectOne("getSection", 3));
	}

}
