/*
 * Sorts follow records by the fan's nickname using Chinese-locale collation, putting any record
 * without a reachable nickname (null record, null fan or null nickname) ahead of every named
 * record.
 */
package com.h9.comparator;

import com.h9.model.UserFollowUser;

import java.text.Collator;
import java.util.Comparator;
import java.util.Locale;

/**
 * 用户关注用户按粉丝昵称排列
 */
public class UFUFComparator implements Comparator<UserFollowUser> {

	@Override
	public int compare(UserFollowUser o1, UserFollowUser o2) {
		// Example: o1 unnamed and o2 named gives -1, both unnamed gives 0, and o1 named with o2
		// unnamed gives 1.
		if (null ==  o1) {
			return hasNickName(o2) ? -1 : 0;
		}
		if (null == o1.getFans()) {
			return hasNickName(o2) ? -1 : 0;
		}
		if(null ==  o1.getFans().getNickName()) {
			return hasNickName(o2) ? -1 : 0;
		}
		if (null == o2) {
			return 1;
		}
		if (null == o2.getFans()) {
			return 1;
		}
		if(null ==  o2.getFans().getNickName()) {
			return 1;
		}
		if(o1.equals(o2)) {
			return 0;
		}
		return Collator.getInstance(Locale.CHINA).compare(o1.getFans().getNickName(), o2.getFans().getNickName());
	}

	/**
	 * 无昵称的排在有昵称的前面, 保证比较可传递
	 */
	private static boolean hasNickName(UserFollowUser o) {
		return null != o && null != o.getFans() && null != o.getFans().getNickName();
	}

}
