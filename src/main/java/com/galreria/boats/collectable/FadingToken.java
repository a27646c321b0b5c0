package com.galreria.boats.collectable;

import com.galreria.boats.common.BaseToken;
import com.galreria.boats.config.GameConfig;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.utils.Disposable;

/**
 * FadingToken shows the texture of a token that scales up while fading in, then fades out and disposes itself
 */
public class FadingToken extends Actor implements Disposable {

	private Texture texture;
	
	/**
	 * Constructor for FadingToken setting its texture, position, actions
	 * @param baseToken base token that is used to render the FadingToken
	 */
	public FadingToken(BaseToken baseToken) {
		
		// The texture is shared with the token, not copied. The dispose call at the end of the
		// animation also disposes the token's texture.
		texture = baseToken.getTexture();
		
		//set widht, heigt, and filter
		setWidth(texture.getWidth());
		setHeight(texture.getHeight());
		// Nearest filtering keeps pixels hard-edged while scaling. It changes the filter on the
		// shared texture too.
		texture.setFilter(Texture.TextureFilter.Nearest, Texture.TextureFilter.Nearest);
		
		//set its center to origin
		this.setOrigin(texture.getWidth() / 2.0f, texture.getHeight() / 2.0f);
		//render the FadingToken in in the same position of the token
		this.setPosition(baseToken.getX() + GameConfig.MAP_PADDING_H, baseToken.getY() + GameConfig.MAP_PADDING_V);
		
		
		//define fading token actions with slight animation
		Action fadingTokenActions = Actions.sequence(
				//1.
				Actions.parallel(Actions.fadeIn(GameConfig.FadingTokenTimes.FADE_IN.getTime(), Interpolation.smooth), 
						Actions.scaleBy(GameConfig.SCREEN_TO_WORLD_X * 1.5f, GameConfig.SCREEN_TO_WORLD_Y * 1.5f, GameConfig.FadingTokenTimes.FADE_IN.getTime(), Interpolation.smooth)
				),
				//2.
				Actions.fadeOut(GameConfig.FadingTokenTimes.FADE_OUT.getTime(), Interpolation.smooth)
				);
		// Runs the fade-in and scale-up together, then the fade-out.
		this.addAction(fadingTokenActions);
		// Actions.after waits for the actions added before it, so dispose runs only after the
		// fade-out ends.
		this.addAction(Actions.after(Actions.run(() -> dispose()))); //disposing itself when finalize its actions
	}

	@Override
	public void draw(Batch batch, float parentAlpha) {
		// Tinting the batch with the actor's colour is what makes the alpha actions visible.
		// parentAlpha is not multiplied in.
		Color color = getColor();
		batch.setColor(color.r, color.g, color.b, color.a);
		if (isVisible()) {
			batch.draw(texture, getX(), getY(), getOriginX(), getOriginY(),
					getWidth(), getHeight(), getScaleX(), getScaleY(), 0, 0, 0, texture.getWidth(), texture.getHeight(), false, false);
		}
	}

	@Override
	public void dispose() {
		texture.dispose();
	}

}
