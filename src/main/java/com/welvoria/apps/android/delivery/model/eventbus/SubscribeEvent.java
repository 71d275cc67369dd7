package com.welvoria.apps.android.delivery.model.eventbus;

/**
 * 订阅信息有变动 (添加或删除)
 */
public class SubscribeEvent {
}
