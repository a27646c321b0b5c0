/*
 * Shows the maps of one pack as a scrollable list of named rows that open a puzzle when touched.
 * The constructor takes the pack id and starts an asynchronous OkHttp request for the pack's maps,
 * falling back to a cached JSON copy when the request fails. buildStage draws the background,
 * logo, back button and a pulsing progress bar. When the map data arrives, unpackMaps fills the
 * maps list and posts buildMap to the render thread. buildMap replaces the bar with the list and
 * relies on the preferences opened in buildStage.
 */
package com.galreria.boats.screen;

import com.galreria.boats.APIClient;
import com.galreria.boats.BoatsGame;
import com.galreria.boats.common.BaseActor;
import com.galreria.boats.common.Image_Taggable;
import com.galreria.boats.config.GameConfig;
import com.galreria.boats.map.PuzzleXMLGenerator;
import com.galreria.boats.puzzles.Maps;
import com.galreria.boats.utils.ScreenManager;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Preferences;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.InputListener;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.actions.ScaleToAction;
import com.badlogic.gdx.scenes.scene2d.ui.Container;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.ui.Stack;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.JsonReader;
import com.badlogic.gdx.utils.JsonValue;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class SelectMapScreen extends AbstractScreen {

    /**
     * Padding scaled from screen to world units and used around every table row.
     */
    private float rowPadding = GameConfig.SCREEN_TO_WORLD_X * 20;
    public PuzzleXMLGenerator puzzleXMLGenerator;
    public ArrayList<Maps> maps = new ArrayList<>();
    private Stage stage;
    private BaseActor backImg;
    private Skin skin;
    private BitmapFont font;
    private TextureAtlas buttonAtlas;
    private TextButton.TextButtonStyle textButtonStyle;
    private TextButton button;
    private Image progressBarBase;
    private Image progressBar;
    private Array<TextButton> scrollButtons;
    private long start_time;
    private String[][] packInfo;
    private Container<Table> tableContainer = new Container<Table>();
    private static final String PUZZLE_PREFERENCES = "currentPuzzle";
    private static final String SHARED_PREFERENCES = "sharedPref";
    private Preferences puzzlePref;
    private Preferences sharedPref;
    int Help_Guides = 12;
    private float imageDimension;
    int packID = -1;
    /**
     * Both equal one twelfth of the screen width in pixels; for example, a 1080-pixel-wide screen
     * gives 90.
     */
    int row_height = Gdx.graphics.getWidth() / 12;
    int col_width = Gdx.graphics.getWidth() / 12;
    public String url = APIClient.server("https://game-server.example/api/v1/");

    /**
     * params[0] must be an Integer holding the pack id. It is read before getMaps because the
     * request form and the cache file name both use packID.
     */
    public SelectMapScreen(Object[] params) {
        packID = (int) params[0];
        getMaps();
        puzzleXMLGenerator = new PuzzleXMLGenerator();
    }

    @Override
    public void buildStage() {
        // Opened here so that buildMap, which runs later when the map data arrives, can read the
        // user id and write the chosen map.
        puzzlePref = Gdx.app.getPreferences(PUZZLE_PREFERENCES);
        sharedPref = Gdx.app.getPreferences(SHARED_PREFERENCES);
        clear();
        //Setup Background Image
        BaseActor background = new BaseActor(assets.get("background.png", Texture.class));
        background.setPosition(0, 0);
        background.setWidth(this.getWidth());
        background.setHeight(this.getHeight());
        background.setScale(1.0f);
        addActor(background);
        //Setup logo image
        BaseActor logo = new BaseActor(assets.get("logo.png", Texture.class));
        logo.setPosition(getXToCenter(logo), GameConfig.WORLD_HEIGHT - 1.5f * logo.getScaledHeight());
        addActor(logo);

        addBackBtn();

        progressBarBase = new Image(assets.get("progress_bar_base.png", Texture.class));
        progressBar = new Image(assets.get("progress_bar_alpha.png", Texture.class));

        Stack barStack = new Stack(progressBarBase, progressBar);
        barStack.setWidth(GameConfig.WORLD_WIDTH / 2);
        // Keeps a 4:1 width-to-height ratio, for example a 400-unit-wide bar is 100 units tall.
        barStack.setHeight(barStack.getWidth() / 4);
        barStack.setPosition((GameConfig.WORLD_WIDTH - barStack.getWidth()) / 2, (GameConfig.WORLD_HEIGHT - barStack.getHeight()) / 2);
        // The fill starts empty; updateProgress then animates only its horizontal scale.
        progressBar.setScaleX(0f);
        addActor(barStack);
        if (progressBar != null)
            updateProgress();
    }

    /**
     * Animates the fill full, empty, full, empty, full in five 2-second steps, each after a
     * 0.1-second delay, for 10.5 seconds in all. It then stays full until buildMap removes it.
     */
    private void updateProgress() {
        var barChange1 = new ScaleToAction();
        barChange1.setScale(1f, 1f);
        barChange1.setDuration(2f);
        var barChange2 = new ScaleToAction();
        barChange2.setScale(0f, 1f);
        barChange2.setDuration(2f);
        var barChange3 = new ScaleToAction();
        barChange3.setScale(1f, 1f);
        barChange3.setDuration(2f);
        var barChange4 = new ScaleToAction();
        barChange4.setScale(0f, 1f);
        barChange4.setDuration(2f);
        var barChange5 = new ScaleToAction();
        barChange5.setScale(1f, 1f);
        barChange5.setDuration(2f);

        progressBar.addAction(Actions.sequence(Actions.delay(0.1f), barChange1, Actions.delay(0.1f), barChange2, Actions.delay(0.1f), barChange3, Actions.delay(0.1f), barChange4, Actions.delay(0.1f), barChange5));
    }

    private void buildMap() {

        // The bar stands in for the list only until the data arrives, so it is removed before the
        // list is added.
        progressBar.remove();
        progressBarBase.remove();

        float width = GameConfig.WORLD_WIDTH * 0.80f;
        float height = GameConfig.WORLD_HEIGHT * 0.70f;

        imageDimension = ((width / 3) + rowPadding * 1);
        tableContainer.setSize(width, height);
        // Centres the container horizontally and places it one fifth of the spare height above the
        // bottom. For example, with a world height of 100, the height is 70 and it sits at y = 6.
        tableContainer.setPosition((GameConfig.WORLD_WIDTH - width) / 2, (GameConfig.WORLD_HEIGHT - height) / 5);
        tableContainer.setRound(true);

        Pixmap pm = new Pixmap(Math.round(width), Math.round(height), Pixmap.Format.RGBA4444);
        pm.setColor(1, 1, 1, 0.70f);
        pm.fill();
        pm.dispose();

        /*********************** Main Table ************************/
        final Table mainTable = new Table();
        mainTable.align(Align.top);
        mainTable.row().colspan(5).expandX().fillX().pad(rowPadding);
        mainTable.setHeight(tableContainer.getHeight());
        tableContainer.setActor(mainTable);

        /*********************** Scroll Table ************************/
        final Table scrollTable = new Table();
        scrollTable.align(Align.center);

        /********* How many puzzles completed **********/
        String uid = sharedPref.getString("userID", null);
        // The file name includes the user id, so each user keeps separate completion records.
        FileHandle completedMapsFile = Gdx.files.local("completed_maps" + uid + ".csv");

        // Orders rows by String.compareTo, which is case-sensitive, so "Zeta" sorts before
        // "alpha".
        Collections.sort(maps, new Comparator<Maps>() {
            @Override
            public int compare(Maps o1, Maps o2) {
                return o1.getName().compareTo(o2.getName());
            }
        });

        for (int i = 0; i < maps.size(); i++) {
            int Id = maps.get(i).getId();
            sharedPref = Gdx.app.getPreferences(SHARED_PREFERENCES);
            boolean status = sharedPref.getBoolean("passwordStatus");
            /********* How many puzzles completed **********/
            String line = completedMapsFile.exists() ? completedMapsFile.readString() : "";
            String[] split = line.split(",");
            Image_Taggable backboard;
            boolean isCompleted;
            // Completed entries are stored as packID_mapID; for example, pack 3, map 17 is
            // recorded as "3_17".
            if (!Arrays.asList(split).contains(packID + "_" + Id)) {
                backboard = new Image_Taggable(assets.get("backboard.png", Texture.class));
                isCompleted = false;
            } else {
                // When the stored passwordStatus flag is true, even a completed map is drawn with
                // the plain backboard and treated as not completed.
                if (!status) {
                    backboard = new Image_Taggable(assets.get("backboard_completed.png", Texture.class));
                    isCompleted = true;
                } else {
                    backboard = new Image_Taggable(assets.get("backboard.png", Texture.class));
                    isCompleted = false;
                }
            }

            /********************** content - Map name **********************/
            Label.LabelStyle labelStyle = new Label.LabelStyle(assets.get("lato_black.fnt", BitmapFont.class), new Color(1, 1, 1, 1));
            String map_name = maps.get(i).getName();
            Label map;
            // Completed rows allow fewer characters, presumably to leave room for the completed
            // backboard. A 20-character name becomes 13 characters plus "...", or 15 plus "..."
            // when the map is not completed.
            if (isCompleted) {
                if (map_name.length() > 14)
                    map_name = map_name.substring(0, 13) + "...";
                map = new Label(map_name, labelStyle);
            } else {
                if (map_name.length() > 16)
                    map_name = map_name.substring(0, 15) + "...";
                map = new Label(map_name, labelStyle);
            }
            map.setFontScale(GameConfig.SCREEN_TO_WORLD_X * 2.3f);
            map.setAlignment(Align.left);
            /********************** content - text box **********************/
            Table bg_table = new Table();

            // The 50-unit left pad is in raw units and is not scaled like rowPadding.
            bg_table.add(map).colspan(2).expandX().fillX().pad(0, 50, 0, 0);
            bg_table.row().colspan(3).expandX().fillX().pad(rowPadding);
            String puzzle = maps.get(i).getXML();
            String filename = "map" + Id + ".tmx";
            // Anonymous classes can only capture effectively final locals, so the loop index is
            // copied here.
            int finalI = i;
            // Only the name label is touchable, not the whole row.
            map.addListener(new InputListener() {
                @Override
                public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                    // Writes the map's XML to a .tmx file and stores its id, name and boat
                    // orientation. It then loads or reloads the puzzle before switching screens,
                    // so the puzzle screen finds both the file and the preferences in place.
                    puzzleXMLGenerator.copyFromAssets();
                    puzzleXMLGenerator.fileGenerator(filename, puzzle, false);
                    float orientation = puzzleXMLGenerator.getBoatOrientation(puzzle);
                    puzzlePref.putString("mapID", "" + maps.get(finalI).getId());
                    puzzlePref.putString("mapName", maps.get(finalI).getName());
                    puzzlePref.putFloat("boatOrientation", orientation);
                    puzzlePref.flush();
                    // The puzzle is initialised on the first load and restarted on later loads.
                    if (BoatsGame.map == null)
                        BoatsGame.initialisePuzzle(filename);
                    else
                        BoatsGame.restartPuzzle(filename);
                    ScreenManager.getInstance().showScreen(Screens.PUZZLE);
                    // Returning false means this listener does not claim the touch, so it receives
                    // no touchUp or drag for that pointer.
                    return false;
                }
            });

            bg_table.background(backboard.getDrawable());
            // Each row is 750 by 210 screen-to-world units, for example 150 × 5 and 150 × 1.4.
            scrollTable.add(bg_table).colspan(3).size(150 * GameConfig.SCREEN_TO_WORLD_X * 5, 150 * GameConfig.SCREEN_TO_WORLD_X * 1.4f).expandX().fillX().center().pad(10, 0, 10, 0);
            scrollTable.row().colspan(3).expandX().fillX().pad(rowPadding);
        }
        // Stores the pack's map count under a key built from the pack id, so other screens can
        // read it per pack.
        puzzlePref.putInteger("numMapsInPack_" + packID, maps.size());
        puzzlePref.flush();
        ScrollPane scrollPane = new ScrollPane(scrollTable);
        scrollPane.setFlickScroll(true);
        // The horizontal scroll bar goes at the top and the vertical bar at the right edge.
        scrollPane.setScrollBarPositions(false, true);
        mainTable.row().colspan(5).expandX().fillX().pad(rowPadding);
        mainTable.add(scrollPane).top().colspan(5).expand().fill();
        mainTable.row().colspan(5).expandX().fillX().pad(rowPadding);
        // The container was already laid out and filled above, so adding it here displays the
        // finished list.
        addActor(tableContainer);
        addBackBtn();
    }

    /**
     * Builds a square from the stage width and scales it to 17%. It is then offset from the
     * bottom-left corner by 12% of its scaled size. Touching it returns to the pack screen.
     */
    private void addBackBtn() {
        backImg = new BaseActor(assets.get("back.png", Texture.class));
        backImg.setWidth(this.getWidth());
        backImg.setHeight(this.getWidth());
        backImg.setScale(0.17f);
        backImg.setPosition(backImg.getScaledWidth() * 0.12f, backImg.getScaledHeight() * 0.12f);
        backImg.addListener(new InputListener() {
            @Override
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                ScreenManager.getInstance().showScreen(Screens.PACK);
                return false;
            }
        });
        addActor(backImg);
    }


    /**
     * Sends packID as a multipart form field. The call is enqueued, so both callbacks run on an
     * OkHttp background thread rather than the render thread.
     */
    private void getMaps() {
        OkHttpClient client = new OkHttpClient();

        MultipartBody formData = new MultipartBody.Builder()
                .setType(MultipartBody.FORM)
                .addFormDataPart("packID",String.valueOf(packID))
                .build();

        Request request = new Request.Builder()
                .url(url + "getPackMapsAndroid")
                .post(formData)
                .build();

        // The cache is kept per pack and holds the raw body of the last good response.
        final String packMapFile = "packMaps" + packID + ".json";

        client.newCall(request).enqueue(new Callback() {

            @Override
            public void onFailure(final Call call, IOException e) {
                 /*
                    if there is no internet , if there is previously downloaded files, parse them and present them to the user
                    If there aren't previously downloaded files show the internet connection failure page
                */
                if (Gdx.files.local(packMapFile).exists()) {
                    JsonValue jsonTemp = new JsonReader().parse(Gdx.files.local(packMapFile).readString());
                    JsonValue jsonData = jsonTemp.get("success");
                    unpackMaps(jsonData);

                } else {
                    ScreenManager.getInstance().showScreen(Screens.CONNECTION_REQUEST, "map");
                }
                call.cancel();
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // A response body can be read only once, so it is kept for both parsing and
                // caching.
                String body = response.body().string();
                JsonValue jsonTemp = response.isSuccessful() ? new JsonReader().parse(body) : null;
                JsonValue jsonData = jsonTemp == null ? null : jsonTemp.get("success");
                // An error status or a body without the list is handled, and not cached, as a failure.
                if (jsonData == null) {
                    onFailure(call, new IOException(response.toString()));
                    return;
                }
                unpackMaps(jsonData);
                // The cache is written only after the data has been parsed and unpacked, so a bad
                // response never replaces a good cached copy.
                Gdx.files.local(packMapFile).writeString(body, false);
            }
        });
    }

    /**
     * Each element of jsonData must have every field read below. The local variable shadows the
     * field, so this.maps is used to append. The list is not cleared first, so repeated calls add
     * duplicate entries.
     */
    private void unpackMaps(JsonValue jsonData) {
        for (JsonValue x : jsonData) {
            Maps maps = new Maps();
            maps.setId(x.getInt("id"));
            maps.setName(x.getString("name"));
            maps.setDescription(x.getString("description"));
            maps.setDifficulty(x.getString("difficulty"));
            maps.setXML(x.getString("xml"));
            maps.setCreated_at(x.getString("created_at"));
            maps.setUpdated_at(x.getString("updated_at"));
            maps.setDeleted_at(x.getString("deleted_at"));
            this.maps.add(maps);
        }
        // Scene2d actors must be changed on the render thread, and this method runs on the network
        // thread. postRunnable therefore defers buildMap to the next frame.
        Gdx.app.postRunnable(this::buildMap);
    }
}
