package com.ixriza.sdk.social.model;

/**
 * Support列表中Item类型的接口
 */
public interface MyTicketsItem {
}
