package com.bellanix.agentliveapp.view.imageshowpicker;

/**
 * A picked image given by its file path.
 */
public class ImageBean extends ImageShowPickerBean {
    private final String path;

    public ImageBean(String path) {
        // Kept as given and returned unchanged as the picker URL.
        this.path = path;
    }

    @Override
    public String getImageShowPickerUrl() {
        return path;
    }
}
