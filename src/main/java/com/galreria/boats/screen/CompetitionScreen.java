/*
 * Asks whether a single-player game is part of a competition and starts the game in either case.
 * buildStage lays out a translucent centred panel with a heading, a question, a hidden connection
 * warning and two buttons. The close button opens the game screen as a normal match. The confirm
 * button runs competition, which sets BoatsGame.competitionGame and opens the game only when
 * BoatsGame.checkConnection reports a connection; otherwise it reveals the warning and stays on
 * this screen.
 */
package com.galreria.boats.screen;

import com.galreria.boats.BoatsGame;
import com.galreria.boats.common.BaseActor;
import com.galreria.boats.config.GameConfig;
import com.galreria.boats.utils.ScreenManager;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.InputListener;
import com.badlogic.gdx.scenes.scene2d.ui.Container;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.ImageButton;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.utils.Align;

/***
 * The screen asking whether the single player
 * game is part of a competition.
 */
public class CompetitionScreen extends AbstractScreen {
    private Container<Table> tableContainer = new Container<>();
    /**
     * Created from a pixmap in buildStage and released in dispose.
     */
    private Texture panelTexture;
    private Label.LabelStyle headingStyle = new Label.LabelStyle(assets.get("game_font.fnt", BitmapFont.class),
            new Color(0.18f, 0.24f, 0.35f, 1));
    private Label.LabelStyle paragraphStyle = new Label.LabelStyle(assets.get("roboto.fnt", BitmapFont.class),
            new Color(0.18f, 0.24f, 0.35f, 1));
    private float rowPadding = GameConfig.SCREEN_TO_WORLD_X*15f;
    /**
     * Replaced in buildStage by the label that is actually added to the table, and that label is
     * the one competition shows.
     */
    private Label noConnection = new Label("", paragraphStyle);

    /***
     * Building the screen and adding the GUI elements to the stage
     */
    @Override
    public void buildStage() {
        // Background
        BaseActor background = new BaseActor(assets.get("background.png", Texture.class));
        background.setPosition(0, 0);
        background.setWidth(getWidth());
        background.setHeight(getHeight());
        background.setScale(1f);
        addActor(background);

        // Set the dimensions of the table and its container
        float tableWidth = GameConfig.WORLD_WIDTH*0.8f;
        float tableHeight = GameConfig.WORLD_HEIGHT*0.85f;
        tableContainer.setSize(tableWidth, tableHeight);
        tableContainer.setPosition((GameConfig.WORLD_WIDTH - tableWidth)/2.0f,
                (GameConfig.WORLD_HEIGHT - tableHeight)/2.0f);
        // A pixmap the size of the panel, filled with 70% opaque white, becomes the panel
        // background, and the pixmap is freed once its pixels are copied into the texture.
        Pixmap pixmap = new Pixmap(Math.round(tableWidth), Math.round(tableHeight), Pixmap.Format.RGBA4444);
        pixmap.setColor(1, 1, 1, 0.7f);
        tableContainer.setRound(true);
        pixmap.fill();
        panelTexture = new Texture(pixmap);
        tableContainer.setBackground(new Image(panelTexture).getDrawable());
        pixmap.dispose();
        tableContainer.fillX();
        tableContainer.fillY();

        // Create the actual table
        Table table = new Table();
        table.align(Align.center);
        // Header section
        table.row().colspan(2).expand().fillX().pad(rowPadding);
        Label heading = new Label("Single Player Game",headingStyle);
        heading.setAlignment(Align.top);
        heading.setFontScale(GameConfig.SCREEN_TO_WORLD_X*0.8f);
        heading.setWrap(true);
        table.add(heading).colspan(2).fill().align(Align.top);
        // Text section
        table.row().colspan(2).expandX().fillX().pad(rowPadding);
        Label informationText = new Label("Is this single player game part of a competition?", paragraphStyle);
        informationText.setAlignment(Align.bottom);
        informationText.setFontScale(GameConfig.SCREEN_TO_WORLD_X*0.4f);
        informationText.setWrap(true);
        table.add(informationText).colspan(2).fillX();
        // No Connection Label
        table.row().colspan(2).expandX().fillX().pad(rowPadding);
        noConnection = new Label("Please ensure you have internet connection before continuing!", paragraphStyle);
        noConnection.setAlignment(Align.center);
        noConnection.setFontScale(GameConfig.SCREEN_TO_WORLD_X*0.4f);
        noConnection.setWrap(true);
        // Kept hidden until competition finds no connection; the table still lays out its row, so
        // showing it does not shift the other rows.
        noConnection.setVisible(false);
        table.add(noConnection).colspan(2).fillX();
        // Button section
        table.row().colspan(2).expand().fillX().pad(rowPadding);
        ImageButton closeButton = new ImageButton(new Image(assets.get("close.png", Texture.class)).getDrawable());
        closeButton.addListener(new InputListener() {
            @Override
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                // Continue into a normal game
                ScreenManager.getInstance().showScreen(Screens.GAME);
                // Returning false means this listener gets no later events for the touch once the
                // screen switch has been requested.
                return false;
            }
        });
        // Both buttons share one two-column row, close on the left and confirm on the right, each
        // 144 by 160 units when the scale factor is 1.
        table.add(closeButton).colspan(1).size(160f*GameConfig.SCREEN_TO_WORLD_X*0.9f,
                160f*GameConfig.SCREEN_TO_WORLD_X).align(Align.bottom);
        ImageButton correctButton = new ImageButton(new Image(assets.get("correct.png", Texture.class)).getDrawable());
        correctButton.addListener(new InputListener() {
            @Override
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                // Continue into competition
                competition();
                return false;
            }
        });
        table.add(correctButton).colspan(1).size(160f*GameConfig.SCREEN_TO_WORLD_X*0.9f,
                160f*GameConfig.SCREEN_TO_WORLD_X).align(Align.bottom);
        table.setHeight(tableContainer.getHeight());
        tableContainer.setActor(table); // Actor set
        addActor(tableContainer);   // Table gets added to the screen
    }

    @Override
    public void dispose() {
        super.dispose();
        // Only the panel texture is owned here, and since it is created in buildStage, buildStage
        // must run before dispose.
        panelTexture.dispose();
    }

    /***
     * Performing all the checks before setting up the competition game
     */
    private void competition(){
        // The competition flag is set only after a successful connection check, so a game started
        // from the close button keeps whatever value the flag already holds.
        if(BoatsGame.checkConnection()){
            // Connection is established, Competition can go ahead
            BoatsGame.competitionGame = true;
            ScreenManager.getInstance().showScreen(Screens.GAME);
        } else{
            // No internet connection to run competition, inform player
            noConnection.setVisible(true);
        }
    }

}
