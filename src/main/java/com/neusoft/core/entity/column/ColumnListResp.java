/*
 * Post list response that adds, on top of CommonResp, a public list of entries, each with id,
 * title, description, content, publish time, image path and article type.
 */
package com.neusoft.core.entity.column;

import com.neusoft.core.entity.CommonResp;

import java.util.List;

/**
 * 帖子列表
 * 
 */
public class ColumnListResp extends CommonResp {
	public List<ColumnListEntity> list;

	public static class ColumnListEntity {
		public int id;
		public int resVersion;
		/**
		 * 标题
		 */
		public String title;
		/** 描述 */
		public String description;
		/**
		 * 内容
		 */
		public String content;
		/**
		 * 发表时间
		 */
		public String format;
		/**
		 * 图片路径
		 */
		public String url;

		public String articletype;
	}

}
