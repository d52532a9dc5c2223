/*
 * Robolectric shadow for ImageDecoder on SDK 28 and up. It builds a decoder from an
 * AssetFileDescriptor by reading the whole descriptor into memory and passing the bytes to the
 * shadow's byte-array decoder, so an image file opened through a descriptor can still be decoded.
 */
package com.veldetix.wangdeduo;

import android.content.res.AssetFileDescriptor;
import android.graphics.ImageDecoder;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowImageDecoder;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Host fix: Robolectric's legacy ImageDecoder shadow lacks Android 15's file-descriptor decoder, so
 * ImageView.setImageURI of a file (the splash ad's image) gets no decoder; this one decodes the file's bytes.
 */
@Implements(value = ImageDecoder.class, isInAndroidSdk = false, minSdk = 28)
public class ShadowFileImageDecoder extends ShadowImageDecoder {

    @Implementation
    protected static ImageDecoder createFromAssetFileDescriptor(AssetFileDescriptor file, boolean preferAnimation,
                                                                ImageDecoder.Source source) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (InputStream in = new FileInputStream(file.getFileDescriptor())) {
            byte[] buffer = new byte[8192];
            // Copies the descriptor's contents in 8 KB chunks until read returns -1 at end of
            // file.
            for (int n; (n = in.read(buffer)) > 0; ) {
                bytes.write(buffer, 0, n);
            }
        } finally {
            // Closing in finally releases the AssetFileDescriptor even when reading throws. A
            // RuntimeException from close is swallowed, so it cannot replace the read's
            // IOException or the decode result.
            try {
                file.close();
            } catch (RuntimeException e) {
                // the descriptor is closed with the stream; Robolectric's own release needs java.io opened to it
            }
        }
        return ImageDecoder_nCreateByteArray(bytes.toByteArray(), 0, bytes.size(), source);
    }
}
