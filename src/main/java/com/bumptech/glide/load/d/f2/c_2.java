package com.bumptech.glide.load.d.f2;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import com.bumptech.glide.load.b.v;
import com.bumptech.glide.load.i;

/**
 * Turns a Drawable resource into bytes by choosing a transcoder from the drawable's runtime type.
 */
public final class c_2 implements e<Drawable, byte[]> {
    private final com.bumptech.glide.load.b.a.e a;
    private final e<Bitmap, byte[]> b;
    private final e<com.bumptech.glide.load.d.e.c_2, byte[]> c;

    public c_2(com.bumptech.glide.load.b.a.e bitmapPool, e<Bitmap, byte[]> bitmapBytesTranscoder, e<com.bumptech.glide.load.d.e.c_2, byte[]> drawableBytesTranscoder) {
        this.a = bitmapPool;
        this.b = bitmapBytesTranscoder;
        this.c = drawableBytesTranscoder;
    }

    @Override
    public v<byte[]> a(v<Drawable> resource, i options) {
        Drawable drawable = resource.d();
        if (drawable instanceof BitmapDrawable) {
            // For a BitmapDrawable, its bitmap and the pool a go through d.a, and b transcodes the
            // result.
            return this.b.a(com.bumptech.glide.load.d.a.d.a(((BitmapDrawable)drawable).getBitmap(), this.a), options);
        } else {
            // A c_2 drawable goes to c. Any other drawable type gives null instead of a resource.
            return drawable instanceof com.bumptech.glide.load.d.e.c_2 ? this.c.a(a(resource), options) : null;
        }
    }

    // Unchecked cast; the caller has already checked the drawable's type.
    private static v<com.bumptech.glide.load.d.e.c_2> a(v<Drawable> resource) {
        return (v)resource;
    }
}
