/*
 * Shows the puzzle packs the player may open. The constructor fetches pack data over HTTP, and an
 * animated progress bar is shown until that data arrives. getPacks requests every pack and
 * unpackPacks turns the JSON into Packs objects. getUserPacks then adds the free packs to
 * userPacks and, for a stored user id, fetches the priced packs that user owns. Both requests fall
 * back to a cached local JSON file when they fail, and because network callbacks run off the
 * render thread, the final buildMenu is posted with Gdx.app.postRunnable. Tapping a pack writes
 * its id, name and type to the currentPuzzle preferences, then opens the map screen or, for
 * competition packs, starts the password activity.
 */
package com.galreria.boats.screen;

import com.galreria.boats.APIClient;
import com.galreria.boats.BoatsGame;
import com.galreria.boats.common.BaseActor;
import com.galreria.boats.common.Image_Taggable;
import com.galreria.boats.config.GameConfig;
import com.galreria.boats.puzzles.Packs;
import com.galreria.boats.utils.ScreenManager;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Preferences;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.InputListener;
import com.badlogic.gdx.scenes.scene2d.actions.ScaleToAction;
import com.badlogic.gdx.scenes.scene2d.ui.Container;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane;
import com.badlogic.gdx.scenes.scene2d.ui.Stack;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.JsonReader;
import com.badlogic.gdx.utils.JsonValue;

import java.io.IOException;
import java.text.DecimalFormat;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import static com.galreria.boats.config.GameConfig.SCREEN_TO_WORLD_X;
import static com.galreria.boats.config.GameConfig.WORLD_HEIGHT;
import static com.galreria.boats.config.GameConfig.WORLD_WIDTH;
import static com.badlogic.gdx.scenes.scene2d.actions.Actions.delay;
import static com.badlogic.gdx.scenes.scene2d.actions.Actions.sequence;

public class SelectPackScreen extends AbstractScreen{

    /**
     * Same store name as SHARED_PREFERENCES, so getPacks (run from the constructor) and buildStage
     * read and write one preferences file.
     */
    public static final String PREFERENCES = "sharedPref";
    private final Container<Table> tableContainer = new Container<>();
    /**
     * Preferences store that receives the chosen pack's id, name and type when a row is tapped.
     */
    private static final String PUZZLE_PREFERENCES = "currentPuzzle";
    private static final String SHARED_PREFERENCES = "sharedPref";
    private static final String TAG = SelectPackScreen.class.getSimpleName();
    /**
     * Gap between table rows, a 20-unit screen value converted to world units.
     */
    private final float rowPadding = SCREEN_TO_WORLD_X * 20;
    /**
     * Every pack the server returned, filled off the render thread by unpackPacks; buildMenu lists
     * only those also found in userPacks.
     */
    public Array<Packs> packs = new Array<>();

    private float imageDimension;
    private static final DecimalFormat df = new DecimalFormat("0.00");

    private Preferences puzzlePref;
    private Preferences sharedPref;

    private final int maps_completed;
    private Image progressBar;
    private Image progressBarBase;
    private Table outerTable;
    private Table innerTable;
    private ScrollPane scrollPane;
    private BaseActor backImg;

    /**
     * Starts the pack download at construction, so the request is usually in flight before
     * buildStage runs; field initializers such as url run before this body even though they are
     * declared further down.
     */
    public SelectPackScreen() {
        maps_completed = 0;
        getPacks();

    }

    @Override
    public void buildStage() {
        puzzlePref = Gdx.app.getPreferences(PUZZLE_PREFERENCES);
        sharedPref = Gdx.app.getPreferences(SHARED_PREFERENCES);
        // Resets the stored completed-map count to the value set in the constructor, which is 0.
        sharedPref.putInteger("maps_completed", maps_completed);
        sharedPref.flush();
        // Empties the stage before anything is added, so rebuilding it does not stack old actors.
        clear();

        //Add background colour
        BaseActor bg_colour = new BaseActor(assets.get("background.png", Texture.class));
        bg_colour.setPosition(0, 0);

        bg_colour.setWidth(getWidth());
        bg_colour.setHeight(getHeight());
        bg_colour.setScale(1);
        addActor(bg_colour);


        //Add game logo
        BaseActor image = new BaseActor(assets.get("logo.png", Texture.class));
        image.setPosition(getXToCenter(image),(GameConfig.WORLD_HEIGHT - image.getScaledHeight() * 1.5f));
        addActor(image);

        addBackBtn();

        progressBarBase = new Image(assets.get("progress_bar_base.png", Texture.class));
        progressBar = new Image(assets.get("progress_bar_alpha.png", Texture.class));

        // Stack draws the base and the fill in the same bounds, fill on top; it is half the world
        // width and a quarter of that tall, e.g. 540 by 135 for a 1080-unit world width.
        Stack progressStack = new Stack(progressBarBase, progressBar);
        progressStack.setWidth(WORLD_WIDTH / 2);
        progressStack.setHeight(progressStack.getWidth() / 4);
        progressStack.setPosition((WORLD_WIDTH - progressStack.getWidth()) / 2,
                (WORLD_HEIGHT - progressStack.getHeight()) / 2);

        // Starts the fill at zero width so the animation grows it from the left edge, where the
        // default origin sits.
        progressBar.setScaleX(0);

        addActor(progressStack);

        if (progressBar != null) {
            updateProgress();
        }


    }

    /**
     * Queues five 2-second scale actions that fill, empty, fill, empty and fill the bar along X,
     * each after a 0.1-second pause, so the whole run takes 10.5 seconds and ends with the bar
     * full.
     */
    private void updateProgress() {
        ScaleToAction progress1_1 = new ScaleToAction();
        progress1_1.setScale(1, 1);
        progress1_1.setDuration(2);

        ScaleToAction progress1_2 = new ScaleToAction();
        progress1_2.setScale(0, 1);
        progress1_2.setDuration(2);

        ScaleToAction progress2_1 = new ScaleToAction();
        progress2_1.setScale(1, 1);
        progress2_1.setDuration(2);

        ScaleToAction progress2_2 = new ScaleToAction();
        progress2_2.setScale(0, 1);
        progress2_2.setDuration(2);

        ScaleToAction progress3_1 = new ScaleToAction();
        progress3_1.setScale(1, 1);
        progress3_1.setDuration(2);

        progressBar.addAction(sequence(delay(0.1f), progress1_1, delay(0.1f), progress1_2, delay(0.1f), progress2_1,
                delay(0.1f), progress2_2,delay(0.1f), progress3_1));

    }


    /**
     * Runs on the render thread through postRunnable once the owned packs are known; removes the
     * progress bar and builds a scrolling table with one tappable row per pack in userPacks.
     */
    private void buildMenu(){

        progressBar.remove();
        progressBarBase.remove();

        final float width = WORLD_WIDTH * 0.8f;
        final float height = WORLD_HEIGHT * 0.7f;

        imageDimension = width/3f + 1 * rowPadding;

        tableContainer.setSize(width, height);
        // Centres the container horizontally and lifts it by a fifth of the spare height, e.g. 0.3
        // × WORLD_HEIGHT spare puts its bottom edge at 0.06 × WORLD_HEIGHT.
        tableContainer.setPosition((WORLD_WIDTH - width) / 2, (WORLD_HEIGHT - height) / 5);
        tableContainer.setRound(true);

        outerTable = new Table();
        outerTable.align(Align.top);

        outerTable.row().colspan(5).expandX().fillX().pad(rowPadding);

        outerTable.setHeight(tableContainer.getHeight());
        tableContainer.setActor(outerTable);

        innerTable = new Table();
        innerTable.align(Align.center);

        for (int i = 0; i < packs.size; i++) {

            // Only packs whose id appears in userPacks get a row; with no owned packs the scroll
            // pane is empty.
            if (find(userPacks, packs.get(i).getId()) != -1) {

                Label.LabelStyle labelStyle = new Label.LabelStyle(assets.get("lato_black.fnt", BitmapFont.class), new Color(1, 1, 1, 1));
                final String name = packs.get(i).getName();
                df.format(packs.get(i).getPrice());
                String newName = name;
                // Names longer than 15 characters are cut to their first 15 plus "...", e.g. a
                // 20-character name shows 15 characters and the ellipsis.
                if (name.length() > 15) {
                    newName = name.substring(0, 15) + "...";
                } else {
                    newName = name;
                }


                Label puzzle = new Label(newName, labelStyle);
                puzzle.setFontScale(2.3f * SCREEN_TO_WORLD_X);
                puzzle.setAlignment(Align.left);
                // Copy of the loop index that the anonymous listener can capture, since i itself
                // changes on each pass.
                int packIndex = i;

                Table puzzleTable = new Table();
                puzzleTable.add(puzzle).colspan(2).expandX().fillX().pad(0, 50, 0, 0);

                puzzleTable.row().colspan(3).expandX().fillX().pad(rowPadding);

                String imageName;
                if (find(userPacks, packs.get(i).getId()) != -1) {

                    puzzle.addListener(new InputListener() {
                        @Override
                        public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {

                            // The pack type is stored and flushed first, then stored again with
                            // the id and name in both branches below.
                            packType = packs.get(packIndex).getPack_type();
                            System.out.println("PackType:" + packType);
                            puzzlePref.putString("packType", packType);
                            puzzlePref.flush();

                            // Competition packs, matched ignoring case, also publish their id
                            // through the static currentPackID and hand off to a platform password
                            // activity instead of switching screens.
                            if (packType.equalsIgnoreCase("Competition")) {
                                currentPackID = packs.get(packIndex).getId();
                                System.out.println("Pack ID Now: " + currentPackID);
                                puzzlePref.putInteger("packID", packs.get(packIndex).getId());
                                puzzlePref.putString("packName", packs.get(packIndex).getName());
                                puzzlePref.putString("packType", packType);
                                puzzlePref.flush();
                                BoatsGame.startPackPasswordActivity();
                            } else {
                                puzzlePref.putInteger("packID", packs.get(packIndex).getId());
                                puzzlePref.putString("packName", packs.get(packIndex).getName());
                                puzzlePref.putString("packType", packType);
                                puzzlePref.flush();

                                ScreenManager.getInstance().showScreen(Screens.MAP, packs.get(packIndex).getId());


                            }


                            // Returning false from touchDown means this listener does not receive
                            // the rest of the touch (drag and touchUp).
                            return false;
                        }
                    });


                    imageName = "backboard.png";
                } else {
                    imageName = "backboard_for_sale.png";
                }


                Drawable backgroundPuzzle = new Image_Taggable(assets.get(imageName, Texture.class)).getDrawable();

                puzzleTable.background(backgroundPuzzle);

                // Each row is 750 by 210 (5 × 150 and 1.4 × 150) times SCREEN_TO_WORLD_X, e.g. 375
                // by 105 at a factor of 0.5.
                innerTable.add(puzzleTable).colspan(3).size(5 * (150 * SCREEN_TO_WORLD_X), 1.4f * (150 * SCREEN_TO_WORLD_X)).expandX().fillX().center().pad(10, 0, 10, 0);
                innerTable.row().colspan(3).expandX().fillX().pad(rowPadding);
            }
        }


        scrollPane = new ScrollPane(innerTable);
        scrollPane.setFlickScroll(true);
        // First argument false puts any horizontal bar at the top, second true puts the vertical
        // bar on the right.
        scrollPane.setScrollBarPositions(false, true);

        outerTable.row().colspan(5).expandX().fillX().pad(rowPadding);

        outerTable.add(scrollPane).top().colspan(5).expand().fill();
        outerTable.row().colspan(5).expandX().fillX().pad(rowPadding);

        addActor(tableContainer);
        // Added after the container so this back button draws above the scroll table, since the
        // stage draws actors in the order they were added.
        addBackBtn();

    }

    /**
     * The button is a square as wide as the stage, scaled to 17% and placed 12% of its scaled size
     * from the bottom-left corner; a 1000-unit-wide stage gives a 170-unit button at (20.4, 20.4).
     */
    private void addBackBtn() {
        backImg = new BaseActor(assets.get("back.png", Texture.class));
        backImg.setWidth(getWidth());
        backImg.setHeight(getWidth());
        backImg.setScale(0.17f);
        backImg.setPosition(backImg.getScaledWidth() * 0.12f, backImg.getScaledHeight()* 0.12f);
        backImg.addListener(new InputListener() {
            @Override
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                ScreenManager.getInstance().showScreen(Screens.MAIN_MENU);
                return false;
            }
        });
        addActor(backImg);
    }

    OkHttpClient client = new OkHttpClient();
    /**
     * Base address for both API calls, passed through APIClient.server; getPacks and getUserPacks
     * append the endpoint name.
     */
    public String url = APIClient.server("https://game-server.example/api/v1/");

    // Loads the pack list from the server, falling back to the cached copy when offline
    private void getPacks() {
        sharedPref = Gdx.app.getPreferences(PREFERENCES);
        OkHttpClient client = new OkHttpClient();
        Request request = new Request.Builder()
                .url(url + "getPacks")
                .build();
        // enqueue returns at once and OkHttp calls one of the two callbacks later on a worker
        // thread, which is why buildMenu is later posted back to the render thread.
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // Offline fallback reuses the last successful response saved in packs.json;
                // without one, it switches to the connection screen with the "pack" argument.
                if (Gdx.files.local("packs.json").exists()) {
                    String response = Gdx.files.local("packs.json").readString();
                    JsonReader jsonReader = new JsonReader();
                    JsonValue map = jsonReader.parse(response);
                    JsonValue allPacks = map.get("success");
                    unpackPacks(allPacks);
                    System.out.println("failedUrl");
                } else {
                    ScreenManager.getInstance().showScreen(Screens.CONNECTION_REQUEST, "pack");
                }

                call.cancel();
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // The body is read once and kept as a string so the same text can be both parsed
                // and cached.
                final String responseStr = response.body().string();
                JsonReader jsonReader = new JsonReader();
                JsonValue map = response.isSuccessful() ? jsonReader.parse(responseStr) : null;
                JsonValue allPacks = map == null ? null : map.get("success");
                // An error status or a body without the list is handled, and not cached, as a failure.
                if (allPacks == null) {
                    onFailure(call, new IOException(response.toString()));
                    return;
                }

                unpackPacks(allPacks);
                // The cache is written only after a parsed success list and overwrites the
                // previous copy, so the fallback file holds a response that had a success list.
                Gdx.files.local("packs.json").writeString(responseStr, false);
                System.out.println("successURL");

            }
        });
    }

    /**
     * Appends one Packs per element of the success array without clearing packs first, then moves
     * on to the owned-pack lookup; a missing field makes the JsonValue getter throw.
     */
    private void unpackPacks(JsonValue allPacks) {
        for (JsonValue packsData : allPacks.iterator()) {

            Packs pack = new Packs();
            pack.setId(packsData.getInt("id"));
            pack.setName(packsData.getString("name"));
            pack.setPrice(packsData.getInt("price"));
            pack.setCreated_at(packsData.getString("created_at"));
            pack.setUpdated_at(packsData.getString("updated_at"));
            pack.setDeleted_at(packsData.getString("deleted_at"));
            pack.setPack_type(packsData.getString("pack_type"));
            packs.add(pack);
        }
        getUserPacks();
    }

    /**
     * Appends to unownedPacks every pack whose id is not in userPacks; the list is not cleared
     * first.
     */
    private void checkMaps() {
        for (int i = 0; i < packs.size; i++) {
            if (find(userPacks, packs.get(i).getId()) != -1) {

            } else {
               unownedPacks.add(packs.get(i));
            }

        }
    }

    /**
     * Linear search by id that returns the first matching index or -1; the int id is widened to
     * float for the comparison.
     */
    public static int find(Array<Packs> packs, float value) {
        for(int i = 0; i < packs.size; i++) {
            if(packs.get(i).getId() == value) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Packs the player may open: free packs from the full list plus priced packs returned for the
     * stored user.
     */
    public Array<Packs> userPacks = new Array<>();
    public Array<Packs> unownedPacks = new Array<>();

    /**
     * Builds userPacks in two stages: free packs (price 0) from the full list, then, when a user
     * id is stored, the priced packs that user owns, taken from the server or its cached copy.
     */
    private void getUserPacks() {
        String id = sharedPref.getString("userID", null);
        // Appending an empty string creates the per-user completed-maps CSV if it is absent and
        // leaves existing contents untouched.
        Gdx.files.local("completed_maps" + id + ".csv").writeString("", true);

        for (int i = 0; i < packs.size; i++) {
            if (packs.get(i).getPrice() == 0) {
                userPacks.add(packs.get(i));
            }
        }

        // With no stored user only the free packs count as owned, so the menu is built straight
        // away.
        if (id == null) {
            checkMaps();
            Gdx.app.postRunnable(this::buildMenu);
        } else {



            String first_name = sharedPref.getString("first_name");
            String last_name = sharedPref.getString("last_name");
            String email = sharedPref.getString("email");
            String password = sharedPref.getString("password");

            // The stored profile fields are sent as a multipart form to identify the user to the
            // getUserPacks endpoint.
            MultipartBody.Builder multipartBuilder = new MultipartBody.Builder().setType(MultipartBody.FORM)
                    .addFormDataPart("first_name", first_name)
                    .addFormDataPart("last_name", last_name)
                    .addFormDataPart("email", email)
                    .addFormDataPart("password", password);


            RequestBody form = multipartBuilder.build();

            OkHttpClient client = new OkHttpClient();
            MediaType JSON = MediaType.parse("application/json; charset=utf-8");
            Request request = new Request.Builder()
                    .post(form)
                    .url(url + "getUserPacks")
                    .build();
            client.newCall(request).enqueue(new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    // The cache file name is keyed by user id, so each account keeps its own
                    // owned-pack list.
                    String id = sharedPref.getString("userID");
                    if (Gdx.files.local("packs_user" + id + ".json").exists()) {
                        String response = Gdx.files.local("packs_user" + id + ".json").readString();

                        JsonReader jsonReader = new JsonReader();
                        JsonValue map = jsonReader.parse(response);
                        JsonValue allPacks = map.get("success");

                        unpackUserPacks(allPacks);
                    } else {
                        ScreenManager.getInstance().showScreen(Screens.CONNECTION_REQUEST, "pack");
                    }


                    call.cancel();

                }

                @Override
                public void onResponse(Call call, Response response) throws IOException {

                    final String responseStr = response.body().string();

                    JsonReader jsonReader = new JsonReader();
                    JsonValue map = response.isSuccessful() ? jsonReader.parse(responseStr) : null;
                    JsonValue allPacks = map == null ? null : map.get("success");
                    // Same rule as getPacks: an error status or a missing success list falls back
                    // to the cached copy and is not written.
                    if (allPacks == null) {
                        onFailure(call, new IOException(response.toString()));
                        return;
                    }

                    unpackUserPacks(allPacks);

                    String id = sharedPref.getString("userID");
                    Gdx.files.local("packs_user" + id + ".json").writeString(responseStr, false);

                }
            });

        }
    }

    /**
     * Skips free entries because getUserPacks has already added every price-0 pack, so none is
     * listed twice; then computes the unowned packs and posts buildMenu to the render thread.
     */
    private void unpackUserPacks(JsonValue allPacks) {
        for (JsonValue packData : allPacks.iterator()) {
            if (packData.getInt("price") != 0) {

                Packs pack = new Packs();
                pack.setId(packData.getInt("id"));
                pack.setName(packData.getString("name"));
                pack.setPrice(packData.getInt("price"));
                pack.setCreated_at(packData.getString("created_at"));
                pack.setUpdated_at(packData.getString("updated_at"));
                pack.setDeleted_at(packData.getString("deleted_at"));
                pack.setPack_type(packData.getString("pack_type"));

                userPacks.add(pack);
            }

        }
        checkMaps();
        Gdx.app.postRunnable(this::buildMenu);
    }
    /**
     * Static, so the id of the last competition pack tapped outlives this screen instance.
     */
    public static int currentPackID = 0;
    public String packType;
}
