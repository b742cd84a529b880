package com.bumptech.glide.load.d.f2;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import com.bumptech.glide.load.Options;
import com.bumptech.glide.load.engine.Resource;
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapResource;
import com.bumptech.glide.load.resource.gif.GifDrawable;
import com.bumptech.glide.load.resource.transcode.ResourceTranscoder;

/**
 * Turns a Drawable resource into bytes by choosing a transcoder from the drawable's runtime type.
 */
public final class c_2 implements ResourceTranscoder<Drawable, byte[]> {
    private final BitmapPool a;
    private final ResourceTranscoder<Bitmap, byte[]> b;
    private final ResourceTranscoder<GifDrawable, byte[]> c;

    public c_2(BitmapPool bitmapPool, ResourceTranscoder<Bitmap, byte[]> bitmapBytesTranscoder, ResourceTranscoder<GifDrawable, byte[]> drawableBytesTranscoder) {
        this.a = bitmapPool;
        this.b = bitmapBytesTranscoder;
        this.c = drawableBytesTranscoder;
    }

    @Override
    public Resource<byte[]> transcode(Resource<Drawable> resource, Options options) {
        Drawable drawable = resource.get();
        if (drawable instanceof BitmapDrawable) {
            // For a BitmapDrawable, its bitmap and the pool a go through BitmapResource.obtain, and b
            // transcodes the result.
            return this.b.transcode(BitmapResource.obtain(((BitmapDrawable)drawable).getBitmap(), this.a), options);
        } else {
            // A GifDrawable goes to c. Any other drawable type gives null instead of a resource.
            return drawable instanceof GifDrawable ? this.c.transcode(a(resource), options) : null;
        }
    }

    // Unchecked cast; the caller has already checked the drawable's type.
    private static Resource<GifDrawable> a(Resource<Drawable> resource) {
        return (Resource)resource;
    }
}
