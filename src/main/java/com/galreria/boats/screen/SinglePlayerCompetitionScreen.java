/*
 * Shows a panel after a single-player game with the human score, the AI score and the running
 * total, and asks whether to enter the result in a competition. buildStage adds the background,
 * opens the compPref and sharedPref preferences and then calls buildMenu, which needs them because
 * it writes the total to sharedPref. The close button returns to the win screen. The tick button
 * marks the game as single-player in compPref, sets detailsCheck and calls BoatsGame.showDetails.
 */
package com.galreria.boats.screen;

import com.galreria.boats.BoatsGame;
import com.galreria.boats.common.BaseActor;
import com.galreria.boats.common.Image_Taggable;
import com.galreria.boats.player.AiPlayer;
import com.galreria.boats.utils.ScreenManager;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Preferences;
import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.InputListener;
import com.badlogic.gdx.scenes.scene2d.ui.Container;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.ImageButton;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;
import com.badlogic.gdx.utils.Align;

import static com.galreria.boats.config.GameConfig.SCREEN_TO_WORLD_X;
import static com.galreria.boats.config.GameConfig.WORLD_HEIGHT;
import static com.galreria.boats.config.GameConfig.WORLD_WIDTH;

public class SinglePlayerCompetitionScreen extends AbstractScreen {

    public static final String PREFERENCES = "sharedPref";
    /**
     * Preferences store where the submit button records the game type and the detailsCheck flag.
     */
    public static final String COMP_PREFERENCES = "compPref";
    @Override
    public void buildStage() {
        new AssetManager().clear();

        clear();
        //Add background colour
        BaseActor bg_colour = new BaseActor(assets.get("background.png", Texture.class));
        bg_colour.setPosition(0, 0);

        bg_colour.setWidth(getWidth());
        bg_colour.setHeight(getHeight());
        bg_colour.setScale(1);
        addActor(bg_colour);
        // Both stores must be opened before buildMenu, which writes playerPoints to sharedPref.
        compPref = Gdx.app.getPreferences(COMP_PREFERENCES);
        sharedPref = Gdx.app.getPreferences(PREFERENCES);
        buildMenu();



    }
    public Preferences compPref;
    private final Container<Table> tableContainer = new Container<>();

    private float imageDimension;
    private final float rowPadding = SCREEN_TO_WORLD_X * 20;
    private Table outerTable;
    private Table innerTable;
    /**
     * Both styles look up their fonts in assets when the screen object is constructed, before
     * buildStage runs.
     */
    private Label.LabelStyle paragraphStyle = new Label.LabelStyle(assets.get("roboto.fnt", BitmapFont.class), new Color(.18f, .24f, .35f, 1));
    private Label.LabelStyle headingStyle = new Label.LabelStyle(assets.get("game_font.fnt", BitmapFont.class), new Color(.18f, .24f, .35f, 1));
    private Label heading;
    private Label text;
    private ScrollPane scrollPane;
    private BaseActor backImg;
    public Preferences sharedPref;



    private int playerScore;
    private int aiScore;
    private int playerTotalScore;

    private void buildMenu(){
        new AssetManager().clear();

        final float width = WORLD_WIDTH * 0.8f;
        final float height = WORLD_HEIGHT;

        imageDimension = width/3f + 1 * rowPadding;

        tableContainer.setSize(width, height);
        // Height equals WORLD_HEIGHT, so the vertical offset (WORLD_HEIGHT - height) / 5 is 0 and
        // the container starts at the bottom.
        tableContainer.setPosition((WORLD_WIDTH - width) / 2, (WORLD_HEIGHT - height) / 5);
        tableContainer.setRound(true);

        outerTable = new Table();
        outerTable.setHeight(tableContainer.getHeight());
        outerTable.align(Align.top);
        tableContainer.setActor(outerTable);

        Drawable backingTex = new Image_Taggable(assets.get("background_white.png", Texture.class)).getDrawable();

        innerTable = new Table();
        innerTable.align(Align.left);
        Table backing = new Table();
        backing.align(Align.left);
        backing.background(backingTex);
        heading = new Label("Single Player Game", headingStyle);
        heading.setAlignment(Align.center);
        heading.setFontScale(0.75f * SCREEN_TO_WORLD_X);
        heading.setWrap(true);
        backing.add(heading).colspan(4).expand().fillX().align(Align.bottom);

        text = new Label("Would you like to \nsubmit your details and \nresults for this \nsingle player game as \npart of a competition?", paragraphStyle);
        backing.row().colspan(1).expand().fillX().pad(rowPadding);
        text.setAlignment(Align.center);
        text.setFontScale(0.45f * SCREEN_TO_WORLD_X);
        text.setWrap(true);
        backing.add(text).colspan(2).expand().fillX().align(Align.center);

        backing.row().colspan(1).expand().fillX().pad(rowPadding);
        // Whichever player is an AiPlayer counts as the pirate and the other as the human, so the
        // scores follow whichever seat the AI took.
        if (BoatsGame.player1 instanceof AiPlayer) {
            playerScore = BoatsGame.player2.getPoints();
            aiScore = BoatsGame.player1.getPoints();
        } else {
            playerScore = BoatsGame.player1.getPoints();
            aiScore = BoatsGame.player2.getPoints();
        }

        playerTotalScore = BoatsGame.totalPoints;


        // The game's total points are saved under playerPoints and flushed before the panel is
        // shown.
        sharedPref.putInteger("playerPoints", playerTotalScore);
        sharedPref.flush();

        Label scoreText = new Label("Your Score: " + playerScore + "\nPirate Score: " + aiScore + "\nYour Total Score: " + playerTotalScore, paragraphStyle);
        scoreText.setFontScale(0.45f * SCREEN_TO_WORLD_X);
        scoreText.setAlignment(Align.center);
        backing.add(scoreText).colspan(4).expand().fillX().align(Align.top);

        backing.row().colspan(1).expand().fillX().pad(rowPadding);
        ImageButton backBtn = new ImageButton(new Image(assets.get("close.png", Texture.class)).getDrawable());
        backBtn.addListener(new InputListener() {
            @Override
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                ScreenManager.getInstance().showScreen(Screens.WIN);

                return false;
            }
        });
        // Both buttons are 144 by 160 (160 × 0.9 and 160) times SCREEN_TO_WORLD_X.
        backing.add(backBtn).colspan(1).size(160 * 0.9f *(SCREEN_TO_WORLD_X), 160 * 1 * (SCREEN_TO_WORLD_X)).align(Align.top);

        ImageButton submitBtn = new ImageButton(new Image(assets.get("correct.png", Texture.class)).getDrawable());
        submitBtn.addListener(new InputListener() {
            @Override
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {


                // Submit records the game type and raises detailsCheck, flushing before
                // showDetails hands control to the details view.
                compPref.putString("game_type", "singlePlayer");
                compPref.putBoolean("detailsCheck", true);
                compPref.flush();
                BoatsGame.showDetails();

                return false;
            }
        });
        backing.add(submitBtn).colspan(1).size(160 * 0.9f *(SCREEN_TO_WORLD_X), 160 * 1 * (SCREEN_TO_WORLD_X)).align(Align.top);

        backing.row().colspan(1).expand().fillX().pad(rowPadding);
        // The backing panel is 800 by 2500 (500 × 1.6 and 500 × 5) times SCREEN_TO_WORLD_X; the
        // flick-scrolling pane lets it move when it exceeds the container.
        innerTable.add(backing).size(500 * 1.6f * (SCREEN_TO_WORLD_X), 500 * 5 * (SCREEN_TO_WORLD_X)).expandX().fillX().center().pad(10, 0, 10, 0);

        scrollPane = new ScrollPane(innerTable);
        scrollPane.setFlickScroll(true);
        scrollPane.setScrollBarPositions(false, true);
        outerTable.add(scrollPane);
        addActor(tableContainer);

    }


}
