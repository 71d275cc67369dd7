package com.lzy.imagepicker.view;

/**
 * Stand-in for the ImagePicker library (com.lzy.imagepicker, not served by any registry here):
 * only the crop frame's shape. The crop itself is done by ui.ImageGridActivity, without a view.
 */
public class CropImageView {

    public enum Style {
        RECTANGLE
    }
}
