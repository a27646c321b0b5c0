/*
 * Main menu, built in buildStage. It first writes 0 to the "maps_completed" preference, then lays
 * out the background, boat art, logo and a vertical stack of one-player, two-player and adventure
 * buttons. It adds a scan button and an info button, plus two timer images drawn at the same spot.
 * The timer images act as one toggle: exactly one is visible, and tapping it swaps them. The
 * player buttons read that visibility as the timer choice. They pass it with the player count to
 * setupAndStartGame, which starts or restarts the game in BoatsGame and shows the game screen. The
 * other buttons only start the scanner or switch screens.
 */
package com.galreria.boats.screen;

import com.galreria.boats.BoatsGame;
import com.galreria.boats.common.BaseActor;
import com.galreria.boats.config.GameConfig;
import com.galreria.boats.utils.ScreenManager;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Preferences;
import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.InputListener;

/**
 * Main menu screen of the game with the player mode choice.
 */
public class MainMenuScreen extends AbstractScreen {

    private Preferences sharedPref;
    /**
     * Name of the preferences store that holds the completed-maps count; MapCompleteScreen opens
     * the same store under this name.
     */
    private static final String SHARED_PREFERENCES = "sharedPref";

    public String url = "https://service.example/api/v1/";

    private int maps_completed = 0;

    @Override
    public void buildStage() {

        new AssetManager().clear();

        sharedPref = Gdx.app.getPreferences(SHARED_PREFERENCES);


        // Written on every menu build. It resets the count that MapCompleteScreen increments, and
        // MapCompleteScreen treats a count of 0 as an empty "maps_counted" list.
        sharedPref.putInteger("maps_completed", maps_completed);
        sharedPref.flush();

        //Background
        BaseActor background = new BaseActor(assets.get("background.png", Texture.class));
        background.setPosition(0,0);
        background.setWidth( getWidth() );
        background.setHeight( getHeight() );
        background.setScale(1.0f);
        addActor(background);

        BaseActor boatHome = new BaseActor(assets.get("boat_home.png", Texture.class));
        // scaleBy adds to the current scale, so at scale 1 the boat art is drawn at 0.93 of its
        // size in each axis.
        boatHome.scaleBy(-0.07f, -0.07f);
        final float stackStartY = 23 * GameConfig.SCREEN_TO_WORLD_Y;

        boatHome.setPosition(getXToCenter(boatHome), stackStartY);
        addActor(boatHome);

        //Logo
        BaseActor logo = new BaseActor(assets.get("logo.png", Texture.class));
        // Move the logo
        final float LOGO_TOP_PADDING = logo.getScaledHeight() * 1.2f;
        // The logo's bottom sits 1.2 scaled logo heights below WORLD_HEIGHT. If the logo is drawn
        // at its scaled height, that leaves 0.2 of that height free above it.
        logo.setPosition(getXToCenter(logo), GameConfig.WORLD_HEIGHT - LOGO_TOP_PADDING);
        addActor(logo);

        //Buttons
        final float STACK_TOP_PADDING = Math.min(boatHome.getScaledHeight(), GameConfig.WORLD_HEIGHT - logo.getScaledHeight());

        //Scan Codes
        BaseActor scanCodes = new BaseActor(assets.get("scan_codes.png", Texture.class));
        scanCodes.setSize(500, 140);
        scanCodes.setPosition(getXToCenter(scanCodes), 50);
        addActor(scanCodes);

        //One player button
        BaseActor onePlayers = new BaseActor(assets.get("one_player.png", Texture.class));
        // Each button is a square a quarter of STACK_TOP_PADDING wide. That value is the smaller
        // of the boat art's scaled height and the height left under the logo.
        float onePlayerSize = STACK_TOP_PADDING * 0.25f;
        onePlayers.setSize(onePlayerSize, onePlayerSize);
        // The three buttons sit at STACK_TOP_PADDING minus 1.3, 2.4 and 3.5 button heights. Their
        // bottoms are 1.1 heights apart, so there is a 0.1-height gap between them. Example at
        // scale 1: STACK_TOP_PADDING 800 gives 200-unit buttons at y 540, 320 and 100.
        onePlayers.setPosition(getXToCenter(onePlayers), (STACK_TOP_PADDING - onePlayers.getScaledHeight() * 1.3f));
        addActor(onePlayers);

        //Two player button
        BaseActor twoPlayers = new BaseActor(assets.get("two_players.png", Texture.class));
        float twoPlayerSize = STACK_TOP_PADDING * 0.25f;
        twoPlayers.setSize(twoPlayerSize, twoPlayerSize);
        twoPlayers.setPosition(getXToCenter(twoPlayers), (STACK_TOP_PADDING - twoPlayers.getScaledHeight() * 2.4f));
        addActor(twoPlayers);

        //Adventure button
        BaseActor adventureButt = new BaseActor(assets.get("adventure.png", Texture.class));
        float adventureSize = STACK_TOP_PADDING * 0.25f;
        adventureButt.setSize(adventureSize, adventureSize);
        adventureButt.setPosition(getXToCenter(adventureButt), (STACK_TOP_PADDING - adventureButt.getScaledHeight() * 3.5f));
        addActor(adventureButt);


        //Info Button
        BaseActor info = new BaseActor(assets.get("info.png", Texture.class));
        info.setPosition(GameConfig.SCREEN_TO_WORLD_X*20, GameConfig.SCREEN_TO_WORLD_Y*20);
        addActor(info);

        // Timer Buttons
        final BaseActor timer_dis = new BaseActor(assets.get("timer_disabled.png", Texture.class));
        // x is (WIDTH − 207) × SCREEN_TO_WORLD_X, which places the toggle 207 screen units in from
        // the right edge at the info button's height.
        timer_dis.setPosition(GameConfig.WIDTH* GameConfig.SCREEN_TO_WORLD_X - 207*GameConfig.SCREEN_TO_WORLD_X, GameConfig.SCREEN_TO_WORLD_Y*20);
        addActor(timer_dis);

        final BaseActor timer_en = new BaseActor(assets.get("timer_enabled.png", Texture.class));
        timer_en.setPosition(GameConfig.WIDTH* GameConfig.SCREEN_TO_WORLD_X - 207*GameConfig.SCREEN_TO_WORLD_X, GameConfig.SCREEN_TO_WORLD_Y*20);
        //initially set as invisible as timer is disabled by default
        timer_en.setVisible(false);
        addActor(timer_en);


        scanCodes.addListener(new InputListener() {
            @Override
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                //Start the scanner
                BoatsGame.startScanner();
                // Returning false leaves the touch unclaimed, so this listener gets no touchUp or
                // drag for that pointer.
                return false;
            }
        });

        onePlayers.addListener(new InputListener() {
            @Override
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                // A visible timer_dis image means the timer is off, and that is the value passed
                // as timerOff.
                setupAndStartGame(false,timer_dis.isVisible());
                return false;
            }
        });

        twoPlayers.addListener(new InputListener() {
            @Override
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                setupAndStartGame(true, timer_dis.isVisible());
                return false;
            }
        });

        adventureButt.addListener(new InputListener() {
            @Override
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                ScreenManager.getInstance().showScreen(Screens.PACK);
                return false;
            }
        });

        info.addListener(new InputListener() {
            @Override
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                ScreenManager.getInstance().showScreen(Screens.INFO);
                return false;
            }
        });

        timer_dis.addListener(new InputListener() {
            @Override
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                //switch and set visibilities when user presses it
                timer_dis.setVisible(false);
                timer_en.setVisible(true);
                return false;
            }
        });

        // Switch out of timed mode when button is pressed
        timer_en.addListener(new InputListener() {
            @Override
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                //switch and set visibilities when user presses it
                timer_dis.setVisible(true);
                timer_en.setVisible(false);
                return false;
            }
        });
    }

    /**
     * A null BoatsGame.map is taken as no game set up yet, so the game is initialised. Otherwise
     * the existing game is restarted through restartGameNoStreak. Either way the game screen is
     * shown afterwards.
     */
    private void setupAndStartGame(boolean isTwoPlayers, boolean timerOff) {

        if (BoatsGame.map == null){
            BoatsGame.initialiseGame(isTwoPlayers,timerOff);
        } else {
            BoatsGame.restartGameNoStreak(isTwoPlayers,timerOff);
        }

        ScreenManager.getInstance().showScreen(Screens.GAME);
    }

    @Override
    public void dispose() {
        super.dispose();
    }
}
