/*
 * Checks the transcoder's routing with stub delegates that record the value they are handed and
 * return marker byte resources. A BitmapDrawable, a GifDrawable and a ColorDrawable are fed in
 * turn. The expected results are the bitmap path, the GIF path and null.
 */
package com.bumptech.glide.load.d.f2;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;

import com.bumptech.glide.gifdecoder.StandardGifDecoder;
import com.bumptech.glide.load.Options;
import com.bumptech.glide.load.engine.Resource;
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPoolAdapter;
import com.bumptech.glide.load.resource.SimpleResource;
import com.bumptech.glide.load.resource.UnitTransformation;
import com.bumptech.glide.load.resource.bytes.BytesResource;
import com.bumptech.glide.load.resource.gif.GifBitmapProvider;
import com.bumptech.glide.load.resource.gif.GifDrawable;
import com.bumptech.glide.load.resource.transcode.ResourceTranscoder;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

@RunWith(RobolectricTestRunner.class)
public class DrawableBytesTranscoderTest {

    /**
     * Two distinct resources, so that assertSame can tell which stub answered.
     */
    private final Resource<byte[]> bitmapBytes = new BytesResource(new byte[]{1});
    private final Resource<byte[]> gifBytes = new BytesResource(new byte[]{2});
    /**
     * Overwritten by whichever stub ran last, so each assertion on it must follow its own
     * transcode call.
     */
    private Object seen;

    private DrawableBytesTranscoder transcoder(BitmapPool pool) {
        return new DrawableBytesTranscoder(pool, new ResourceTranscoder<Bitmap, byte[]>() {
            @Override
            public Resource<byte[]> transcode(Resource<Bitmap> resource, Options options) {
                seen = resource.get();
                return bitmapBytes;
            }
        }, new ResourceTranscoder<GifDrawable, byte[]>() {
            @Override
            public Resource<byte[]> transcode(Resource<GifDrawable> resource, Options options) {
                seen = resource.get();
                return gifBytes;
            }
        });
    }

    @Test
    public void choosesTheTranscoderByTheDrawableType() {
        // BitmapPoolAdapter keeps no bitmaps, so the pool plays no part in what is asserted.
        BitmapPool pool = new BitmapPoolAdapter();
        DrawableBytesTranscoder transcoder = transcoder(pool);
        Bitmap bitmap = Bitmap.createBitmap(2, 2, Bitmap.Config.ARGB_8888);

        BitmapDrawable bitmapDrawable = new BitmapDrawable(RuntimeEnvironment.getApplication().getResources(), bitmap);
        assertSame(bitmapBytes, transcoder.transcode(new SimpleResource<Drawable>(bitmapDrawable), new Options()));
        // The bitmap stub receives the very bitmap held by the drawable, even after the
        // BitmapResource wrapping.
        assertSame(bitmap, seen);

        GifDrawable gif = new GifDrawable(RuntimeEnvironment.getApplication(), new StandardGifDecoder(new GifBitmapProvider(pool)),
                UnitTransformation.<Bitmap>get(), 2, 2, bitmap);
        assertSame(gifBytes, transcoder.transcode(new SimpleResource<Drawable>(gif), new Options()));
        // The GIF stub gets the same drawable object, showing that the resource passes through the
        // cast unchanged.
        assertSame(gif, seen);

        // A ColorDrawable matches neither branch, so neither stub runs and the result is null.
        assertNull(transcoder.transcode(new SimpleResource<Drawable>(new ColorDrawable(0)), new Options()));
    }
}
