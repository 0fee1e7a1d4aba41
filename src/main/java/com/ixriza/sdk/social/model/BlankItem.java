package com.ixriza.sdk.social.model;

/**
 * 这个主要用来填充main recyclerview的
 */
public class BlankItem implements CommunityMainListItem {

}
