package com.welvoria.apps.android.delivery.model.eventbus;

/**
 * 发货信息有变动 (发布或删除)
 */
public class DeliverEvent {
}
