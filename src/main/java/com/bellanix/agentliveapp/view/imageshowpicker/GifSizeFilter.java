/*
 * Reads only the image header to learn the file's type and pixel size. It applies the width,
 * height and byte limits to GIFs alone.
 */
package com.bellanix.agentliveapp.view.imageshowpicker;

import android.graphics.BitmapFactory;

import com.zhihu.matisse.filter.Filter;

import java.io.File;

/**
 * Refuses GIFs smaller than minWidth x minHeight pixels or larger than maxSize bytes. Other
 * images pass.
 */
public class GifSizeFilter extends Filter {
    private final int minWidth;
    private final int minHeight;
    private final int maxSize;

    public GifSizeFilter(int minWidth, int minHeight, int maxSizeInBytes) {
        this.minWidth = minWidth;
        this.minHeight = minHeight;
        this.maxSize = maxSizeInBytes;
    }

    @Override
    public boolean accept(String path) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // This is a bounds-only decode: no pixels are allocated, and only outMimeType, outWidth
        // and outHeight are filled in.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        if (!"image/gif".equals(options.outMimeType)) {
            return true;
        }
        // All three limits are inclusive, so a 100x100 GIF passes minimums of 100.
        return options.outWidth >= minWidth && options.outHeight >= minHeight && new File(path).length() <= maxSize;
    }
}
