package com.ixriza.sdk.support.controller;

/**
 * Desc: 服务器统计处理基类
 */
public abstract class BaseController {
}
