/*
 * Plain holder for one evaluation attachment's paths, loading status and media type.
 */
package com.belromex.bean;

/**
 * 评价消息
 */
public class EvaluateMessageInfo{
	public String url="";
	public String netUrl="";
	public int LoadingStatus = 1;
	public int type = 1;//1图片，2视频
}
