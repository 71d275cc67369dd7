package com.lzy.imagepicker.bean;

import java.io.Serializable;

/**
 * Stand-in for the ImagePicker library (com.lzy.imagepicker, not served by any registry here):
 * one picked image, by its file path.
 */
public class ImageItem implements Serializable {

    public String path;
}
