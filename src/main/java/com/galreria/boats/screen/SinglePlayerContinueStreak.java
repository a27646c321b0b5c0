/*
 * Screen shown after a single-player round that asks the player whether to carry the result into a
 * competition streak. buildStage draws the background and then buildMenu lays out a scrollable
 * white panel. The panel holds a heading, a prompt, a score summary, a hidden connection warning
 * and two buttons. The close button goes to the win screen, and the confirm button runs
 * competition(). competition() checks connectivity, reads the entrant's details from two
 * preference stores keyed by the saved user id, and passes them to sendEmail. sendEmail posts them
 * as JSON, and the scores it sends are the fields that buildMenu computes, so buildMenu must run
 * before the confirm button is pressed.
 */
package com.galreria.boats.screen;

import com.galreria.boats.APIClient;
import com.galreria.boats.BoatsGame;
import com.galreria.boats.common.BaseActor;
import com.galreria.boats.common.CompetitionEmail;
import com.galreria.boats.common.Image_Taggable;
import com.galreria.boats.config.GameConfig;
import com.galreria.boats.player.AiPlayer;
import com.galreria.boats.utils.ScreenManager;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Net;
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
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Json;
import com.badlogic.gdx.utils.JsonWriter;
import com.badlogic.gdx.utils.TimeUtils;

import java.util.Date;

public class SinglePlayerContinueStreak extends AbstractScreen {

    /**
     * Names of the libGDX preference files. The user id is read from PREFERENCES, and the
     * entrant's competition details are read from COMP_PREFERENCES.
     */
    public static final String PREFERENCES = "sharedPref";
    public static final String COMP_PREFERENCES = "compPref";
    private static final String PUZZLE_PREFERENCES = "currentPuzzle";
    private Label heading;
    private Label text;
    private BaseActor backImg;
    private final Container<Table> tableContainer = new Container<Table>();
    private float imageDimension;
    private Table outerTable;
    private Table innerTable;
    /**
     * These initialisers call assets at construction time, so both fonts must already be loaded
     * before this screen is created.
     */
    private Label.LabelStyle headingStyle = new Label.LabelStyle(assets.get("game_font.fnt", BitmapFont.class), new Color(0.18f, 0.24f, 0.35f, 1f));
    private Label.LabelStyle paragraphStyle = new Label.LabelStyle(assets.get("roboto.fnt", BitmapFont.class), new Color(0.18f, 0.24f, 0.35f, 1f));
    /**
     * This placeholder is replaced in buildMenu. The listener callbacks toggle whichever label the
     * field holds at that moment.
     */
    private Label noConnection = new Label("", paragraphStyle);
    private final float rowPadding = GameConfig.SCREEN_TO_WORLD_X * 20f;
    private String packName;
    private String competitionType;
    private ScrollPane scrollPane;
    public Preferences compPref;
    /**
     * Set in buildMenu from the two players' points, and read later by sendEmail when the entry is
     * built.
     */
    private int aiScore;
    private int playerScore;
    private int playerTotalScore;
    /**
     * Assigned only inside competition(), so it is null until the confirm button has been pressed
     * while a connection is available.
     */
    public Preferences sharedPref;
    private Preferences puzzlePref;


    @Override
    public void buildStage() {
        new AssetManager().clear();
        // Removes the actors already on this stage, so a rebuild does not stack a second
        // background and panel on top of the old ones.
        clear();
        // background
        BaseActor back = new BaseActor(assets.get("background.png", Texture.class));
        back.setPosition(0, 0);
        back.setWidth(getWidth());
        back.setHeight(getHeight());
        back.setScale(1f);
        // Added before buildMenu's container, so the background draws behind the panel.
        addActor(back);

        buildMenu();
    }

    private void buildMenu() {
        new AssetManager().clear();
        float tableWidth = GameConfig.WORLD_WIDTH * 0.8f;
        float tableHeight = GameConfig.WORLD_HEIGHT;

        // Example: with a world width of 1000, tableWidth is 800 and imageDimension is about 266.7
        // plus one rowPadding.
        imageDimension = (tableWidth/3F) + (rowPadding * 1F);

        tableContainer.setSize(tableWidth, tableHeight);
        // The container is centred horizontally. Because tableHeight equals WORLD_HEIGHT, the y
        // expression is (H - H) / 5 = 0, which pins the container to the bottom edge.
        tableContainer.setPosition((GameConfig.WORLD_WIDTH - tableWidth) / 2, (GameConfig.WORLD_HEIGHT - tableHeight) /5 );

        tableContainer.setRound(true);
        outerTable = new Table();
        outerTable.setHeight(tableContainer.getHeight());

        outerTable.align(Align.top);
        tableContainer.setActor(outerTable);

        innerTable = new Table();
        innerTable.align(Align.left);

        // Now load a texture from the file
        Image_Taggable backgroundWhite = new Image_Taggable(assets.get("background_white.png", Texture.class));

        // Load a table which will hold together a group of rows
        Table mainTable = new Table();
        mainTable.align(Align.center);

        mainTable.background(backgroundWhite.getDrawable());
        heading = new Label("Single Player Game", headingStyle);
        heading.setAlignment(Align.center);
        heading.setFontScale(GameConfig.SCREEN_TO_WORLD_X * 0.75f);
        heading.setWrap(true);

        // Add heading to the table
        mainTable.row().colspan(1).expand().fillX().pad(rowPadding);
        // colspan(1+4-1) evaluates to 4, so the heading spans the full four-column width that the
        // later rows use.
        mainTable.add(heading).colspan(1+4-1).expand().fillX().align(Align.bottom);


        mainTable.row().colspan(1).expand().fillX().pad(rowPadding);
        text = new Label("Would you like to carry \non to the next round \nfor this single player \ngame as part of a competition?", paragraphStyle);

        mainTable.row().colspan(4).expand().fillX().pad(rowPadding);
        text.setAlignment(Align.center);
        text.setFontScale(GameConfig.SCREEN_TO_WORLD_X * 0.5f);
        text.setWrap(true);
        mainTable.add(text).colspan(1+4-1).expand().fillX().align(Align.center);


        mainTable.row().colspan(1).expand().fillX().pad(rowPadding);
        // The human's points always go to playerScore, whichever slot the AI occupies. Example: if
        // player1 is the AI with 30 and player2 has 50, then playerScore = 50 and aiScore = 30.
        if(BoatsGame.player1 instanceof AiPlayer){
            playerScore = BoatsGame.player2.getPoints();
            aiScore = BoatsGame.player1.getPoints();
        }else{
            playerScore = BoatsGame.player1.getPoints();
            aiScore = BoatsGame.player2.getPoints();
        }
        // Adds this round to the running streak total. Example: a totalPoints of 120 plus a round
        // score of 50 shows and sends 170.
        playerTotalScore = BoatsGame.totalPoints + playerScore;
        Label bountyPoints = new Label("Your Score: " + playerScore +"\nPirate Score: " + aiScore + "\n" + "Your Total Score: " + playerTotalScore, paragraphStyle);
        bountyPoints.setFontScale(GameConfig.SCREEN_TO_WORLD_X * 0.5f);
        bountyPoints.setAlignment(Align.center);

        mainTable.add(bountyPoints).colspan(1+4-1).expand().fillX().align(Align.top);

        mainTable.row().colspan(1).expand().fillX().pad(rowPadding);



        noConnection = new Label("Please ensure you have internet connection before continuing!", paragraphStyle);
        noConnection.setAlignment(Align.center);
        noConnection.setFontScale(GameConfig.SCREEN_TO_WORLD_X * 0.4f);
        noConnection.setWrap(true);
        // It stays hidden until competition() finds no connection or the entry is not delivered,
        // and it remains shown until the screen changes.
        noConnection.setVisible(false);

        // colspan(1+2-1) is 2, so the warning spans two columns.
        mainTable.add(noConnection).colspan(1+2-1).fillX();

        mainTable.row().colspan(1).expand().fillX().pad(rowPadding);


        // cross button
        ImageButton closeBtn = new ImageButton(new Image(assets.get("close.png", Texture.class)).getDrawable());
        closeBtn.addListener(new InputListener() {
            @Override
            public boolean touchDown (InputEvent event, float x, float y, int pointer, int button) {
                ScreenManager.getInstance().showScreen(Screens.WIN);
                // Returning false leaves the touch unhandled, so this listener gets no further
                // events for the gesture, and the screen switches on press rather than on release.
                return false;
            }
        });
        // Each button is 90% as wide as it is tall: 144 by 160 before scaling by
        // SCREEN_TO_WORLD_X.
        float width = (GameConfig.SCREEN_TO_WORLD_X * 160f) * 0.9f;
        float height = GameConfig.SCREEN_TO_WORLD_X * 160f;

        mainTable.add(closeBtn).colspan(1).size(width, height).align(Align.top);

        // correct button
        ImageButton correctBtn = new ImageButton(new Image(assets.get("correct.png", Texture.class)).getDrawable());
        correctBtn.addListener(new InputListener() {
            @Override
            public boolean touchDown (InputEvent event, float x, float y, int pointer, int button) {
                new AssetManager().clear();
                // Each tap starts its own competition() call, and therefore its own HTTP request
                // when online.
                competition();

                return false;
            }
        });

        mainTable.add(correctBtn).colspan(1).size(width, height).align(Align.top);

        mainTable.row().colspan(1).expand().fillX().pad(rowPadding);

        // The panel is sized to 800 by 2500 scaled units, taller than the world height, so the
        // ScrollPane is what lets the lower rows be reached.
        innerTable.add(mainTable).colspan(1+5-1).size(GameConfig.SCREEN_TO_WORLD_X * 500f * 1.6f, (GameConfig.SCREEN_TO_WORLD_X * 500f) * 5F).expandX().fillX().center().pad(10, 0, 10, 0);

        scrollPane = new ScrollPane(innerTable);

        scrollPane.setFlickScroll(true);
        // The arguments are bottom = false and right = true, which places any horizontal bar at
        // the top and the vertical bar on the right edge.
        scrollPane.setScrollBarPositions(false, true);
        outerTable.add(scrollPane);
        addActor(tableContainer);
    }

    @Override
    public void dispose() {
        new AssetManager().clear();
        super.dispose();
    }


    private void competition() {
        // When offline, nothing is read or sent. Only the warning is revealed, and the player can
        // tap again later.
        if(BoatsGame.checkConnection()){
            // This flag is set as soon as a connection exists, before the outcome of the request
            // is known.
            BoatsGame.competitionGame = true;
            sharedPref = Gdx.app.getPreferences(PREFERENCES);
            compPref = Gdx.app.getPreferences(COMP_PREFERENCES);


            String name;
            String school;
            String city;
            String phone;
            String country;

            // If no userID is stored, id is null and the keys become, for example,
            // "comp_name_null". Any missing detail is then null and appears as the text "null" in
            // the body.
            String id = sharedPref.getString("userID", null);
            sharedPref.getString("password");
            sharedPref.getInteger("maps_completed");
            name = compPref.getString("comp_name"+"_"+ id, null);
            school = compPref.getString("comp_school"+"_"+ id, null);
            city = compPref.getString("comp_city"+"_"+ id, null);
            phone = compPref.getString("comp_num"+"_"+ id, null);
            country = compPref.getString("comp_country" + "_"+id, null);
            // The request is queued asynchronously. The next game starts once it is delivered.
            sendEmail(name, phone, city, country, school, playerScore);
        } else{
            noConnection.setVisible(true);
        }
    }
    /**
     * points is this round's score, while the running total comes from the playerTotalScore field
     * rather than from a parameter.
     */
    private void sendEmail(String name, String telephone, String city, String country, String school, int points){
        try{
            String title = "Boats Competition Game";
            String to = "competition-results@mail.example";
            // Uses the current wall-clock time, which is rendered with Date.toString() in the
            // body.
            Date date=new Date(TimeUtils.millis());
            System.out.println("Current Streak Competition Info (V1.3.8):"+
                    name + "\n" + "Telephone: "
                    + telephone + "\n" + "School/NGO: "
                    + school + "\n" + "City: "
                    + city + "\n" + "Country: "
                    + country + " \n" + "Points for recent map: "
                    + points + "\n" + "Current Total Points: "+ playerTotalScore + "\n"  + "Date: "+ date);
            // Builds one line per detail, in the order name, telephone, school, city, country,
            // round points, total points and date.
            String emailBody = "Current Streak Competition Info (V1.3.8):"+
                    name + "\n" + "Telephone: "
                    + telephone + "\n" + "School/NGO: "
                    + school + "\n" + "City: "
                    + city + "\n" + "Country: "
                    + country + " \n" + "Points for recent map: "
                    + points + "\n" + "Current Total Points: "+ playerTotalScore + "\n"  + "Date: "+ date;

            // Packs the title, the body and the recipient into one object, which Json then
            // serialises by its fields.
            CompetitionEmail compeEmail = new CompetitionEmail(title, emailBody, to);

            Json json = new Json();
            // OutputType.json forces standard JSON with quoted names instead of libGDX's relaxed
            // default output.
            json.setOutputType(JsonWriter.OutputType.json);
            String emailJson = json.toJson(compeEmail);

            Net.HttpRequest httpRequest = new Net.HttpRequest(Net.HttpMethods.POST);
            httpRequest.setUrl(APIClient.server("https://competition-api.example/Prod/send"));
            httpRequest.setHeader("Content-Type", "application/json");
            httpRequest.setHeader("Accept", "application/json");
            httpRequest.setContent(emailJson);

            // Only a delivered entry restarts the streak, on the render thread. Otherwise nothing
            // is reset, so the player is told and can send it again or close.
            Gdx.net.sendHttpRequest(httpRequest, new Net.HttpResponseListener() {
                public void handleHttpResponse(Net.HttpResponse httpResponse) {
                    System.out.println(httpResponse.getResultAsString());
                    // Integer division accepts any 2xx code. For example, 204 / 100 = 2 counts as
                    // success, while 404 / 100 = 4 counts as failure.
                    if (httpResponse.getStatus().getStatusCode() / 100 == 2) {
                        Gdx.app.postRunnable(() -> {
                            BoatsGame.restartGameStreak();
                            // The streak is reset before the game screen is shown, so the next
                            // game starts from the reset state.
                            ScreenManager.getInstance().showScreen(Screens.GAME);
                        });
                    } else {
                        // Non-2xx responses and cancellations are routed into failed(null), so
                        // every failure path ends in the same warning.
                        failed(null);
                    }
                }

                public void failed(Throwable t) {
                    System.out.println("failed");
                    Gdx.app.postRunnable(() -> noConnection.setVisible(true));
                }

                public void cancelled() {
                    System.out.println("Cancelled");
                    failed(null);
                }

            });

        }catch (Exception e) {
            // An exception thrown while building the request is only printed. The warning stays
            // hidden and no request is sent.
            e.printStackTrace();
        }
    }

}
