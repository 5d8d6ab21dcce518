/*
 * Stand-in for the Sina Weibo SDK's com.sina.weibo.sdk.api.BaseMediaObject: one piece of a share
 * (text, image).
 */
package com.sina.weibo.sdk.api;

public abstract class BaseMediaObject {
}
