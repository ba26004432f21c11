// Stand-in for Matisse (com.zhihu.matisse), which no registry serves: a rule a picked file must
// pass to be returned by Matisse.obtainPathResult.
package com.zhihu.matisse.filter;

public abstract class Filter {
    /** One kilobyte, for size limits. */
    public static final int K = 1024;

    /** Whether the picked file at path may be used. */
    public abstract boolean accept(String path);
}
