/* Stand-in for the Weibo SDK (com.sina.weibo.sdk): an image file shared to Weibo. */
package com.sina.weibo.sdk.api;

public class ImageObject {
	public String imagePath;
}
