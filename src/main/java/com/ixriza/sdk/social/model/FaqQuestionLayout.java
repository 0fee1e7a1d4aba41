package com.ixriza.sdk.social.model;

/**
 * FAQ 问题分类的List Item Entity类
 */
public class FaqQuestionLayout implements FaqBase {

}
