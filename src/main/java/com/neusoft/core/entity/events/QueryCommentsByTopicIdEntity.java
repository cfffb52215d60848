/*
 * Comment list for one topic, reusing QueryTopicBySortEntity's CommentBean so both responses share
 * a single comment type.
 */
package com.neusoft.core.entity.events;

import java.util.List;

public class QueryCommentsByTopicIdEntity {
	private List<QueryTopicBySortEntity.ResultBean.ContentBean.CommentBean> content;

	public List<QueryTopicBySortEntity.ResultBean.ContentBean.CommentBean> getContent() {
		return content;
	}
}
