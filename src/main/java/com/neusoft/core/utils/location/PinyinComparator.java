/*
 * Sorts SortModel items by their sort letter and places "#" after every other letter.
 */
package com.neusoft.core.utils.location;

import com.neusoft.core.entity.SortModel;

import java.util.Comparator;

/**
 * Orders cities by their sort letter, with "#" (no letter) last.
 */
public class PinyinComparator implements Comparator<SortModel> {

	@Override
	public int compare(SortModel o1, SortModel o2) {
		if ("#".equals(o1.getSortLetters()) && !"#".equals(o2.getSortLetters())) {
			return 1;
		} else if (!"#".equals(o1.getSortLetters()) && "#".equals(o2.getSortLetters())) {
			return -1;
		}
		// Two "#" items, or two lettered ones, fall through to plain string order, so "#" against
		// "#" gives 0.
		return o1.getSortLetters().compareTo(o2.getSortLetters());
	}
}
