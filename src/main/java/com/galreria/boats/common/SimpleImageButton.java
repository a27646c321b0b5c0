package com.galreria.boats.common;

import com.galreria.boats.config.GameConfig;
import com.badlogic.gdx.scenes.scene2d.InputListener;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.ImageButton;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;

public class SimpleImageButton extends ImageButton {
	
	/**
	 * Default constructor initializing image, its size, its position, and its listener
	 * @param image image button that will be rendered
	 * @param listener on click listener that will be assigned to button
	 */
	public SimpleImageButton(Image image, InputListener listener) {
		// Defaults to the full world width.
		this(image, GameConfig.WORLD_WIDTH, listener);
	}
	
	/**
	 * Constructor initializing image, its size, its position, and its listener
	 * @param image image button that will be rendered
	 * @param width image button's width
	 * @param listener on click listener that will be assigned to button
	 */
	public SimpleImageButton(Image image, float width, InputListener listener) {
		super(image.getDrawable());
		
		// *1.0f forces float division. Image 200x50, width 480 and HUD_PADDING 10 give a 460x115
		// button. A zero image width makes the height infinite or NaN.
		float ratio = image.getHeight() * 1.0f / image.getWidth();
		float newWidth = width - (GameConfig.HUD_PADDING *2.0f);
		this.setSize(newWidth, ratio * newWidth);
		// Places the bottom-left corner one padding in from the parent's origin.
		this.setPosition(GameConfig.HUD_PADDING, GameConfig.HUD_PADDING);
			
		this.addListener(listener);
	}

	public SimpleImageButton(Skin skin) {
		super(skin);

	}

	public SimpleImageButton(Skin skin, String styleName) {
		super(skin, styleName);

	}

	public SimpleImageButton(ImageButtonStyle style) {
		super(style);
	}

	public SimpleImageButton(Drawable imageUp) {
		super(imageUp);
	}

	public SimpleImageButton(Drawable imageUp, Drawable imageDown) {
		super(imageUp, imageDown);
	}

	public SimpleImageButton(Drawable imageUp, Drawable imageDown, Drawable imageChecked) {
		super(imageUp, imageDown, imageChecked);
	}
}
