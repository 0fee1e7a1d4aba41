package com.ixriza.sdk.social.model;

public interface FaqBase {

    int FAQ_LEVEL_FAQLIST = 1;//FAQ列表
    int FAQ_LEVEL_FAQDETAIL = 2;//FAQ详情
    int GRAPHIC_TAG = 3; //图文tag
    int MAIN = 0; //主界面
}
