package com.bellanix.agentliveapp.view.imageshowpicker;

import java.util.List;

/**
 * Taps in an {@link ImageShowPickerView}. remainNum is how many more images the picker takes.
 */
public interface ImageShowPickerListener {

    /** The add cell was tapped. */
    void addOnClickListener(int remainNum);

    /** The image at position was tapped; list holds every image shown. */
    void picOnClickListener(List<ImageShowPickerBean> list, int position, int remainNum);

    /** The image at position has been removed by its delete badge. */
    void delOnClickListener(int position, int remainNum);
}
