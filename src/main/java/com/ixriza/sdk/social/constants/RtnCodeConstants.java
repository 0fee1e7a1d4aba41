/*
 * Defines the string result codes a response can carry, as public static String constants with no
 * instance state. Most constants hold a value equal to their own field name, so code compares a
 * returned code string against these fields. Codes prefixed INVALID_ and SYSTEM_ cover
 * request-level checks such as IP, parameters, version, app, secure mode and signature. BUSINESS_
 * codes cover account, Facebook binding, email verification, post, reply, paging and content
 * outcomes. ERROR_ARRAY gathers a subset of the request-level codes into one array.
 */
package com.ixriza.sdk.social.constants;

/**
 * Two constants hold a value that differs from their field name: BUSINESS_USER_INCORRECT_PARAMS is
 * "BUSINESS_USER_INCORRECT_PARAM" and BUSINESS_BUSINESS_FAQ_NOT_EXIST is "BUSINESS_FAQ_NOT_EXIST".
 * Matching against a code string must therefore use the field, not its name.
 * BUSINESS_USER_VISITOR_BINDED and BUSINESS_USER_VISTOR_BINDED are distinct values that never
 * equal each other, and BUSINESS_FB_BOND and BUSINESS_USER_FB_BOND are likewise separate codes.
 * Every field is static, so the class is used without creating an instance.
 */
public class RtnCodeConstants {
	/**
	 * 请求成功
	 */
	public static final String SUCCESS               		= "SUCCESS";
	/**
     * 系统错误
     */
    public static final String SYSTEM_ERROR 				= "SYSTEM_ERROR";
    /**
     * 无效的请求IP<br>
     */
    public static final String INVALID_REQUEST_IP           = "INVALID_REQUEST_IP";
    /**
     * 无效的请求参数
     */
    public static final String INVALID_REQUEST_PARAM        = "INVALID_REQUEST_PARAM";
    /**
     * 无效的请求参数
     * <br>用户名昵称字符问题
     */
    public static final String INVALID_REQUEST_PARAM_NICKNAME        = "INVALID_REQUEST_PARAM_NICKNAME";
    /**
     * 无效的版本
     */
    public static final String INVALID_VERSION 				= "INVALID_VERSION";
    /**
     * 无效的app
     */
    public static final String INVALID_APP 				= "INVALID_APP";
    /**
     * 无效的安全模式
     */
    public static final String INVALID_SECURE_MODE = "INVALID_SECURE_MODE";
    /**
     * 签名错误
     */
    public static final String INVALID_SIGN = "INVALID_SIGN";
    /**
     * 校验失败
     */
    public static final String INVALID_AUTHFAIL = "INVALID_AUTHFAIL";
    /**
	 * 处理时的未知错误<br>
	 */
    public static final String UNKNOW_ERROR 				= "UNKNOW_ERROR";
	
	/**
	 * Facebook token无效
	 */
	public static final String BUSINESS_USER_FB_TOKEN_INVALID     			= "BUSINESS_USER_FB_TOKEN_INVALID";
	
	/**
	 * Facebook已经绑定
	 */
	public final static String BUSINESS_FB_BOND        		  			= "BUSINESS_FB_BOND"; 
	/**
	 * FB与当前帐号已经绑定关系
	 */
	public static final String BUSINESS_USER_FB_BOND     			= "BUSINESS_USER_FB_BOND"; 		
	/**
	 * FB与当前帐号没有绑定关系
	 */
	public static final String BUSINESS_USER_FB_NOBOND   			= "BUSINESS_USER_FB_NOBOND";						
	
	/**
	 * 用户不存在
	 */
	public static final String BUSINESS_USER_NOTEXIST                       = "BUSINESS_USER_NOTEXIST"; 
	/**
	 * 用户参数错误
	 */
	public static final String BUSINESS_USER_INCORRECT_PARAMS                       = "BUSINESS_USER_INCORRECT_PARAM"; 
	/**
     * 用户已存在
     */
    public static final String BUSINESS_USER_ISEXIST = "BUSINESS_USER_ISEXIST";          
    /**
     * 用户昵称存在
     */
    public static final String BUSINESS_USER_NICKNAME_EXISTED = "BUSINESS_USER_NICKNAME_EXISTED";   
    /**
     * 用户名昵称包含敏感词
     */
    public static final String BUSINESS_USER_NICKNAME_SENSITIVE = "BUSINESS_USER_NICKNAME_SENSITIVE";            
    /**
     * 游客账号已经绑定,不能再绑定
     */
    public static final String BUSINESS_USER_VISITOR_BINDED            = "BUSINESS_USER_VISITOR_BINDED";
    /**
     * 游客账号已经绑定
     */
    public static final String BUSINESS_USER_VISTOR_BINDED            = "BUSINESS_USER_VISTOR_BINDED";
    /**
     * 游客账号已有绑定关系
     */
    public static final String BUSINESS_USER_VISTOR_BOND            = "BUSINESS_USER_VISTOR_BOND";
    /**
     * 登录类型错误
     */
    public static final String BUSINESS_INCORRECT_LOGINTYPE          = "BUSINESS_INCORRECT_LOGINTYPE";
    /**
     * 密码错误
     */
    public static final String BUSINESS_PASSWORD_INCORRECT         = "BUSINESS_PASSWORD_INCORRECT";
    /**
     * 帖子不存在
     */
    public static final String BUSINESS_POST_NOT_EXIST         			= "BUSINESS_POST_NOT_EXIST";
    /**
     * 待升级游客不存在
     */
    public static final String BUSINESS_UPGRADE_USER_NOTEXIST         			= "BUSINESS_UPGRADE_USER_NOTEXIST";
    /**
     * 邮箱地址已存在
     */
    public static final String BUSINESS_EMAIL_ISEXIST        			= "BUSINESS_EMAIL_ISEXIST";
    /**
     * 邮箱地址未找到
     */
    public static final String BUSINESS_EMAIL_NOTEXIST       			= "BUSINESS_EMAIL_NOTEXIST";
    /**
     * 邮箱已经绑定
     */
    public static final String BUSINESS_EMAIL_BINDED          		= "BUSINESS_EMAIL_BINDED";
    /**
     * 操作太频繁
     */
    public static final String BUSINESS_EMAIL_TOO_OFTEN            		= "BUSINESS_EMAIL_TOO_OFTEN";
    /**
     * 密码重复性修改
     */
    public static final String BUSINESS_PASSWORD_REPEAT            		= "BUSINESS_PASSWORD_REPEAT";
    /**
     * 社区服务功能未开通
     */
    public static final String BUSINESS_SOCIAL_SERVICE_UNAVAILABLE            		= "BUSINESS_SOCIAL_SERVICE_UNAVAILABLE";
    /**
     * 系统维护中
     */
	public static final String SYSTEM_MAINTENANCE            		= "SYSTEM_MAINTENANCE";
	/**
	 * Fb连接超时
	 */
	public static final String BUSINESS_USER_FB_CONN_TIMEOUT            		= "BUSINESS_USER_FB_CONN_TIMEOUT";
	/**
     * 不支持的语言
     */
    public static final String BUSINESS_LANGUAGE_NOTSUPPORT = "BUSINESS_LANGUAGE_NOTSUPPORT";
    /**
     * 账号被冻结
     */
    public static final String BUSINESS_ACCOUNT_FROZEN = "BUSINESS_ACCOUNT_FROZEN";
    /**
     * 屏蔽登陆
     */
    public static final String BUSINESS_ACCOUNT_FORBIDDEN = "BUSINESS_ACCOUNT_FORBIDDEN";
    /**
     * GAMEID不能为空
     */
    public static final String BUSINESS_GAMEID_BLANK = "BUSINESS_GAMEID_BLANK";
    /**
     * BOARDTYPE不能为空
     */
    public static final String BUSINESS_BOARDTYPE_BLANK = "BUSINESS_BOARDTYPE_BLANK";
    /**
     * POSTID不能为空
     */
    public static final String BUSINESS_POSTID_BLANK = "BUSINESS_POSTID_BLANK";
    /**
     * 回复内容不能为空
     */
    public static final String BUSINESS_REPLY_CONTENT_BLANK = "BUSINESS_REPLY_CONTENT_BLANK";
    /**
     * 回复内容不能过长
     */
    public static final String BUSINESS_REPLY_CONTENT_TOO_LONG = "BUSINESS_REPLY_CONTENT_TOO_LONG";
    /**
     * 回复指定用户ID不能为空
     */
    public static final String BUSINESS_REPLY_USERID_BLANK = "BUSINESS_REPLY_USERID_BLANK";
    /**
     * 获取帖子列表时 指定页码不合法
     */
    public static final String BUSINESS_PAGEINDEX_INVALID = "BUSINESS_PAGEINDEX_INVALID";
    /**
     * 获取帖子列表时 指定页码不能为空
     */
    public static final String BUSINESS_PAGEINDEX_BLANK = "BUSINESS_PAGEINDEX_BLANK";
    /**
     * 获取帖子列表时BOARDTYPE 指定数据错误
     */
    public static final String BUSINESS_BOARDTYPE_INVALID = "BUSINESS_BOARDTYPE_INVALID";
    /**
     * 语言不能为空
     */
    public static final String BUSINESS_LANGUAGE_BLANK = "BUSINESS_LANGUAGE_BLANK";
    /**
     * 游戏角色不能为空
     */
    public static final String BUSINESS_GAMEROLE_BLANK = "BUSINESS_GAMEROLE_BLANK";
    /**
     * ActionType为空
     */
    public static final String BUSINESS_LIKE_ACTIONTYPE_BLANK = "BUSINESS_LIKE_ACTIONTYPE_BLANK";
    /**
     * ActionType数据错误
     */
    public static final String BUSINESS_LIKE_ACTIONTYPE_INVALID = "BUSINESS_LIKE_ACTIONTYPE_INVALID";
    /**
     * ActionType为空
     */
    public static final String BUSINESS_SETREADED_ACTIONTYPE_BLANK = "BUSINESS_SETREADED_ACTIONTYPE_BLANK";
    /**
     * ActionType数据错误
     */
    public static final String BUSINESS_SETREADED_ACTIONTYPE_INVALID = "BUSINESS_SETREADED_ACTIONTYPE_INVALID";
    /**
     * msgIds数据错误
     */
    public static final String BUSINESS_SETREADED_MSGIDS_INVALID = "BUSINESS_SETREADED_MSGIDS_INVALID";
    /**
     * FAQ不存在
     */
    public static final String BUSINESS_BUSINESS_FAQ_NOT_EXIST = "BUSINESS_FAQ_NOT_EXIST";
    /**
     * id无效
     */
    public static final String BUSINESS_BIND_TOKEN_INVALID = "BUSINESS_BIND_TOKEN_INVALID";
    /**
     * id未绑定
     */
    public static final String BUSINESS_BIND_TOKEN_NOT_BIND = "BUSINESS_BIND_TOKEN_NOT_BIND";
    /**
     * 验证码不存在
     */
    public static final String BUSINESS_EMAILVC_NOTEXIST = "BUSINESS_EMAILVC_NOTEXIST";
    /**
     * 验证码不正确
     */
    public static final String BUSINESS_EMAILVC_INCORRECT = "BUSINESS_EMAILVC_INCORRECT";
    /**
     * 验证次数超过限制
     */
    public static final String BUSINESS_EMAILVC_RTYTOOMANY = "BUSINESS_EMAILVC_RTYTOOMANY";
    /**
     * 内容含有敏感词汇
     */
    public static final String BUSINESS_CONTENT_SENSITIVE_WORD = "BUSINESS_CONTENT_SENSITIVE_WORD";


	
	/**
	 * Holds eight codes: SYSTEM_ERROR, UNKNOW_ERROR and six INVALID_ codes.
	 * INVALID_REQUEST_PARAM_NICKNAME, INVALID_AUTHFAIL, SUCCESS, SYSTEM_MAINTENANCE and every
	 * BUSINESS_ code are left out. A membership test on this array is therefore true only for
	 * those eight values; for example "INVALID_SIGN" is found while "INVALID_AUTHFAIL" is not. The
	 * field is neither final nor copied, so every reader shares the one array instance.
	 */
	public static String [] ERROR_ARRAY = {
		SYSTEM_ERROR,
		INVALID_REQUEST_IP,
		INVALID_REQUEST_PARAM,
		INVALID_VERSION,
		INVALID_APP,
		INVALID_SECURE_MODE,
		INVALID_SIGN,		
		UNKNOW_ERROR
	};
}
