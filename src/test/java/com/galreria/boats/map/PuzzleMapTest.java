/*
 * Plays map 3 end to end without a phone. PuzzleXMLGenerator turns a layout string into a TMX
 * file, and BoatsGame loads it. Moves are then fed to the current player while the map stage is
 * stepped until a result screen is queued. The tests share static state in BoatsGame and
 * GameMap.trashTokens. Each test therefore starts the Gdx host again, which empties local files,
 * preferences and queued screens, and then clears the board and player.
 */
package com.galreria.boats.map;

import static com.galreria.boats.player.PlayerActor.Move.FORWARDS;
import static com.galreria.boats.player.PlayerActor.Move.FOUR_BACKWARD;
import static com.galreria.boats.player.PlayerActor.Move.FOUR_FORWARD;
import static com.galreria.boats.player.PlayerActor.Move.LEFT;
import static com.galreria.boats.player.PlayerActor.Move.THREE_FORWARD;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.galreria.boats.BoatsGame;
import com.galreria.boats.GdxTestHost;
import com.galreria.boats.common.BaseToken;
import com.galreria.boats.player.PlayerActor;
import com.galreria.boats.screen.Screens;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Preferences;
import com.badlogic.gdx.maps.MapLayer;

import org.junit.Before;
import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class PuzzleMapTest {

    /** Seeded map 3, "Reef Run": start (6: heading 270) at col 4 row 6, plastic at col 4 row 2, reef on row 4. */
    private static final String REEF_RUN = "1,1,1,1,1,1,1,1,1,1,1,1,6,1,1,1,1,1,1,1,1,1,1,1,"
            + "1,0,0,0,0,0,1,1,1,1,1,0,1,1,1,1,1,1,1,1,2,1,1,1,1,1,1,1,1,1,1,1,1,1,1,1,1,1,1,1";

    @Before
    public void host() {
        GdxTestHost.start();
        // No board or player left over from other tests: the first map of each test is initialised.
        BoatsGame.map = null;
        BoatsGame.player1 = null;
    }

    /** What SelectMapScreen does when the map is tapped, up to the puzzle screen. */
    private static void openReefRun() {
        PuzzleXMLGenerator generator = new PuzzleXMLGenerator();
        generator.copyFromAssets();
        generator.fileGenerator("map3.tmx", REEF_RUN, false);
        // The puzzle preferences hold the map id and the boat's start heading, taken from the same
        // layout string and flushed before the board is built.
        Preferences puzzle = Gdx.app.getPreferences("currentPuzzle");
        puzzle.putString("mapID", "3");
        puzzle.putFloat("boatOrientation", generator.getBoatOrientation(REEF_RUN));
        puzzle.flush();
        // The first opening in a test initialises the puzzle; the second sail of the failing-map
        // test finds a board already there and restarts it instead.
        if (BoatsGame.map == null) {
            BoatsGame.initialisePuzzle("map3.tmx");
        } else {
            BoatsGame.restartPuzzle("map3.tmx");
        }
        Screens.PUZZLE.getScreen();
    }

    /** Runs the moves as the token screen hands them over, until the puzzle asks for its result screen. */
    private static Screens sail(PlayerActor.Move... moves) {
        openReefRun();
        // The moves are in place before setActions is called, as when the token screen hands them
        // over.
        BoatsGame.curPlayer.moves.addAll(Arrays.asList(moves));
        BoatsGame.curPlayer.setActions();
        Screens next = null;
        // Runs at most 1200 steps of 0.05 s, which is 60 s of stage time, and returns null if no
        // showScreen was queued by then; nextScreen ignores other posted work.
        for (int i = 0; i < 1200 && next == null; i++) {
            BoatsGame.mapStage.act(0.05f);
            next = GdxTestHost.nextScreen();
        }
        return next;
    }

    @Test
    public void layoutBecomesAMapFileThatGameMapLoads() {
        openReefRun();
        GameMap map = BoatsGame.map;

        List<String> layers = new ArrayList<>();
        for (MapLayer layer : map.getMap().getLayers()) {
            layers.add(layer.getName());
        }
        assertEquals(Arrays.asList("background", "foreground", "navigation", "collectables", "players"), layers);
        // The start cell is the only edge tile and the plastic's cell the only collectible, with
        // one trash token on it.
        assertEquals(Arrays.asList(new MapCell(4, 6, null)), map.edgeTiles);
        assertEquals(Arrays.asList(new MapCell(4, 2, null)), map.collectibleTiles);
        assertEquals(1, GameMap.trashTokens.size());
        assertEquals(new MapCell(4, 2, null), GameMap.trashTokens.get(0).getCurCell());
        assertNull(map.pathTiles.getCell(1, 4));
        assertNotNull(map.pathTiles.getCell(0, 4));

        PlayerActor boat = BoatsGame.curPlayer.playerActor;
        assertEquals(new MapCell(4, 6, null), boat.getCurCell());
        // A heading of 270 degrees makes the boat face DOWN.
        assertEquals(270f, boat.getRotation(), 0);
        assertEquals(BaseToken.Orientation.DOWN, boat.getFacingOrientation());
    }

    @Test
    public void movesThatEndOnThePlasticCompleteTheMap() {
        assertEquals(Screens.MAP_COMPLETE, sail(LEFT, THREE_FORWARD, LEFT, FOUR_BACKWARD, LEFT, THREE_FORWARD));
        // Reaching the plastic removes its token.
        assertTrue(GameMap.trashTokens.isEmpty());
        assertEquals(new MapCell(4, 2, null), BoatsGame.curPlayer.playerActor.getCurCell());
    }

    @Test
    public void movesThatMissThePlasticFailTheMap() {
        // Straight down runs into the reef after one tile; a clear route can still end off the plastic.
        assertEquals(Screens.MAP_FAILED, sail(FOUR_FORWARD));
        // From row 6, one tile down is row 5.
        assertEquals(new MapCell(4, 5, null), BoatsGame.curPlayer.playerActor.getCurCell());
        assertEquals(Screens.MAP_FAILED, sail(LEFT, FORWARDS));
        // The failed route leaves the plastic's token in place.
        assertEquals(1, GameMap.trashTokens.size());
    }
}
