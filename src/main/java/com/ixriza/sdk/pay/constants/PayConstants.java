package com.ixriza.sdk.pay.constants;

/**
 * 项目所有的参数配置文件类
 */
public class PayConstants {

    /**
     * 计费使用的url
     */
    public static final String PAY_URL = "http://billing.example/index.php?m=Api&c=Sdk&a=recharge";

    /**
     * 获取充值渠道
     */
    public static final String GET_CHANNEL = "http://billing.example/index.php?s=/Api/Sdk/getChannel.html";

}
