/*
 * Plays whole games of the boat game on the test's own thread and checks turns, scoring, movement,
 * AI planning, screen flow and the competition and streak dialogs. startGame creates the game once
 * for the class. newGame then builds a board for each game with the plastics on chosen cells and a
 * single start, clears static state left by earlier games, and shows the game screen. pump
 * advances frames by hand: posted work runs, then the current screen renders 0.05 s. Tests tap
 * actors found by type and predicate and wait with until or untilInTime, which fail after a fixed
 * number of frames.
 */
package com.galreria.boats.screen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.galreria.boats.BoatsGame;
import com.galreria.boats.GdxTestHost;
import com.galreria.boats.collectable.CollectibleToken;
import com.galreria.boats.common.BaseToken.Orientation;
import com.galreria.boats.common.Image_Taggable;
import com.galreria.boats.common.SimpleImageButton;
import com.galreria.boats.common.SpecialGridCell;
import com.galreria.boats.config.GameConfig;
import com.galreria.boats.map.GameMap;
import com.galreria.boats.map.MapCell;
import com.galreria.boats.player.AiPlayer;
import com.galreria.boats.player.NavigationTiledMapLayer;
import com.galreria.boats.player.Player;
import com.galreria.boats.player.PlayerActor.Move;
import com.galreria.boats.question.Option;
import com.galreria.boats.question.Questions;
import com.galreria.boats.question.Tips;
import com.galreria.boats.server.StandInServer;
import com.galreria.boats.utils.ScreenManager;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.backends.headless.HeadlessApplicationConfiguration;
import com.badlogic.gdx.backends.headless.HeadlessNet;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.glutils.FileTextureData;
import com.badlogic.gdx.graphics.glutils.PixmapTextureData;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.Container;
import com.badlogic.gdx.scenes.scene2d.ui.ImageButton;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.TextField;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.xguzm.pathfinding.grid.finders.AStarGridFinder;

import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;
import java.util.function.Predicate;

public class VersusGameTest {

    @BeforeClass
    public static void startGame() {
        GdxTestHost.start();
        // The test's thread is the game's render thread.
        BoatsGame.getInstance().create();
        // A camera interface that does nothing, so scan taps never open a camera; the camera test
        // swaps it and then puts this one back.
        BoatsGame.getInstance().setCameraInterface(puzzle -> {});
    }

    @Before
    public void noRunningTotal() {
        // totalPoints is static and is added to at the end of some single-player games, so each
        // test starts from zero.
        BoatsGame.totalPoints = 0;
    }

    /**
     * initialiseGame's steps, on a board whose six plastics lie on the given cells and whose only
     * start is the given cell; then the game screen.
     */
    private static void newGame(boolean twoPlayer, int startCol, int startRow, int[]... plastics) {
        show(Screens.MAIN_MENU);
        // clearMapLayers runs only when an earlier map exists and still has player tokens on it.
        if (BoatsGame.map != null && !GameMap.playerTokens.isEmpty()) {
            BoatsGame.map.clearMapLayers();
        }
        CollectibleToken.getStaticLocations().clear();
        // What restartGame clears between rounds.
        BoatsGame.player1 = BoatsGame.player2 = null;
        GameScreen.alreadyShownScreen = false;
        GameScreen.scanCodeHit = false;
        ScreenManager.getInstance().assets.get("data/new_questions.xml", Questions.class).reset();
        ScreenManager.getInstance().assets.get("data/tips.xml", Tips.class).reset();
        // All 36 inner cells, columns and rows 1 to 6, start out blocked; the plastic cells are
        // then taken out, leaving 30.
        List<MapCell> blocked = new ArrayList<>();
        for (int col = 1; col < 7; col++) {
            for (int row = 1; row < 7; row++) {
                blocked.add(new MapCell(col, row, null));
            }
        }
        for (int[] p : plastics) {
            // remove finds the cell through MapCell equality on column and row, which the
            // assertions elsewhere also rely on.
            blocked.remove(new MapCell(p[0], p[1], null));
        }
        // While the map is built, these 30 cells count as already taken, so its six plastics can
        // only go on the given cells. They are removed again right after, so later placement is
        // not held back.
        CollectibleToken.getStaticLocations().addAll(blocked);
        BoatsGame.map = new GameMap("maps/gameboard.tmx");
        CollectibleToken.getStaticLocations().removeAll(blocked);
        // Only the given start cell is left, so the first boat has no choice of where it starts.
        BoatsGame.map.edgeTiles.removeIf(c -> c.col != startCol || c.row != startRow);
        // The loaded map is shared between games: its cells keep earlier AIs' search marks, which a
        // new AI's finder, numbering its searches from 1 again, would take for its own.
        for (SpecialGridCell[] column : ((NavigationTiledMapLayer) BoatsGame.map.getMap().getLayers().get("navigation")).getNodes()) {
            for (SpecialGridCell cell : column) {
                // Both marks are set to 0 for the finder's class on every cell of the navigation
                // layer.
                cell.setClosedOnJob(0, AStarGridFinder.class);
                cell.setOpenedOnJob(0, AStarGridFinder.class);
            }
        }
        BoatsGame.twoPlayer = twoPlayer;
        BoatsGame.timerDisabled = true;
        // Players are created only after the board and its single start are in place.
        BoatsGame.setupPlayers(twoPlayer);
        show(Screens.GAME);
    }

    /** Frames of 1/20 s as the render thread runs them: what was posted, then the shown screen. */
    private static void pump(float seconds) {
        // Runs seconds / 0.05 frames, rounded up: 0.05 gives one frame, 0.1 gives two.
        for (float t = 0; t < seconds; t += 0.05f) {
            // Posted work runs first, so the screen renders with its results.
            GdxTestHost.render();
            screen().render(0.05f);
        }
    }

    private static void show(Screens screen) {
        ScreenManager.getInstance().showScreen(screen);
        // One frame lets the new screen take over and lay itself out before the caller looks at
        // it.
        pump(0.05f);
    }

    private static AbstractScreen screen() {
        return (AbstractScreen) BoatsGame.game.getScreen();
    }

    private static void tap(Actor actor) {
        GdxTestHost.tap(actor);
        pump(0.05f);
    }

    @SuppressWarnings("unchecked")
    private static <T extends Actor> T find(Class<T> type, Predicate<T> match) {
        List<Actor> all = new ArrayList<>();
        all.add(screen().getRoot());
        // The list grows as groups are visited, so this is a breadth-first walk; the match nearest
        // the root wins.
        for (int i = 0; i < all.size(); i++) {
            if (all.get(i) instanceof Group) {
                all.addAll(Arrays.asList(((Group) all.get(i)).getChildren().toArray()));
            }
            if (type.isInstance(all.get(i)) && match.test((T) all.get(i))) {
                return (T) all.get(i);
            }
        }
        // A missing actor fails the test, and several tests call find only for this check.
        throw new AssertionError("no such " + type.getSimpleName() + " on " + screen());
    }

    private static void until(BooleanSupplier done) {
        for (int frames = 0; !done.getAsBoolean(); frames++) {
            // 600 frames of 0.05 s make 30 s of game time with no real waiting, enough for moves
            // and animations driven by delta time.
            assertTrue("still waiting on " + screen(), frames < 600);
            pump(0.05f);
        }
    }

    /** As until, with frames 1/100 s apart, for what comes off the render thread: loads, replies. */
    private static void untilInTime(BooleanSupplier done) throws InterruptedException {
        for (int frames = 0; !done.getAsBoolean(); frames++) {
            assertTrue("still waiting on " + screen(), frames < 1000);
            // The 10 ms sleep gives work off the render thread real time to finish; 1000 frames
            // allow about ten seconds.
            Thread.sleep(10);
            pump(0.05f);
        }
    }

    private static ImageButton button(String texture) {
        Texture t = ScreenManager.getInstance().assets.get(texture, Texture.class);
        // Buttons are told apart by the texture behind their up image, compared by identity with
        // the asset manager's loaded copy.
        return find(ImageButton.class, b -> b.getStyle().imageUp instanceof TextureRegionDrawable
                && ((TextureRegionDrawable) b.getStyle().imageUp).getRegion().getTexture() == t);
    }

    private static Label label(String text) {
        return find(Label.class, l -> l.getText().toString().equals(text));
    }

    /** The current player's turn as the token screen plays it: Scan Code, the slots, then the tick. */
    private static void play(Move... moves) {
        // The first SimpleImageButton found is taken as Scan Code.
        tap(find(SimpleImageButton.class, b -> true));
        until(() -> screen() instanceof RecognitionScreen);
        for (int i = 0; i < moves.length; i++) {
            // Slots are filled by index from 0, and any slots past the given moves keep what they
            // held. RecognitionScreen.moves is static and must already have at least this many
            // slots.
            RecognitionScreen.moves.set(i, moves[i]);
        }
        tap(button("correct.png"));
        // This waits only until the game screen is back, not until the moves finish; callers wait
        // for those themselves.
        until(() -> screen() instanceof GameScreen);
    }

    private static Player human() {
        // If aiPlayer is neither player, as in two-player games, this returns player1.
        return BoatsGame.player1 == BoatsGame.aiPlayer ? BoatsGame.player2 : BoatsGame.player1;
    }

    @Test
    public void theLoadingScreenLoadsAStepAFrameThenOpensTheMenu() throws Exception {
        AssetManager loaded = ScreenManager.getInstance().assets;
        // A fresh manager has nothing loaded, so the loading screen has real work to do; finally
        // puts the loaded one back for the other tests.
        AssetManager fresh = ScreenManager.getInstance().assets = new AssetManager();
        try {
            ScreenManager.getInstance().showScreen(Screens.LOADING);
            // Checked straight after showScreen with no frame run, so the asset must not have been
            // loaded at once.
            assertFalse(fresh.isLoaded("backboard_for_sale.png"));
            untilInTime(() -> screen() instanceof MainMenuScreen);
            assertTrue(fresh.isLoaded("backboard_for_sale.png"));
        } finally {
            ScreenManager.getInstance().assets = loaded;
        }
    }

    @Test
    public void twoPlayersTakeTurnsAndEachPlasticGivesATipOrAQuestionWithItsPoints() {
        // The start is (3,0), with plastics straight up column 3 in rows 1 to 6, so each FORWARDS
        // moves the first boat one cell onto the next plastic.
        newGame(true, 3, 0, new int[]{3, 1}, new int[]{3, 2}, new int[]{3, 3}, new int[]{3, 4}, new int[]{3, 5}, new int[]{3, 6});
        Player first = BoatsGame.player1;
        Player second = BoatsGame.player2;
        List<String> stops = new ArrayList<>();
        List<Integer> points = new ArrayList<>();

        for (int plastic = 1; plastic <= 6; plastic++) {
            assertSame(first, BoatsGame.curPlayer);
            play(Move.FORWARDS);
            until(() -> screen() instanceof TipScreen || screen() instanceof QuestionScreen);
            // trashTokens holds the plastics still on the board: after plastic n, 6 - n remain.
            assertEquals(6 - plastic, GameMap.trashTokens.size());
            if (screen() instanceof QuestionScreen) {
                stops.add("question");
                // The fourth stop is answered wrongly.
                boolean right = plastic != 4;
                for (Option option : ((QuestionScreen) screen()).question.getOptions()) {
                    // isCorrect() == right picks the first correct option, or on the fourth stop
                    // the first wrong one, and its label is tapped.
                    if (option.isCorrect() == right) {
                        tap(label(option.getOption()));
                        break;
                    }
                }
            } else {
                stops.add("tip");
            }
            tap(label("Continue"));
            // Points are read after Continue, once the stop's award is in.
            points.add(first.getPoints());
            // The turn passes to the second boat, which moves nowhere and hands it back.
            if (plastic < 6) {
                until(() -> BoatsGame.curPlayer == second);
                // An empty move list passes the turn without moving.
                play(Move.EMPTY);
                until(() -> BoatsGame.curPlayer == first);
            }
        }

        assertEquals(Arrays.asList("tip", "question", "tip", "question", "tip", "question"), stops);
        // A tip: 10 for the move and 2 for the tip; a right answer 10 + 5; a wrong one 10.
        assertEquals(Arrays.asList(12, 27, 39, 49, 61, 76), points);
        assertEquals(0, second.getPoints());
        until(() -> screen() instanceof WinScreen);
        // label finds the text or fails, which is the check here.
        label("Player 1 Score: 76");
        label("Player 2 Score: 0");
    }

    @Test
    public void theFirstPlasticOfABoardCanBeTheLastOfTheFourPlastics() {
        // Each board draws its first plastic from the four textures as listed, the last one too.
        boolean last = false;
        // At most 60 boards; the loop stops at the first board whose first plastic uses
        // plastic5.png, and the test fails if none does.
        for (int board = 0; board < 60 && !last; board++) {
            newGame(true, 3, 0, new int[]{1, 1}, new int[]{2, 1}, new int[]{4, 1}, new int[]{5, 1}, new int[]{1, 2}, new int[]{2, 2});
            FileTextureData data = (FileTextureData) GameMap.trashTokens.get(0).getTexture().getTextureData();
            last = data.getFileHandle().name().equals("plastic5.png");
        }
        assertTrue(last);
    }

    @Test
    public void aScanTapOpensTheTokenScreenAtOnceAndOnlyItsCameraButtonTheCamera() {
        List<Boolean> camera = new ArrayList<>();
        BoatsGame.getInstance().setCameraInterface(camera::add);
        try {
            newGame(true, 3, 0, new int[]{1, 1}, new int[]{2, 1}, new int[]{4, 1}, new int[]{5, 1}, new int[]{1, 2}, new int[]{2, 2});
            // GdxTestHost.tap without a pump: no frame runs, so the asserts below see only what
            // the tap itself did.
            GdxTestHost.tap(find(SimpleImageButton.class, b -> true));

            assertTrue(screen() instanceof RecognitionScreen);
            assertTrue(GameScreen.scanCodeHit);
            // Opening the token screen must not start the camera; only the camera button calls the
            // interface, here once with false.
            assertTrue(camera.isEmpty());
            GdxTestHost.tap(button("camera.png"));
            assertEquals(Arrays.asList(false), camera);
        } finally {
            // Puts back the interface from startGame so that later tests don't record into this
            // list.
            BoatsGame.getInstance().setCameraInterface(puzzle -> {});
        }
    }

    @Test
    public void theScreensOverTheGameTakeTheLoadedEmptyTokenAndReleaseTheirPanelPixmaps() {
        newGame(true, 3, 0, new int[]{1, 1}, new int[]{2, 1}, new int[]{4, 1}, new int[]{5, 1}, new int[]{1, 2}, new int[]{2, 2});
        tap(find(SimpleImageButton.class, b -> true));
        Texture empty = ScreenManager.getInstance().assets.get("empty_black.png", Texture.class);
        // The token screen's slots show the loaded empty_black.png asset; find fails if no
        // Image_Taggable uses that texture.
        find(Image_Taggable.class, i -> ((TextureRegionDrawable) i.getDrawable()).getRegion().getTexture() == empty);

        show(Screens.TIP);
        // The panel texture is built from a pixmap, which must already be disposed once the screen
        // is shown.
        assertTrue(panelPixmap().isDisposed());
        show(Screens.QUESTION);
        assertTrue(panelPixmap().isDisposed());
        // CompetitionScreen is built and set directly, not through showScreen.
        CompetitionScreen competition = new CompetitionScreen();
        competition.buildStage();
        BoatsGame.game.setScreen(competition);
        assertTrue(panelPixmap().isDisposed());
    }

    /** The pixmap that the texture behind the screen's panel was made from. */
    private static Pixmap panelPixmap() {
        // The first Container in breadth-first order is taken as the panel.
        Container<?> panel = find(Container.class, c -> true);
        Texture t = ((TextureRegionDrawable) panel.getBackground()).getRegion().getTexture();
        // consumePixmap hands back the pixmap the texture data holds, so its disposed state can be
        // read.
        return ((PixmapTextureData) t.getTextureData()).consumePixmap();
    }

    @Test
    public void aMoveOffTheBoardShakesTheBoatAndDropsTheRestOfItsMoves() {
        // The boat starts at (3,0) facing up. Its path runs (3,1) to (3,3), then (4,3) down to
        // (4,0), and the plastics in rows 5 and 6 lie off it.
        newGame(true, 3, 0, new int[]{1, 5}, new int[]{2, 5}, new int[]{5, 5}, new int[]{6, 5}, new int[]{1, 6}, new int[]{2, 6});
        Player first = BoatsGame.curPlayer;
        assertEquals(Orientation.UP, first.playerActor.getFacingOrientation());

        // Up 3, a right turn, 1 on, a right turn to face down, then 5 down: the fourth step leaves
        // the board, so the boat stops on the edge and the last left turn never runs.
        play(Move.THREE_FORWARD, Move.RIGHT, Move.FORWARDS, Move.RIGHT, Move.FIVE_FORWARD, Move.LEFT);
        until(() -> BoatsGame.curPlayer != first);

        // Four steps down from (4,3) would end at (4,-1); the boat stops at (4,0), the last cell
        // on the board.
        assertEquals(new MapCell(4, 0, null), first.playerActor.getCurCell());
        assertEquals(Orientation.DOWN, first.playerActor.getFacingOrientation());
        assertTrue(first.playerActor.invalidMove);
        assertEquals(5, first.playerActor.movesLeft);
        assertEquals(6, GameMap.trashTokens.size());
        // No plastic is reached, and the turn earns no points at all.
        assertEquals(0, first.getPoints());
    }

    @Test
    public void aBoatTurnedPastAFullCircleStillMovesTheWayItFaces() {
        // The only start is (3,7) on the far edge, where the boat faces down.
        newGame(true, 3, 7, new int[]{1, 1}, new int[]{2, 1}, new int[]{4, 1}, new int[]{5, 1}, new int[]{1, 2}, new int[]{2, 2});
        Player first = BoatsGame.curPlayer;
        assertEquals(Orientation.DOWN, first.playerActor.getFacingOrientation());

        // From 270 degrees, four left turns make 630.
        play(Move.LEFT, Move.LEFT, Move.LEFT, Move.LEFT, Move.FORWARDS);
        until(() -> BoatsGame.curPlayer != first);

        // Facing down, one forward goes from row 7 to row 6.
        assertEquals(new MapCell(3, 6, null), first.playerActor.getCurCell());
        assertEquals(Orientation.DOWN, first.playerActor.getFacingOrientation());
        assertFalse(first.playerActor.invalidMove);
        CollectibleToken token = GameMap.trashTokens.get(0);
        // The angle is reduced modulo 360 for either sign: 810 - 720 = 90 is up, -450 + 720 = 270
        // down, -540 + 720 = 180 left, 720 - 720 = 0 right.
        assertEquals(Orientation.UP, token.getFacingOrientation(810));
        assertEquals(Orientation.DOWN, token.getFacingOrientation(-450));
        assertEquals(Orientation.LEFT, token.getFacingOrientation(-540));
        assertEquals(Orientation.RIGHT, token.getFacingOrientation(720));
    }

    @Test
    public void theSecondBoatStartsOnTheEdgeOppositeTheFirst() {
        newGame(true, 3, 0, new int[]{1, 1}, new int[]{2, 1}, new int[]{4, 1}, new int[]{5, 1}, new int[]{1, 2}, new int[]{2, 2});
        // A second map is built by hand, so that each player's start can be steered through
        // edgeTiles before its Player is made.
        BoatsGame.map.clearMapLayers();
        BoatsGame.player1 = BoatsGame.player2 = null;
        GameMap map = BoatsGame.map = new GameMap("maps/gameboard.tmx");
        // The starts on the left and right edges, corners aside.
        List<MapCell> sides = new ArrayList<>(map.edgeTiles);
        sides.removeIf(c -> c.row == 0 || c.row == 7);

        // Only (0,3) is left, so the first Player starts there.
        map.edgeTiles.removeIf(c -> c.col != 0 || c.row != 3);
        Player first = new Player("1", map, false);
        map.edgeTiles.clear();
        // The second Player may start on any left or right side cell, and it has to land on the
        // right edge, opposite the first.
        map.edgeTiles.addAll(sides);
        Player second = new Player("2", map, false);

        assertEquals(new MapCell(0, 3, null), first.playerActor.getCurCell());
        assertEquals(7, second.playerActor.getColumn());
        // The opposite cell keeps the row and swaps column 7 for column 0.
        assertEquals(new MapCell(0, 5, null), new MapCell(7, 5, null).getOppositeEdgeCell());
    }

    @Test
    public void theAiHeadsForTheNearestPlasticAndTheTipPointsGoToTheHuman() {
        // Single player. The AI starts at (3,0); the plastic at (1,1) is 2 + 1 = 3 steps away and
        // the one at (3,5) is five.
        newGame(false, 3, 0, new int[]{1, 1}, new int[]{3, 5}, new int[]{5, 5}, new int[]{6, 5}, new int[]{5, 6}, new int[]{6, 6});
        AiPlayer ai = BoatsGame.aiPlayer;
        assertEquals(new MapCell(3, 0, null), ai.playerActor.getCurCell());
        assertEquals(new MapCell(1, 1, null), ai.determineShortestTokenCollectionPaths().first);

        // The human passes each turn; the AI plans and moves by itself.
        for (int frames = 0; !(screen() instanceof TipScreen); frames++) {
            assertTrue("the AI never reached its plastic", frames < 1200);
            // The human passes only on their own turn with their boat at rest, so a pass never
            // overlaps a move.
            if (BoatsGame.curPlayer != ai && !BoatsGame.curPlayer.isMoving()) {
                play(Move.EMPTY);
            }
            pump(0.05f);
        }
        assertEquals(new MapCell(1, 1, null), ai.playerActor.getCurCell());
        assertEquals(5, GameMap.trashTokens.size());
        tap(label("Continue"));
        assertEquals(10, ai.getPoints());
        // The AI gets the 10 for the move, and the human gets the 2 for the tip shown after the
        // AI's stop.
        assertEquals(2, human().getPoints());
    }

    @Test
    public void aHardAiCommitsItsWholePathInOneTurn() {
        newGame(false, 3, 0, new int[]{1, 1}, new int[]{3, 5}, new int[]{5, 5}, new int[]{6, 5}, new int[]{5, 6}, new int[]{6, 6});
        AiPlayer ai = BoatsGame.aiPlayer;
        // With (1,1) gone, the nearest plastic is (3,5), five cells straight up from (3,0).
        BoatsGame.map.getCollectibleToken(new MapCell(1, 1, null)).removeCollectable();
        ai.difficulty = AiPlayer.Difficulty.HARD;

        // Five cells up to the plastic at (3, 5): the whole path this turn, where NORMAL takes half.
        List<Move> path = ai.calculateMoves(ai.determineShortestTokenCollectionPaths().second);
        // setAIPlayerActions fills ai.moves for this turn; at HARD it must equal calculateMoves on
        // the whole path.
        ai.setAIPlayerActions();
        assertEquals(path, ai.moves);
    }

    @Test
    public void theTotalCountsTheHumansPointsAndStaysWithTheHumanAsTurnsPass() {
        do {
            // Repeated until the human moves first, since the start order can differ from one game
            // to the next.
            newGame(false, 3, 0, new int[]{1, 3}, new int[]{1, 4}, new int[]{6, 3}, new int[]{6, 4}, new int[]{1, 5}, new int[]{6, 5});
        } while (BoatsGame.curPlayer == BoatsGame.aiPlayer);
        human().awardPoints(GameConfig.PointsType.TIP);
        // Shown again so the label is read after the 2 TIP points are awarded.
        show(Screens.GAME);
        label("Total = 2");

        // The human passes; the AI's turn, on the same game screen, takes no plastic.
        play(Move.EMPTY);
        until(() -> BoatsGame.curPlayer == BoatsGame.aiPlayer);
        until(() -> BoatsGame.curPlayer == human());
        // Two more frames let the game screen update its labels for the new turn.
        pump(0.1f);

        assertEquals(6, GameMap.trashTokens.size());
        Label total = find(Label.class, l -> l.getText().toString().startsWith("Total = "));
        // The total shares a parent with the human's name label, so it stayed with the human
        // through the AI's turn.
        assertSame(label(human().toString()).getParent(), total.getParent());
    }

    @Test
    public void withTwoPlayersTheTotalIsTheCurrentPlayersAndStaysUnderThem() {
        newGame(true, 3, 0, new int[]{1, 1}, new int[]{2, 1}, new int[]{4, 1}, new int[]{5, 1}, new int[]{1, 2}, new int[]{2, 2});
        // Player 1 has 2 points, yet after the pass the total shows player 2's 0.
        BoatsGame.player1.awardPoints(GameConfig.PointsType.TIP);
        play(Move.EMPTY);
        until(() -> BoatsGame.curPlayer == BoatsGame.player2);
        pump(0.1f);

        assertSame(label("Player 2").getParent(), label("Total = 0").getParent());
    }

    @Test
    public void theWinnerHasMorePointsATieGoesToPlayerOneAndReplayKeepsTheTimerOff() {
        newGame(true, 3, 0, new int[]{1, 1}, new int[]{2, 1}, new int[]{4, 1}, new int[]{5, 1}, new int[]{1, 2}, new int[]{2, 2});
        BoatsGame.player2.awardPoints(GameConfig.PointsType.TIP);
        assertSame(BoatsGame.player2, BoatsGame.getWinningPlayer());
        BoatsGame.player1.awardPoints(GameConfig.PointsType.TIP);
        // It is now 2 each, and the tie goes to player 1.
        assertSame(BoatsGame.player1, BoatsGame.getWinningPlayer());

        show(Screens.WIN);
        label("Player 1 Score: 2");
        Player before = BoatsGame.player1;
        // Replay is the last button the win screen adds.
        tap(screen().getActors().peek());
        until(() -> screen() instanceof GameScreen);

        assertTrue(BoatsGame.timerDisabled);
        assertTrue(BoatsGame.twoPlayer);
        // A new player1 object with 0 points shows that replay built fresh players.
        assertTrue(BoatsGame.player1 != before && BoatsGame.player1.getPoints() == 0);
        assertEquals(6, GameMap.trashTokens.size());
    }

    @Test
    public void theStreakAddsEachGameToTheTotalThatTheNextGameShows() throws Exception {
        StandInServer server = StandInServer.start(0, "stubs/com/galreria/boats/server/seed.json");
        System.setProperty("boats.server", "http://127.0.0.1:" + server.port() + "/");
        // The connection check always says online, and a HeadlessNet is installed if none exists,
        // so HTTP calls can be made.
        BoatsGame.getInstance().setConnectionInterface(() -> true);
        if (Gdx.net == null) {
            Gdx.net = new HeadlessNet(new HeadlessApplicationConfiguration());
        }
        try {
            // Below 80 points at the end: the competition dialog, and the total takes the game.
            lastPlasticForTheHuman(0);
            until(() -> screen() instanceof SinglePlayerCompetitionScreen);
            // The first game ends on 12, the tip's 10 + 2, added to a total that started at 0.
            assertEquals(12, BoatsGame.totalPoints);

            // 80 or more: the streak dialog; accepting sends the mail and starts the next game.
            lastPlasticForTheHuman(7);
            until(() -> screen() instanceof SinglePlayerContinueStreak);
            // The total is not added to when the dialog opens: it still holds the first game's 12.
            assertEquals(12, BoatsGame.totalPoints);
            tap(button("correct.png"));
            untilInTime(() -> screen() instanceof GameScreen);

            // 12 + 82 = 94: the second game's 70 preset points plus 12 are added only on
            // acceptance, and the new game starts the human on 0.
            assertEquals(94, BoatsGame.totalPoints);
            assertEquals(0, human().getPoints());
            find(Label.class, l -> l.getText().toString().equals("Total = 94"));
            // The mail is sent off the render thread, so this polls for up to about 5 s.
            for (int i = 0; i < 100 && server.mails.isEmpty(); i++) {
                Thread.sleep(50);
            }
            assertTrue(server.mails.get(0).get("message").toString().contains("Current Total Points: 94"));
        } finally {
            System.clearProperty("boats.server");
            server.stop();
        }
    }

    @Test
    public void aCompetitionEntryThatIsNotDeliveredIsKeptAndThePlayerTold() throws Exception {
        // Binding port 0 gets a free port, and closing it at once leaves a port with nothing
        // listening, so every call fails to connect.
        ServerSocket gone = new ServerSocket(0);
        gone.close();
        System.setProperty("boats.server", "http://127.0.0.1:" + gone.getLocalPort() + "/");
        BoatsGame.getInstance().setConnectionInterface(() -> true);
        if (Gdx.net == null) {
            Gdx.net = new HeadlessNet(new HeadlessApplicationConfiguration());
        }
        try {
            lastPlasticForTheHuman(7);
            until(() -> screen() instanceof SinglePlayerContinueStreak);
            AbstractScreen streak = screen();
            tap(button("correct.png"));
            untilInTime(() -> label("Please ensure you have internet connection before continuing!").isVisible());
            assertSame(streak, screen());
            // A failed send leaves the 82 with the player, keeps the total at 0 and keeps the
            // dialog on screen.
            assertEquals(0, BoatsGame.totalPoints);
            assertEquals(82, human().getPoints());

            CompetitionDetailsScreen details = new CompetitionDetailsScreen();
            details.buildStage();
            BoatsGame.game.setScreen(details);
            // Each find takes the first field that is still empty, so after the first one is
            // filled the second call reaches the next.
            find(TextField.class, f -> f.getText().isEmpty()).setText("Ann");
            find(TextField.class, f -> f.getText().isEmpty()).setText("0123456789");
            // The warning is looked up by its first text before the tap, because the tap changes
            // that text.
            Label warning = find(Label.class, l -> l.getText().toString().startsWith("Please enter"));
            tap(button("correct.png"));
            untilInTime(warning::isVisible);
            assertEquals("Please ensure you have internet connection before continuing!", warning.getText().toString());
            assertSame(details, screen());
            // The entered text is kept after the failure.
            find(TextField.class, f -> f.getText().equals("Ann"));
        } finally {
            System.clearProperty("boats.server");
        }
    }

    /**
     * One plastic left, next to the human's boat, with the given tens of points already won: the
     * human's first turn takes it (the AI cannot reach it in one turn) and ends the game.
     */
    private static void lastPlasticForTheHuman(int tens) {
        newGame(false, 3, 0, new int[]{1, 1}, new int[]{3, 5}, new int[]{5, 5}, new int[]{6, 5}, new int[]{5, 6}, new int[]{6, 6});
        // Iterates over a copy, so the loop is unaffected if removeCollectable changes
        // trashTokens.
        for (CollectibleToken token : new ArrayList<>(GameMap.trashTokens)) {
            if (!token.curCell.equals(new MapCell(1, 1, null))) {
                token.removeCollectable();
            }
        }
        Player human = human();
        for (int i = 0; i < tens; i++) {
            // Each NAVIGATION award is worth 10, so tens of 7 presets 70 points.
            human.awardPoints(GameConfig.PointsType.NAVIGATION);
        }
        // Waits for the human's turn with the AI's boat at rest, since the AI may move first.
        until(() -> BoatsGame.curPlayer == human && !BoatsGame.aiPlayer.isMoving());
        play(Move.FORWARDS);
        until(() -> screen() instanceof TipScreen);
        tap(label("Continue"));
        // For example, tens of 7 gives 70 + 10 for the move + 2 for the tip = 82.
        assertEquals(10 * tens + 12, human.getPoints());
    }
}
