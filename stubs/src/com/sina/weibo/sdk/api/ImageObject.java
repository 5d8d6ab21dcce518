/*
 * Stand-in for the Sina Weibo SDK's com.sina.weibo.sdk.api.ImageObject: the picture of a share, by
 * file path.
 */
package com.sina.weibo.sdk.api;

public class ImageObject extends BaseMediaObject {

	public String imagePath;
}
