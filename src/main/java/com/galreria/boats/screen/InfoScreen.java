/*
 * Builds a scrollable help panel for the game: a full-screen background, a centred
 * semi-transparent white panel, a title, and a long scrolling column of instructions with token
 * pictures and example images. Below the scroll area sits a row of three buttons: one calls the
 * game's competition details, one calls the token PDF sharing, and one clears the stored user
 * fields and logs out. A back image at the top returns to the main menu. Every layout size is
 * scaled by the GameConfig screen-to-world factors, and all content is built once in buildStage.
 */
package com.galreria.boats.screen;

import com.galreria.boats.BoatsGame;
import com.galreria.boats.common.BaseActor;
import com.galreria.boats.common.Image_Taggable;
import com.galreria.boats.config.GameConfig;
import com.galreria.boats.utils.ScreenManager;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Preferences;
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
import com.badlogic.gdx.scenes.scene2d.ui.Stack;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.utils.Align;

/**
 * Help screen built on AbstractScreen, which supplies the inherited assets lookup,
 * getWidth/getHeight and addActor used throughout; buildStage creates all actors and dispose
 * releases the one texture this class makes itself.
 */
public class InfoScreen extends AbstractScreen {

    /**
     * Holds the outer table and draws the generated panel texture behind it; it is sized and
     * centred in buildStage and added to the stage only after all its content is in place.
     */
    private Container<Table> tableContainer = new Container<>();
    /**
     * The only texture this screen creates rather than fetching from assets, so it is the only one
     * dispose releases; it is set only in buildStage, so dispose relies on buildStage having run
     * first.
     */
    private Texture panelTexture;
    private BaseActor backImg;
    /**
     * These styles are built in field initialisers, which run at construction, before buildStage,
     * so the fonts must already be loaded in assets when the screen object is created.
     */
    private Label.LabelStyle headingStyle = new Label.LabelStyle(assets.get("game_font.fnt", BitmapFont.class), new Color(0.18f, 0.24f, 0.35f, 1f)); // dark blue/grey
    private Label.LabelStyle paragraphStyle = new Label.LabelStyle(assets.get("roboto.fnt", BitmapFont.class), new Color(0.18f, 0.24f, 0.35f, 1f)); // dark blue/grey
    /**
     * The link text and the fake underline beneath it share this style, so they render in the same
     * blue.
     */
    private Label.LabelStyle linkStyle = new Label.LabelStyle(assets.get("roboto.fnt", BitmapFont.class), new Color(0.f, 0.f, 0.93f, 1f)); // blue
    /**
     * Base edge length for the token pictures, derived from the panel width in buildStage; each
     * token table multiplies it by its own factor.
     */
    private float imageDimension;
    /**
     * Cell padding in world units, scaled by the horizontal screen-to-world factor so spacing
     * grows with the screen.
     */
    private float rowPadding = 15f*GameConfig.SCREEN_TO_WORLD_X;
    private float yPadding = 30f*GameConfig.SCREEN_TO_WORLD_Y;
    /**
     * Assigned only inside the close button's listener when the user logs out.
     */
    public Preferences preference;
    /**
     * Name of the preferences store whose user fields the close button clears.
     */
    public static final String PREFERENCES = "sharedPref";

    @Override
    public void buildStage() {
        // Background stretched to the full screen width and height so it covers everything behind
        // the panel.
        BaseActor backgroundImg = new BaseActor(assets.get("background.png", Texture.class));
        backgroundImg.setPosition(0, 0);
        backgroundImg.setWidth(getWidth());
        backgroundImg.setHeight(getHeight());
        backgroundImg.setScale(1.0f);
        addActor(backgroundImg);

        // define height/width of the table
        float tableWidth = GameConfig.WORLD_WIDTH * 0.8f;
        float tableHeight = GameConfig.WORLD_HEIGHT * 0.85f;
        // Token size is a third of the panel width plus one padding; for example, a world width of
        // 1000 and a factor of 1 give tableWidth 800 and imageDimension 800/3 + 15 ≈ 281.7, so the
        // half-size tokens below come out at about 140.8 units square.
        imageDimension = (tableWidth/3f)+(rowPadding*1f);

        // setup table container for background
        tableContainer.setSize(tableWidth, tableHeight);
        // Centres the panel: with the width at 80% of the world, each side margin is (W − 0.8W)/2
        // = 0.1W; the 85% height leaves 0.075H above and below.
        tableContainer.setPosition((GameConfig.WORLD_WIDTH - tableWidth) / 2, (GameConfig.WORLD_HEIGHT - tableHeight) / 2);

        // ininalise the table background
        Pixmap pixmap = new Pixmap(Math.round(tableWidth), Math.round(tableHeight), Pixmap.Format.RGBA4444);
        pixmap.setColor(1f, 1f, 1f, 0.7f);
        // Makes the container round its layout positions and sizes to whole numbers.
        tableContainer.setRound(true);
        pixmap.fill();
        panelTexture = new Texture(pixmap);
        tableContainer.setBackground(new Image(panelTexture).getDrawable());
        // The texture holds its own GPU copy once created, so the CPU-side pixmap can be released
        // straight away.
        pixmap.dispose();
        // Makes the outer table stretch to the container's full width and height instead of
        // shrinking to its preferred size.
        tableContainer.fillX();
        tableContainer.fillY();

        Table table = new Table();
        table.align(Align.top);
        // row() returns the default cell settings for the next row; the outer table works on 5
        // columns: the title and scroll pane each span 5, and the bottom row uses 1 + 3 + 1, so
        // these spans must stay in step.
        table.row().colspan(5).expandX().fillX().pad(rowPadding);

        // setup heading
        Label titleLabel=new Label("Boats",headingStyle);
        titleLabel.setAlignment(Align.center);
        titleLabel.setFontScale(0.8f*GameConfig.SCREEN_TO_WORLD_X);
        titleLabel.setWrap(true);
        table.add(titleLabel).colspan(5).fillX();
        // Keeps the outer table's height equal to the panel's height so the scroll pane has a
        // fixed region to expand into.
        table.setHeight(tableContainer.getHeight());

        tableContainer.setActor(table);
        // Holds all the scrolling instructions; text rows span 3 columns so each paragraph uses
        // the full width of the scroll area.
        Table dialogTable = new Table();
        dialogTable.align(Align.top);

        // content
        String introString = "BOATS is a game which introduces players to basic coding concepts, while educating them about Plastics in the Ocean. " +
                "It can be played " +
                " either as a two-player game, or a player can decide to play against RoboBoat (driven by artificial intelligence algorithms). " +
                "The objective is to remove the plastic icons from the ocean (grid). " +
                "Players score points for each icon removed, as well as through answering multiple-choice questions.";
        Label introLabel=new Label(introString,paragraphStyle);
        introLabel.setAlignment(Align.left);
        introLabel.setFontScale(0.4f*GameConfig.SCREEN_TO_WORLD_X);
        introLabel.setWrap(true);

        dialogTable.row().colspan(3).expandX().fillX().pad(rowPadding);
        dialogTable.row().colspan(3).expandX().fillX().pad(rowPadding);
        // setWrap together with fillX lets the intro text break onto new lines at the cell width
        // instead of growing the table sideways.
        dialogTable.add(introLabel).colspan(3).fillX();

        String gettingStartedHeadingString = "Getting Started";
        Label gettingStartedHeadingLabel=new Label(gettingStartedHeadingString,headingStyle);
        gettingStartedHeadingLabel.setAlignment(Align.left);
        gettingStartedHeadingLabel.setFontScale(0.7f*GameConfig.SCREEN_TO_WORLD_X);
        gettingStartedHeadingLabel.setWrap(true);
        dialogTable.row().colspan(3).expandX().fillX();
        // Section headings use the heading font at 0.7 scale, while body paragraphs use the
        // paragraph font at 0.4 scale.
        dialogTable.add(gettingStartedHeadingLabel).colspan(3).fillX();

        String gettingStartedPt1String = "1)    Choose either the two-player, or one-player RoboBoat option. The competition dialogue box (when choosing the one-player option)  is related to virtual tournaments.";
        Label gettingStartedPt1Label=new Label(gettingStartedPt1String,paragraphStyle);
        gettingStartedPt1Label.setAlignment(Align.left);
        gettingStartedPt1Label.setFontScale(0.4f*GameConfig.SCREEN_TO_WORLD_X);
        gettingStartedPt1Label.setWrap(true);
        dialogTable.row().colspan(3).expandX().fillX().pad(rowPadding);
        dialogTable.add(gettingStartedPt1Label).colspan(3).fillX();

        String gettingStartedPt2String = "2)    When it is your turn, move your boat onto a plastic icon (see Moving your Boat).";
        Label gettingStartedPt2Label=new Label(gettingStartedPt2String,paragraphStyle);
        gettingStartedPt2Label.setAlignment(Align.left);
        gettingStartedPt2Label.setFontScale(0.4f*GameConfig.SCREEN_TO_WORLD_X);
        gettingStartedPt2Label.setWrap(true);
        dialogTable.row().colspan(3).expandX().fillX().pad(rowPadding);
        dialogTable.add(gettingStartedPt2Label).colspan(3).fillX();

        String gettingStartedPt3String = "3)    When your boat lands on a plastic icon, you will either get a tip or a multiple choice question about plastics.";
        Label gettingStartedPt3Label=new Label(gettingStartedPt3String,paragraphStyle);
        gettingStartedPt3Label.setAlignment(Align.left);
        gettingStartedPt3Label.setFontScale(0.4f*GameConfig.SCREEN_TO_WORLD_X);
        gettingStartedPt3Label.setWrap(true);
        dialogTable.row().colspan(3).expandX().fillX().pad(rowPadding);
        dialogTable.add(gettingStartedPt3Label).colspan(3).fillX();

        String gettingStartedPt4String = "4)    After your turn, give the device to the other player, or watch RoboBoat play.";
        Label gettingStartedPt4Label=new Label(gettingStartedPt4String,paragraphStyle);
        gettingStartedPt4Label.setAlignment(Align.left);
        gettingStartedPt4Label.setFontScale(0.4f*GameConfig.SCREEN_TO_WORLD_X);
        gettingStartedPt4Label.setWrap(true);
        dialogTable.row().colspan(3).expandX().fillX().pad(rowPadding);
        dialogTable.add(gettingStartedPt4Label).colspan(3).fillX();

        dialogTable.row().colspan(3).expandX().fillX().pad(rowPadding);
        String movingYourBoatHeadingString = "Moving your Boat";
        Label movingYourBoatHeadingLabel=new Label(movingYourBoatHeadingString,headingStyle);
        movingYourBoatHeadingLabel.setAlignment(Align.left);
        movingYourBoatHeadingLabel.setFontScale(0.7f*GameConfig.SCREEN_TO_WORLD_X);
        movingYourBoatHeadingLabel.setWrap(true);
        dialogTable.row().colspan(3).expandX().fillX().pad(rowPadding);
        dialogTable.add(movingYourBoatHeadingLabel).colspan(3).fillX();

        String movingYourBoatPtIntroString = "1)    You can either play with physical tokens or by manually selecting from the available tokens. The tokens that can be used to move a boat are:";
        Label movingYourBoatPtIntroLabel=new Label(movingYourBoatPtIntroString,paragraphStyle);
        movingYourBoatPtIntroLabel.setAlignment(Align.left);
        movingYourBoatPtIntroLabel.setFontScale(0.4f*GameConfig.SCREEN_TO_WORLD_X);
        movingYourBoatPtIntroLabel.setWrap(true);
        dialogTable.row().colspan(3).expandX().fillX().pad(rowPadding);
        dialogTable.add(movingYourBoatPtIntroLabel).colspan(3).fillX();

        dialogTable.row().colspan(3).expandX().fillX().pad(rowPadding);
        // Token pictures in this grid are drawn at half of imageDimension.
        float multiplier = 0.5f;
        // Textures fetched from assets belong to the asset manager, so this screen wraps them in
        // actors but never disposes them.
        Texture forwardBlackTexture = assets.get("forward_black.png", Texture.class);
        Image_Taggable forwardImg = new Image_Taggable(forwardBlackTexture);

        Texture backwardBlackTexture = assets.get("backward_black.png", Texture.class);
        Image_Taggable backwardImg = new Image_Taggable(backwardBlackTexture);

        Texture leftBlackTexture = assets.get("left_black.png", Texture.class);
        Image_Taggable leftBlackImg = new Image_Taggable(leftBlackTexture);

        Texture rightBlackTexture = assets.get("right_black.png", Texture.class);
        Image_Taggable rightBlackImg = new Image_Taggable(rightBlackTexture);

        Texture threeForwardTexture = assets.get("three_forward.png", Texture.class);
        Image_Taggable threeForwardImg = new Image_Taggable(threeForwardTexture);

        Texture threeBackwardTexture = assets.get("three_backward.png", Texture.class);
        Image_Taggable threeBackwardImg = new Image_Taggable(threeBackwardTexture);

        Texture fourForwardTexture = assets.get("four_forward.png", Texture.class);
        Image_Taggable fourForwardImg = new Image_Taggable(fourForwardTexture);

        Texture fourBackwardTexture = assets.get("four_backward.png", Texture.class);
        Image_Taggable fourBackwardImg = new Image_Taggable(fourBackwardTexture);

        Texture fiveForwardTexture = assets.get("five_forward.png", Texture.class);
        Image_Taggable fiveForwardImg = new Image_Taggable(fiveForwardTexture);

        Texture fiveBackwardTexture = assets.get("five_backward.png", Texture.class);
        Image_Taggable fiveBackwardImg = new Image_Taggable(fiveBackwardTexture);

        // Token grid: the first row holds the four single-step tokens, the second row holds the
        // 3/4/5 backward tokens and the third row the 3/4/5 forward tokens; each cell is a square
        // of imageDimension × multiplier.
        Table tokenTable = new Table();
        tokenTable.row().colspan(4).expandX().fillX().pad(rowPadding);
        tokenTable.add(forwardImg).colspan(1).size(imageDimension*multiplier,imageDimension*multiplier);
        tokenTable.add(backwardImg).colspan(1).size(imageDimension*multiplier,imageDimension*multiplier);
        tokenTable.add(leftBlackImg).colspan(1).size(imageDimension*multiplier,imageDimension*multiplier);
        tokenTable.add(rightBlackImg).colspan(1).size(imageDimension*multiplier,imageDimension*multiplier);
        tokenTable.row().colspan(4).expandX().fillX().pad(rowPadding);
        tokenTable.add(threeBackwardImg).colspan(1).size(imageDimension*multiplier,imageDimension*multiplier);
        tokenTable.add(fourBackwardImg).colspan(1).size(imageDimension*multiplier,imageDimension*multiplier);
        tokenTable.add(fiveBackwardImg).colspan(1).size(imageDimension*multiplier,imageDimension*multiplier);
        tokenTable.row().colspan(4).expandX().fillX().pad(rowPadding);
        tokenTable.add(threeForwardImg).colspan(1).size(imageDimension*multiplier,imageDimension*multiplier);
        tokenTable.add(fourForwardImg).colspan(1).size(imageDimension*multiplier,imageDimension*multiplier);
        tokenTable.add(fiveForwardImg).colspan(1).size(imageDimension*multiplier,imageDimension*multiplier);
        // The whole grid becomes a single cell of the instructions table, and expand/fill let it
        // take the width of its row.
        dialogTable.add(tokenTable).colspan(4).expand().fill().pad(rowPadding);

        String forwardDescription = Character.toString('-');
        // One description per token follows; the text lists forward multiples before backward
        // ones, while the grid above shows the backward row first.
        String forwardDescriptionLabelString = "FORWARD - Boat moves one square in the direction it is pointing";
        Label forwardDescriptionLabel=new Label(forwardDescriptionLabelString,paragraphStyle);
        forwardDescriptionLabel.setAlignment(Align.left);
        forwardDescriptionLabel.setFontScale(0.4f*GameConfig.SCREEN_TO_WORLD_X);
        forwardDescriptionLabel.setWrap(true);
        dialogTable.row().colspan(3).expandX().fillX().pad(rowPadding);
        dialogTable.add(forwardDescriptionLabel).colspan(3).fillX();

        String backwardDescriptionLabelString = "BACKWARD - Boat moves one square in the opposite direction it is pointing";
        Label backwardDescriptionLabel=new Label(backwardDescriptionLabelString,paragraphStyle);
        backwardDescriptionLabel.setAlignment(Align.left);
        backwardDescriptionLabel.setFontScale(0.4f*GameConfig.SCREEN_TO_WORLD_X);
        backwardDescriptionLabel.setWrap(true);
        dialogTable.row().colspan(3).expandX().fillX().pad(rowPadding);
        dialogTable.add(backwardDescriptionLabel).colspan(3).fillX();

        String leftDescriptionLabelString = "LEFT - Boat turns to the left, remaining in the same square";
        Label leftDescriptionLabel=new Label(leftDescriptionLabelString,paragraphStyle);
        leftDescriptionLabel.setAlignment(Align.left);
        leftDescriptionLabel.setFontScale(0.4f*GameConfig.SCREEN_TO_WORLD_X);
        leftDescriptionLabel.setWrap(true);
        dialogTable.row().colspan(3).expandX().fillX().pad(rowPadding);
        dialogTable.add(leftDescriptionLabel).colspan(3).fillX();

        String rightDescriptionLabelString = "RIGHT - Boat turns to the right, remaining in the same square";
        Label rightDescriptionLabel=new Label(rightDescriptionLabelString,paragraphStyle);
        rightDescriptionLabel.setAlignment(Align.left);
        rightDescriptionLabel.setFontScale(0.4f*GameConfig.SCREEN_TO_WORLD_X);
        rightDescriptionLabel.setWrap(true);
        dialogTable.row().colspan(3).expandX().fillX().pad(rowPadding);
        dialogTable.add(rightDescriptionLabel).colspan(3).fillX();

        String threeForwardDescriptionLabelString = "3x FORWARD - Boat moves 3 squares in the direction it is pointing";
        Label threeForwardDescriptionLabel=new Label(threeForwardDescriptionLabelString,paragraphStyle);
        threeForwardDescriptionLabel.setAlignment(Align.left);
        threeForwardDescriptionLabel.setFontScale(0.4f*GameConfig.SCREEN_TO_WORLD_X);
        threeForwardDescriptionLabel.setWrap(true);
        dialogTable.row().colspan(3).expandX().fillX().pad(rowPadding);
        dialogTable.add(threeForwardDescriptionLabel).colspan(3).fillX();

        String fourForwardDescriptionLabelString = "4x FORWARD - Boat moves 4 squares in the direction it is pointing";
        Label fourForwardDescriptionLabel=new Label(fourForwardDescriptionLabelString,paragraphStyle);
        fourForwardDescriptionLabel.setAlignment(Align.left);
        fourForwardDescriptionLabel.setFontScale(0.4f*GameConfig.SCREEN_TO_WORLD_X);
        fourForwardDescriptionLabel.setWrap(true);
        dialogTable.row().colspan(3).expandX().fillX().pad(rowPadding);
        dialogTable.add(fourForwardDescriptionLabel).colspan(3).fillX();

        String fiveForwardDescriptionLabelString = "5x FORWARD - Boat moves 5 squares in the direction it is pointing";
        Label fiveForwardDescriptionLabel=new Label(fiveForwardDescriptionLabelString,paragraphStyle);
        fiveForwardDescriptionLabel.setAlignment(Align.left);
        fiveForwardDescriptionLabel.setFontScale(0.4f*GameConfig.SCREEN_TO_WORLD_X);
        fiveForwardDescriptionLabel.setWrap(true);
        dialogTable.row().colspan(3).expandX().fillX().pad(rowPadding);
        dialogTable.add(fiveForwardDescriptionLabel).colspan(3).fillX();

        String threeBackwardDescriptionLabelString = "3x BACKWARD - Boat moves 3 squares in the opposite direction it is pointing";
        Label threeBackwardDescriptionLabel=new Label(threeBackwardDescriptionLabelString,paragraphStyle);
        threeBackwardDescriptionLabel.setAlignment(Align.left);
        threeBackwardDescriptionLabel.setFontScale(0.4f*GameConfig.SCREEN_TO_WORLD_X);
        threeBackwardDescriptionLabel.setWrap(true);
        dialogTable.row().colspan(3).expandX().fillX().pad(rowPadding);
        dialogTable.add(threeBackwardDescriptionLabel).colspan(3).fillX();

        String fourBackwardDescriptionLabelString = "4x BACKWARD - Boat moves 4 squares in the opposite direction it is pointing";
        Label fourBackwardDescriptionLabel=new Label(fourBackwardDescriptionLabelString,paragraphStyle);
        fourBackwardDescriptionLabel.setAlignment(Align.left);
        fourBackwardDescriptionLabel.setFontScale(0.4f*GameConfig.SCREEN_TO_WORLD_X);
        fourBackwardDescriptionLabel.setWrap(true);
        dialogTable.row().colspan(3).expandX().fillX().pad(rowPadding);
        dialogTable.add(fourBackwardDescriptionLabel).colspan(3).fillX();

        String fiveBackwardDescriptionLabelString = "5x BACKWARD - Boat moves 5 squares in the opposite direction it is pointing";
        Label fiveBackwardDescriptionLabel=new Label(fiveBackwardDescriptionLabelString,paragraphStyle);
        fiveBackwardDescriptionLabel.setAlignment(Align.left);
        fiveBackwardDescriptionLabel.setFontScale(0.4f*GameConfig.SCREEN_TO_WORLD_X);
        fiveBackwardDescriptionLabel.setWrap(true);
        dialogTable.row().colspan(3).expandX().fillX().pad(rowPadding);
        dialogTable.add(fiveBackwardDescriptionLabel).colspan(3).fillX();

        String diagramDescriptionLabelString = "2)    In the diagram, the boat needs to move two tiles forward.";
        Label diagramDescriptionLabel = new Label(diagramDescriptionLabelString, paragraphStyle);
        diagramDescriptionLabel.setAlignment(Align.left);
        diagramDescriptionLabel.setFontScale(0.4f * GameConfig.SCREEN_TO_WORLD_X);
        diagramDescriptionLabel.setWrap(true);
        dialogTable.row().colspan(3).expandX().fillX().pad(rowPadding);
        dialogTable.add(diagramDescriptionLabel).colspan(3).fillX();

        dialogTable.row().colspan(3).expandX().fillX().pad(rowPadding);
        // The board picture is scaled to 70% of the width and height the image actor has after
        // construction, not to imageDimension.
        multiplier = 0.7f;
        Texture gameboardTexture = assets.get("gameboard.png", Texture.class);
        Image_Taggable gameboardImg = new Image_Taggable(gameboardTexture);
        dialogTable.add(gameboardImg).colspan(3).size(gameboardImg.getWidth()*multiplier,gameboardImg.getHeight()*multiplier).fillX();

        String printTokensPart3String = "3)    To play with physical tokens you can download a set from here, print and cut them out. " +
                "The PDF includes one set of tokens for each player, and will be saved as \"tokens.pdf\" in your device\u2019s \"Download\" folder.";
        Label printTokensPart3Label=new Label(printTokensPart3String,paragraphStyle);
        printTokensPart3Label.setAlignment(Align.left);
        printTokensPart3Label.setFontScale(0.4f*GameConfig.SCREEN_TO_WORLD_X);
        printTokensPart3Label.setWrap(true);
        dialogTable.row().colspan(3).expandX().fillX().pad(rowPadding);
        dialogTable.add(printTokensPart3Label).colspan(3).fillX();

        String printTokensPart4String = "4)    Using a maximum of 6 tokens, vertically lay out your move commands.";
        Label printTokensPart4Label=new Label(printTokensPart4String,paragraphStyle);
        printTokensPart4Label.setAlignment(Align.left);
        printTokensPart4Label.setFontScale(0.4f*GameConfig.SCREEN_TO_WORLD_X);
        printTokensPart4Label.setWrap(true);
        dialogTable.row().colspan(3).expandX().fillX().pad(rowPadding);
        dialogTable.add(printTokensPart4Label).colspan(3).fillX();

        // The two example tokens are drawn at 70% of imageDimension, larger than the grid above.
        multiplier = 0.7f;
        dialogTable.row().colspan(3).expandX().fillX().pad(rowPadding);
        // Asking for the same path twice returns the already-loaded asset; two separate Image
        // actors are still needed because an actor can belong to only one parent at a time.
        Texture forwardBlackTexture1 = assets.get("forward_black.png", Texture.class);
        Image_Taggable forwardBlackImage1 = new Image_Taggable(forwardBlackTexture1);
        Texture forwardBlackTexture2 = assets.get("forward_black.png", Texture.class);
        Image_Taggable forwardBlackImage2 = new Image_Taggable(forwardBlackTexture2);

        // Two forward tokens stacked vertically, showing the laid-out commands for the two-tile
        // move described above.
        Table manuallySelectTokensTable = new Table();
        manuallySelectTokensTable.row().colspan(2).expandX().fillX().pad(rowPadding);
        manuallySelectTokensTable.add(forwardBlackImage1).colspan(1).size(imageDimension*multiplier,imageDimension*multiplier);
        manuallySelectTokensTable.row().colspan(2).expandX().fillX().pad(rowPadding);
        manuallySelectTokensTable.add(forwardBlackImage2).colspan(1).size(imageDimension*multiplier,imageDimension*multiplier);
        dialogTable.add(manuallySelectTokensTable).colspan(3).expand().fill().pad(rowPadding);

        String printTokensPart5String = "5)    Click on SCAN CODE and then the camera icon for the app to take a photo of your tokens. " +
                "Make sure all tokens have squares around them before taking the photo.";
        Label printTokensPart5Label=new Label(printTokensPart5String,paragraphStyle);
        printTokensPart5Label.setAlignment(Align.left);
        printTokensPart5Label.setFontScale(0.4f*GameConfig.SCREEN_TO_WORLD_X);
        printTokensPart5Label.setWrap(true);
        dialogTable.row().colspan(3).expandX().fillX().pad(rowPadding);
        dialogTable.add(printTokensPart5Label).colspan(3).fillX();

        dialogTable.row().colspan(3).expandX().fillX().pad(rowPadding);
        Table answerBlockTokensTable = new Table();
        // Five columns: the code-entry picture spans 4 and the camera icon 1.
        answerBlockTokensTable.row().colspan(5).expandX().fillX().pad(rowPadding); // one extra for camera
        Texture enterCodeAnswerBlockTexture = assets.get("enter_code.png", Texture.class);
        Image_Taggable enterCodeBlockImage = new Image_Taggable(enterCodeAnswerBlockTexture);
        Texture cameraIconTexture1 = assets.get("camera.png", Texture.class);
        Image_Taggable cameraIconImage1 = new Image_Taggable(cameraIconTexture1);
        // Sizes are based on 160 units scaled by the screen factor; with a factor of 1 the entry
        // block is 464 × 160 and the camera icon 144 × 144.
        answerBlockTokensTable.add(enterCodeBlockImage).colspan(4).size((160f*GameConfig.SCREEN_TO_WORLD_X)*2.90f, 160f*GameConfig.SCREEN_TO_WORLD_X).expandX().fillX();
        answerBlockTokensTable.add(cameraIconImage1).colspan(1).size((160f*GameConfig.SCREEN_TO_WORLD_X)*0.9f,(160f*GameConfig.SCREEN_TO_WORLD_X)*0.9f);
        dialogTable.add(answerBlockTokensTable).colspan(3).expand().fill().pad(rowPadding);

        String printTokensPart6String = "6)    The app will ask you to confirm that the tokens were identified correctly. You can confirm or retake the photo.";
        Label printTokensPart6Label=new Label(printTokensPart6String,paragraphStyle);
        printTokensPart6Label.setAlignment(Align.left);
        printTokensPart6Label.setFontScale(0.4f*GameConfig.SCREEN_TO_WORLD_X);
        printTokensPart6Label.setWrap(true);
        dialogTable.row().colspan(3).expandX().fillX().pad(rowPadding);
        dialogTable.add(printTokensPart6Label).colspan(3).fillX();

        dialogTable.row().colspan(3).expandX().fillX().pad(rowPadding);
        Table tokenValidationTable = new Table();
        tokenValidationTable.align(Align.top);
        // Eight columns split 4 + 2 + 2 among the recognition picture, camera icon and tick icon.
        tokenValidationTable.row().colspan(8).expandX().fillX().pad(rowPadding);
        Texture tokenRecognitionAnswerBlockTexture = assets.get("token_recognition.png", Texture.class);
        Image_Taggable tokenRecognitionBlockImage = new Image_Taggable(tokenRecognitionAnswerBlockTexture);
        Texture cameraIconTexture2 = assets.get("camera.png", Texture.class);
        Image_Taggable cameraIconImage2 = new Image_Taggable(cameraIconTexture2);
        Texture tickTexture = assets.get("correct.png", Texture.class);
        Image_Taggable tickImage = new Image_Taggable(tickTexture);
        // With a factor of 1 the recognition picture is 368 × 352, and the two icons are 96 × 96
        // each, pinned to the top of their cells so they line up with the picture's top edge.
        tokenValidationTable.add(tokenRecognitionBlockImage).colspan(4).size((160f*GameConfig.SCREEN_TO_WORLD_X)*2.30f,(160f*GameConfig.SCREEN_TO_WORLD_X)*2.2f).expandX().fillX();
        tokenValidationTable.add(cameraIconImage2).colspan(2).align(Align.top).size((160f*GameConfig.SCREEN_TO_WORLD_X)*0.6f,(160f*GameConfig.SCREEN_TO_WORLD_X)*0.6f);
        tokenValidationTable.add(tickImage).colspan(2).align(Align.top).size((160f*GameConfig.SCREEN_TO_WORLD_X)*0.6f,(160f*GameConfig.SCREEN_TO_WORLD_X)*0.6f);
        dialogTable.add(tokenValidationTable).colspan(3).expand().fill().pad(rowPadding);

        String printTokensPart7String = "7)    Alternatively you can use the arrows to the left and right of each token on the confirm tokens screen to manually select your 6 tokens";
        Label printTokensPart7Label=new Label(printTokensPart7String,paragraphStyle);
        printTokensPart7Label.setAlignment(Align.left);
        printTokensPart7Label.setFontScale(0.4f*GameConfig.SCREEN_TO_WORLD_X);
        printTokensPart7Label.setWrap(true);
        dialogTable.row().colspan(3).expandX().fillX().pad(rowPadding);
        dialogTable.add(printTokensPart7Label).colspan(3).fillX();

        String printTokensPart8String = "8)    Once confirmed, the commands will be executed by moving your boat";
        Label printTokensPart8Label=new Label(printTokensPart8String,paragraphStyle);
        printTokensPart8Label.setAlignment(Align.left);
        printTokensPart8Label.setFontScale(0.4f*GameConfig.SCREEN_TO_WORLD_X);
        printTokensPart8Label.setWrap(true);
        dialogTable.row().colspan(3).expandX().fillX().pad(rowPadding);
        dialogTable.add(printTokensPart8Label).colspan(3).fillX();

        dialogTable.row().colspan(3).expandX().fillX().pad(rowPadding);
        String gamesPoweredByHeadingString = "Games powered by Seacode";
        Label gamesPoweredByHeadingLabel=new Label(gamesPoweredByHeadingString,headingStyle);
        gamesPoweredByHeadingLabel.setAlignment(Align.left);
        gamesPoweredByHeadingLabel.setFontScale(0.7f*GameConfig.SCREEN_TO_WORLD_X);
        gamesPoweredByHeadingLabel.setWrap(true);
        dialogTable.row().colspan(3).expandX().fillX().pad(rowPadding);
        dialogTable.add(gamesPoweredByHeadingLabel).colspan(3).fillX();

        String gamesPoweredByIntroString = "For more information about us, go to our Facebook page:";
        Label gamesPoweredByIntroLabel=new Label(gamesPoweredByIntroString,paragraphStyle);
        gamesPoweredByIntroLabel.setAlignment(Align.left);
        gamesPoweredByIntroLabel.setFontScale(0.4f*GameConfig.SCREEN_TO_WORLD_X);
        gamesPoweredByIntroLabel.setWrap(true);
        dialogTable.row().colspan(3).expandX().fillX().pad(rowPadding);
        dialogTable.add(gamesPoweredByIntroLabel).colspan(3).fillX();

        String facebookLinkLabel = "   Games powered by Seacode.";
        Label linkLabel = new Label(facebookLinkLabel, linkStyle);
        // Tapping the link opens an external URI through the platform's net service; returning
        // false leaves the touch unhandled, so this listener gets no matching touchUp or drag
        // events.
        linkLabel.addListener(new InputListener() {
            @Override
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                Gdx.net.openURI("https://social.example/GamesSeacode/");
                return false;
            }
        });
        linkLabel.setAlignment(Align.left);
        linkLabel.setFontScale(0.4f*GameConfig.SCREEN_TO_WORLD_X);
        linkLabel.setWrap(true);
        dialogTable.row().colspan(3).expandX().fillX().pad(rowPadding);
        // underline drawn beneath the link text
        String facebookLinkUnderline = "   ___________________________";
        Label linkUnderline = new Label(facebookLinkUnderline, linkStyle);
        linkUnderline.setAlignment(Align.left);
        linkUnderline.setFontScale(0.4f*GameConfig.SCREEN_TO_WORLD_X);
        linkUnderline.setWrap(true);
        dialogTable.row().colspan(3).expandX().fillX().pad(rowPadding);
        // Stack draws its children in order, so the underline goes first and the link text is
        // drawn over it in the same cell.
        Stack linkStack = new Stack(linkUnderline, linkLabel);
        dialogTable.add(linkStack).colspan(3).fillX();

        // add table to scroll pane
        ScrollPane scrollPane = new ScrollPane(dialogTable);

        //Add scrollPane to table
        table.row().colspan(5).expandX().fillX().pad(rowPadding);
        // The scroll pane takes all spare space in the outer table; its padding is seven times
        // rowPadding, which is 105 units on every side when the factor is 1.
        table.add(scrollPane).top().colspan(5).expand().fill().pad(rowPadding*7f);
        table.row().colspan(5).expandX().fillX().pad(rowPadding);

        Texture textureAvatar = assets.get("avatar.png", Texture.class);
        ImageButton avatarBtn = new ImageButton(new Image(textureAvatar).getDrawable());
        avatarBtn.addListener(new InputListener() {
            @Override
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                BoatsGame.competitionDetails();
                return false;
            }
        });
        // First of the bottom-row buttons, one column wide and 150 scaled units square, calling
        // the game's static competitionDetails on touch.
        table.add(avatarBtn).colspan(1).size(GameConfig.SCREEN_TO_WORLD_X*150f, GameConfig.SCREEN_TO_WORLD_X*150f).expandX().fillX().center().pad(10f, 0f, 10f, 0f);

        // download tokens button
        Label.LabelStyle headingStyle = new Label.LabelStyle(assets.get("game_font.fnt", BitmapFont.class), new Color(1,1f,1f, 1));
        String downloadString = "Download Tokens";
        Label downloadLabel=new Label(downloadString,headingStyle);
        downloadLabel.setFontScale(0.35f*GameConfig.SCREEN_TO_WORLD_X);
        downloadLabel.setAlignment(Align.center);
        Texture answerBlockTexture = assets.get("answer_block_blue.png", Texture.class);
        Image_Taggable answerBlockImg = new Image_Taggable(answerBlockTexture);
        // The blue block image becomes the label's background, so the white text sits on a
        // button-like block.
        downloadLabel.getStyle().background = answerBlockImg.getDrawable();
        downloadLabel.addListener(new InputListener() {
            @Override
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                // Hands off to the game's static shareTokensPDF; returning false leaves the touch
                // unhandled.
                BoatsGame.shareTokensPDF();
                return false;
            }
        });
        // The middle cell spans 3 columns and is 375 × 150 units when the factor is 1, 2.5 times
        // the width of the square buttons on either side.
        table.add(downloadLabel).colspan(3).size(GameConfig.SCREEN_TO_WORLD_X*150f*2.5f, GameConfig.SCREEN_TO_WORLD_X*150f).expandX().fillX().center().pad(10f, 0f, 10f, 0f);

        // logout button: clears the stored user data
        Texture texturex = assets.get("close.png", Texture.class);
        ImageButton xBtn = new ImageButton(new Image(texturex).getDrawable());
        xBtn.addListener(new InputListener() {
            @Override
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {

                // The preferences store is looked up on each tap, and each listed user field is
                // overwritten before logout is called.
                preference = Gdx.app.getPreferences(PREFERENCES);
                preference.putString("token", null);
                preference.putString("userID", null);
                preference.putString("first_name", null);
                preference.putString("last_name", null);
                preference.putString("email", null);
                preference.putString("cell_num", null);
                preference.putString("password", null);
                // Preference changes are written to storage only on flush, so flushing here makes
                // the cleared fields persist before BoatsGame.logout runs.
                preference.flush();
                BoatsGame.logout();
                return false;
            }
        });
        table.add(xBtn).colspan(1).size(GameConfig.SCREEN_TO_WORLD_X*150f, GameConfig.SCREEN_TO_WORLD_X*150f).expandX().fillX().center().pad(10f, 0f, 10f, 0f);

        // The panel is added after the background so it draws above it, and the back button comes
        // last so it sits on top of the panel.
        addActor(tableContainer);
        addBackBtn();
    }

    /**
     * Builds the back image from the screen width, scales it to 15%, and places it near the
     * top-left corner using its scaled size, so changing the scale also moves it.
     */
    private void addBackBtn() {
        // set the image properties
        backImg = new BaseActor(assets.get("back.png", Texture.class));
        backImg.setWidth(this.getWidth());
        backImg.setHeight(this.getWidth());
        backImg.setScale(0.15f);
        backImg.setPosition(backImg.getScaledWidth()*0.80f,GameConfig.WORLD_HEIGHT-backImg.getScaledHeight()*2);

        backImg.addListener(new InputListener() {
            @Override
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button){
                // Any touch on the back image switches to the main menu through the shared
                // ScreenManager instance.
                ScreenManager.getInstance().showScreen(Screens.MAIN_MENU);
                return false;
            }
        });
        addActor(backImg);
    }

    @Override
    public void dispose() {
        super.dispose();
        panelTexture.dispose();
    }
}
