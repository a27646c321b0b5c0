package com.galreria.boats.utils;

import com.galreria.boats.screen.AbstractScreen;
import com.galreria.boats.screen.Screens;
import com.badlogic.gdx.Game;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;

/**
 * Switches the game's screens, and holds the sprite batch and the asset manager that all screens
 * share.
 */
public class ScreenManager {

    private static ScreenManager instance;

    private Game game;
    public SpriteBatch spriteBatch;
    public AssetManager assets = new AssetManager();

    private ScreenManager() {}

    public static ScreenManager getInstance() {
        if (instance == null) {
            instance = new ScreenManager();
        }
        return instance;
    }

    public void initialize(Game game) {
        this.game = game;
        spriteBatch = new SpriteBatch();
    }

    /**
     * Builds the screen and shows it. Activities and network callbacks call this from their own
     * threads, so the switch is posted to the game's render thread.
     */
    public void showScreen(final Screens screenEnum, final Object... params) {
        Gdx.app.postRunnable(new Runnable() {
            @Override
            public void run() {
                AbstractScreen screen = screenEnum.getScreen(params);
                screen.buildStage();
                game.setScreen(screen);
            }
        });
    }
}
