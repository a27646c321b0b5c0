/*
 * Collects a player's name and telephone number after a match against the AI and posts them, with
 * both scores and the current time, as a JSON email request to a remote service. buildStage lays
 * out a translucent panel holding a heading, a scrollable form with two text fields and both
 * scores, a hidden warning label and a confirm button; the button reads the fields and hands them
 * to sendEmail. sendEmail checks that both fields are filled and, through verifyTelephone, that
 * the number is ten digits, showing the reason on the shared warning label when they are not. A
 * 2xx reply moves on to the win screen; any other reply, a failure or a cancel shows a connection
 * warning and leaves the form ready to send again.
 */
package com.galreria.boats.screen;

import com.galreria.boats.APIClient;
import com.galreria.boats.BoatsGame;
import com.galreria.boats.common.BaseActor;
import com.galreria.boats.common.CompetitionEmail;
import com.galreria.boats.config.GameConfig;
import com.galreria.boats.player.AiPlayer;
import com.galreria.boats.utils.ScreenManager;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.Net;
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
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.TextField;
import com.badlogic.gdx.scenes.scene2d.ui.TextField.TextFieldStyle;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Json;
import com.badlogic.gdx.utils.JsonWriter;
import com.badlogic.gdx.utils.TimeUtils;

import java.util.Date;

/***
 * The screen asking the player for their name and telephone number
 * to submit their competition result.
 */
public class CompetitionDetailsScreen extends AbstractScreen {
    /**
     * Shared by buildStage, sendEmail and verifyTelephone: created hidden, then shown with
     * whichever message explains why the details were not sent. Once shown it stays visible, and
     * later checks only replace its text.
     */
    private Label warningLabel; // Label displaying any kind of input warning

    // Containing Objects
    private Container<Table> tableContainer = new Container<Table>();
    /**
     * Both textures are built from pixmaps in buildStage and released in dispose, so dispose
     * relies on buildStage having run first.
     */
    private Texture panelTexture;
    private Texture fieldTexture;

    // Styles and Abstract Elements
    private Label.LabelStyle headingStyle = new Label.LabelStyle(assets.get("game_font.fnt", BitmapFont.class),
            new Color(0.18f, 0.24f, 0.35f, 1));
    private Label.LabelStyle paragraphStyle = new Label.LabelStyle(assets.get("roboto.fnt", BitmapFont.class),
            new Color(0.18f, 0.24f, 0.35f, 1));
    /**
     * Scaled by SCREEN_TO_WORLD_X so row gaps follow the world scale; with a factor of 1 this is
     * 15 units.
     */
    private float rowPadding = GameConfig.SCREEN_TO_WORLD_X*15f;
    /**
     * Loaded from the internal skin file only to borrow its cursor drawable and default text field
     * background; it is released in dispose.
     */
    private Skin skin = new Skin(Gdx.files.internal("skin/uiskin.json"));
    /**
     * Uses the same font and colour as the paragraph labels. The null argument is the selection
     * drawable, so selected text gets no highlight, and the skin background given here is replaced
     * in buildStage.
     */
    private TextFieldStyle textFieldStyle = new TextFieldStyle(assets.get("roboto.fnt", BitmapFont.class),
            new Color(0.18f, 0.24f, 0.35f, 1),
            skin.newDrawable("cursor", Color.BLACK),
            null,
            skin.get("default",TextFieldStyle.class).background
    );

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
        // Centres the panel: if WORLD_WIDTH were 1000, the table is 800 wide and sits at x = (1000
        // - 800) / 2 = 100, leaving 100 on each side; the height works the same way with 85%.
        tableContainer.setPosition((GameConfig.WORLD_WIDTH - tableWidth)/2.0f,
                (GameConfig.WORLD_HEIGHT - tableHeight)/2.0f);
        // A pixmap the size of the panel, filled with 70% opaque white, becomes its background so
        // the background image shows through faintly; the pixmap is disposed once the texture
        // holds its pixels.
        Pixmap pixmap = new Pixmap(Math.round(tableWidth), Math.round(tableHeight), Pixmap.Format.RGBA4444);
        pixmap.setColor(1, 1, 1, 0.7f);
        tableContainer.setRound(true);
        pixmap.fill();
        panelTexture = new Texture(pixmap);
        tableContainer.setBackground(new Image(panelTexture).getDrawable());
        pixmap.dispose();
        // Filling both axes stretches the table to the container's whole size instead of its
        // preferred size.
        tableContainer.fillX();
        tableContainer.fillY();

        // Create the actual table
        Table table = new Table();
        table.align(Align.center);
        // Header section
        table.row().colspan(2).expand().fillX().pad(rowPadding);
        Label heading = new Label("Enter Details: ",headingStyle);
        heading.setAlignment(Align.top);
        // Heading text is drawn at 0.8 of the screen-to-world factor, twice the 0.4 used for the
        // body text.
        heading.setFontScale(GameConfig.SCREEN_TO_WORLD_X*0.8f);
        heading.setWrap(true);
        table.add(heading).colspan(2).fill().align(Align.top);
        // Text field styles
        textFieldStyle.font.getData().setScale(GameConfig.SCREEN_TO_WORLD_X*0.4f);
        // Gives the tinted cursor a minimum width of 5 units.
        textFieldStyle.cursor.setMinWidth(5f);
        // A 2 by 5 pixel solid texture replaces the skin background; as a drawable it is stretched
        // to each field's bounds.
        Pixmap fieldPixmap = new Pixmap(2, 5, Pixmap.Format.RGBA4444);
        fieldPixmap.setColor(1, 1, 5, 1);
        fieldPixmap.fill();
        fieldTexture = new Texture(fieldPixmap);
        textFieldStyle.background =
                new Image(fieldTexture).getDrawable();
        fieldPixmap.dispose();
        // Text and row section
        Table paragraphTable = new Table();
        paragraphTable.align(Align.top);
        // The form table has three columns: a label takes one and its field the other two, while
        // the score rows span all three.
        paragraphTable.row().colspan(3).expand().fillX().pad(rowPadding);
        Label name = new Label("Name: ",paragraphStyle);
        name.setAlignment(Align.right);
        name.setWrap(true);
        name.setFontScale(GameConfig.SCREEN_TO_WORLD_X*0.4f);
        paragraphTable.add(name).colspan(1).align(Align.left);
        TextField playerName = new TextField("", textFieldStyle);
        paragraphTable.add(playerName).colspan(2).fillX().align(Align.left);
        paragraphTable.row().colspan(3).expand().fillX().pad(rowPadding);
        Label telephone = new Label("Telephone: ", paragraphStyle);
        telephone.setAlignment(Align.right);
        telephone.setWrap(true);
        telephone.setFontScale(GameConfig.SCREEN_TO_WORLD_X*0.4f);
        paragraphTable.add(telephone).colspan(1).align(Align.left);
        TextField telephoneNumber = new TextField("", textFieldStyle);
        // Enter on the telephone field closes the on-screen keyboard and drops focus from every
        // actor. Returning true marks the key as handled, while other keys fall through.
        telephoneNumber.addListener(new InputListener() {
            @Override
            public boolean keyUp(InputEvent event, int keycode) {
                if (keycode == Input.Keys.ENTER) {
                    Gdx.input.setOnscreenKeyboardVisible(false);
                    unfocusAll();
                    return true;
                }
                return false;
            }
        });
        paragraphTable.add(telephoneNumber).colspan(2).fillX().align(Align.left);
        // Score rows use no padding, so the two score lines sit close together under the fields.
        paragraphTable.row().colspan(3).expand().fillX().pad(0f);
        // Whichever player is not an AiPlayer counts as the human: if player1 is the AI, the human
        // score comes from player2, otherwise from player1, and the AI score takes the other one.
        // Both scores are read once here, so the labels and the values sent show the scores at
        // build time.
        int competitionPlayerScore = BoatsGame.player1 instanceof AiPlayer ? BoatsGame.player2.getPoints() :
                BoatsGame.player1.getPoints();
        int competitionAIScore = !(BoatsGame.player1 instanceof AiPlayer) ?
                BoatsGame.player2.getPoints() : BoatsGame.player1.getPoints();
        Label playerScore = new Label("Your Score: " + competitionPlayerScore, paragraphStyle);
        playerScore.setAlignment(Align.center);
        playerScore.setWrap(true);
        playerScore.setFontScale(GameConfig.SCREEN_TO_WORLD_X*0.4f);
        paragraphTable.add(playerScore).colspan(3).fillX().align(Align.center);
        paragraphTable.row().colspan(3).expand().fillX().pad(0f);
        Label aiScore = new Label("AI Score: " + competitionAIScore, paragraphStyle);
        aiScore.setAlignment(Align.center);
        aiScore.setWrap(true);
        aiScore.setFontScale(GameConfig.SCREEN_TO_WORLD_X*0.4f);
        paragraphTable.add(aiScore).colspan(3).fillX().align(Align.center);
        // Scroll Pane
        ScrollPane details = new ScrollPane(paragraphTable);
        table.row().colspan(2).expand().fillX().pad(rowPadding);
        table.add(details).top().colspan(2).expand().fill();
        // Warning section
        table.row().colspan(2).expand().fillX().pad(rowPadding);
        // Starts with the missing-fields message but hidden; sendEmail and verifyTelephone set the
        // text before showing it.
        warningLabel = new Label("Please enter all the required information!", paragraphStyle);
        warningLabel.setAlignment(Align.center);
        warningLabel.setWrap(true);
        warningLabel.setFontScale(GameConfig.SCREEN_TO_WORLD_X*0.4f);
        warningLabel.setVisible(false);   // Set invisible unless warning
        table.add(warningLabel).colspan(2).fillX().align(Align.center);
        // Buttons section
        table.row().colspan(2).expand().fillX().pad(rowPadding);
        ImageButton correctButton = new ImageButton(new Image(assets.get("correct.png", Texture.class)).getDrawable());
        // Reads the fields at the moment of the touch, so edits made after a failed send are used
        // on the next press. Returning false means the listener gets no touchUp for this touch.
        correctButton.addListener(new InputListener() {
            @Override
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                // Proceed with sending the entered details
                String name = playerName.getText();
                String telephone = telephoneNumber.getText();
                sendEmail(name, telephone, competitionPlayerScore, competitionAIScore);
                return false;
            }
        });
        // The button box is 160 by 160 scaled units with the width trimmed by 0.9; with a factor
        // of 1 that is 144 wide and 160 high.
        table.add(correctButton).colspan(1).size(160f * GameConfig.SCREEN_TO_WORLD_X * 0.9f,
                160f * GameConfig.SCREEN_TO_WORLD_X).align(Align.bottom);
        // Setting the containing table dimensions
        table.setHeight(tableContainer.getHeight());
        tableContainer.setActor(table); // Actor set
        addActor(tableContainer);   // Table gets added to the screen
    }

    /***
     * Sending the competition result by email
     * @param name Full name of the player
     * @param telephone 10-digit telephone number
     * @param yourScore Your player's score
     * @param aiScore AI's score
     */
    private void sendEmail(String name, String telephone, int yourScore, int aiScore){
        // Check the details before sending
        if (!"".equals(name) && !"".equals(telephone)){
            // Both fields must be non-empty before the number is checked, and an empty name or
            // number goes to the else branch. verifyTelephone shows its own warning, so a bad
            // number just returns here.
            if (!verifyTelephone(telephone)) return;
        } else {
            warningLabel.setVisible(true);
            warningLabel.setText("Please enter all the required information!");
            return;
        }
        try {
            // Creating the email
            final String subject = "Boats Competition Game";
            // The date comes from the current time in milliseconds and is written in Date's
            // default text form, in the device's time zone.
            final String body = "Name: " + name + "\n" +
                                "Telephone: " + telephone + " \n" +
                                "Player Points: " + yourScore + "\n" +
                                "AI Points: " + aiScore + "\n" +
                                "Date: " + new Date(TimeUtils.millis());
            // Subject, body and recipient go into one object that is serialized as the request
            // body.
            CompetitionEmail competitionEmail = new CompetitionEmail(subject, body, "competition@mail.example");

            // Sending API request with the serialized object
            Json json = new Json();
            // Standard JSON output quotes every name and string, matching the declared content
            // type, instead of libGDX's looser default format.
            json.setOutputType(JsonWriter.OutputType.json);
            Net.HttpRequest request = new Net.HttpRequest(Net.HttpMethods.POST);
            request.setUrl(APIClient.server("https://competition-api.example/Prod/send"));
            request.setHeader("Content-Type", "application/json");
            request.setHeader("Accept", "application/json");
            request.setContent(json.toJson(competitionEmail));
            // The request is asynchronous and the listener runs off the render thread. A failed
            // send keeps the details entered and tells the player, who can send them again.
            Gdx.net.sendHttpRequest(request, new Net.HttpResponseListener() {
                public void handleHttpResponse(Net.HttpResponse httpResponse) {
                    // The reply body is printed. Any 2xx status, such as 200 or 204, counts as
                    // delivered because dividing by 100 gives 2, while a status like 500 gives 5
                    // and is routed to failed.
                    System.out.println(httpResponse.getResultAsString());
                    // Request delivered, move on to the win screen
                    if (httpResponse.getStatus().getStatusCode() / 100 == 2) ScreenManager.getInstance().showScreen(Screens.WIN);
                    else failed(null);
                }
                public void failed(Throwable t) {
                    System.out.println("failed");
                    // The warning is changed through postRunnable so that the label is updated on
                    // the render thread.
                    Gdx.app.postRunnable(() -> {
                        warningLabel.setVisible(true);
                        warningLabel.setText("Please ensure you have internet connection before continuing!");
                    });
                }
                public void cancelled() {
                    System.out.println("Cancelled");
                    // A cancelled request is handled like a failure and shows the same connection
                    // warning.
                    failed(null);
                }
            });
        } catch (Exception e) {
            // Only exceptions raised while building or queueing the request end up here; problems
            // after sending arrive through the listener instead.
            e.printStackTrace();
        }
    }

    /***
     * Verification of the telephone number
     * @param telephone The 10-digit telephone number
     * @return True if valid, otherwise false
     */
    private boolean verifyTelephone(String telephone){
        boolean valid = false;
        // Accepts exactly ten characters that are all digits: 0123456789 passes, 012345678 fails
        // on length, and 01234-5678 fails the pattern because the dash is not a digit.
        if (telephone.length() != 10 || !telephone.matches("[0-9]+")){
            warningLabel.setVisible(true);
            warningLabel.setText("Telephone either too short or contains letters.");
        }else{
            // Telephone is confirmed
            valid = true;
        }
        return valid;
    }

    @Override
    public void dispose() {
        super.dispose();
        // The textures and the skin were created by this screen, so they are released here after
        // the base class cleanup.
        panelTexture.dispose();
        fieldTexture.dispose();
        skin.dispose();
    }
}
