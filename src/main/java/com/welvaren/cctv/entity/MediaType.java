/*
 * Two kinds of media item: a still picture or a video.
 */
package com.welvaren.cctv.entity;

public enum MediaType {
	PICTURE, VIDEO;
}
