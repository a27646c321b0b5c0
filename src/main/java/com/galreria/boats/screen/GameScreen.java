/*
 * Runs the in-game screen of a two-player boat game: a UI stage with a back button, a countdown
 * and score tables, plus a second stage that draws the tile map and both player actors in their
 * own viewport, placed between the scan button and the score table. The screen registers with both
 * player actors. turnEnded pauses the countdown. showPointsAwarded queues two HUD updates on the
 * current-points label: the first resets the timer and, while trash tokens remain, passes the
 * turn; the second relabels the tables. Public static flags such as timeRemaining, scanCodeHit and
 * ignoreTimer outlive any one instance. The countdown ticks in render and opens the recognition
 * screen when it reaches zero.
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
import com.badlogic.gdx.Screen;
import com.badlogic.gdx.assets.AssetManager;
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
import com.badlogic.gdx.scenes.scene2d.ui.ImageButton;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Timer;
import com.badlogic.gdx.utils.viewport.FitViewport;
import com.badlogic.gdx.utils.viewport.Viewport;

public class GameScreen extends AbstractScreen implements PlayerActor.PlayerActions {
    /**
     * Static, so the opening player-name animation plays for the first GameScreen built and not
     * again while this flag stays true.
     */
    public static boolean alreadyShownScreen = false;
    /**
     * Seconds left in the turn. Because it is static, the countdown carries over when a new
     * GameScreen is built; updateHUDPart1 resets it to GameConfig.TURN_TIME.
     */
    public static double timeRemaining = GameConfig.TURN_TIME;
    private Label timerLbl, nonCurPlayerLabel, curPlayerLabel, totalPlayerPointsLabel,
            nonCurPlayerPointsLabel, curPlayerPointsLabel;
    private Table uiTable, nonCurPlayerTable, curPlayerTable;
    /**
     * Set by the first scan-button tap; see the listener below.
     */
    private boolean isinitialised = false;
    static GameMap map;
    Player player1 = BoatsGame.player1;
    Player player2 = BoatsGame.player2;
    /**
     * pausedTimer stops render from counting down. pointsAwarded makes updateHUDPart2 delay its
     * relabelling so the award animation can finish.
     */
    private boolean pausedTimer = false, pointsAwarded = false;
    /**
     * Blocks repeat scan-button taps until updateHUDPart1 or resume clears it.
     */
    public static boolean scanCodeHit = false;
    private SimpleImageButton scanCodeBtn = new SimpleImageButton(new Image(assets.get("enter_code.png", Texture.class)),
            new InputListener() {
        // Both checks run on one tap. The first tap opens the recognition screen and sets
        // isinitialised, so the second block then runs at once as well. Taps during an AI turn, or
        // after scanCodeHit is set, do nothing. Returning false leaves the touch unhandled, so no
        // touchUp follows.
        public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
            if(!scanCodeHit && !(BoatsGame.curPlayer instanceof AiPlayer) &&
                    !isinitialised) {
                ScreenManager.getInstance().showScreen(Screens.RECOGNITION, false);
                isinitialised = true;
            }
            if(!scanCodeHit && !(BoatsGame.curPlayer instanceof AiPlayer) &&
                    isinitialised){

                // With recorded moves, the recognition screen opens again and further taps are
                // blocked; with none, the camera is triggered instead.
                if(RecognitionScreen.moves.size() > 0){
                    ScreenManager.getInstance().showScreen(Screens.RECOGNITION, false);
                    scanCodeHit = true;
                } else {
                    BoatsGame.triggerCamera(false);
                }
                BoatsGame.curPlayer.clearActions();
            }
            return false;
        }
    });
    /**
     * Captured once at construction. buildStage reads this field to place the total, while later
     * updates read BoatsGame.curPlayer.
     */
    Player curPlayer = BoatsGame.curPlayer;
    public static boolean ignoreTimer = false;
    Viewport tmapVP;
    Stage mapStage;

    public GameScreen() {
        new AssetManager().clear();
        BoatsGame.unPausePlayers(false);
        OrthographicCamera cam = new OrthographicCamera();
        map = BoatsGame.map;
        TileMapActor tmap = new TileMapActor(map, cam);
        // keeps the viewport's screen position when it is updated
        tmapVP = new FitViewport(map.mapWidth, map.mapHeight){
                @Override
                public void update (int screenWidth, int screenHeight, boolean centerCamera) {
                    // FitViewport.update recentres the viewport within the given size; saving and
                    // restoring X and Y keeps the place positionTmapVP chose.
                    int screenY = getScreenY();
                    int screenX = getScreenX();
                    super.update(screenWidth, screenHeight, centerCamera);
                    setScreenX(screenX);
                    setScreenY(screenY);
                }
            };

        // The world size adds horizontal padding on both sides and vertical padding once, plus
        // half the gap between the screen height and the viewport's screen height, less the scan
        // button's height. The button field is initialised before this constructor body runs, so
        // its height is available here.
        tmapVP.setWorldSize( map.mapWidth + GameConfig.MAP_PADDING_H * 2 * 1f,
                map.mapHeight + GameConfig.MAP_PADDING_V * 1f + (getHeight() - tmapVP.getScreenHeight()) / 2f - scanCodeBtn.getHeight());

        // positionTmapVP sets its own width and height for the viewport when it runs.
        tmapVP.setScreenWidth((int)((GameConfig.WORLD_WIDTH / 1.2272727f) -  GameConfig.MAP_PADDING_H * 2));

        mapStage = new Stage(tmapVP);
        mapStage.addActor(tmap);
        BoatsGame.mapStage = mapStage;
        setupPlayers();
        if (!alreadyShownScreen) {
            indicatePlayerLabel(BoatsGame.curPlayer);
            alreadyShownScreen = true;
        }
    }

    public void buildStage() {
        new AssetManager().clear();
        BaseActor background = new BaseActor(assets.get("background.png", Texture.class));
        background.setPosition(0,0);
        background.setWidth(getWidth());
        background.setHeight(getHeight());
        background.setScale(1);
        addActor(background);
        uiTable = new Table();
        uiTable.align(Align.top);
        uiTable.setFillParent(true);
        uiTable.setWidth(GameConfig.WORLD_WIDTH);
        nonCurPlayerTable = new Table();
        nonCurPlayerTable.align(Align.center);
        curPlayerTable = new Table();
        curPlayerTable.align(Align.top);

        // back button
        Image backBtnImg = new Image(assets.get("back.png", Texture.class));
        ImageButton backButton = new ImageButton(backBtnImg.getDrawable());

        backButton.addListener(new InputListener(){

            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                player1.playerActor.clearActions();
                player2.playerActor.clearActions();
                // The current screen is read before showScreen switches it, so the screen disposed
                // is the one being left, not the menu.
                Screen curScreen =  BoatsGame.game.getScreen();

                ScreenManager.getInstance().showScreen(Screens.MAIN_MENU);
                curScreen.dispose();
                return false;
            }
        });

        // timer image
        Image timerImg = new Image(assets.get("timer.png", Texture.class));

        // timer label
        Label.LabelStyle style4a = new Label.LabelStyle(assets.get("game_font.fnt", BitmapFont.class), new Color(0,0,0,1));
        // Math.ceil matches updateTimer, so a spent turn shows 0:00.
        if (Math.ceil(timeRemaining) <= 0)  timerLbl = new Label(convertToTime(0), style4a);
        else timerLbl = new Label(convertToTime(timeRemaining), style4a);
        timerLbl.setAlignment(Align.center);
        timerLbl.setFontScale((GameConfig.SCREEN_TO_WORLD_X) * 0.4f);

        timerLbl.getStyle().background = timerImg.getDrawable();

        // With the timer disabled, the countdown is hidden and pausedTimer keeps render from
        // ticking it.
        if (BoatsGame.timerDisabled) {
            timerImg.setVisible(false);
            timerLbl.setVisible(false);
            pausedTimer = true;
        }

        Label.LabelStyle style = new Label.LabelStyle(assets.get("game_font.fnt", BitmapFont.class), new Color(1,1,1,1));
        nonCurPlayerLabel = new Label(BoatsGame.getNonCurPlayer().toString(), style);
        nonCurPlayerLabel.setAlignment(Align.center);
        nonCurPlayerLabel.setFontScale((GameConfig.SCREEN_TO_WORLD_X) * 0.8f);
        nonCurPlayerTable.add(nonCurPlayerLabel);

        Label.LabelStyle style2 = new Label.LabelStyle(assets.get("game_font.fnt", BitmapFont.class), new Color(1,1,1,1));
        nonCurPlayerPointsLabel = new Label(BoatsGame.getNonCurPlayer().printCurPoints(), style2);
        nonCurPlayerPointsLabel.setAlignment(Align.center);
        nonCurPlayerPointsLabel.setFontScale((GameConfig.SCREEN_TO_WORLD_X) * 0.3f);
        nonCurPlayerTable.row();
        nonCurPlayerTable.add(nonCurPlayerPointsLabel);

        Label.LabelStyle style3 = new Label.LabelStyle(assets.get("game_font.fnt", BitmapFont.class), new Color(0.18f,0.24f,0.35f, 1));
        curPlayerLabel = new Label(BoatsGame.curPlayer.toString(), style3);
        curPlayerLabel.setAlignment(Align.center);
        curPlayerLabel.setFontScale((GameConfig.SCREEN_TO_WORLD_X) * 1.4f);
        curPlayerTable.add(curPlayerLabel);

        Label.LabelStyle style4 = new Label.LabelStyle(assets.get("game_font.fnt", BitmapFont.class), new Color(0.18f,0.24f,0.35f, 1));
        curPlayerPointsLabel = new Label(BoatsGame.curPlayer.printCurPoints(), style4);
        curPlayerPointsLabel.setAlignment(Align.center);
        curPlayerPointsLabel.setFontScale((GameConfig.SCREEN_TO_WORLD_X) * 0.9f);
        curPlayerTable.row();
        curPlayerTable.add(curPlayerPointsLabel);

        Label.LabelStyle style5 = new Label.LabelStyle(assets.get("game_font.fnt", BitmapFont.class), new Color(0.18f,0.24f,0.35f, 1));
        totalPlayerPointsLabel = new Label("Total = " + getTotalScore(), style5);
        totalPlayerPointsLabel.setAlignment(Align.center);
        // Placement uses the curPlayer field captured at construction; updateCurPlayerPoints moves
        // the label later as the turn changes hands.
        float totalFont = (curPlayer instanceof AiPlayer ) ? 0.25f : 0.5f;
        totalPlayerPointsLabel.setFontScale(  totalFont * GameConfig.SCREEN_TO_WORLD_X);
        if (curPlayer instanceof AiPlayer ) {
            nonCurPlayerTable.row();
            nonCurPlayerTable.add(totalPlayerPointsLabel);
        } else {
            curPlayerTable.row();
            curPlayerTable.add(totalPlayerPointsLabel);
        }

        float standButHeight = GameConfig.SCREEN_TO_WORLD_X * 160f;

        // Row one spans five columns: the back button, the other player's table across three, then
        // the timer. Row two gives the current player's table all five.
        uiTable.row().colspan(5).expandX().fillX();

       uiTable.add(backButton).colspan(1).size(standButHeight,standButHeight);
        uiTable.add(nonCurPlayerTable).colspan(3).minHeight( 210 * GameConfig.SCREEN_TO_WORLD_X);
        uiTable.add(timerLbl).colspan(1).size(standButHeight,standButHeight);
        uiTable.row().colspan(5).expandX().fillX();
        uiTable.add(curPlayerTable).colspan(5);
        // pack sizes the table now, because positionTmapVP needs its height.
        uiTable.pack();

        addActor(uiTable);
        addActor(scanCodeBtn);
        positionTmapVP();
    }

    private void positionTmapVP() {

        // The map viewport is square, sized to the screen height less the uiTable height,
        // and centred between the scan button and the uiTable.

        float mapVPSize = (getViewport().getScreenHeight() -
                uiTable.getHeight() - GameConfig.MAP_PADDING_V);

        tmapVP.setScreenHeight((int)mapVPSize);
        tmapVP.setScreenWidth((int)mapVPSize);
        // update runs before the new position is set; the override restores the old X and Y, and
        // the lines below then replace them. FitViewport may shrink one side to keep the world's
        // aspect, so the screen sizes are read back afterwards.
        tmapVP.update(tmapVP.getScreenWidth(), tmapVP.getScreenHeight());

        // Space from the top of the scan button to the top of the screen.
        float heightAboveScanBtn = (getViewport().getScreenHeight() - (scanCodeBtn.getY() + scanCodeBtn.getHeight()));
        float uiTableHeight = uiTable.getHeight();
        // Centres the viewport in the space above the button that the table leaves, with
        // MAP_PADDING_V added back. For example, 1700 of space, a 400 table, padding 40 and a 1200
        // viewport give (1700 - 400 + 40 - 1200) / 2 = 70 above the button.
        float padding = (heightAboveScanBtn - uiTableHeight + GameConfig.MAP_PADDING_V - tmapVP.getScreenHeight()) / 2;
        tmapVP.setScreenY((int)((scanCodeBtn.getY() + scanCodeBtn.getHeight()) + padding));

        float screenWidth = getViewport().getScreenWidth();
        float mapVPWidth = tmapVP.getScreenWidth();
        // Centres horizontally: for example, a 1080-pixel screen and a 900-pixel viewport give an
        // x of 90.
        float xPadding = ((screenWidth - mapVPWidth) / 2);
        tmapVP.setScreenX((int)xPadding);
    }

    private void setupPlayers () {
        mapStage.addActor(player1.playerActor);
        // Registering this screen routes the actors' turnEnded and showPointsAwarded calls here;
        // dispose unregisters both.
        player1.playerActor.addPlayerActionListener(this);

        mapStage.addActor(player2.playerActor);
        player2.playerActor.addPlayerActionListener(this);
    }

    private void indicatePlayerLabel(Player curPlayer) {
        Label.LabelStyle style3 = new Label.LabelStyle(assets.get("game_font.fnt", BitmapFont.class), new Color(0.18f,0.24f,0.35f, 1));
        Label mapLabel = new Label(curPlayer.toString(), style3);
        mapLabel.setAlignment(Align.center);
        mapLabel.setFontScale((GameConfig.SCREEN_TO_WORLD_X) * 4f);
        mapLabel.setPosition(mapStage.getWidth()/2 - mapLabel.getWidth()/2, mapStage.getHeight() / 2);

        curPlayer.playerActor.getCurCell();
        mapStage.addActor(mapLabel);
        // The label starts centred on the map stage at a large scale. In parallel, it slides to
        // the player's tile, half a tile up, and shrinks its font to zero over
        // INDICATE_PLAYER_LABEL.
        MoveToAction moveAction = new MoveToAction();
        moveAction.setPosition(curPlayer.playerActor.getColumn() * map.tileWidth, (curPlayer.playerActor.getRow() * map.tileHeight) + (map.tileHeight / 2f));
        moveAction.setDuration(GameConfig.Durations.INDICATE_PLAYER_LABEL);
        FontScaleTo fontScale = new FontScaleTo();
        fontScale.setFontScaleTo(0);
        fontScale.setDuration(GameConfig.Durations.INDICATE_PLAYER_LABEL);
        mapLabel.addAction(Actions.parallel(moveAction,fontScale));
    }

    /**
     * First half of the change-of-turn update: refresh the scores, pass the turn to the other
     * player while trash tokens remain, and restart a full countdown with scanning allowed again.
     */
    private void updateHUDPart1() {
        curPlayerPointsLabel.setText(BoatsGame.curPlayer.printCurPoints());

        totalPlayerPointsLabel.setText("Total = " + getTotalScore());
        // During an AI turn, the other player's points are refreshed here early, once they are
        // above zero.
        if (BoatsGame.curPlayer instanceof AiPlayer && BoatsGame.getNonCurPlayer().getPoints() > 0)
            nonCurPlayerPointsLabel.setText(BoatsGame.getNonCurPlayer().printCurPoints());

        // With no trash tokens left, the current player is kept.
        if (GameMap.trashTokens.size() > 0) {
            BoatsGame.setCurPlayer(BoatsGame.getNonCurPlayer());
        }

        ignoreTimer = false;
        timeRemaining = GameConfig.TURN_TIME;
        timerLbl.setText(convertToTime(timeRemaining));
        scanCodeHit = false;
    }

    private void updateHUDPart2() {

        // When points were just awarded, the relabelling waits CHANGE_OF_TURN seconds so the award
        // animation can play first.
        if (pointsAwarded) {
            Timer.schedule(new Timer.Task() {
                public void run() {
                    updateCurPlayerPoints();
                }
            }, GameConfig.Durations.CHANGE_OF_TURN);
        } else
            updateCurPlayerPoints();
    }

    private void updateCurPlayerPoints() {
        // Relabels both tables, because updateHUDPart1 may have swapped the current player.
        nonCurPlayerLabel.setText(BoatsGame.getNonCurPlayer().toString());
        nonCurPlayerPointsLabel.setText(BoatsGame.getNonCurPlayer().printCurPoints());

        curPlayerLabel.setText(BoatsGame.curPlayer.toString());
        curPlayerPointsLabel.setText(BoatsGame.curPlayer.printCurPoints());

        totalPlayerPointsLabel.setText("Total = " + getTotalScore());
        // The total stays with the human, as in buildStage: under the current player, full size,
        // while a human is current, and under the other player, half size, while the AI is. It
        // moves only when the turn passes between the human and the AI.
        if (!(BoatsGame.curPlayer instanceof AiPlayer) && totalPlayerPointsLabel.getParent() != curPlayerTable) {
            totalPlayerPointsLabel.setFontScale( (GameConfig.SCREEN_TO_WORLD_X)  * 0.5f);
            nonCurPlayerTable.removeActor(totalPlayerPointsLabel);
            curPlayerTable.row();
            curPlayerTable.add(totalPlayerPointsLabel);
        } else if (BoatsGame.curPlayer instanceof AiPlayer && totalPlayerPointsLabel.getParent() != nonCurPlayerTable) {
            totalPlayerPointsLabel.setFontScale( (GameConfig.SCREEN_TO_WORLD_X)  * 0.25f);
            curPlayerTable.removeActor(totalPlayerPointsLabel);
            nonCurPlayerTable.row();
            nonCurPlayerTable.add(totalPlayerPointsLabel);
        }


        // While tokens remain, the new player is announced on the map and the countdown restarts
        // unless the timer is disabled.
        if (GameMap.trashTokens.size() > 0) {
            indicatePlayerLabel(BoatsGame.curPlayer);
            if (BoatsGame.timerDisabled)
                pausedTimer = true;
            else
                pausedTimer = false;
        }
    }

    /**
     * BoatsGame.totalPoints plus the current player's points, or the other player's when the AI is
     * current. For example, 10 banked and 3 held gives 13.
     */
    private int getTotalScore() {
        int curPoints;
        if (BoatsGame.curPlayer instanceof AiPlayer) {
            curPoints = BoatsGame.getNonCurPlayer().getPoints();

        } else curPoints = BoatsGame.curPlayer.getPoints();

        return BoatsGame.totalPoints + curPoints;
    }


    @Override
    public void resize (int width, int height) {
       super.resize(width, height);
       // The map viewport is updated with its own screen size, not the window's, and its override
       // keeps its position.
       tmapVP.update(tmapVP.getScreenWidth(), tmapVP.getScreenHeight());
    }

    @Override
    public void render (float dt) {
        Gdx.gl.glClearColor(0,0,0,1);
        Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);
        // Each stage applies its own viewport before drawing, and the map stage draws second so it
        // appears over the background.
        getViewport().apply();
        super.act(dt);
        super.draw();
        tmapVP.apply();
        mapStage.act(dt);
        mapStage.draw();


        // Counting stops while a turn has ended, while the timer is disabled, or while ignoreTimer
        // is set.
        if (!pausedTimer && !ignoreTimer) updateTimer(dt);
    }

    private void updateTimer(float dt) {
        // Time runs only while the current player is neither paused nor moving. Math.ceil rounds
        // up, so 0.3 seconds left still shows 0:01; at zero, the recognition screen opens instead.
        if (!BoatsGame.curPlayer.isPaused() && !BoatsGame.curPlayer.isMoving()) {
            timeRemaining -= dt;
            double newTime = Math.ceil(timeRemaining);
            if (newTime <= 0) ScreenManager.getInstance().showScreen(Screens.RECOGNITION, false);
            else timerLbl.setText(convertToTime(newTime));
        }
    }

    private String convertToTime (double time) {
        // Minutes, then zero-padded seconds: 75 gives 1 and "015" trimmed to "15", so "1:15"; 5
        // gives "0:05".
        int mins = (int)Math.floor(time / 60D);
        String secs = "0" + (int)Math.round(time % 60D);
        secs = secs.substring(secs.length() - 2);
        return mins + ":" + secs;
    }

    public void hide () {
        // Pauses both players while another screen is shown.
        BoatsGame.pausePlayers(false);
        super.hide();
    }

    public void show () {
        super.show();
    }

    public void resume () {
        super.resume();
        // Scanning is allowed again on return, and resize re-applies the map viewport.
        scanCodeHit = false;
        resize(getViewport().getScreenWidth(), getViewport().getScreenHeight());
    }

    public void dispose () {
        super.dispose();
        new AssetManager().clear();
        // Matches setupPlayers, so the actors stop calling a disposed screen.
        player1.playerActor.removePlayerActionListener(this);
        player2.playerActor.removePlayerActionListener(this);
    }

    public void turnEnded() {
        // The countdown stays paused until updateCurPlayerPoints restarts it while tokens remain.
        pausedTimer = true;
    }

    public void showPointsAwarded () {

        // Each Actions.after waits for the actions already on the label when it is added. So part
        // 1 runs after any running label actions, and part 2 runs after part 1.
        curPlayerPointsLabel.addAction(Actions.after(Actions.run(new Runnable(){
                    public void run() { updateHUDPart1();}
                })
        ));
        curPlayerPointsLabel.addAction(Actions.after(Actions.run(new Runnable(){
                    public void run() { updateHUDPart2(); }
                })
        ));
    }

    /**
     * Shows "+N" starting from the map centre, where N is the player's current points, coloured
     * like the labels of table t.
     */
    private void addPointsAwardAnimation (Player p, Table t, Label l)  {
        int curPoints = p.getPoints();
        Label.LabelStyle style3;
        if (t == nonCurPlayerTable)
            style3 = new Label.LabelStyle(assets.get("game_font.fnt", BitmapFont.class), new Color(1,1,1,1));
        else
            style3 = new Label.LabelStyle(assets.get("game_font.fnt", BitmapFont.class), new Color(0.18f,0.24f,0.35f, 1));

        Label awardPointsLabel = new Label("+" + String.valueOf(curPoints), style3);
        awardPointsLabel.setPosition(mapStage.getWidth()/2 - awardPointsLabel.getWidth()/2, mapStage.getHeight() / 2);

        // Only a positive award sets pointsAwarded and animates: the label flies past the table's
        // centre and shrinks to nothing over POINTS_AWARD.
        if (curPoints > 0) {
            pointsAwarded = true;
            awardPointsLabel.setAlignment(Align.center);
            awardPointsLabel.setFontScale((GameConfig.SCREEN_TO_WORLD_X) * 5f);
            // validate lays out t first, so its position and width are current for the move
            // target.
            t.validate();

            addActor(awardPointsLabel);
            MoveToAction moveAction = new MoveToAction();
            moveAction.setPosition(t.getX() + t.getWidth() / 2.25f + t.getWidth() / 2, t.getY());
            moveAction.setDuration(GameConfig.Durations.POINTS_AWARD);
            FontScaleTo fontScale = new FontScaleTo();
            fontScale.setFontScaleTo(0);
            fontScale.setDuration(GameConfig.Durations.POINTS_AWARD);
            awardPointsLabel.addAction(Actions.parallel(moveAction,fontScale));
        } else {
            addActor(awardPointsLabel);
            awardPointsLabel.addAction(Actions.run(new Runnable() {
                public void run() {
                }
            }));
        }
    }
}
