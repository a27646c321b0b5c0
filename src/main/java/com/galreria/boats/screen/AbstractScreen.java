package com.galreria.boats.screen;

import com.galreria.boats.common.BaseActor;
import com.galreria.boats.config.GameConfig;
import com.galreria.boats.utils.ScreenManager;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Screen;
import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.actions.SequenceAction;
import com.badlogic.gdx.utils.viewport.ScreenViewport;

/**
 * Each screen is its own Stage, sharing the sprite batch and asset manager held by ScreenManager.
 */
public abstract class AbstractScreen extends Stage implements Screen {

    public AssetManager assets = ScreenManager.getInstance().assets;

    @Override
    public void show() {
        // when the screen is shown we want it to fade in
        super.getRoot().getColor().a = 0;
        // Alpha is zeroed first so the fade-in always runs from invisible to opaque over 0.5 s.
        super.getRoot().addAction(Actions.fadeIn(0.5f));

        // while in this screen we want to receive touch events
        Gdx.input.setInputProcessor(this);
    }

    /**
     * Writes global GameConfig sizes from this stage, so the most recently constructed screen sets
     * them for all code that reads them.
     */
    protected AbstractScreen() {
        super(new ScreenViewport(), ScreenManager.getInstance().spriteBatch);
        // scale relative to a 1080 x 1920 reference layout
        GameConfig.SCREEN_TO_WORLD_X = getWidth()/ GameConfig.WIDTH;
        // For example, a 720 x 1280 screen gives 0.667 on both axes.
        GameConfig.SCREEN_TO_WORLD_Y = getHeight()/ GameConfig.HEIGHT;
        GameConfig.WORLD_HEIGHT = getHeight();
        GameConfig.WORLD_WIDTH = getWidth();

        // Both paddings come from the height. A 1920 high screen gives about 151.1 vertical and
        // 168.9 horizontal.
        GameConfig.MAP_PADDING_V = (GameConfig.WORLD_HEIGHT/12.705882f);
        GameConfig.MAP_PADDING_H = (GameConfig.WORLD_HEIGHT/11.368421f);

    }

    @Override
    public void render(float delta) {
        Gdx.gl.glClearColor(0, 0, 0, 1);
        Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);
        // Actions run before drawing, so the drawn frame reflects this frame's updates.
        super.act(delta);
        super.draw();
    }

    @Override
    public void resize(int width, int height) {
        // Only the viewport is updated; the GameConfig values keep what the constructor set.
        this.getViewport().update(width, height);
    }

    @Override
    public void pause() {
    }

    @Override
    public void resume() {

        System.out.println("game is resumed");
        System.out.println("Screen: " + this.toString());
    }

    @Override
    public void hide() {
        // when this screen is hidden it should fade out
        super.getRoot().getColor().a = 1;
        SequenceAction sequenceAction = new SequenceAction();
        sequenceAction.addAction(Actions.fadeOut(0.5f));
        super.getRoot().addAction(sequenceAction);
    }

    /**
     * 540 is half of the 1080 reference width. On a 720 wide screen the centre is 360, minus half
     * the child's scaled width.
     */
    public float getXToCenter(BaseActor childActor){
        // x pos of screen center
        float xPosition = GameConfig.SCREEN_TO_WORLD_X * GameConfig.WORLD_CENTER_X;

        // find a child actors x position to be aligned to the centre x axis
        xPosition = xPosition - (childActor.getScaledWidth() * 0.5f);

        return xPosition;
    }

    /**
     * 960 is half of the 1920 reference height, scaled the same way.
     */
    public float getYToCenter(BaseActor childActor){
        // y pos of screen center
        float yPosition = GameConfig.SCREEN_TO_WORLD_Y * GameConfig.WORLD_CENTER_Y;

        // find a child actors y position to be aligned to the centre y axis
        yPosition = yPosition - (childActor.getScaledHeight() * 0.5f);

        return yPosition;
    }

    public abstract void buildStage();
}
