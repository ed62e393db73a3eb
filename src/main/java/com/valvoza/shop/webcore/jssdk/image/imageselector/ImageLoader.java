package com.valvoza.shop.webcore.jssdk.image.imageselector;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.Glide;

import java.io.Serializable;

/**
 * Shows the picker's and the preview's images (a local path or an http(s) address) with Glide.
 */
public class ImageLoader implements Serializable {
    public void displayImage(Context context, String path, ImageView imageView) {
        Glide.with(context).load(path).into(imageView);
    }
}
