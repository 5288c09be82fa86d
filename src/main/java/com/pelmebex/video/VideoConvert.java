package com.pelmebex.video;

import com.pelmebex.video.enums.VideoType;
import com.pelmebex.video.exception.VideoConvertException;
import com.pelmebex.video.model.VideoModel;

/**
 * 视频转换接口
 */
public interface VideoConvert {

	/** 视频转换方法
	 * @param userId  用户Id
	 * @param title  视频标题（视频截图的名字）
	 * @param vt 用户传入的视频类型
	 * @param upvideo 传入的视频文件
	 * @param businessId  业务Id
	 * @return 返回VideoModel
	 * @throws VideoConvertException
	 */
	VideoModel processConvert(String userId, String title, VideoType vt, String upvideo,String businessId)throws VideoConvertException;
}
