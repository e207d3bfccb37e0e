/*
 * Plain mutable holder of five public fields, with no behaviour.
 */
package com.lorvadex.ofilmbao.huanxin.domain;

/**
 * 视频实体
 */
public class VideoEntity {
	public int ID;
	public String title;
	public int duration;
	public String filePath;
	public int size;
}
