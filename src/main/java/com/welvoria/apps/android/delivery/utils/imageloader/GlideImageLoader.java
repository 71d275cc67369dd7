/*
 * The image picker calls this loader for each grid cell; it turns a local file path into a file
 * Uri and loads it through Glide.
 */
package com.welvoria.apps.android.delivery.utils.imageloader;

import android.app.Activity;
import android.net.Uri;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.lzy.imagepicker.loader.ImageLoader;
import com.welvoria.apps.android.delivery.R;

import java.io.File;

/**
 * 图片选择器的图片加载器（Glide）：按格子大小加载本地图片
 */
public class GlideImageLoader implements ImageLoader {

    @Override
    public void displayImage(Activity activity, String path, ImageView imageView, int width, int height) {
        // override decodes at the cell's width and height instead of full size, and centerCrop
        // fills the cell without stretching.
        Glide.with(activity).load(Uri.fromFile(new File(path)))
                .apply(new RequestOptions().override(width, height).centerCrop()
                        .placeholder(R.drawable.ic_default_image).error(R.drawable.ic_default_image))
                .into(imageView);
    }
}
