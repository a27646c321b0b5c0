package com.galreria.boats.common;

import com.badlogic.gdx.scenes.scene2d.actions.TemporalAction;
import com.badlogic.gdx.scenes.scene2d.ui.Label;

/**
 * FontScaleTo class is used to scale font type, 
 * it scales down the font then sets it to invisible when
 * the scaling is finished
 *
 */
public class FontScaleTo extends TemporalAction{
	
	private float scale;
	private float startScaleX;
	private float startScaleY;
	
	/**
	 * initialize fonts as start fonts
	 */
	public FontScaleTo() {
		// 0.001 is the smallest scale allowed. A target equal to it makes end() hide and remove
		// the label.
		scale = 0.001f;
		startScaleX = 0;
		startScaleY = 0;
	}
	
	
	@Override
	protected void begin() {
		// Captures the label's current font scale so interpolation starts from it. The target must
		// be a Label.
		startScaleX = ((Label)target).getFontScaleX();
		startScaleY = ((Label)target).getFontScaleY();
	}

	/**
	 * Set target scale
	 * @param scale target scale to be set
	 */
	public void setFontScaleTo(float scale) {
		// Zero and negative targets clamp up to 0.001, so asking for 0 removes the label at the
		// end.
		this.scale = scale < 0.001f? 0.001f:scale;
	}
	
	@Override
	protected void update(float percent) {
		((Label)target).setFontScale(startScaleX + (scale - startScaleX) * percent, startScaleY + (scale - startScaleY) * percent);
	}

	@Override
	protected void end() {
		//after scaling set the involved font as not visible
			if(scale == 0.001f) {
				// Runs only when the target scale is exactly the minimum. It also detaches the
				// label from its parent.
				target.setVisible(false);
				target.remove();
			}
		
	}

}
