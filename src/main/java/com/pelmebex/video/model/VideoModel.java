/*
 * Plain bean with no logic; the video and its snapshot are described by parallel fields, so each
 * video field has a videoImg counterpart for the snapshot.
 */
package com.pelmebex.video.model;

/**
 * 视频转换结果：FLV 视频文档与其截图
 */
public class VideoModel {

	private String userId; // 用户id
	private String businessId; // 业务id
	/**
	 * Boxed, so it stays null until set, unlike validity, which defaults to false.
	 */
	private Long createTime; // 创建时间
	/**
	 * Primitive, so a new model counts as not valid until setValidity(true).
	 */
	private boolean validity; // 是否有效
	private String videoName; // 视频名称
	private String videoType; // 视频类型
	/**
	 * Neither the Uri nor the Url fields are checked or derived from each other; each is set
	 * separately.
	 */
	private String videoUri; // 视频资源标识
	private String videoUrl; // 视频访问地址
	private String videoImgName; // 截图名称
	private String videoImgType; // 截图类型
	private String videoImgUri; // 截图资源标识
	private String videoImgUrl; // 截图访问地址

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public String getBusinessId() {
		return businessId;
	}

	public void setBusinessId(String businessId) {
		this.businessId = businessId;
	}

	public Long getCreateTime() {
		return createTime;
	}

	public void setCreateTime(Long createTime) {
		this.createTime = createTime;
	}

	/**
	 * Boolean getter named isValidity, so bean tools see the property as validity.
	 */
	public boolean isValidity() {
		return validity;
	}

	public void setValidity(boolean validity) {
		this.validity = validity;
	}

	public String getVideoName() {
		return videoName;
	}

	public void setVideoName(String videoName) {
		this.videoName = videoName;
	}

	public String getVideoType() {
		return videoType;
	}

	public void setVideoType(String videoType) {
		this.videoType = videoType;
	}

	public String getVideoUri() {
		return videoUri;
	}

	public void setVideoUri(String videoUri) {
		this.videoUri = videoUri;
	}

	public String getVideoUrl() {
		return videoUrl;
	}

	public void setVideoUrl(String videoUrl) {
		this.videoUrl = videoUrl;
	}

	public String getVideoImgName() {
		return videoImgName;
	}

	public void setVideoImgName(String videoImgName) {
		this.videoImgName = videoImgName;
	}

	public String getVideoImgType() {
		return videoImgType;
	}

	public void setVideoImgType(String videoImgType) {
		this.videoImgType = videoImgType;
	}

	public String getVideoImgUri() {
		return videoImgUri;
	}

	public void setVideoImgUri(String videoImgUri) {
		this.videoImgUri = videoImgUri;
	}

	public String getVideoImgUrl() {
		return videoImgUrl;
	}

	public void setVideoImgUrl(String videoImgUrl) {
		this.videoImgUrl = videoImgUrl;
	}
}
