// Stand-in for Matisse (com.zhihu.matisse), which no registry serves. forResult opens the
// platform's image picker (ACTION_GET_CONTENT) instead of Matisse's own screen; obtainPathResult
// turns its answer into file paths, keeping at most maxSelectable of them and only those the
// added filters accept. Settings of Matisse's own grid (numbering, thumbnails, engine,
// orientation, camera) have no counterpart there and are accepted without effect.
package com.zhihu.matisse;

import android.content.ClipData;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;

import com.zhihu.matisse.engine.impl.GlideEngine;
import com.zhihu.matisse.filter.Filter;
import com.zhihu.matisse.internal.entity.CaptureStrategy;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;

public final class Matisse {
    // The selection last started, read when its result comes back (Matisse keeps it in a singleton too).
    private static Context sContext;
    private static int sMaxSelectable = Integer.MAX_VALUE;
    private static List<Filter> sFilters = new ArrayList<>();

    private final Fragment fragment;

    private Matisse(Fragment fragment) {
        this.fragment = fragment;
    }

    public static Matisse from(Fragment fragment) {
        return new Matisse(fragment);
    }

    /** mediaTypeExclusive matters only when images and videos mix; these are images only. */
    public SelectionCreator choose(Set<MimeType> mimeTypes, boolean mediaTypeExclusive) {
        return new SelectionCreator(fragment, mimeTypes);
    }

    /** Paths of the files picked in the result data of forResult. */
    public static List<String> obtainPathResult(Intent data) {
        List<Uri> uris = new ArrayList<>();
        ClipData clip = data.getClipData();
        if (clip != null) {
            for (int i = 0; i < clip.getItemCount(); i++) {
                uris.add(clip.getItemAt(i).getUri());
            }
        } else if (data.getData() != null) {
            uris.add(data.getData());
        }
        List<String> paths = new ArrayList<>();
        for (Uri uri : uris) {
            if (paths.size() >= sMaxSelectable) {
                break;
            }
            String path = uri == null ? null : toPath(uri);
            if (path != null && accepted(path)) {
                paths.add(path);
            }
        }
        return paths;
    }

    private static boolean accepted(String path) {
        for (Filter filter : sFilters) {
            if (!filter.accept(path)) {
                return false;
            }
        }
        return true;
    }

    private static String toPath(Uri uri) {
        if (ContentResolver.SCHEME_FILE.equals(uri.getScheme())) {
            return uri.getPath();
        }
        if (!ContentResolver.SCHEME_CONTENT.equals(uri.getScheme()) || sContext == null) {
            return null;
        }
        ContentResolver resolver = sContext.getContentResolver();
        try (Cursor cursor = resolver.query(uri, new String[]{MediaStore.Images.Media.DATA}, null, null, null)) {
            if (cursor != null && cursor.moveToFirst()) {
                int column = cursor.getColumnIndex(MediaStore.Images.Media.DATA);
                String path = column < 0 ? null : cursor.getString(column);
                if (path != null && new File(path).canRead()) {
                    return path;
                }
            }
        } catch (RuntimeException e) {
            // Providers without a file path column: copy the content below.
        }
        // The same Uri always gets the same copy, so picking it twice is seen as a repeat.
        File copy = new File(sContext.getCacheDir(), "picked_" + Integer.toHexString(uri.toString().hashCode()));
        try (InputStream in = resolver.openInputStream(uri); OutputStream out = new FileOutputStream(copy)) {
            if (in == null) {
                return null;
            }
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
        } catch (IOException | RuntimeException e) {
            return null;
        }
        return copy.getAbsolutePath();
    }

    public static final class SelectionCreator {
        private final Fragment fragment;
        private final Set<MimeType> mimeTypes;
        private int maxSelectable = 1;
        private final List<Filter> filters = new ArrayList<>();

        SelectionCreator(Fragment fragment, Set<MimeType> mimeTypes) {
            this.fragment = fragment;
            this.mimeTypes = mimeTypes;
        }

        public SelectionCreator countable(boolean countable) {
            return this;
        }

        public SelectionCreator capture(boolean enable) {
            return this;
        }

        public SelectionCreator captureStrategy(CaptureStrategy captureStrategy) {
            return this;
        }

        public SelectionCreator maxSelectable(int maxSelectable) {
            this.maxSelectable = maxSelectable;
            return this;
        }

        public SelectionCreator addFilter(Filter filter) {
            filters.add(filter);
            return this;
        }

        public SelectionCreator gridExpectedSize(int size) {
            return this;
        }

        public SelectionCreator restrictOrientation(int orientation) {
            return this;
        }

        public SelectionCreator thumbnailScale(float scale) {
            return this;
        }

        public SelectionCreator imageEngine(GlideEngine imageEngine) {
            return this;
        }

        /** Opens the platform picker; its answer reaches the fragment's onActivityResult. */
        public void forResult(int requestCode) {
            sContext = fragment.getContext().getApplicationContext();
            sMaxSelectable = maxSelectable;
            sFilters = new ArrayList<>(filters);
            String[] types = new String[mimeTypes.size()];
            int i = 0;
            for (MimeType type : mimeTypes) {
                types[i++] = type.mimeTypeName;
            }
            Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
            intent.setType("image/*");
            intent.addCategory(Intent.CATEGORY_OPENABLE);
            intent.putExtra(Intent.EXTRA_MIME_TYPES, types);
            if (maxSelectable > 1) {
                intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, true);
            }
            fragment.startActivityForResult(intent, requestCode);
        }
    }
}
