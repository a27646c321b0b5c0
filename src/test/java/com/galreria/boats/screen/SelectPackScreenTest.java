/*
 * Tests the pack list and the map list against a local StandInServer seeded from a JSON file,
 * whose address the screens read from the boats.server system property. Each test points that
 * property at the running server, at a port where nothing should answer, or at a path the server
 * answers with 404. It then collects the Label texts under the screen's ScrollPane. The cache
 * files written after a good reply (packs.json, packs_user<id>.json, packMaps<id>.json) are what
 * the failure tests fall back on; the connection screen is expected when there is nothing to show.
 */
package com.galreria.boats.screen;

import static org.junit.Assert.assertEquals;

import com.galreria.boats.GdxTestHost;
import com.galreria.boats.server.StandInServer;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Preferences;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class SelectPackScreenTest {

    /**
     * The order is the order the labels sit in the menu, as labels walks it depth first.
     */
    private static final List<String> FREE_AND_OWNED = Arrays.asList("Harbour Pack", "Competition Pac...");
    private static StandInServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        // port() gives the port the server listens on, so every base URL below is built from it
        // rather than from a fixed number.
        server = StandInServer.start(0, "stubs/com/galreria/boats/server/seed.json");
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
        // Cleared so that later test classes don't inherit this address.
        System.clearProperty("boats.server");
    }

    @Before
    public void serverUp() {
        GdxTestHost.start();
        // Set again before every test, since serverDown and serverErrs overwrite it for the rest
        // of a test.
        System.setProperty("boats.server", "http://127.0.0.1:" + server.port() + "/");
    }

    private static void serverDown() {
        // Nothing is expected to listen on port 1 of the loopback address, so calls fail to
        // connect instead of getting a status back.
        System.setProperty("boats.server", "http://127.0.0.1:1/");
    }

    /** The server is up but answers every call with an error status (404). */
    private static void serverErrs() {
        System.setProperty("boats.server", "http://127.0.0.1:" + server.port() + "/gone/");
    }

    private static void signIn() {
        Preferences shared = Gdx.app.getPreferences("sharedPref");
        shared.putString("userID", "1");
        shared.putString("first_name", "Pat");
        shared.putString("last_name", "Player");
        shared.putString("email", "player@boats.example");
        shared.putString("password", "password1");
        shared.flush();
    }

    /**
     * Opens the pack list as the main menu does and waits for its menu, and for the caches written
     * after it: the names it lists.
     */
    private static List<String> listed() throws InterruptedException {
        SelectPackScreen screen = new SelectPackScreen();
        screen.buildStage();
        // A null id means no signed-in user; then only packs.json is waited on.
        String id = Gdx.app.getPreferences("sharedPref").getString("userID", null);
        ScrollPane menu = null;
        // Up to 10000 tries of about 1 ms each. && binds tighter than ||, so the user cache is
        // required only when id is non-null. If time runs out, the menu may still be null and the
        // list comes back empty, which fails the comparison.
        for (int i = 0; i < 10000 && (menu == null || !Gdx.files.local("packs.json").exists()
                || id != null && !Gdx.files.local("packs_user" + id + ".json").exists()); i++) {
            Thread.sleep(1);
            GdxTestHost.render();
            menu = GdxTestHost.find(screen.getRoot(), ScrollPane.class);
        }
        List<String> names = new ArrayList<>();
        labels(menu, names);
        return names;
    }

    /** Builds the screen only once its replies are in (the cache is written), then renders: the names it lists. */
    private static List<String> listedAfterReply(AbstractScreen screen, String cache) throws InterruptedException {
        // Nothing is rendered while waiting, and the caller built the screen before this method
        // ran, so the replies are in before buildStage.
        for (int i = 0; i < 10000 && !Gdx.files.local(cache).exists(); i++) {
            Thread.sleep(1);
        }
        screen.buildStage();
        GdxTestHost.render();
        List<String> names = new ArrayList<>();
        labels(GdxTestHost.find(screen.getRoot(), ScrollPane.class), names);
        return names;
    }

    private static Screens nextScreen() throws InterruptedException {
        Screens next = null;
        // Up to 100 polls 100 ms apart, about ten seconds; null if no switch was ever requested.
        for (int i = 0; i < 100 && next == null; i++) {
            Thread.sleep(100);
            next = GdxTestHost.nextScreen();
        }
        return next;
    }

    /**
     * Depth first in child order, so the names come out in the order the screen holds them; actors
     * that are neither labels nor groups add nothing.
     */
    private static void labels(Actor actor, List<String> names) {
        if (actor instanceof Label) {
            names.add(((Label) actor).getText().toString());
        } else if (actor instanceof Group) {
            for (Actor child : ((Group) actor).getChildren()) {
                labels(child, names);
            }
        }
    }

    @Test
    public void signedInUserSeesTheFreePacksAndThoseTheyOwn() throws Exception {
        signIn();
        assertEquals(FREE_AND_OWNED, listed());
    }

    @Test
    public void aPackPasswordStoredOverTheAccountPasswordKeepsTheOwnedPacks() throws Exception {
        signIn();
        // As PackPassword leaves it once pack 2 is unlocked.
        Preferences shared = Gdx.app.getPreferences("sharedPref");
        // The password pref now holds a pack password in place of the account one, and the owned
        // pack must still be listed.
        shared.putString("password", "race2024");
        shared.putBoolean("passwordStatus", true);
        shared.flush();
        assertEquals(FREE_AND_OWNED, listed());
    }

    @Test
    public void theMenuIsBuiltWhenTheRepliesComeBeforeTheScreen() throws Exception {
        signIn();
        assertEquals(FREE_AND_OWNED, listedAfterReply(new SelectPackScreen(), "packs_user1.json"));
    }

    @Test
    public void withoutAUserOnlyTheFreePacksAreListed() throws Exception {
        assertEquals(Arrays.asList("Harbour Pack"), listed());
    }

    @Test
    public void withTheServerDownTheCachedListIsShown() throws Exception {
        signIn();
        // The first call fills both caches while the server is up; the second runs with it
        // unreachable.
        listed();
        serverDown();
        assertEquals(FREE_AND_OWNED, listed());
    }

    @Test
    public void anErrorStatusIsAFailureSoTheCachedListIsShown() throws Exception {
        signIn();
        // Same as above, but the server answers with an error status, which must be handled as a
        // failure rather than as an empty reply.
        listed();
        serverErrs();
        assertEquals(FREE_AND_OWNED, listed());
    }

    @Test
    public void withTheServerDownAndNoCacheTheConnectionScreenAppears() throws Exception {
        serverDown();
        // With no reply to fall back on, building the stage alone is enough to request the
        // connection screen.
        new SelectPackScreen().buildStage();
        assertEquals(Screens.CONNECTION_REQUEST, nextScreen());
    }

    @Test
    public void aPacksMapsAreListedForAUserWithNoMapDoneWhenTheReplyComesFirst() throws Exception {
        signIn();
        // SelectMapScreen takes the pack id in an Object array, and its cache file is named after
        // that id.
        assertEquals(Arrays.asList("Calm Bay", "Reef Run", "Rocky Cove"),
                listedAfterReply(new SelectMapScreen(new Object[]{1}), "packMaps1.json"));
    }

    @Test
    public void anErrorStatusForAPacksMapsShowsTheConnectionScreen() throws Exception {
        serverErrs();
        // An error status for pack 1's maps is expected to request the connection screen.
        new SelectMapScreen(new Object[]{1}).buildStage();
        assertEquals(Screens.CONNECTION_REQUEST, nextScreen());
    }
}
