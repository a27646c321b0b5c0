/*
 * Shows the puzzle map for the current player, with its own map stage drawn over the screen stage
 * under a second viewport. The constructor builds the scan-code button, the map viewport and the
 * map stage, then adds the player's actor and plays the turn label once. buildStage lays out the
 * background, title and back button, then positions the map viewport above the scan-code button.
 * Each frame renders the screen stage first and the map stage second. The static scanCodeHit flag
 * gates the button against repeated scans until resume clears it.
 */
package com.galreria.boats.screen;

import com.galreria.boats.BoatsGame;
import com.galreria.boats.common.BaseActor;
import com.galreria.boats.common.FontScaleTo;
import com.galreria.boats.common.SimpleImageButton;
import com.galreria.boats.common.TileMapActor;
import com.galreria.boats.config.GameConfig;
import com.galreria.boats.map.GameMap;
import com.galreria.boats.player.AiPlayer;
import com.galreria.boats.player.Player;
import com.galreria.boats.player.PlayerActor;
import com.galreria.boats.utils.ScreenManager;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Preferences;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.InputListener;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.actions.MoveToAction;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Timer;
import com.badlogic.gdx.utils.viewport.FitViewport;
import com.badlogic.gdx.utils.viewport.Viewport;

public class PuzzleScreen extends AbstractScreen implements PlayerActor.PlayerActions{

    /**
     * Set on the first scan-code touch, after which the button no longer forces the recognition
     * screen up front.
     */
    private boolean isinitialised = false;

    Player player;
    private boolean pointsAwarded = false;
    /**
     * Built before the map viewport because its height is subtracted when sizing the map world.
     */
    private SimpleImageButton scanCodeBtn;
    /**
     * Static copy of BoatsGame.map, read by indicatePlayerLabel for tile sizes.
     */
    static GameMap map;
    private Label mapLabel;
    private Table mapTable, uiTable;
    private static final String PUZZLE_PREFERENCES = "currentPuzzle";
    private Preferences puzzlePref;
    private String mapName;
    /**
     * Static, so both flags are shared by every instance; nothing in this class resets
     * alreadyShownScreen, so the turn label plays at most once while the class stays loaded.
     */
    public static boolean scanCodeHit = false, alreadyShownScreen = false;


    Viewport tmapVP;
    Stage mapStage;

    public PuzzleScreen(){
        // Returning false from touchDown leaves the event unhandled, so this listener gets no
        // touchUp or drag events for the press.
        this.scanCodeBtn = new SimpleImageButton(new Image(assets.get("enter_code.png", Texture.class)),
                new InputListener() {
                    @Override
                    public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                           // On the very first touch the recognition screen is shown
                           // unconditionally and the flag is set, so the nested isinitialised
                           // check below always passes from then on.
                           if(!isinitialised){
                               ScreenManager.getInstance().showScreen(Screens.RECOGNITION,true);
                               isinitialised = true;
                           }

                            //Switch to recognition screen if player's not ai
                            if (!scanCodeHit && !(BoatsGame.curPlayer instanceof AiPlayer)) {
                                // Reached only for a human player who has not scanned yet; queued
                                // moves reopen recognition, otherwise the camera starts directly.
                                if(isinitialised) {
                                    if (RecognitionScreen.moves.size() > 0) { //check for moves
                                        ScreenManager.getInstance().showScreen(Screens.RECOGNITION, true);
                                    } else {
                                        BoatsGame.triggerCamera(true); //start camera
                                    }

                                    // Blocks further scans until resume resets the flag; clearing
                                    // actions stops the player actor's current animation.
                                    scanCodeHit = true;
                                    //stop the moving animation on the playerActor
                                    BoatsGame.curPlayer.clearActions();
                                }
                            }
                            return false;
                    }
                }
        );
        this.puzzlePref = Gdx.app.getPreferences(PUZZLE_PREFERENCES);
        // Taken from BoatsGame at construction, so this screen keeps that player even if the
        // current player changes later.
        player = BoatsGame.curPlayer;
        BoatsGame.unPausePlayers(true);
        OrthographicCamera tCamera = new OrthographicCamera();
        map = BoatsGame.map;
        // The map name is read before buildStage, which uses it for the heading label.
        mapName = puzzlePref.getString("mapName");
        TileMapActor tmapActor = new TileMapActor(map,tCamera);
        // The override keeps the screen X and Y from before the update, because FitViewport.update
        // recentres the viewport and would undo the placement set in positionTmapVP.
        tmapVP = new FitViewport(map.mapWidth, map.mapHeight) {

            @Override
            public void update(final int screenWidth, final int screenHeight, final boolean centerCamera) {
                final int oldScreenX = getScreenX();
                final int oldScreenY = getScreenY();
                super.update(screenWidth, screenHeight, centerCamera);

                /*After the viewport has modified the screen x and y,
                restore what we had before*/
                setScreenX(oldScreenX);
                setScreenY(oldScreenY);
            }
        };

        // World width is the map width plus horizontal padding on both sides; world height adds
        // one vertical padding, half the gap between the screen height and this viewport's screen
        // height, and subtracts the scan-code button height.
        tmapVP.setWorldSize(map.mapWidth + GameConfig.MAP_PADDING_H * 2 * 1,
                map.mapHeight + GameConfig.MAP_PADDING_V * 1
                        + (this.getHeight() - tmapVP.getScreenHeight()) / 2 - scanCodeBtn.getHeight()
        ); //world size is the size according to camera

        // Screen width is WORLD_WIDTH divided by 1.2272727 minus horizontal padding on both sides;
        // positionTmapVP replaces it in buildStage.
        tmapVP.setScreenWidth((int) (GameConfig.WORLD_WIDTH / 1.2272727f - GameConfig.MAP_PADDING_H * 2)
        );

        mapStage = new Stage(tmapVP);
        mapStage.addActor(tmapActor);

        // Published on BoatsGame so code outside this screen can reach the map stage.
        BoatsGame.mapStage = mapStage;

        // Must run after mapStage exists, since it adds the player's actor to that stage.
        setupOnePlayer();

        if(!alreadyShownScreen) {
            //display message - player's turn
            indicatePlayerLabel(BoatsGame.curPlayer);
            alreadyShownScreen = true;
        }

    }


    @Override
    public void buildStage() {
        puzzlePref = Gdx.app.getPreferences(PUZZLE_PREFERENCES);
        // Captured as final for the back-button listener, which returns to the map screen of this
        // pack.
        final int packID = puzzlePref.getInteger("packID");

        BaseActor bg = new BaseActor(assets.get("background.png", Texture.class));
        bg.setPosition(0, 0);
        bg.setWidth(this.getWidth());
        bg.setHeight(this.getHeight());
        bg.setScale(1);
        this.addActor(bg);

        uiTable = new Table();
        //place items from the top to the bottom
        uiTable.align(Align.top);
        uiTable.setFillParent(true);
        uiTable.setWidth(GameConfig.WORLD_WIDTH);

        mapTable = new Table();
        //place items from the top to the bottom
        mapTable.align(Align.top);

        Label.LabelStyle headingStyle = new Label.LabelStyle(
                assets.get(
                        "game_font.fnt", BitmapFont.class),
                /*color*/
                new Color(0.18f, 0.24f, 0.35f, 1f));
        mapLabel = new Label(mapName, headingStyle);
        mapLabel.setAlignment(Align.center);
        mapLabel.setFontScale(GameConfig.SCREEN_TO_WORLD_X * 0.9f);
        mapLabel.setWrap(true);

        mapTable.row().colspan(5).expandX().fillX();
        mapTable.add(mapLabel).colspan(2).fillX();

        //back button
        BaseActor backBtn = new BaseActor(assets.get("back.png", Texture.class));
        backBtn.setWidth(this.getWidth());
        backBtn.setHeight(this.getWidth());
        backBtn.setScale(0.16f);
        //top left
        backBtn.setPosition(backBtn.getScaledWidth() * 0.12f, GameConfig.WORLD_HEIGHT - (backBtn.getScaledHeight() * 1.12f));
        backBtn.addListener(new InputListener() {
            @Override
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                // Stops any running movement on the player actor before leaving.
                player.playerActor.clearActions();
                ScreenManager.getInstance().showScreen(Screens.MAP, packID);
                return false;
            }
        });
        uiTable.row().colspan(5).expandX().fillX();
        uiTable.add(mapTable).colspan(5).padTop(backBtn.getScaledHeight() + 20);
        uiTable.pack();
        this.addActor(backBtn);
        this.addActor(uiTable);
        this.addActor(scanCodeBtn);

        // Runs last because it reads the scan-code button's final position.
        positionTmapVP();
    }

    /**
     * Fits the map viewport into a square region and places it above the scan-code button.
     */
    private void positionTmapVP() {
        float width = this.getViewport().getScreenWidth() - GameConfig.MAP_PADDING_H * 2;

        // With a 1080-pixel screen and a padding of 40, width is 1000 and the square side is 1800
        // pixels.
        int allocatedWidth = (int) (width * 1.8);
        tmapVP.setScreenHeight(allocatedWidth);
        tmapVP.setScreenWidth(allocatedWidth);
        // The update uses the new size; the overridden update then restores the old X and Y, which
        // are set again just below.
        tmapVP.update(tmapVP.getScreenWidth(), tmapVP.getScreenHeight());

        //map starts directly above the scan code button
        tmapVP.setScreenY( (int)(scanCodeBtn.getY() + scanCodeBtn.getHeight()) );

        //centre the map horizontally
        float margin = (this.getViewport().getScreenWidth() - tmapVP.getScreenWidth() ) / 2 ;
        // Centres by halving the leftover width; with 1080 and 1800 the margin is -360, so the map
        // overhangs both edges equally.
        tmapVP.setScreenX((int) margin);
    }

    private void setupOnePlayer() {
        mapStage.addActor(player.playerActor);

        // Lets the player actor call back into this screen; dispose removes the listener again.
        player.playerActor.addPlayerActionListener(this);
    }

    /**
     * Shows the player's name at four times the world font scale, centred in the map stage, then
     * moves it onto the player's tile while shrinking it.
     */
    private void indicatePlayerLabel(Player curPlayer) {
        Label.LabelStyle headingStyle = new Label.LabelStyle(
                assets.get(
                        "game_font.fnt", BitmapFont.class),
                /*color*/
                new Color(0.18f, 0.24f, 0.35f, 1f));
        final Label curPlayerLabel = new Label(curPlayer.toString(), headingStyle);
        curPlayerLabel.setAlignment(Align.center);
        curPlayerLabel.setFontScale(GameConfig.SCREEN_TO_WORLD_X * 4f);
        curPlayerLabel.setPosition(
                (mapStage.getWidth() - curPlayerLabel.getWidth()) / 2.0f,
                (mapStage.getHeight()) / 2.0f);

        curPlayer.playerActor.getCurCell();
        mapStage.addActor(curPlayerLabel);
        //move the label onto the player's tile while shrinking it away
        MoveToAction moveAction = new MoveToAction();
        // Targets the vertical middle of the player's row; for row 3 with 64-unit tiles, y is 3 ×
        // 64 + 32 = 224.
        float playerActorNewY = curPlayer.playerActor.getRow() * map.tileHeight + map.tileHeight / 2.0f;
        moveAction.setPosition(curPlayer.playerActor.getColumn() * map.tileWidth,
                playerActorNewY );

        moveAction.setDuration(GameConfig.Durations.INDICATE_PLAYER_LABEL);

        FontScaleTo scaleTo = new FontScaleTo();
        scaleTo.setFontScaleTo(0.0f);
        scaleTo.setDuration(GameConfig.Durations.INDICATE_PLAYER_LABEL);
        // Runs in parallel, so the label reaches the tile just as its font scale reaches zero.
        curPlayerLabel.addAction(Actions.parallel(moveAction, scaleTo));

    }

    private void updateHUDPart1() {
        if (GameMap.trashTokens.size() > 0) {
            //switch players
            BoatsGame.setCurPlayer(player);
        }

        scanCodeHit = false;
    }

    /**
     * Indicates the current player on the map screen, delayed if points were awarded
     */
    private void updateHUDPart2() {


        if (pointsAwarded) {
            //delay until the points animation is complete
            Timer.schedule(new Timer.Task() {
                               @Override
                               public void run() {
                                   updateCurPlayerPoints();
                               }
                           }, GameConfig.Durations.CHANGE_OF_TURN
            );
        } else {
            updateCurPlayerPoints();
        }
    }

    /**
     * Shows the label indicating whose turn it is while trash tokens remain.
     */
    private void updateCurPlayerPoints() {
        if (GameMap.trashTokens.size() > 0) {
            //indicate player label
            indicatePlayerLabel(BoatsGame.curPlayer);
        }
    }

    @Override
    public void showPointsAwarded() {

    }

    @Override
    public void turnEnded() {

    }

    @Override
    public void resize(int width, int height) {
        super.resize(width, height);
        // Reapplies the map viewport at its current pixel size; the overridden update keeps its X
        // and Y.
        tmapVP.update(tmapVP.getScreenWidth(),tmapVP.getScreenHeight());
    }

    @Override
    public void render(float delta) {

        Gdx.gl.glClearColor(0, 0, 0, 1);
        Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);
        //use pixel units for group first
        this.getViewport().apply();
        super.act(delta);
        super.draw();

        //apply tileMap viewport and render using built map stage
        tmapVP.apply();
        mapStage.act(delta);
        mapStage.draw();
    }

    @Override
    public void hide() {
        // Players are paused while this screen is hidden; the constructor unpauses them.
        BoatsGame.pausePlayers(true);
        super.hide();
    }

    @Override
    public void show() {
        super.show();
    }

    @Override
    public void resume() {
        super.resume();
        // Resuming allows another scan, and the resize call refits the map viewport after the app
        // returns.
        scanCodeHit = false;
        //scale map properly
        this.resize(this.getViewport().getScreenWidth(), this.getViewport().getScreenHeight());
    }

    @Override
    public void dispose() {
        super.dispose();
        // Undoes the listener registration from setupOnePlayer.
        player.playerActor.removePlayerActionListener(this);
    }
}
