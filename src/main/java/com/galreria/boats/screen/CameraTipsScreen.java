/*
 * Builds a page of camera advice for token recognition. It shows a full-screen background and,
 * over it, a centred translucent panel holding a table. The table has a heading, a scrollable
 * block of numbered tips, a back button and a Continue label. Back returns to the recognition
 * screen and Continue starts the camera, and both pass on the isPuzzle flag given to the
 * constructor. dispose releases the panel texture that buildStage creates, so buildStage must run
 * first.
 */
package com.galreria.boats.screen;

import com.galreria.boats.BoatsGame;
import com.galreria.boats.common.BaseActor;
import com.galreria.boats.common.Image_Taggable;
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
import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.utils.Align;

public class CameraTipsScreen extends AbstractScreen {

    private final Container<Table> tableContainer = new com.badlogic.gdx.scenes.scene2d.ui.Container<>();
    private Texture panelTexture;

    /**
     * These styles read fonts from the shared AssetManager while the screen is being constructed,
     * and get throws if a font is not loaded, so both fonts must be loaded before this screen is
     * built.
     */
    private final Label.LabelStyle headingStyle = new Label.LabelStyle(
            assets.get("game_font.fnt", BitmapFont.class),
            new Color(0.18f, 0.24f, 0.35f, 1.0f)
    );

    private final Label.LabelStyle paragraphStyle = new Label.LabelStyle(
            assets.get("roboto.fnt", BitmapFont.class),
            new Color(0.18f, 0.24f, 0.35f, 1.0f)
    );

    private final Label.LabelStyle linkStyle = new Label.LabelStyle(
            assets.get("roboto.fnt", BitmapFont.class),
            new Color(0f, 0f, 0.93f, 1f)
    );

    // Pad size of rows
    private final float rowPadding = GameConfig.SCREEN_TO_WORLD_X * 15f;

    /**
     * Set in buildStage to a third of the panel width plus one row padding; for a 1080-wide world
     * with SCREEN_TO_WORLD_X of 1 the panel is 864 wide, giving 288 + 15 = 303.
     */
    private float imageDimension;

    /**
     * Not used for layout; only handed on to the recognition screen or the camera trigger.
     */
    private final boolean isPuzzle;
    public CameraTipsScreen(boolean isPuzzle){
        this.isPuzzle = isPuzzle;
    }

    @Override
    public void buildStage() {

        // Background
        final BaseActor background = new BaseActor(assets.get("background.png", Texture.class));
        background.setPosition(0, 0);
        background.setWidth(this.getWidth());
        background.setHeight(this.getHeight());
        background.setScale(1);
        addActor(background);

        // For a 1080 x 1920 world the panel is 864 x 1632, and the position below puts it at (108,
        // 144), leaving equal margins on opposite sides.
        final float tableContainerWidth = GameConfig.WORLD_WIDTH * 0.8f;
        final float tableContainerHeight = GameConfig.WORLD_HEIGHT * 0.85f;

        // Define image dimensions
        imageDimension =  tableContainerWidth/3f  + rowPadding * 1;

        // sets table container size, positions and layout props
        tableContainer.setSize(tableContainerWidth, tableContainerHeight);
        tableContainer.setPosition((GameConfig.WORLD_WIDTH - tableContainerWidth) / 2f,
                (GameConfig.WORLD_HEIGHT - tableContainerHeight) / 2f);

        // Create Pixmap container for Table
        final Pixmap pixmap = new Pixmap(Math.round(tableContainerWidth), Math.round(tableContainerHeight), Pixmap.Format.RGBA4444);
        pixmap.setColor(1f, 1f, 1f, 0.7f); // white with transparency
        tableContainer.setRound(true);
        pixmap.fill();

        // Kept in a field because this screen creates the texture itself, so its dispose must
        // release it.
        panelTexture = new Texture(pixmap);
        tableContainer.setBackground(new Image(panelTexture).getDrawable());
        pixmap.dispose();

        tableContainer.fillX();
        tableContainer.fillY();

        final Table table = new Table();
        final Table tableParagraphArea = new Table();

        // Align the tables to the top
        table.align(Align.top);
        tableParagraphArea.align(Align.top);

        // Table Control for spacing of rows
        table.row().colspan(5).expandX().fillX().pad(rowPadding);

        // Heading
        final Label heading = new Label("Camera Tips", headingStyle);
        heading.setAlignment(Align.center);
        // The font scale follows SCREEN_TO_WORLD_X, so text grows and shrinks with screen width.
        heading.setFontScale(GameConfig.SCREEN_TO_WORLD_X * 0.80f);
        heading.setWrap(true);

        // Add the heading to the table
        table.add(heading).colspan(5).fillX();

        table.setHeight(tableContainer.getHeight());

        tableContainer.setActor(table);

        // description 1
        final Label paragraph = new Label("Struggling with token recognition?" +
                "\n\n 1) Tokens must be packed vertically, top to bottom. " +
                "\n\n 2) Too bright, unnatural light could cause problems." +
                "\n\n 3) For best results, background should be black with no glare." +
                "\n\n 4) A maximum of 6 tokens can be used per turn.",
                paragraphStyle);
        paragraph.setAlignment(Align.left);
        paragraph.setFontScale(GameConfig.SCREEN_TO_WORLD_X * 0.40f);
        paragraph.setWrap(true);

        // table for text
        tableParagraphArea.row().colspan(3).expandX().fillX().pad(rowPadding);
        tableParagraphArea.row().colspan(3).expandX().fillX().pad(rowPadding);
        tableParagraphArea.add(paragraph).colspan(3).fillX();

        // The scroll pane lets the tip text scroll when it is taller than the space left between
        // the heading and the buttons.
        ScrollPane scrollPane = new ScrollPane(tableParagraphArea);

        table.row().colspan(5).expandX().fillX().pad(rowPadding);
        // expand().fill() gives the scroll pane all remaining panel height, which pushes the
        // button row to the bottom.
        table.add(scrollPane).top().colspan(5).expand().fill();

        table.row().colspan(5).expandX().fillX().pad(rowPadding);
        final ImageButton backButton = new ImageButton(new Image(assets.get("back.png", Texture.class)).getDrawable());
        backButton.addListener(new InputListener() {
            @Override
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                ScreenManager.getInstance().showScreen(Screens.RECOGNITION, isPuzzle);
                // Returning false means this listener gets no later touchUp or touchDragged
                // events, so the screen changes on the first press.
                return false;
            }
        });

        // finally add this component to table
        table.add(backButton).colspan(1).size((GameConfig.SCREEN_TO_WORLD_X * 160) * 0.9f, GameConfig.SCREEN_TO_WORLD_X * 160f);

        final Label.LabelStyle continueLabelStyle = new Label.LabelStyle(
                assets.get("game_font.fnt", BitmapFont.class),
                new Color(1f, 1f, 1f, 1f)
        );

        final Label continueLabel = new Label("Continue", continueLabelStyle);
        continueLabel.setFontScale(GameConfig.SCREEN_TO_WORLD_X * 0.40F);
        continueLabel.setAlignment(Align.center);
        final Image_Taggable continueButton = new Image_Taggable(assets.get("answer_block_blue.png", Texture.class));
        // The background goes on continueLabelStyle, a style object used only by this label, so
        // the shared styles above are left as they are.
        continueLabel.getStyle().background = continueButton.getDrawable();
        continueLabel.addListener(new InputListener(){
            @Override
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                BoatsGame.triggerCamera(isPuzzle);
                return false;
            }
        });

        table.add(continueLabel).colspan(4).size((GameConfig.SCREEN_TO_WORLD_X * 160) * 2.7f, GameConfig.SCREEN_TO_WORLD_X * 160f).expandX().fillX();

        // Added after the background so the panel draws on top of it.
        addActor(tableContainer);

    }
    @Override
    public void dispose() {
        super.dispose();
        // panelTexture is assigned only in buildStage.
        panelTexture.dispose();
    }
}
