// Stand-in for Matisse (com.zhihu.matisse), which no registry serves: names Glide as the engine of
// Matisse's own thumbnail grid. The platform picker that the stand-in opens draws its own.
package com.zhihu.matisse.engine.impl;

public class GlideEngine {
}
