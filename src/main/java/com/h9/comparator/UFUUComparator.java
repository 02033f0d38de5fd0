/*
 * Sorts follow records by the nickname of each record's user using Chinese-locale collation; null
 * records and records lacking a user or nickname come first and compare equal to one another.
 */
package com.h9.comparator;

import com.h9.model.UserFollowUser;

import java.text.Collator;
import java.util.Comparator;
import java.util.Locale;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class UFUUComparator implements Comparator<UserFollowUser> {
	final static Logger logger = LoggerFactory.getLogger(UFUUComparator.class);
	@Override
	public int compare(UserFollowUser o1, UserFollowUser o2) {
		if (null ==  o1) {
			return hasNickName(o2) ? -1 : 0;
		}
		if (null == o1.getUser()) {
			return hasNickName(o2) ? -1 : 0;
		}
		if(null ==  o1.getUser().getNickName()) {
			return hasNickName(o2) ? -1 : 0;
		}
		if (null == o2) {
			return 1;
		}
		if (null == o2.getUser()) {
			return 1;
		}
		if(null ==  o2.getUser().getNickName()) {
			return 1;
		}
		if(o1.equals(o2)) {
			return 0;
		}
		// For two distinct named records, the result follows Chinese collation rules rather than
		// the raw char order of String.compareTo.
		return Collator.getInstance(Locale.CHINA).compare(o1.getUser().getNickName(), o2.getUser().getNickName());
	}

	/**
	 * 无昵称的排在有昵称的前面, 保证比较可传递
	 */
	private static boolean hasNickName(UserFollowUser o) {
		return null != o && null != o.getUser() && null != o.getUser().getNickName();
	}

}
