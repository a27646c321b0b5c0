/*
 * Records that a map was completed and shows a "Congrats!" panel. buildStage first counts the map
 * at most once in the "maps_completed" preference, using the comma list "maps_counted". It then
 * appends "packID_mapID," to a local completed_maps<userID>.csv file if the entry is absent, which
 * sets newlyComplete. If this new entry finishes the pack, or password mode is on and the count
 * equals the pack size, it stores "endTime" in the preferences. The pack and map ids and the pack
 * size come from the "currentPuzzle" preferences. The tick button's listener re-checks the same
 * two conditions and opens PACKCOMPETITION with "pack_complete", or else returns to the MAP screen
 * for the pack.
 */
package com.galreria.boats.screen;

import com.galreria.boats.common.BaseActor;
import com.galreria.boats.config.GameConfig;
import com.galreria.boats.utils.ScreenManager;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Preferences;
import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.files.FileHandle;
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

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * This is the screen that shows upon completing a map
 *
 */
public class MapCompleteScreen extends AbstractScreen {

    /**
     * Completion time in milliseconds, set only when one of the two pack-finished conditions
     * holds.
     */
    public long pack_end_time;

    private Preferences sharedPref;
    private Preferences puzzlePref;
    private static final String SHARED_PREFERENCES = "sharedPref";
    private static final String PUZZLE_PREFERENCES = "currentPuzzle";

    private Container<Table> tableContainer = new Container<Table>();
    /**
     * These initialisers call assets.get while the screen is being constructed, so game_font.fnt
     * and roboto.fnt must already be loaded by then.
     */
    private final Label.LabelStyle headingStyle = new Label.LabelStyle( assets.get("game_font.fnt", BitmapFont.class), new Color(0.18f, 0.24f, 0.35f, 1f)  );
    private final Label.LabelStyle paragraphStyle = new Label.LabelStyle( assets.get("roboto.fnt", BitmapFont.class), new Color(0.18f, 0.24f, 0.35f, 1f)  );

    private float rowPadding = 15 * GameConfig.SCREEN_TO_WORLD_X;
    private Label noConnection = new Label("", paragraphStyle);

    /**
     * Set in buildStage when this map was not yet in the completed-maps file; the button listener
     * reads it later to choose the next screen.
     */
    boolean newlyComplete = false;


    @Override
    public void buildStage() {

        new AssetManager().clear();

        puzzlePref = Gdx.app.getPreferences(PUZZLE_PREFERENCES);
        sharedPref = Gdx.app.getPreferences(SHARED_PREFERENCES);
        // A missing key reads as false, so password mode is off unless it was stored.
        boolean passwordActivated = sharedPref.getBoolean("passwordStatus");

        int maps_completed = sharedPref.getInteger("maps_completed");
        // Each map counts once since the count was last reset to 0 (by the main menu or the pack
        // list), so a map done again adds nothing. Written back, then read again into mapsNow.
        String mapsCounted = maps_completed == 0 ? "" : sharedPref.getString("maps_counted");
        String thisMap = puzzlePref.getInteger("packID") + "_" + puzzlePref.getString("mapID");
        // Example: mapsCounted "2_a,2_b," splits to ["2_a","2_b"]. thisMap "2_c" is absent, so the
        // count rises by one and the list becomes "2_a,2_b,2_c,". An empty list splits to [""],
        // which matches no map key.
        if (!Arrays.asList(mapsCounted.split(",")).contains(thisMap)) {
            maps_completed++;
            sharedPref.putString("maps_counted", mapsCounted + thisMap + ",");
        }
        sharedPref.putInteger("maps_completed", maps_completed);
        sharedPref.flush();

        int mapsNow = sharedPref.getInteger("maps_completed");

        int packID = puzzlePref.getInteger("packID");
        // Defaults to null when no user id is stored.
        String userId = sharedPref.getString("userID",null);
        String mapId = puzzlePref.getString("mapID");
        // The pack size is stored per pack under "numMapsInPack_" plus the id, and reads as 0 if
        // it was never written.
        int numMapsInPack = puzzlePref.getInteger("numMapsInPack_" + packID);

        // A null userID yields the file name completed_mapsnull.csv. A missing file is read as
        // empty: no map done yet.
        FileHandle completedMapsFile = Gdx.files.local("completed_maps"+userId+".csv");
        // String.split drops trailing empty strings, so "1_a,1_b," gives ["1_a","1_b"].
        String[] completeMapsArray = (completedMapsFile.exists() ? completedMapsFile.readString() : "").split(",");

        //is this map newly complete?
        if (!Arrays.asList(completeMapsArray).contains(packID + "_" + mapId)) {
            // The true flag appends to the file rather than overwriting it, and the trailing comma
            // keeps the next entry separate.
            completedMapsFile.writeString(packID + "_" + mapId + ",", true);
            newlyComplete = true;
        }

        // Built from the array read before the append above, so it never includes this map's new
        // entry. That is why the pack check adds 1.
        List<String> completeMapsInPackArray = new ArrayList<String>();
        for (String completedMap: completeMapsArray) {
            // Matching the "packID_" prefix keeps pack 1 from picking up "12_x"-style entries of
            // pack 12.
            if (completedMap.startsWith(packID+"_")) {
                completeMapsInPackArray.add(completedMap);
            }
        }

        //is this map the last map in the pack?
        if(newlyComplete && (completeMapsInPackArray.size()+1 == numMapsInPack)){
            // Example: a pack of 5 maps with 4 of its maps already in the file, and this map new,
            // gives 4 + 1 == 5, so the finishing time is stored. Replaying a map already in the
            // file leaves newlyComplete false, so this branch is skipped.
            pack_end_time = System.currentTimeMillis();

            //put finishing time on shared pref
            sharedPref.putLong("endTime", pack_end_time);
            System.out.println("End time in Pack: " + pack_end_time);
            sharedPref.flush();

        } else if(passwordActivated && mapsNow == numMapsInPack){
            // In password mode the per-session count from "maps_completed" decides instead. This
            // branch runs when that count equals the pack size.
            pack_end_time = System.currentTimeMillis();

            //put finishing time on shared pref
            sharedPref.putLong("endTime", pack_end_time);
            System.out.println("End time in Pack: " + pack_end_time);
            sharedPref.flush();

        }

        //Background
        BaseActor background = new BaseActor(assets.get("background_white.png", Texture.class));
        background.setPosition(0,0);
        background.setWidth( getWidth() );
        background.setHeight( getHeight() );
        background.setScale(1.0f);
        addActor(background);

        // The panel covers 80% of the world width and 85% of its height, centred. For example, a
        // world width of 1000 gives an 800-wide panel at x 100.
        float width = GameConfig.WORLD_WIDTH * 0.8f;
        float height = GameConfig.WORLD_HEIGHT * 0.85f;
        final float tableX = (GameConfig.WORLD_WIDTH - width) / 2;
        final float tableY = (GameConfig.WORLD_HEIGHT - height) / 2;
        tableContainer.setSize(width, height);
        tableContainer.setPosition(tableX, tableY);
        // Rounding keeps the container's position and size on whole units.
        tableContainer.setRound(true);
        tableContainer.fillX();
        tableContainer.fillY();

        Table table = new Table();
        table.align(Align.center);
        table.row().colspan(2).expand().fillX().pad(rowPadding);

        Label title = new Label("Congrats!",headingStyle);
        title.setAlignment(Align.top);
        title.setFontScale(0.8f * GameConfig.SCREEN_TO_WORLD_X);
        title.setWrap(true);
        table.add(title).colspan(2).fill().align(Align.top);

        table.row().colspan(2).expandX().fillX().pad(rowPadding);
        Label info_text = new Label("You have completed this map",paragraphStyle);
        info_text.setAlignment(Align.bottom);
        info_text.setFontScale(0.55f * GameConfig.SCREEN_TO_WORLD_X);
        info_text.setWrap(true);
        table.add(info_text).colspan(2).fillX().align(Align.center);

        table.row().colspan(2).expand().fillX().pad(rowPadding);
        ImageButton back = new ImageButton(new Image(assets.get("correct.png", Texture.class)).getDrawable());
        back.addListener(new InputListener() {
            @Override
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                // Repeats the buildStage conditions with the same captured values, so the screen
                // chosen matches whether endTime was stored.
                if(newlyComplete && (completeMapsInPackArray.size()+1 == numMapsInPack)) {
                    ScreenManager.getInstance().showScreen(Screens.PACKCOMPETITION, "pack_complete");
                } else if(passwordActivated && mapsNow == numMapsInPack){
                    ScreenManager.getInstance().showScreen(Screens.PACKCOMPETITION, "pack_complete");
                } else {
                    ScreenManager.getInstance().showScreen(Screens.MAP, packID);
                }
                return false;
            }
        });
        float backSize = 160 * GameConfig.SCREEN_TO_WORLD_X;
        table.row().colspan(2).expand().fillX().pad(rowPadding);
        // The button is 0.9 × backSize wide and backSize tall; with SCREEN_TO_WORLD_X at 1 that is
        // 144 by 160.
        table.add(back).colspan(1).size(backSize * 0.9f, backSize).align(Align.center);

        // The table gets the container's height before being placed in it, and the container's
        // fill settings stretch it to the panel.
        table.setHeight(tableContainer.getHeight());
        tableContainer.setActor(table);
        addActor(tableContainer);

    }

    @Override public void dispose() {
        super.dispose();
    }
}
