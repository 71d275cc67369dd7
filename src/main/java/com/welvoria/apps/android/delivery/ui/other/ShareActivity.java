package com.welvoria.apps.android.delivery.ui.other;

import com.welvoria.apps.android.delivery.ui.me.MyInviteActivity;

// 分享页面：详情页的分享与“我的邀请”是同一个页面
public class ShareActivity extends MyInviteActivity {
}
