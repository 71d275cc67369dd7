package com.welvoria.apps.android.delivery.model.eventbus;

/**
 * 登录用户或其资料有变动
 */
public class UserEvent {
}
