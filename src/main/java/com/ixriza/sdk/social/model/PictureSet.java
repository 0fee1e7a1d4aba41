/*
 * Holds one image in three sizes, each a Picture with its URL and pixel dimensions. Both classes
 * are Serializable, so a set can be carried inside a serialized Post.
 */
package com.ixriza.sdk.social.model;

import java.io.Serializable;

/**
 * 一张图片的三种尺寸：low、medium、original。
 */
public class PictureSet implements Serializable {
    private Picture low;
    private Picture medium;
    private Picture original;

    public Picture getLow() {
        return low;
    }

    public Picture getMedium() {
        return medium;
    }

    public Picture getOriginal() {
        return original;
    }

    /**
     * Has getters only, so width and height stay at zero and url stays null unless they are filled
     * reflectively.
     */
    public static class Picture implements Serializable {
        private String url;
        private int width;
        private int height;

        public String getUrl() {
            return url;
        }

        public int getWidth() {
            return width;
        }

        public int getHeight() {
            return height;
        }
    }
}
