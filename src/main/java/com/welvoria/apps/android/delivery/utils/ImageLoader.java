/*
 * Lazily created singleton that wraps Glide in three display styles; it keeps no state, so each
 * call only builds one request bound to the given context's lifecycle.
 */
package com.welvoria.apps.android.delivery.utils;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.welvoria.apps.android.delivery.R;

/**
 * 图片加载（Glide）：网络地址或本地路径、资源图片、头像
 */
public class ImageLoader {

    private static ImageLoader instance;

    /**
     * synchronized stops two threads from creating separate instances on first use.
     */
    public static synchronized ImageLoader getInstance() {
        if (instance == null)
            instance = new ImageLoader();
        return instance;
    }

    public void displayImage(Context context, String path, ImageView imageView) {
        // One default drawable shows while loading and again on failure.
        Glide.with(context).load(path)
                .apply(new RequestOptions().placeholder(R.drawable.ic_default_image).error(R.drawable.ic_default_image))
                .into(imageView);
    }

    public void displayImageById(Context context, int resId, ImageView imageView) {
        // Unlike the other two methods, this one sets no placeholder or error image.
        Glide.with(context).load(resId).into(imageView);
    }

    /**
     * 头像：圆形，没有或加载失败时显示默认头像
     */
    public void displayHeaderPic(Context context, String path, ImageView imageView) {
        Glide.with(context).load(path)
                .apply(new RequestOptions().circleCrop().placeholder(R.drawable.ic_avatar_default).error(R.drawable.ic_avatar_default))
                .into(imageView);
    }
}
