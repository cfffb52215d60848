/*
 * Topic list response holding an int status and TopicListBean items, each only a read-only id and
 * title.
 */
package com.neusoft.core.entity.handpick;

import java.util.List;

public class GetTopicListEntity {
	private int status;
	private List<TopicListBean> topicList;

	public int getStatus() {
		return status;
	}

	public List<TopicListBean> getTopicList() {
		return topicList;
	}

	/**
	 * Static nested type, so it needs no outer GetTopicListEntity instance.
	 */
	public static class TopicListBean {
		private int id;
		private String title;

		public int getId() {
			return id;
		}

		public String getTitle() {
			return title;
		}
	}
}
