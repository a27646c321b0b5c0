/*
 * Checks what the map-complete screen does when its tick is tapped: which screen follows, what it
 * appends to the completed-maps record, and the counters it leaves in sharedPref. The @Before step
 * signs in user 1 and makes pack 1 a pack of three maps. Each test then names the map just played
 * and the record already on disk through complete, and reads the results back. Record entries are
 * pack_map pairs, each followed by a comma.
 */
package com.galreria.boats.screen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import com.galreria.boats.GdxTestHost;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Preferences;
import com.badlogic.gdx.scenes.scene2d.ui.ImageButton;

import org.junit.Before;
import org.junit.Test;

public class MapCompleteScreenTest {

    private Preferences shared;
    private Preferences puzzle;

    @Before
    public void signedInInPack1Of3Maps() {
        GdxTestHost.start();
        shared = Gdx.app.getPreferences("sharedPref");
        shared.putString("userID", "1");
        shared.flush();
        puzzle = Gdx.app.getPreferences("currentPuzzle");
        puzzle.putInteger("packID", 1);
        puzzle.putInteger("numMapsInPack_1", 3);
        puzzle.flush();
    }

    /** Shows "map complete" for the map with the given record (null: none kept yet), and taps ✓. */
    private Screens complete(String mapID, String recorded) {
        puzzle.putString("mapID", mapID);
        puzzle.flush();
        // Null skips the write. An empty string still writes the file, with no entries. The false
        // argument overwrites the file rather than appending to it.
        if (recorded != null) {
            Gdx.files.local("completed_maps1.csv").writeString(recorded, false);
        }
        AbstractScreen screen = Screens.MAP_COMPLETE.getScreen();
        screen.buildStage();
        // The tap goes to the ImageButton found under the screen's root, the tick; nextScreen then
        // gives the screen that the tap switched to.
        GdxTestHost.tap(GdxTestHost.find(screen.getRoot(), ImageButton.class));
        return GdxTestHost.nextScreen();
    }

    private static String record() {
        return Gdx.files.local("completed_maps1.csv").readString();
    }

    @Test
    public void lastMapOfThePackCompletesThePack() {
        // Maps 1 and 2 of pack 1 are on record (2_4 belongs to pack 2), so map 3 makes three of
        // three: 1_3 is appended and endTime is set.
        assertEquals(Screens.PACKCOMPETITION, complete("3", "1_1,2_4,1_2,"));
        assertEquals("1_1,2_4,1_2,1_3,", record());
        assertEquals(1, shared.getInteger("maps_completed"));
        assertNotEquals(0, shared.getLong("endTime"));
    }

    @Test
    public void anyOtherMapReturnsToTheMapList() {
        // Here map 2 brings pack 1 only to 1_1 and 1_2, two of three, so the map list follows.
        assertEquals(Screens.MAP, complete("2", "1_1,2_4,2_5,"));
        assertEquals("1_1,2_4,2_5,1_2,", record());
        // A map done before is not recorded again, and does not finish the pack again.
        assertEquals(Screens.MAP, complete("1", "1_1,1_2,1_3,"));
        assertEquals("1_1,1_2,1_3,", record());
        assertEquals(0, shared.getLong("endTime"));
    }

    @Test
    public void theFirstMapDoneIsRecordedWhenNoRecordIsKeptYet() {
        // With no file on disk, the record is created holding just this map's entry.
        assertEquals(Screens.MAP, complete("1", null));
        assertEquals("1_1,", record());
    }

    @Test
    public void competitionPackIsCompleteWhenAllItsMapsAreDoneUnderThePassword() {
        // Maps done in an earlier run still count once the pack password is active.
        shared.putBoolean("passwordStatus", true);
        // maps_completed goes from 2 to 3 as map 3 is finished, matching the pack's three maps.
        shared.putInteger("maps_completed", 2);
        shared.flush();
        assertEquals(Screens.PACKCOMPETITION, complete("3", "1_1,1_2,1_3,"));
        assertEquals(3, shared.getInteger("maps_completed"));
        assertNotEquals(0, shared.getLong("endTime"));
    }

    @Test
    public void aMapDoneAgainUnderThePasswordCountsOnce() {
        shared.putBoolean("passwordStatus", true);
        shared.flush();
        // The first call writes an empty record, so map 1 is new; the next two find 1_1 already
        // recorded, and the count stays at 1.
        assertEquals(Screens.MAP, complete("1", ""));
        assertEquals(Screens.MAP, complete("1", "1_1,"));
        assertEquals(Screens.MAP, complete("1", "1_1,"));
        assertEquals(1, shared.getInteger("maps_completed"));
    }
}
