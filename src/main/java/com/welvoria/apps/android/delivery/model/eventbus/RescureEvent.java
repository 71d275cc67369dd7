package com.welvoria.apps.android.delivery.model.eventbus;

/**
 * 救援信息有变动 (发布或删除)
 */
public class RescureEvent {
}
