// Stand-in for html-textview (org.sufficientlysecure.htmltextview), which no registry serves:
// an image getter that shows a placeholder the size of the text and loads each image over the
// network in the background, then lays the text out again with it. A failed load keeps the
// placeholder.
package org.sufficientlysecure.htmltextview;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.PixelFormat;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.text.Html;
import android.widget.TextView;

import java.io.InputStream;
import java.net.URLConnection;
import java.net.URL;

public class HtmlHttpImageGetter implements Html.ImageGetter {
    private final TextView container;
    private final boolean matchParentWidth;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * @param matchParentWidth scale each loaded image to the width of the text view
     */
    public HtmlHttpImageGetter(TextView textView, boolean matchParentWidth) {
        this.container = textView;
        this.matchParentWidth = matchParentWidth;
    }

    @Override
    public Drawable getDrawable(final String source) {
        final UrlDrawable drawable = new UrlDrawable();
        int size = (int) container.getTextSize();
        drawable.setBounds(0, 0, size, size);
        Thread loader = new Thread(new Runnable() {
            @Override
            public void run() {
                final Bitmap bitmap = load(source);
                if (bitmap == null) {
                    return;
                }
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        show(drawable, bitmap);
                    }
                });
            }
        });
        loader.setDaemon(true);
        loader.start();
        return drawable;
    }

    private static Bitmap load(String source) {
        try {
            URLConnection connection = new URL(source).openConnection();
            connection.setConnectTimeout(10000);
            connection.setReadTimeout(10000);
            try (InputStream in = connection.getInputStream()) {
                return BitmapFactory.decodeStream(in);
            }
        } catch (Exception e) {
            return null;
        }
    }

    private void show(UrlDrawable drawable, Bitmap bitmap) {
        float density = container.getResources().getDisplayMetrics().density;
        int width = Math.round(bitmap.getWidth() * density);
        int height = Math.round(bitmap.getHeight() * density);
        int available = container.getWidth() - container.getPaddingLeft() - container.getPaddingRight();
        if (matchParentWidth && available > 0 && width > 0) {
            height = height * available / width;
            width = available;
        }
        drawable.inner = new BitmapDrawable(container.getResources(), bitmap);
        drawable.setBounds(0, 0, width, height);
        // Setting the same text again lays it out with the image's new size.
        container.setText(container.getText());
        container.invalidate();
    }

    /** Draws the placeholder until the loaded image replaces it. */
    private static class UrlDrawable extends Drawable {
        Drawable inner = new ColorDrawable(Color.LTGRAY);

        @Override
        public void draw(Canvas canvas) {
            inner.setBounds(getBounds());
            inner.draw(canvas);
        }

        @Override
        public void setAlpha(int alpha) {
            inner.setAlpha(alpha);
        }

        @Override
        public void setColorFilter(ColorFilter colorFilter) {
            inner.setColorFilter(colorFilter);
        }

        @Override
        public int getOpacity() {
            return PixelFormat.TRANSLUCENT;
        }
    }
}
