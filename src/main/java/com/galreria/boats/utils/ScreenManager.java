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
    private Thread renderThread;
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
        renderThread = Thread.currentThread();
        spriteBatch = new SpriteBatch();
    }

    /**
     * Builds the screen and shows it. On the game's render thread the switch is made at once, so
     * the caller goes on with the new screen. Activities and network callbacks call this from their
     * own threads, so their switch is posted to the render thread.
     */
    public void showScreen(final Screens screenEnum, final Object... params) {
        Runnable show = new Runnable() {
            @Override
            public void run() {
                AbstractScreen screen = screenEnum.getScreen(params);
                screen.buildStage();
                game.setScreen(screen);
            }
        };
        if (Thread.currentThread() == renderThread) {
            show.run();
        } else {
            Gdx.app.postRunnable(show);
        }
    }
}
