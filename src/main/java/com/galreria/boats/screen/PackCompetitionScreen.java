/*
 * Shows the screen reached after finishing a pack: buildStage reads the pack's name, type and
 * identifiers from three preference stores, clears the shop password status, then adds a
 * background before buildMenu lays out a scrollable white card. The card's paragraph and a hidden
 * connection notice only take part when the pack type is Competition. The continue button branches
 * on the same check. Competition packs send an asynchronous request to deactivate the pack
 * password, store competition flags in compPref and open the details view. Other packs return to
 * the pack screen.
 */
package com.galreria.boats.screen;

import com.galreria.boats.BoatsGame;
import com.galreria.boats.common.BaseActor;
import com.galreria.boats.common.Image_Taggable;
import com.galreria.boats.config.GameConfig;
import com.galreria.boats.utils.APIUtilsCore;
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
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.TextField;
import com.badlogic.gdx.utils.Align;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class PackCompetitionScreen extends AbstractScreen{
    public static final String PREFERENCES = "sharedPref";
    public static final String COMP_PREFERENCES = "compPref";
    private static final String PUZZLE_PREFERENCES = "currentPuzzle";
    public Preferences sharedPref;
    public Preferences compPref;
    private Preferences puzzlePref;
    private ScrollPane scrollPane;
    private long start_time;
    private String packName;
    public String url = "https://game-backend.example/api/v1/";
    /**
     * Assigned by deactivatePackPassword on each request and null until the first one.
     */
    public DeactivatePasswordInterface service;

    // Layout elements.
    private Container<Table> tableContainer = new Container<>();
    private Table innerTable;
    private Table outerTable;
    private BaseActor backImg;
    private Label heading;
    private Label subHeading;
    private Label text;

    // Label styles.
    private Label.LabelStyle headingStyle = new Label.LabelStyle(assets.get("game_font.fnt", BitmapFont.class), new Color(0.18f, 0.24f, 0.35f, 1));
    private Label.LabelStyle paragraphStyle = new Label.LabelStyle(assets.get("roboto.fnt", BitmapFont.class), new Color(0.18f, 0.24f, 0.35f, 1));

    // Padding constants.
    private final float rowPadding = GameConfig.SCREEN_TO_WORLD_X * 20;

    private Label noConnection = new Label("", paragraphStyle);

    /**
     * The skin is loaded from an internal JSON file when the screen is constructed and is released
     * by this screen in dispose.
     */
    private Skin skin = new Skin(Gdx.files.internal("skin/uiskin.json"));

    private TextField.TextFieldStyle textFieldStyle = new TextField.TextFieldStyle(assets.get("roboto.fnt",
            BitmapFont.class), new Color(0.18f, 0.24f, 0.35f, 1), skin.newDrawable("cursor", Color.BLACK), null,
            skin.get("default", TextField.TextFieldStyle.class).background);

    // Image dimension.
    private float imageDimension;

    private int aiScore;
    private int playerScore;
    private int playerTotalScore;
    private String competitionType;
    public boolean compPack;
    private String packType;

    private String fullname;
    private String mobileNum;
    private String city;
    private String school;
    private String country;

    // Build stage.
    @Override
    public void buildStage() {
        puzzlePref = Gdx.app.getPreferences(PUZZLE_PREFERENCES);
        packName = puzzlePref.getString("packName");
        sharedPref = Gdx.app.getPreferences(PREFERENCES);
        start_time = sharedPref.getLong("startTime");
        compPref = Gdx.app.getPreferences(COMP_PREFERENCES);
        packType = puzzlePref.getString("packType");
        System.out.println("The Pack Now is: " +packType);

        //Reset Shop Password
        sharedPref.putBoolean("passwordStatus", false);
        // flush writes the reset status to storage straight away instead of waiting for a later
        // flush.
        sharedPref.flush();

        int packID = puzzlePref.getInteger("packID");
        String password = sharedPref.getString("password");

        // completedMaps and password are only read and logged here; the continue listener reads
        // packID and password again when it fires.
        int completedMaps = sharedPref.getInteger("maps_completed");
        System.out.println("Completed Maps: " + completedMaps);

        // clear() runs before anything is added, so this build's background and card are not
        // placed over actors left from an earlier build.
        clear();

        BaseActor background = new BaseActor(assets.get("background.png", Texture.class));
        background.setPosition(0, 0);
        background.setWidth(getWidth());
        background.setHeight(getHeight());
        background.setScale(1);
        addActor(background);

        buildMenu();
    }

    private void buildMenu() {
        new AssetManager().clear();
        // Setup the container for the table.
        float tableWidth = GameConfig.WORLD_WIDTH * 0.8f;
        // The container uses the full world height and y = (H - H) / 5 = 0, so it spans top to
        // bottom; only the width is inset, by 10% on each side.
        float tableHeight = GameConfig.WORLD_HEIGHT;

        // Update image dimension for later use.
        imageDimension = (tableWidth / 3) + (rowPadding * 1);

        tableContainer.setSize(tableWidth, tableHeight);
        tableContainer.setPosition((GameConfig.WORLD_WIDTH-tableWidth)/2, (GameConfig.WORLD_HEIGHT-tableHeight)/5);
        tableContainer.setRound(true);

        // Nesting: tableContainer holds outerTable, whose cell holds the scrollPane around
        // innerTable, which holds the white card table with every widget.
        outerTable = new Table();
        outerTable.setHeight(tableContainer.getHeight());
        outerTable.align(Align.top);
        tableContainer.setActor(outerTable);


        innerTable = new Table();
        innerTable.align(Align.left);

        // Set the background image
        Image_Taggable imageTaggable = new Image_Taggable(assets.get("background_white.png", Texture.class));

        //Inner part
        Table table = new Table();
        table.align(Align.center);
        table.background(imageTaggable.getDrawable());

        // Setup token images
        BaseActor img = new BaseActor(assets.get("token1.png", Texture.class));
        img.setSize(400, 400);
        table.add(img).colspan(5).expand().fillX().align(Align.bottom);

        // Heading.
        heading = new Label("Congratulations \non completing \nthis pack!", headingStyle);
        heading.setAlignment(Align.center);
        heading.setFontScale(GameConfig.SCREEN_TO_WORLD_X * 0.55f);
        heading.setWrap(true);
        table.row().colspan(1).expand().fillX().pad(rowPadding);
        table.add(heading).colspan(4).expand().fillX().align(Align.top);

        // Paragraph.
        text = new Label("You will now get to submit \nyour details for this \ncompetition pack.", paragraphStyle);
        table.row().colspan(4).expand().fillX().pad(rowPadding);
        text.setAlignment(Align.center);
        text.setFontScale(GameConfig.SCREEN_TO_WORLD_X * 0.45f);
        text.setWrap(true);

        // Hide the label if pack is not a competition type
        if(!checkPackType()){
            text.setVisible(false);
        }

        table.add(text).colspan(4).expand().fillX().align(Align.center);
        table.row().colspan(1).expand().fillX().pad(rowPadding);

        // Hidden no-connection notice for competition packs.
        if(checkPackType()){
            // Label for no connection.
            String labelNoConnection = "Please ensure you have internet connection before continuing!";
            // Replaces the field's empty placeholder label; it starts hidden, and its row is only
            // added for competition packs.
            noConnection = new Label(labelNoConnection, paragraphStyle);
            noConnection.setAlignment(Align.center);
            noConnection.setFontScale(GameConfig.SCREEN_TO_WORLD_X * 0.4f);
            noConnection.setWrap(true);
            noConnection.setVisible(false);
            table.add(noConnection).colspan(2).fillX();
            table.row().colspan(1).expand().fillX().pad(rowPadding);
        }


        // Continue button.
        ImageButton correctImage = new ImageButton(new Image(assets.get("correct.png", Texture.class)).getDrawable());
        correctImage.addListener(new InputListener() {
            @Override
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                new AssetManager().clear();
                if(checkPackType()){
                    int packID = puzzlePref.getInteger("packID");
                    String password = sharedPref.getString("password");
                    // deactivatePackPassword only enqueues the request and returns at once, so the
                    // flags are flushed and showDetails runs before any response; a successful
                    // response later switches to the map screen for the same pack.
                    deactivatePackPassword(password, packID);
                    compPref.putString("game_type", "compPack");
                    compPref.putBoolean("detailsCheck", true);
                    // flush persists game_type and detailsCheck before the details view opens.
                    compPref.flush();
                    BoatsGame.showDetails();
                } else {
                    ScreenManager.getInstance().showScreen(Screens.PACK);
                }

                // Returning false leaves the press unclaimed; navigation happens on touch down.
                return false;
            }
        });
        table.add(correctImage).colspan(1).size(GameConfig.SCREEN_TO_WORLD_X * 160 * 0.9f, GameConfig.SCREEN_TO_WORLD_X * 160).align(Align.top);
        table.row().colspan(1).expand().fillX().pad(rowPadding);

        // Inner table size.
        float innerTableRatio = 500;
        // With SCREEN_TO_WORLD_X of 1 the card is 500 × 1.6 = 800 wide and 500 × 5 = 2500 tall, so
        // its height can exceed the visible area and the ScrollPane lets the user scroll it.
        float innerTableWidth = GameConfig.SCREEN_TO_WORLD_X * innerTableRatio * 1.6f;
        float innerTableHeight = innerTableRatio * GameConfig.SCREEN_TO_WORLD_X * 5;
        innerTable.add(table).colspan(5).size(innerTableWidth ,innerTableHeight).expandX().fillX().center().pad(10, 0, 10, 0);

        scrollPane = new ScrollPane(innerTable);
        scrollPane.setFlickScroll(true);
        // The arguments put the horizontal bar at the top (false) and the vertical bar on the
        // right (true).
        scrollPane.setScrollBarPositions(false, true);

        outerTable.row().colspan(5).expandX().fillX().pad(rowPadding);
        outerTable.add(scrollPane).align(Align.center);

        addActor(tableContainer);
    }

    /**
     * Case-insensitive, so "competition" and "COMPETITION" both count; buildMenu and the continue
     * listener each call it again instead of caching the result.
     */
    private boolean checkPackType(){
       return packType.equalsIgnoreCase("Competition");
    }

    /**
     * Fetches the service from APIUtilsCore on every call and keeps it in the service field;
     * Retrofit runs the callback later, so a failed or unsuccessful response is only logged and
     * the current screen stays.
     */
    private void deactivatePackPassword(String password, int packId){
        service = APIUtilsCore.getDeactivatePasswordInterfaceService();
        service.deactivatePackPassword(password, packId).enqueue(new Callback() {
            @Override
            public void onResponse(Call call, Response response) {
                if(response.isSuccessful()){
                    System.out.println("Pack password deactivated.");
                    ScreenManager.getInstance().showScreen(Screens.MAP, packId);
                } else {
                    System.out.println(response);
                    System.out.println("Pack password not deactivated.");
                }
            }

            @Override
            public void onFailure(Call call, Throwable t) {
                System.out.println("Something went wrong deactivating the pack password.");
            }
        });
    }

    @Override
    public void dispose() {
        super.dispose();
        // The skin was created by this screen, so it is disposed here after the base class has
        // released its own resources.
        skin.dispose();
    }
}
