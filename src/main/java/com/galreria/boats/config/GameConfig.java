package com.galreria.boats.config;

import com.badlogic.gdx.Gdx;

import java.util.ArrayList;
import java.util.Arrays;

public class GameConfig{

    private GameConfig(){}

    // max number of trash tokens placed on the map
    public static final int TRASH_TILES = 6;

    public static final int NUMBER_SQUARES = 6;

    // the possible types of input to specify for questions
    public static enum InputType{
        QA(0),
        TIP(1);

        private final int sheetIndex;

        private InputType(int idx){
            this.sheetIndex = idx;
        }

        public int getValue(){
            return this.sheetIndex;
        }
    }

    // the different points systems available
    public static enum PointsType{
        NAVIGATION(10),
        BONUS(5),
        TIP(2);

        private final int points;

        private PointsType(int pts){
            this.points = pts;
        }

        public int getValue(){
            return this.points;
        }
    }

    // the different assets of playertokens to be loaded in
    public static enum TokenAssets{
        PLAYER("token1.png", "token2.png"),
        TRASH("plastic2.png", "plastic3.png", "plastic4.png", "plastic5.png");

        private final ArrayList<String> paths;

        private TokenAssets(String... args){
            // The list is built once per constant, and getPaths hands out that same mutable list
            // to every caller.
            paths = new ArrayList<String>(Arrays.asList(args));
        }

        public ArrayList<String> getPaths(){
            return paths;
        }
    }

    // fade durations for tokens
    public static enum FadingTokenTimes{
        FADE_IN(1f),
        FADE_OUT(1.5f);

        private final float time;

        private FadingTokenTimes(float t){
            this.time = t;
        }

        public float getTime(){
            return this.time;
        }

        public static float getTotalTime(){
            // add up total time
            return FADE_IN.getTime() + FADE_OUT.getTime();
        }
    }

    // the different game durations available
    // all in seconds
    public static class Durations{
        public static final float ROTATION = 0.5f;
        public static final float PLAYER_TOKEN_SCALING = 1f;
        public static final float CHANGE_OF_TURN = 1.5f;
        public static final float INDICATE_PLAYER_LABEL = 2.5f;
        public static final float DELAY = 0.5f;
        /**
         * 0.5 + 0.5 / 2 = 0.75 seconds.
         */
        public static final float MOVEMENT = DELAY + ROTATION/2f;
        public static final float POINTS_AWARD = INDICATE_PLAYER_LABEL;
    }

    public static class Paths{
        public static final String ASSETS = "android/assets";
        public static final String TOKEN_PDF = "tokens.pdf";
        public static final String FBOOK_URL = "https://www.facebook.com/GamesTangibl/";
    }

    // length of a turn
    public static final int TURN_TIME = 60;

    // reference width and height of the portrait screen
    public static final float HEIGHT = 1920;
    public static final float WIDTH = 1080;

    public static final float WORLD_CENTER_X = WIDTH/2f;
    public static final float WORLD_CENTER_Y = HEIGHT/2f;

    /**
     * These default to 0 and are not assigned here. The values derived from them below are
     * computed once at class initialisation, so assigning these later does not change those
     * values.
     */
    public static float WORLD_HEIGHT, WORLD_WIDTH;

    public static float SCREEN_TO_WORLD = 0.01f;
    /**
     * Gdx.graphics is read at class initialisation, so GameConfig must first be used after the
     * application has started. This is the ratio to the 1080x1920 reference, e.g. a 540-wide
     * screen gives 0.5.
     */
    public static float SCREEN_TO_WORLD_X = Gdx.graphics.getWidth() / WIDTH;
    public static float SCREEN_TO_WORLD_Y = Gdx.graphics.getHeight() / HEIGHT;


    // HUD dimensions for VStage viewport
    public static final float HUD_HEIGHT = 800f;
    public static final float HUD_WIDTH = 480f;

    // padding gap for the game and hud camera views
    public static float MAP_PADDING_V = WORLD_HEIGHT/(22.588236f);
    /**
     * 50 reference pixels scaled to the screen width: 50 on a 1080-wide screen, 25 on a 540-wide
     * one.
     */
    public static float HUD_PADDING = 50 * SCREEN_TO_WORLD_X;
    public static float MAP_PADDING_H = HUD_PADDING;

    // screen to world position scaling factors
    public static final float XPOS_SCREEN_TO_WORLD = (WORLD_WIDTH)/(345f*SCREEN_TO_WORLD)*SCREEN_TO_WORLD;
    public static final float YPOS_SCREEN_TO_WORLD = (WORLD_HEIGHT)/(615f*SCREEN_TO_WORLD)*SCREEN_TO_WORLD;

}
