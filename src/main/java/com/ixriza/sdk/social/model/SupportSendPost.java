/*
 * A data-free item for the tickets list; its type alone marks a sent post there.
 */
package com.ixriza.sdk.social.model;

/**
 * SupportList中列出的发出去的帖子类型
 */
public class SupportSendPost implements MyTicketsItem {
    public SupportSendPost() {
    }
}
