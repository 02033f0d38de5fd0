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
		if (null ==  o1) {
			return 0;
		}
		if (null == o1.getFans()) {
			return 0;
		}
		if(null ==  o1.getFans().getNickName()) {
			return 0;
		}
		if (null == o2) {
			return 0;
		}
		if (null == o2.getFans()) {
			return 0;
		}
		if(null ==  o2.getFans().getNickName()) {
			return 0;
		}
		if(o1.equals(o2)) {
			return 0;
		}
		return Collator.getInstance(Locale.CHINA).compare(o1.getFans().getNickName(), o2.getFans().getNickName());
	}

}
