/*
 * Key that maps a resource to another for a given output size.
 */
package com.bumptech.glide.load;

import android.content.Context;

import unnamed.Resource;

public interface m<T> extends Key {
    Resource<T> b(Context context, Resource<T> resource, int outWidth, int outHeight);
}
