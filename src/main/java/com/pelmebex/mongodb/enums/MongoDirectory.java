/*
 * Names the storage directories for uploaded files. Each constant has a folder code, a Chinese
 * display name and an Integer id. The two lookups scan the constants in declaration order and
 * return the display name of the first match. They return an empty string when nothing matches.
 */
package com.pelmebex.mongodb.enums;

public enum MongoDirectory {

	/**
	 * Ids are not in declaration order: SHENGHUOZHAO is 36, and the constants after it run 20, 21,
	 * 16. Lookups therefore cannot rely on position.
	 */
	DEFAULT("MoRen", "默认",0), 
	TOUXIANG("TouXiang", "用户头像",1),
	ZHAOPIAN("ZhaoPian", "用户真实照片",2),
	SHENFENZHENG1("ShenFenZheng1", "身份证正面",3), 
	SHENFENZHENG2("ShenFenZheng2", "身份证反面",4),
	FUKOUBEN("FuKouBen", "户口本复印件",5),
	XINYONG("XinYong", "信用报告",6), 
	LIUSHUI("LiuShui", "银行流水",7),
	SHOURU("ShouRu", "收入证明",8),
	FANGCHAN("FangChanZhengMing", "房产证明",9),
	GONGZUO("GongZuoZhengMing", "工作证明",10),
	XUEXIAO("XueXiaoZhengMing", "学校证明",11),
	GONGSIZHENGMING("GongSiZhengMing", "公司证明",12),
	ZHUZHIZHENGMING("ZhuZhiZhengMing", "住址证明",13),
	GONGSIFANGCHAN("GongSiFangChan", "公司房产证明",14),
	OTHERTYPE("QiTa", "其他",15),
	SHENGHUOZHAO("ShengHuoZhao", "用户生活照",36),
	YINHANGKASAOMIAOJIAN("YinHangKaSaoMiaoJian", "银行卡扫面件",20),
	KAIHUSHENQINGSHU("KaiHuShenQingShu", "开户申请书",21),
	JIEKUAN("JieKuangHeTong", "借款合同",16),
	XIEYI("FuWuXieYi", "服务协议",17),
	DELETETYPE("Shanchu", "删除",18),
	FARENSHENFENZHENG("FaRenShenFenZheng", "法人身份证",19),
	YINGYEZHIZHAOZHENGMING("YingYeZhiZhaoZhengMing", "营业执照证明",60),
	NASHUIZHENGMING("NaShuiZhengMing", "纳税证明",61),
	ZUZHIJIGOUDAIMAZHENGMING("ZuZhiJiGouDaiMaZheng", "组织机构代码证",22),
	BANGONGDIZHENGMING("BanGongDiZhengMing", "办公地证明",23),
	JIGOUXINYONGDAIMAZHENGMING("JiGouXinYongDaiMaZheng", "机构信用代码证",24),
	YINHANGKAIHUXUKEzhengming("YinHangKaiHuXuKeZheng", "银行开户许可证",25),
	GONGSIYANZIBAOGAOZHENGMING("GongSiYanZiBaoGao", "公司验资报告",26),
	BUDONGCHANXIANGGUANZHENGJIAN("BuDongChanXiangGuanZhengJian", "不动产相关证件",27),
	DONGCHANXIANGGUANZHENGJIAN("DongChanXiangGuanZhengJian", "动产相关证件",28),
	GONGSIZHANGCHENG("GongSiZhangCheng", "公司章程",29),
	CAIWUBAOGAOZHENGMING("CaiWuBaoGaoZhengMing", "财务报告证明",30),
	FUZHAIMINGXIZHENGMING("FuZhaiMingXiZhengMing", "负债明细证明",31),
	FAYUANANJIANSHUOMING("FaYuanAnJianShuoMing", "法院案件说明",32),
	QIYEZHENGXIN("QiYeZhengXin", "企业征信证明",33),
	GUDONGTONGYIDAIKUANJUEYI("GuDongTongYiDaiKuanJueYi", "股东同意贷款决议",34),
	JINGYINGQINGKUANGLEIWENJIAN("JingYingQingKuangLeiWenJian", "经营情况类文件",35),
	JINGDIAOCAINIAO("JinDiaoCaiNiao", "尽职调查材料",37),
	FANDANBAOCUOSHI("FanDanBao", "反担保措施文件",38),
	SHIPINWENJIAN("ShiPinWenJian", "视频文件",39),
	SHIPINJIETU("ShiPinJieTu", "视频截图",40),
	DANBAOREN("DanBaoRen", "担保人资料",41),
	XINGSHIZHENGZHENGFUBEN("XingShiZhengZhengFuBen", "行驶证正副本",42),
	CHELIANGTUPIAN("CheLiangTuPian", "车辆图片",43),
	XINWENTUPIAN("XinWenTuPian", "新闻图片",44),
	/**
	 * Its name is empty, so a lookup that finds this constant returns the same "" as a miss.
	 */
	WEBBANNERPIC("WebBannerPic", "",45),
	TEMPLATEFILE("templateFile", "模板文件",46),
	WARRANT("warrantFile", "权证文件",47),
	HUKOUBEN("hukouben", "户口本",48),
	/**
	 * This and the next four constants reuse the code "hukouben". getNameByCode("hukouben") always
	 * stops at HUKOUBEN and returns "户口本".
	 */
	YIHANGDUIZHANGDAN("hukouben", "银行对账单",49),
	LINCHUFANGCHAN("hukouben", "另处房产",50),
	GUPIAO("hukouben", "股票",51),
	JIJING("hukouben", "基金",52),
	XIANJINGCHUNZHE("hukouben", "现金存折",53),
	NOTICE("notice", "通知书",200);
	
	private final String code;

	private final String name;

	private final Integer value;

	private MongoDirectory(String code, String name, Integer value) {
		this.code = code;
		this.name = name;
		this.value = value;
	}

	public Integer getValue() {
		return value;
	}

	public String getCode() {
		return code;
	}

	public String getName() {
		return name;
	}

	public static String getNameByCode(String code) {
		for (MongoDirectory md : MongoDirectory.values()) {
			// The argument is the receiver of equals, so a null code throws NullPointerException
			// instead of returning "".
			if (code.equals(md.getCode())) {
				return md.getName();
			}
		}
		return "";
	}

	public static String getNameByValue(String value) {
		for (MongoDirectory md : MongoDirectory.values()) {
			// The id is compared as decimal text, so "7" finds LIUSHUI but "07" finds nothing. A
			// null value throws NullPointerException.
			if (value.equals(md.getValue().toString())) {
				return md.getName();
			}
		}
		return "";
	}
}
