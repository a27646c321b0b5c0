/*
 * Builds the screen shown after a failed map attempt: a full-size white background under a centred
 * table with a heading, a retry prompt and two image buttons. buildStage reads the current pack
 * and map identifiers from the puzzle preferences. The button listeners capture those values, so
 * the choice made here leads either back to that pack's map screen or into a fresh run of the same
 * map file.
 */
package com.galreria.boats.screen;

import com.galreria.boats.BoatsGame;
import com.galreria.boats.common.BaseActor;
import com.galreria.boats.config.GameConfig;
import com.galreria.boats.utils.ScreenManager;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Preferences;
import com.badlogic.gdx.graphics.Color;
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

public class MapFailedScreen extends AbstractScreen {
    /**
     * Names of the two libGDX preference stores; the puzzle store supplies the packID and mapID
     * read in buildStage.
     */
    private static final String SHARED_PREFERENCES = "sharedPref";
    private static final String PUZZLE_PREFERENCES = "currentPuzzle";
    private Preferences sharedPref;
    private Preferences puzzlePref;

    // Layout elements.
    private Container<Table> tableContainer = new Container<>();

    // Label styles.
    private Label.LabelStyle headingStyle = new Label.LabelStyle(assets.get("game_font.fnt", BitmapFont.class), new Color(0.18f, 0.24f, 0.35f, 1));
    /**
     * Both label styles look their fonts up in assets during field initialisation, so those fonts
     * must be available when the screen object is constructed, before buildStage runs.
     */
    private Label.LabelStyle paragraphStyle = new Label.LabelStyle(assets.get("roboto.fnt", BitmapFont.class), new Color(0.18f, 0.24f, 0.35f, 1));

    // Padding constants.
    private float rowPadding = GameConfig.SCREEN_TO_WORLD_X * 15;

    private Label noConnection = new Label("", paragraphStyle);

    // Build stage.
    @Override
    public void buildStage() {
        // The stores are read here rather than in field initialisers, so each build uses the
        // identifiers stored at that moment.
        puzzlePref = Gdx.app.getPreferences(PUZZLE_PREFERENCES);
        sharedPref = Gdx.app.getPreferences(SHARED_PREFERENCES);

        // libGDX returns 0 for a missing integer key, so without a stored packID the close button
        // opens the map screen for pack 0.
        int packID = puzzlePref.getInteger("packID");
        String mapID = puzzlePref.getString("mapID");

        BaseActor background = new BaseActor(assets.get("background_white.png", Texture.class));
        background.setPosition(0, 0);
        background.setWidth(getWidth());
        background.setHeight(getHeight());
        background.setScale(1);
        addActor(background);

        // Setup the container for the table.
        float tableWidth = GameConfig.WORLD_WIDTH * 0.8f;
        float tableHeight = GameConfig.WORLD_HEIGHT * 0.85f;

        tableContainer.setSize(tableWidth, tableHeight);
        // Centres the container: with a world width of 100 the table is 80 wide and starts at x =
        // (100 - 80) / 2 = 10, and 85% of the height leaves 7.5% above and below.
        tableContainer.setPosition((GameConfig.WORLD_WIDTH - tableWidth) / 2, (GameConfig.WORLD_HEIGHT - tableHeight) / 2);
        tableContainer.setRound(true);
        tableContainer.fillX();
        tableContainer.fillY();

        // Create layout.
        Table table = new Table();
        table.align(Align.center);

        // Label.
        table.row().colspan(2).expand().fillX().pad(rowPadding);
        Label heading = new Label("Oh no!", headingStyle);
        heading.setAlignment(Align.top);
        heading.setFontScale(GameConfig.SCREEN_TO_WORLD_X * 0.8f);
        heading.setWrap(true);
        table.add(heading).colspan(2).fill().align(Align.top);

        // Paragraph.
        table.row().colspan(2).expandX().fillX().pad(rowPadding);
        Label text = new Label("You missed the plastic.\nWould you like to try again?", paragraphStyle);
        text.setAlignment(Align.bottom);
        text.setFontScale(GameConfig.SCREEN_TO_WORLD_X * 0.55f);
        text.setWrap(true);
        table.add(text).colspan(2).fillX();

        // Button.
        table.row().colspan(2).expand().fillX().pad(rowPadding);
        // Return to map button.
        ImageButton closeImage = new ImageButton(new Image(assets.get("close.png", Texture.class)).getDrawable());
        closeImage.addListener(new InputListener() {
            @Override
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                // Returning false means the listener does not claim the press, so the screen
                // switches as soon as the finger goes down.
                ScreenManager.getInstance().showScreen(Screens.MAP, packID);
                return false;
            }
        });
        // Each button cell is 0.9 times as wide as it is tall; with SCREEN_TO_WORLD_X of 1 it is
        // 144 by 160.
        table.add(closeImage).colspan(1).size(GameConfig.SCREEN_TO_WORLD_X * 160 * 0.9f, GameConfig.SCREEN_TO_WORLD_X * 160).align(Align.bottom);

        // Retry button.
        ImageButton correctImage = new ImageButton(new Image(assets.get("correct.png", Texture.class)).getDrawable());
        correctImage.addListener(new InputListener() {
            @Override
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                // The map file name comes from the stored mapID, e.g. mapID "3" gives "map3.tmx";
                // the restart is requested before the puzzle screen is shown.
                BoatsGame.restartPuzzle("map" + mapID + ".tmx");
                ScreenManager.getInstance().showScreen(Screens.PUZZLE);
                return false;
            }
        });
        table.add(correctImage).colspan(1).size(GameConfig.SCREEN_TO_WORLD_X * 160 * 0.9f, GameConfig.SCREEN_TO_WORLD_X * 160).align(Align.bottom);

        // Giving the table the container's full height lets the expanding rows share that space
        // instead of collapsing to their preferred sizes.
        table.setHeight(tableContainer.getHeight());

        // Add the table to the container.
        tableContainer.setActor(table);



        addActor(tableContainer);
    }

    @Override
    public void dispose () {
        super.dispose();
    }
}
