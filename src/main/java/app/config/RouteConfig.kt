/*
 * Collects the app's page route paths as string constants, grouped into nested objects by feature
 * area, with Social holding none. Every path has the form /area/page, where area is the lowercased
 * name of the enclosing object, for example Mine gives /mine/setting. All values are distinct, and
 * being const they are compile-time constants usable in annotation arguments.
 */
package app.config

object RouteConfig
{
	/**
	 * 应用主页面
	 */
	object App
	{
		const val APP_MAIN = "/app/app_main"
	}

	/**
	 * 基础页面
	 */
	object BASE
	{
		// Because const values are inlined into the code that reads them, editing a path here only
		// reaches other compiled modules once those are rebuilt.
		const val BASE_SPLASH = "/base/splash"
		const val BASE_WEB = "/base/web"
		const val BASE_INSERT = "/base/insert"
	}


	/**
	 * 社区
	 */
	object Social
	{

	}

	/**
	 * 用户
	 */
	object Mine
	{
		// Page segments mix camelCase and snake_case, such as personalInfo beside
		// agency_apply_suc, so always copy the exact string instead of deriving it from the
		// constant name.
		const val MINE_SETTING = "/mine/setting"//设置
		const val MINE_PERSONAL = "/mine/personalInfo"//个人信息
		const val MINE_ACCOUNT_SECURITY = "/mine/accountSecurity"//账号安全
		const val MINE_REPLACE_PHONE = "/mine/replacePhone"//更换手机号
		const val MINE_SET_PASSWORD = "/mine/setPassword"//设置密码
		const val MINE_AGENCY = "/mine/agency"//代理
		const val MINE_AGENCY_SIGN_UP = "/mine/agencySignUp"//代理报名
		const val MINE_AGENCY_APPLY = "/mine/agencyApply"//申请代理
		const val MINE_AGENCY_APPOINTMENT = "/mine/agencyAppointment"//代理预约
		const val MINE_MY_AGENCY = "/mine/myAgencyInfo"//我的代理
		const val MINE_USER_AGENCY_DETAIL = "/mine/userAgencyDetail"//用户代理详情
		const val MINE_AGENCY_RECEIVE_DETAIL = "/mine/agencyReceiveDetail"//收到的代理详情
		const val MINE_AGENCY_APPLY_SUC = "/mine/agency_apply_suc"//申请代理成功页
		const val MINE_AGENCY_UPDATE_SUC = "/mine/agency_update_suc"//代理更新成功页
		const val MINE_BIND_INVITER = "/mine/bindInviter"//绑定邀请人
		const val MINE_ABOUT = "/mine/about"//关于我们
		const val MINE_FEEDBACK = "/mine/feedback"//问题反馈
		const val MINE_FEEDBACK_DETAIL = "/mine/feedbackDetail"//反馈详情
		const val MINE_CUSTOMER_SERVICE = "/mine/customerService"//客服中心
		const val MINE_HELP = "/mine/helpCenter"//帮助中心
		const val MINE_NOTIFY_SETTING = "/mine/notifySetting"//通知设置
		const val MINE_SHARE = "/mine/share"//分享
		const val MINE_WALLET = "/mine/wallet"//我的钱包
		const val MINE_WITHDRAW_SUCCESS = "/mine/withdrawSuccess"//提现成功
		const val MINE_FUNDING_DETAIL = "/mine/fundingDetail"//资金明细
	}

	/**
	 * 登录
	 */
	object Login
	{
		const val LOGIN_LOGIN = "/login/login"//登录
		const val LOGIN_MOB_LOGIN = "/login/mobLogin"//手机登录
	}

	/**
	 * 首页模块
	 */
	object Home
	{
		const val HOME_FRAGMENT = "/home/home_fragment"//首页
		const val FLASH_DETAIL = "/home/flash_detail"//快讯详情
		const val HOME_NODE = "/home/node"//我的节点
		const val HOME_TEAM = "/home/team"//团队数据
		// The constant name says node, but its path segment is team_complete, another case where
		// the string cannot be inferred from the name.
		const val HOME_NODE_COMPLETE = "/home/team_complete"//节点开通成功
		const val HOME_DATA_DETAIL = "/home/data_detail"//数据统计明细
		const val HOME_NEWS = "/home/news"//公告/文章
	}

	/**
	 * 消息
	 */
	object Message
	{
		const val MESSAGE_CONVERSATION = "/message/conversation"//会话
		const val MESSAGE_LIST = "/message/messageList"//消息列表
		const val MESSAGE_DETAIL = "/message/messageDetail"//消息详情页
	}

	/**
	 * 兑换
	 */
	object Convert
	{
		const val GOODS_LIST = "/convert/goods_list"//商品列表
		const val GOODS_DETAIL = "/convert/goods_detail"//商品详情页
		// Company's COUPON_CONVERT_SUCCESS also ends in convert_success, yet the paths stay
		// distinct because the area segment differs: /convert versus /company.
		const val GOODS_CONVERT_SUCCESS = "/convert/convert_success"//兑换成功页
		const val GOODS_CONVERT_DETAIL = "/convert/convert_detail"//兑换详情
		const val GOODS_CONVERT_LIST = "/convert/convert_list"//兑换列表
	}

	/**
	 * 商家
	 */
	object Company
	{
		const val COMPANY_RULE = "/company/rule"//商家规则
		const val COMPANY_DETAIL = "/company/detail"//商家详情
		const val COMPANY_GOODS = "/company/company_goods"//商家商品
		const val COMPANY_PUBLISH = "/company/publish"//发布
		const val COMPANY_PRE_PUBLISH = "/company/pre_publish"//预览发布
		const val COMPANY_BONUS_DETAIL = "/company/bonus_detail"//红包统计详情
		const val COMPANY_MY_BONUS = "/company/my_bonus"//我的红包
		const val COMPANY_PRE_CONVERT = "/company/pre_convert"//预兑换
		// The COUPON_ prefix differs from the COMPANY_ prefix used by the rest of this group,
		// while the path still sits under /company.
		const val COUPON_CONVERT = "/company/convert"//兑换
		const val COUPON_CONVERT_SUCCESS = "/company/convert_success"//兑换成功
		const val COMPANY_MINE_COMPANY = "/company/mine_company"//我的商家
		const val COMPANY_APPLY_COMPANY = "/company/apply_company"//商家申请
	}

	/**
	 * 认证
	 */
	object Auth
	{
		// Each Auth page segment starts with certification; the four variants append Fail,
		// Success, Appeal or AppealResult to it.
		const val AUTH_CERTIFICATION = "/auth/certification"//实名认证页
		const val AUTH_CERTIFICATION_FAIL = "/auth/certificationFail"//实名认证失败
		const val AUTH_CERTIFICATION_SUCCESS = "/auth/certificationSuccess"//实名认证成功
		const val AUTH_CERTIFICATION_APPEAL = "/auth/certificationAppeal"//实名认证申诉
		const val AUTH_CERTIFICATION_APPEAL_RESULT = "/auth/certificationAppealResult"//实名认证申诉结果
	}
}
