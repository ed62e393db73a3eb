/*
 * Resource encoder whose b chooses an EncodeStrategy from the options.
 */
package com.bumptech.glide.load;

import unnamed.Resource;

public interface l<T> extends Encoder<Resource<T>> {
    EncodeStrategy b(i options);
}
