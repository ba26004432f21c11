package com.bellanix.agentliveapp.view.imageshowpicker;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.Glide;

/**
 * Loads the picker's images with Glide, cropped to fill their cells.
 */
public class Loader {

    public void displayImage(Context context, String path, ImageView imageView) {
        // Glide.with(context) ties the load to that context's lifecycle. centerCrop fills the cell
        // and crops the overflow.
        Glide.with(context).load(path).centerCrop().into(imageView);
    }
}
