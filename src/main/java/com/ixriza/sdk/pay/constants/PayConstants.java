package com.ixriza.sdk.pay.constants;

/**
 * 项目所有的参数配置文件类
 */
public class PayConstants {

    /**
     * 计费服务器; the setting ixriza.server, when given, points it at that server
     */
    private static final String PAY_HOST = System.getProperty("ixriza.server", "https://credit.example/");

    /**
     * 计费使用的url
     */
    public static final String PAY_URL = PAY_HOST + "index.php?m=Api&c=Sdk&a=recharge";

    /**
     * 获取充值渠道
     */
    public static final String GET_CHANNEL = PAY_HOST + "index.php?s=/Api/Sdk/getChannel.html";

}
