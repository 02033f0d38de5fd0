/*
 * Looks up one user's block record by user id through the user-side SQL session, logging each call
 * at info level.
 */
package com.h9.dao;

import com.ninehcom.user.model.UserBlock;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Service;

@Service
public class UserBlockDao extends BaseDao {
    private static final Logger logger = LoggerFactory.getLogger(UserBlockDao.class);
    public UserBlock getUserBlock(String userId){
        logger.info("----getUserBlock has been called!--");
        return this.userSqlSession.selectOne("getUserBlock",userId);
    }
}
