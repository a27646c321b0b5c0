package com.galreria.boats.common;

import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.scenes.scene2d.ui.Image;

/**
 * An Image that carries any object as its tag, such as the answer option it shows.
 */
public class Image_Taggable extends Image {
    private Object tag;

    public Image_Taggable(Texture texture) {
        super(texture);
    }

    public Object getTag() {
        return tag;
    }

    public void setTag(Object tag) {
        this.tag = tag;
    }
}
