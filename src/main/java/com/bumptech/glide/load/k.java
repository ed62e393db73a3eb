/*
 * Turns a source into a sized Resource; a returns a boolean verdict per source.
 */
package com.bumptech.glide.load;

import java.io.IOException;

import unnamed.Resource;

public interface k<T, Z> {
    Resource<Z> b(T source, int width, int height, i options) throws IOException;

    boolean a(T source, i options) throws IOException;
}
