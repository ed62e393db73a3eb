/*
 * Holds the settings for an image picker in public final fields, filled through the nested
 * Builder. The Builder constructor takes the one required value, the loader, and each setter
 * returns the builder so calls can be chained. build() copies every builder value into a new
 * config. Values never set keep the builder defaults: at most 9 images, an empty path list, an
 * empty file path, the camera off, and zero for the colours and the request code.
 */
package com.valvoza.shop.webcore.jssdk.image.imageselector;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * What the image picker (ImageSelector) offers: at most maxNum images, the paths already chosen,
 * the folder for camera shots, whether the camera is offered, the bar colours and the request code
 * its result comes back under.
 */
public class ImageSelectorConfig implements Serializable {
    public final ImageLoader loader;
    public final int titleBgColor;
    public final int titleColor;
    public final int statusBarColor;
    public final int bottomBarColor;
    public final int maxNum;
    public final ArrayList<String> pathList;
    public final String filePath;
    public final boolean needCamera;
    public final int requestCode;

    private ImageSelectorConfig(Builder builder) {
        loader = builder.loader;
        titleBgColor = builder.titleBgColor;
        titleColor = builder.titleColor;
        statusBarColor = builder.statusBarColor;
        bottomBarColor = builder.bottomBarColor;
        maxNum = builder.maxNum;
        // The built config holds the builder's own list object, so configs built from one builder
        // share a single list.
        pathList = builder.pathList;
        filePath = builder.filePath;
        needCamera = builder.needCamera;
        requestCode = builder.requestCode;
    }

    public static class Builder {
        private final ImageLoader loader;
        private int titleBgColor;
        private int titleColor;
        private int statusBarColor;
        private int bottomBarColor;
        /**
         * Stays 9 unless maxNum() is called; nothing here checks the range, so zero or negative
         * counts are kept as given.
         */
        private int maxNum = 9;
        private ArrayList<String> pathList = new ArrayList<>();
        /**
         * Starts as an empty string, but filePath(null) stores null, so readers cannot assume a
         * non-null value.
         */
        private String filePath = "";
        private boolean needCamera;
        private int requestCode;

        public Builder(ImageLoader loader) {
            this.loader = loader;
        }

        public Builder titleBgColor(int color) {
            titleBgColor = color;
            return this;
        }

        public Builder titleColor(int color) {
            titleColor = color;
            return this;
        }

        public Builder statusBarColor(int color) {
            statusBarColor = color;
            return this;
        }

        public Builder bottomBarColor(int color) {
            bottomBarColor = color;
            return this;
        }

        public Builder maxNum(int maxNum) {
            this.maxNum = maxNum;
            return this;
        }

        public Builder pathList(List<String> pathList) {
            // Copies the caller's list so later edits by the caller do not reach the config, and
            // turns null into an empty list so pathList is never null after this call.
            this.pathList = pathList == null ? new ArrayList<>() : new ArrayList<>(pathList);
            return this;
        }

        public Builder filePath(String filePath) {
            this.filePath = filePath;
            return this;
        }

        /**
         * Takes no argument: once called, the camera stays on for this builder because no setter
         * turns it off again.
         */
        public Builder needCamera() {
            needCamera = true;
            return this;
        }

        public Builder requestCode(int requestCode) {
            this.requestCode = requestCode;
            return this;
        }

        public ImageSelectorConfig build() {
            return new ImageSelectorConfig(this);
        }
    }
}
