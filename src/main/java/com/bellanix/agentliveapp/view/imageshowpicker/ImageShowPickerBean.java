package com.bellanix.agentliveapp.view.imageshowpicker;

/**
 * One image shown in an {@link ImageShowPickerView}.
 */
public abstract class ImageShowPickerBean {

    /** Local path or URL the picker loads the image from. */
    public abstract String getImageShowPickerUrl();
}
