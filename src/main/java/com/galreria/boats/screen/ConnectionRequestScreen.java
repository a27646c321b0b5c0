/*
 * Tells the user that a download needs an internet connection, with wording and button targets
 * chosen by the packOrMap string. In the "pack" case, back leads to the main menu and retry to the
 * pack screen. In any other case, back leads to the pack screen and retry to the map screen for
 * the pack id stored in preferences. buildStage reads that id only in the non-pack case.
 */
package com.galreria.boats.screen;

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

public class ConnectionRequestScreen extends AbstractScreen {

    /**
     * Name of the preferences file that holds the packID of the current pack.
     */
    private static final String PUZZLE_PREFERENCES = "currentPuzzle";
    private Preferences puzzlePref;

    private Container<Table> tableContainer = new com.badlogic.gdx.scenes.scene2d.ui.Container<>();

    private Label.LabelStyle headingStyle = new Label.LabelStyle(
            assets.get("game_font.fnt", BitmapFont.class),
            new Color(0.18f, 0.24f, 0.35f, 1.0f)
    );

    private Label.LabelStyle paragraphStyle = new Label.LabelStyle(
            assets.get("roboto.fnt", BitmapFont.class),
            new Color(0.18f, 0.24f, 0.35f, 1.0f)
    );

    // Pad size of rows
    private float rowPadding = GameConfig.SCREEN_TO_WORLD_X * 15f;

    private Label noConnection = new Label("", paragraphStyle);
    private String packOrMap;
    private String labelText;

    /**
     * Only the exact string "pack" picks the pack wording; any other value picks the map wording.
     * packOrMap must not be null, because equals is called on it.
     */
    public ConnectionRequestScreen(String packOrMap){
        this.packOrMap = packOrMap;
        if(packOrMap.equals("pack")){
            labelText = "your packs.";
        }else{
            labelText = "this pack.";
        }
    }

    @Override
    public void buildStage() {
        // Background
        final BaseActor background = new BaseActor(assets.get("background_white.png", Texture.class));
        background.setPosition(0, 0);
        background.setWidth(this.getWidth());
        background.setHeight(this.getHeight());
        background.setScale(1);
        addActor(background);

        // -1 marks that no pack id was read; it stays -1 in the "pack" case.
        int packID = -1;
        if(!packOrMap.equals("pack")){
            puzzlePref = Gdx.app.getPreferences(PUZZLE_PREFERENCES);
            // Preferences.getInteger returns 0 when no packID has been stored.
            packID = puzzlePref.getInteger("packID");
        }

        final float tableContainerWidth = GameConfig.WORLD_WIDTH * 0.8f;
        final float tableContainerHeight = GameConfig.WORLD_HEIGHT * 0.85f;

        // sets table container size, positions and layout props
        tableContainer.setSize(tableContainerWidth, tableContainerHeight);
        tableContainer.setPosition((GameConfig.WORLD_WIDTH - tableContainerWidth) / 2f,
                (GameConfig.WORLD_HEIGHT - tableContainerHeight) / 2f);

        // No background drawable is set on the container, so the white page background shows
        // behind the text.
        tableContainer.setRound(true);
        tableContainer.fillX();
        tableContainer.fillY();

        final Table table = new Table();

        // Set the table to align center
        table.align(Align.center);

        // Table Control for spacing of rows
        table.row().colspan(2).expand().fillX().pad(rowPadding);

        // Heading
        final Label heading = new Label("Internet Connection Required", headingStyle);
        heading.setAlignment(Align.top);
        heading.setFontScale(GameConfig.SCREEN_TO_WORLD_X * 0.85f);
        heading.setWrap(true);

        // Add the heading to the table
        table.add(heading).colspan(2).fill().align(Align.top);

        // row for the description
        table.row().colspan(2).expandX().fillX().pad(rowPadding);

        // description 1
        final Label description = new Label("Please ensure you have an internet connection to download " + labelText,
                paragraphStyle);
        description.setAlignment(Align.bottom);
        description.setFontScale(GameConfig.SCREEN_TO_WORLD_X * 0.55f);
        description.setWrap(true);

        // add description 1 to table
        table.add(description).colspan(2).fillX();

        // Table Control for spacing of rows
        table.row().colspan(2).expand().fillX().pad(rowPadding);
        final ImageButton backButton = new ImageButton(new Image(assets.get("back.png", Texture.class)).getDrawable());
        backButton.addListener(new InputListener() {
            @Override
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                if(packOrMap.equals("pack")){
                    ScreenManager.getInstance().showScreen(Screens.MAIN_MENU);
                }else{
                    ScreenManager.getInstance().showScreen(Screens.PACK);
                }
                return false;
            }
        });

        // At scale 1 each button is 144 x 160 in one column of the bottom row.
        table.add(backButton).colspan(1).size((GameConfig.SCREEN_TO_WORLD_X * 160) * 0.9f, GameConfig.SCREEN_TO_WORLD_X * 160f).align(Align.bottom);

        // Final copy of packID so the anonymous retry listener can capture it.
        final int currentPack = packID;

        final ImageButton retryButton = new ImageButton(new Image(assets.get("replay.png", Texture.class)).getDrawable());
        retryButton.addListener(new InputListener() {
            @Override
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                if(packOrMap.equals("pack")){
                    ScreenManager.getInstance().showScreen(Screens.PACK);
                }else{
                    // When currentPack is -1 no screen is opened and the press does nothing.
                    if(currentPack != -1){
                        ScreenManager.getInstance().showScreen(Screens.MAP, currentPack);
                    }
                }
                return false;
            }
        });
        table.add(retryButton).colspan(1).size((GameConfig.SCREEN_TO_WORLD_X * 160) * 0.9f, GameConfig.SCREEN_TO_WORLD_X * 160f).align(Align.bottom);

        // Set the heights for the table components
        table.setHeight(tableContainer.getHeight());

        tableContainer.setActor(table);
        addActor(tableContainer);

    }

    @Override
    public void dispose() {
        // Fonts and textures here come from the shared AssetManager, so only the stage itself is
        // disposed.
        super.dispose();
    }
}
