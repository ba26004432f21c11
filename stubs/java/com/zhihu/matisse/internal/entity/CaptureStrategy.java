// Stand-in for Matisse (com.zhihu.matisse), which no registry serves: where Matisse would save a
// photo taken in its picker. The platform picker the stand-in opens takes no photos.
package com.zhihu.matisse.internal.entity;

public class CaptureStrategy {
    public final boolean isPublic;
    public final String authority;

    public CaptureStrategy(boolean isPublic, String authority) {
        this.isPublic = isPublic;
        this.authority = authority;
    }
}
