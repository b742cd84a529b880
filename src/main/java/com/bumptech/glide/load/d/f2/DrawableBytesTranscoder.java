/*
 * Converts a decoded Drawable resource into a byte-array resource by dispatching on the drawable's
 * runtime class. A bitmap drawable's bitmap is rewrapped with the pool and passed to the bitmap
 * transcoder. A GIF drawable's incoming resource is handed on under a narrowed type. Anything else
 * yields null. Both delegates come from the caller, so this class only routes and keeps no state
 * beyond them.
 */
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
public final class DrawableBytesTranscoder implements ResourceTranscoder<Drawable, byte[]> {
    /**
     * Used only when wrapping a bitmap drawable's bitmap through BitmapResource.obtain.
     */
    private final BitmapPool bitmapPool;
    private final ResourceTranscoder<Bitmap, byte[]> bitmapBytesTranscoder;
    private final ResourceTranscoder<GifDrawable, byte[]> gifDrawableBytesTranscoder;

    public DrawableBytesTranscoder(BitmapPool bitmapPool, ResourceTranscoder<Bitmap, byte[]> bitmapBytesTranscoder, ResourceTranscoder<GifDrawable, byte[]> gifDrawableBytesTranscoder) {
        this.bitmapPool = bitmapPool;
        this.bitmapBytesTranscoder = bitmapBytesTranscoder;
        this.gifDrawableBytesTranscoder = gifDrawableBytesTranscoder;
    }

    @Override
    public Resource<byte[]> transcode(Resource<Drawable> resource, Options options) {
        // Only the drawable's runtime class decides the path, and options reach whichever delegate
        // runs unchanged.
        Drawable drawable = resource.get();
        if (drawable instanceof BitmapDrawable) {
            // For a BitmapDrawable, its bitmap and the pool go through BitmapResource.obtain, and
            // bitmapBytesTranscoder transcodes the result.
            return this.bitmapBytesTranscoder.transcode(BitmapResource.obtain(((BitmapDrawable)drawable).getBitmap(), this.bitmapPool), options);
        } else {
            // A GifDrawable goes to gifDrawableBytesTranscoder. Any other drawable type gives null
            // instead of a resource.
            return drawable instanceof GifDrawable ? this.gifDrawableBytesTranscoder.transcode(toGifDrawableResource(resource), options) : null;
        }
    }

    // Unchecked cast; the caller has already checked the drawable's type.
    private static Resource<GifDrawable> toGifDrawableResource(Resource<Drawable> resource) {
        // The raw cast lets the same resource object pass as Resource<GifDrawable>. Nothing is
        // checked here, so a non-GIF drawable would only fail once the delegate reads it.
        return (Resource)resource;
    }
}
