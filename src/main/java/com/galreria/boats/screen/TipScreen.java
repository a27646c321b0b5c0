/*
 * Shows one tip from the loaded tips data on a translucent white panel with a Continue button.
 * buildStage draws the background, builds the panel texture from a Pixmap, and stacks a heading,
 * the tip text and the button in a single table. Pressing Continue calls awardPoints(), sets
 * GameScreen.scanCodeHit and returns to the game screen. panelTexture is created in buildStage and
 * released in dispose, so buildStage must run before dispose.
 */
package com.galreria.boats.screen;

import com.galreria.boats.BoatsGame;
import com.galreria.boats.common.BaseActor;
import com.galreria.boats.common.Image_Taggable;
import com.galreria.boats.config.GameConfig;
import com.galreria.boats.player.AiPlayer;
import com.galreria.boats.question.Tip;
import com.galreria.boats.question.Tips;
import com.galreria.boats.utils.ScreenManager;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.InputListener;
import com.badlogic.gdx.scenes.scene2d.ui.Container;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.utils.Align;

public class TipScreen extends AbstractScreen {

    private BaseActor closeBtn;
    private Container<Table> tableContainer = new Container<Table>();
    private Texture panelTexture;
    /**
     * The tip is picked once, when this screen object is constructed, and "data/tips.xml" must
     * already be loaded by then.
     */
    private Tip tip = assets.get("data/tips.xml", Tips.class).show();

    @Override
    public void buildStage() {

        // background
        BaseActor back = new BaseActor(assets.get("background.png", Texture.class));
        back.setPosition(0, 0);
        back.setWidth(getWidth());
        back.setHeight(getHeight());
        back.setScale(1f);
        addActor(back);

        // table container
        float tableWidth = GameConfig.WORLD_WIDTH * 0.8f;
        float tableHeight = GameConfig.WORLD_HEIGHT * 0.35f;

        tableContainer.setSize(tableWidth, tableHeight);
        tableContainer.setPosition((GameConfig.WORLD_WIDTH - tableWidth) / 2, (GameConfig.WORLD_HEIGHT - tableHeight) / 2);

        // The panel size is rounded to whole pixels for the Pixmap. It is filled with white at 0.7
        // alpha, giving a see-through backing.
        Pixmap pixmap = new Pixmap(Math.round(tableWidth), Math.round(tableHeight), Pixmap.Format.RGBA4444);
        pixmap.setColor(1f,1f,1f,0.7f);
        tableContainer.setRound(true);
        pixmap.fill();
        panelTexture = new Texture(pixmap);
        tableContainer.setBackground(new Image(panelTexture).getDrawable());
        // The Pixmap can be freed once the Texture has been created from it. The Texture itself is
        // kept in a field so that dispose can release it.
        pixmap.dispose();

        tableContainer.fillX();
        tableContainer.fillY();

        float tablePadding = GameConfig.SCREEN_TO_WORLD_X * 15f;
        Table table = new Table();
        table.align(Align.center);
        tableContainer.setActor(table);

        Label.LabelStyle headingStyle = new Label.LabelStyle(assets.get("game_font.fnt", BitmapFont.class), new Color(0.18f, 0.24f, 0.35f, 1f));
        Label heading = new Label("Tip", headingStyle);
        heading.setAlignment(Align.center);
        heading.setFontScale(GameConfig.SCREEN_TO_WORLD_X * 1f);

        // colspan(1+3-1) evaluates to 3 for each row of this table.
        table.row().colspan(1+3-1).expandX().fillX().pad(tablePadding);
        table.add(heading).fillX();


        Label.LabelStyle textStyle = new Label.LabelStyle(assets.get("game_font.fnt", BitmapFont.class), Color.valueOf("#000000ff"));
        Label text = new Label(tip.getTip(), textStyle);

        table.row().colspan(1+3-1).expandX().fillX().pad(tablePadding);
        text.setAlignment(Align.center);
        text.setFontScale(GameConfig.SCREEN_TO_WORLD_X * 0.5f);
        text.setWrap(true);
        table.add(text).fillX();

        // confirm button
        Label.LabelStyle btnStyle = new Label.LabelStyle(assets.get("game_font.fnt", BitmapFont.class), Color.valueOf("#FFFFFFFF"));
        Label confirmBtn = new Label("Continue", btnStyle);
        confirmBtn.setFontScale(GameConfig.SCREEN_TO_WORLD_X * 0.4f);
        confirmBtn.setAlignment(Align.center);

        Image_Taggable continueBlock = new Image_Taggable(assets.get("answer_block_blue.png", Texture.class));
        // The background is written into btnStyle, a style object created only for this label, so
        // no other label changes with it.
        confirmBtn.getStyle().background = continueBlock.getDrawable();

        table.row().colspan(1+3-1).expandX().fillX().pad(tablePadding*2);
        // The button fills the panel width minus padding on both sides, that is tableWidth minus
        // 30 scaled units, with a fixed scaled height of 136.
        table.add(confirmBtn).fillX().size(tableWidth-(tablePadding * 2), GameConfig.SCREEN_TO_WORLD_Y * 136f);

        confirmBtn.addListener(new InputListener() {
            @Override
            public boolean touchDown (InputEvent event, float x, float y, int pointer, int button) {
                awardPoints();
                // Set before the screen switch, so the flag is already true when the game screen
                // is shown.
                GameScreen.scanCodeHit = true;
                ScreenManager.getInstance().showScreen(Screens.GAME);
                return false;
            }
        });

        addActor(tableContainer);


    }

    private void awardPoints() {
        System.out.println(BoatsGame.curPlayer.printPlayerPoints());
        // Navigation points are skipped when the current player's actor flags its last move as
        // invalid.
        if(!BoatsGame.curPlayer.playerActor.invalidMove){
            // award navigation points for current player
            BoatsGame.curPlayer.awardPoints(GameConfig.PointsType.NAVIGATION);
            System.out.println("- navigation points: +" + GameConfig.PointsType.NAVIGATION.getValue());
        }
        // When the current player is the AI, the tip points go to the other player instead. Only
        // the human branch prints its award.
        if(BoatsGame.curPlayer instanceof AiPlayer){
            // award tip points for non-current player
            BoatsGame.getNonCurPlayer().awardPoints(GameConfig.PointsType.TIP);
        }else{
            // award tip points for current player
            BoatsGame.curPlayer.awardPoints(GameConfig.PointsType.TIP);
            System.out.println("- tip points: +" + GameConfig.PointsType.TIP.getValue());
        }
        System.out.println("- new points: " + BoatsGame.curPlayer.printCurPoints());

    }

    @Override
    public void dispose() {
        super.dispose();
        // Frees the GPU texture made in buildStage, which the scene graph does not release on its
        // own.
        panelTexture.dispose();
    }

}
