/*
 * End-of-game screen that shows a result image, both scores, and home and replay buttons.
 * buildStage chooses the image from the winner and from whether either slot holds an AiPlayer. It
 * labels the scores as player, pirate or numbered players, and centres the buttons below the
 * image. Home goes to the main menu. Replay restarts the game with the same human-or-AI setup and
 * timer setting, then opens the game screen.
 */
package com.galreria.boats.screen;

import com.galreria.boats.BoatsGame;
import com.galreria.boats.common.BaseActor;
import com.galreria.boats.config.GameConfig;
import com.galreria.boats.player.AiPlayer;
import com.galreria.boats.player.Player;
import com.galreria.boats.utils.ScreenManager;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.InputListener;
import com.badlogic.gdx.scenes.scene2d.ui.Label;

public class WinScreen extends AbstractScreen {

    private Label.LabelStyle headingStyle = new Label.LabelStyle(assets.get("game_font.fnt", BitmapFont.class), new Color(0.18f, 0.24f, 0.35f, 1f));
    private Label.LabelStyle paragraphStyle = new Label.LabelStyle(assets.get("roboto.fnt", BitmapFont.class), new Color(0.18f, 0.24f, 0.35f, 1f));

    @Override
    public void buildStage() {

        // background
        BaseActor back = new BaseActor(assets.get("background.png", Texture.class));
        back.setPosition(0, 0);
        back.setWidth(getWidth());
        back.setHeight(getHeight());
        back.setScale(1f);
        addActor(back);

        Player winner = BoatsGame.getWinningPlayer();
        BaseActor winImg;
        String image_name;

        // The order of checks matters. An AI win is tested first. Next comes a human beating the
        // AI, where either slot holds an AiPlayer. Only two-human games reach the numbered images.
        if (winner instanceof AiPlayer) {

            image_name = "better_luck.png";

        } else if (BoatsGame.player1 instanceof AiPlayer || BoatsGame.player2 instanceof AiPlayer) {
            image_name = "pwins.png";
        } else if (winner == BoatsGame.player2) {
            image_name = "p2_win.png";
        } else {
            image_name = "p1_win.png";
        }

        winImg = new BaseActor(assets.get(image_name, Texture.class));

        // Images for a human win are sized 960 by 1171, and the AI-win image is a 960 square. The
        // centring and the button offset below both depend on this height.
        if(!(winner instanceof AiPlayer)){
            winImg.setWidth(960);
            winImg.setHeight(1171);
        }else{
            winImg.setWidth(960);
            winImg.setHeight(960);
        }
        winImg.setPosition(getXToCenter(winImg), getYToCenter(winImg));
        addActor(winImg);


        Label player1Score;
        Label player2Score;

        // The labels use BoatsGame.aiPlayer being null to detect a two-human game, which differs
        // from the instanceof checks used for the image.
        if (BoatsGame.aiPlayer == null) {
            player1Score = new Label("Player 1 Score: " + BoatsGame.player1.getPoints(), headingStyle);
            player2Score = new Label("Player 2 Score: " + BoatsGame.player2.getPoints(), headingStyle);
        }
        else if (BoatsGame.player1 instanceof AiPlayer) {
            player1Score = new Label("Pirate Score: " + BoatsGame.player1.getPoints(), headingStyle);
            player2Score = new Label("Player Score: " + BoatsGame.player2.getPoints(), headingStyle);
        }else{
            player1Score = new Label("Player Score: " + BoatsGame.player1.getPoints(), headingStyle);
            player2Score = new Label("Pirate Score: " + BoatsGame.player2.getPoints(), headingStyle);
        }

        player1Score.setFontScale(GameConfig.SCREEN_TO_WORLD_X * 0.5f);
        // Both labels sit 10 units from the left edge, at 130 and 200 below the top, so they are
        // 70 units apart.
        player1Score.setPosition(10,getHeight()-130);
        addActor(player1Score);
        player2Score.setFontScale(GameConfig.SCREEN_TO_WORLD_X * 0.5f);
        player2Score.setPosition(10,getHeight()-200);
        addActor(player2Score);

        float buttonOffset = GameConfig.SCREEN_TO_WORLD_X * 160f;
        // Half the image height, scaled by SCREEN_TO_WORLD_Y. For the 1171-tall image that is
        // 585.5 times the scale, which drops the buttons to the image's lower edge.
        float verticalOffset = (winImg.getHeight()/2F)* GameConfig.SCREEN_TO_WORLD_Y;

        // home button;
        BaseActor home = new BaseActor(assets.get("home.png", Texture.class));
        home.setWidth(213);
        home.setHeight(213);
        // Home sits buttonOffset to the left of centre, and replay mirrors it on the right.
        home.setPosition(getXToCenter(home)-(buttonOffset), getYToCenter(home) - verticalOffset);

        home.addListener(new InputListener() {
            @Override
            public boolean touchDown (InputEvent event, float x, float y, int pointer, int button) {
                ScreenManager.getInstance().showScreen(Screens.MAIN_MENU);
                return false;
            }
        });

        addActor(home);

        // replay button
        BaseActor replay = new BaseActor(assets.get("replay.png", Texture.class));
        replay.setWidth(213);
        replay.setHeight(213);
        replay.setPosition(getXToCenter(replay)+(buttonOffset), getYToCenter(replay) - verticalOffset);

        replay.addListener(new InputListener() {
            @Override
            public boolean touchDown (InputEvent event, float x, float y, int pointer, int button) {
                resetGameAndGoToScreen(Screens.GAME);
                return false;
            }
        });

        addActor(replay);
    }


    // this method is just to call restartGame() and show the given screen
    private void resetGameAndGoToScreen(Screens screen) {

        // True only when neither player is an AiPlayer. It is passed to restartGame so replay
        // keeps the same human-or-AI setup, and the game's timer setting with it.
        boolean isHuman =
                !(BoatsGame.curPlayer instanceof AiPlayer) && !(BoatsGame.getNonCurPlayer() instanceof AiPlayer);

        // The game is reset before the screen is shown, so the game screen is built from the
        // restarted state.
        BoatsGame.restartGame(isHuman, BoatsGame.timerDisabled);

        ScreenManager.getInstance().showScreen(screen);
    }


}
