/*
 * Drives the app end to end under Robolectric. Each test starts AndroidLauncher the way the phone
 * does, follows the started activities by their intents, and fills in and clicks the real views.
 * It then checks the local HTTP server's records, the Android and libGDX preferences, the toasts,
 * and the screen the game was asked to show. Server replies arrive asynchronously, so every check
 * after a request goes through waitFor, which runs the main looper until the condition holds. Each
 * test gets a new server on a fixed port and a new launcher from login().
 */
package com.galreria.boats;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.widget.EditText;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Preferences;
import com.galreria.boats.screen.Screens;
import com.galreria.boats.server.StandInServer;
import com.galreria.boats.stubs.ShadowRetrofitPlatform;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

/**
 * The jobs that talk to the server, each run from AndroidLauncher against the server stand-in. The
 * seed user is player@boats.example / password1 (id 1); pack 2 takes the pack password race2024.
 * Retrofit calls back on the main thread, as on the phone; the own sandbox also gives APIClient
 * its own statics.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowRetrofitPlatform.class, instrumentedPackages = "retrofit2")
public class AccountJobsTest {

    private static final String EMAIL = "player@boats.example";
    /**
     * Static so it outlives each test instance, since JUnit builds a new instance per test; the
     * port found by the first start is reused by all later ones.
     */
    private static int port;
    /**
     * Replaced by reseed when a test needs other seed data.
     */
    private StandInServer server;
    /**
     * Set by login(); packPassword reuses it when it is already present.
     */
    private AndroidLauncher launcher;

    /** A fresh server per test, always on the port the first one took: APIClient reads it once. */
    @Before
    public void startServer() throws Exception {
        // On the first test the port is still 0, and the port the server actually took is read
        // back on the next line.
        server = StandInServer.start(port, "stubs/com/galreria/boats/server/seed.json");
        port = server.port();
        // Set before any activity starts, so the app talks to this server.
        System.setProperty("boats.server", "http://127.0.0.1:" + port + "/");
    }

    @After
    public void stopServer() {
        server.stop();
    }

    @AfterClass
    public static void clearServer() {
        // Cleared only after the last test, so every test in between sees the same address.
        System.clearProperty("boats.server");
    }

    @Test
    public void signInStoresTheUserThenOpensTheDetailsFormOrTheGame() throws Exception {
        LoginActivity login = login();
        signIn(login, EMAIL, "password1");
        // The form closes only after the server answers, so the looper is run until it does.
        waitFor(login::isFinishing);
        // The sign-in reply is stored in the sharedPref preferences, password included.
        SharedPreferences user = prefs("sharedPref");
        assertEquals("1", user.getString("userID", null));
        assertEquals("Pat", user.getString("first_name", null));
        assertEquals("0821234567", user.getString("cell_num", null));
        assertEquals("password1", user.getString("password", null));
        // With no competition name saved yet, the next activity is the details form.
        follow(login, CompetitionDetailsActivity.class);

        // A saved name lets the second sign-in go straight to the loading screen instead of the
        // form.
        prefs("compPref").edit().putString("comp_name_1", "Pat Player").apply();
        BoatsGame.logout();
        // The static logout ends in a LoginActivity started from the launcher, which follow
        // checks.
        LoginActivity again = follow(launcher, LoginActivity.class);
        signIn(again, EMAIL, "password1");
        waitFor(again::isFinishing);
        assertEquals(Screens.LOADING, asked("screenEnum"));
    }

    @Test
    public void skipClearsTheUserAndOpensTheDetailsForm() {
        LoginActivity login = login();
        // Seeded user data that skipping must remove.
        prefs("sharedPref").edit().putString("userID", "1").putString("email", EMAIL).apply();
        login.findViewById(R.id.skip_login_link).performClick();
        assertNull(prefs("sharedPref").getString("userID", null));
        assertNull(prefs("sharedPref").getString("email", null));
        assertEquals(Activity.RESULT_OK, shadowOf(login).getResultCode());
        assertTrue(login.isFinishing());
        follow(login, CompetitionDetailsActivity.class);
    }

    @Test
    public void registrationCreatesTheUserOnTheServer() {
        LoginActivity login = login();
        login.findViewById(R.id.register_btn).performClick();
        // The registration form is started from the login form, not from the launcher.
        Registration form = follow(login, Registration.class);
        register(form, "Sam", "Sailor", "sam@boats.example", "0831234567", "sailing99", "sailing99");
        waitFor(form::isFinishing);
        assertEquals("Registration succeeded.", ShadowToast.getTextOfLatestToast());
        assertEquals("Sailor", server.user("sam@boats.example").last_name);
        assertEquals(Activity.RESULT_OK, shadowOf(form).getResultCode());
        // The token handed back is exactly 40 word characters: letters, digits or underscores.
        assertTrue(shadowOf(form).getResultIntent().getStringExtra("registration_token").matches("\\w{40}"));
    }

    @Test
    public void resetPinChangesThePasswordThatThenSignsIn() {
        LoginActivity login = login();
        login.findViewById(R.id.forgot_password_link).performClick();
        ForgotPasswordActivity reset = follow(login, ForgotPasswordActivity.class);
        type(reset, R.id.email_input, EMAIL);
        reset.findViewById(R.id.send_pin_btn).performClick();
        // The pin is read from the server's records only after this toast shows that the request
        // went through.
        waitFor(() -> "Password reset pin sent!".equals(String.valueOf(ShadowToast.getTextOfLatestToast())));
        type(reset, R.id.reset_pin_input, server.pins.get(EMAIL));
        type(reset, R.id.password_input2, "newSecret9");
        type(reset, R.id.password_input3, "newSecret9");
        reset.findViewById(R.id.reset_password_btn).performClick();
        waitFor(reset::isFinishing);
        assertEquals("newSecret9", server.user(EMAIL).password);

        // The same login form, still open, now signs in with the new password.
        signIn(login, EMAIL, "newSecret9");
        waitFor(login::isFinishing);
        assertEquals("1", prefs("sharedPref").getString("userID", null));
    }

    @Test
    public void accountMistakesShowTheirMessagesAndChangeNothing() {
        LoginActivity login = login();
        // Both mistakes are caught on the device: the errors are checked at once, without waitFor,
        // and no toast follows.
        signIn(login, "player@boats", "short");
        assertEquals("enter a valid email address", error(login, R.id.email_input));
        assertEquals("At least 8 characters required", error(login, R.id.password_input));
        signIn(login, EMAIL, "wrongPass1");
        waitFor(() -> ShadowToast.shownToastCount() > 0);
        assertEquals("Login failed.\nIncorrect email address or password.", ShadowToast.getTextOfLatestToast());
        // Exactly one toast, so the earlier invalid input showed none.
        assertEquals(1, ShadowToast.shownToastCount());
        assertNull(prefs("sharedPref").getString("userID", null));

        login.findViewById(R.id.forgot_password_link).performClick();
        ForgotPasswordActivity reset = follow(login, ForgotPasswordActivity.class);
        type(reset, R.id.email_input, EMAIL);
        reset.findViewById(R.id.send_pin_btn).performClick();
        // A count of 2 means the pin request's own toast has followed the failed sign-in.
        waitFor(() -> server.pins.containsKey(EMAIL) && ShadowToast.shownToastCount() == 2);
        // Not the pin the server sent, so the reset must fail and the stored password must stay as
        // it was.
        type(reset, R.id.reset_pin_input, "0123456789");
        type(reset, R.id.password_input2, "newSecret9");
        type(reset, R.id.password_input3, "newSecret9");
        reset.findViewById(R.id.reset_password_btn).performClick();
        waitFor(() -> ShadowToast.shownToastCount() == 3);
        assertEquals("Failed to reset password.\nIncorrect email address or password reset pin.", ShadowToast.getTextOfLatestToast());
        assertEquals("password1", server.user(EMAIL).password);

        login.findViewById(R.id.register_btn).performClick();
        Registration form = follow(login, Registration.class);
        // Every field is wrong at once: empty names, a bad email and phone, a short password and a
        // repeat that does not match.
        register(form, "", "", "sam@", "12345", "short", "other");
        for (int id : new int[]{R.id.fname_input, R.id.sname_input, R.id.email_input, R.id.cell_num_input,
                R.id.password_input, R.id.password_input_2}) {
            assertNotNull(error(form, id));
        }
        // Valid fields but an email that is already taken; the user count stays at the one seeded
        // user.
        register(form, "Pat", "Player", EMAIL, "0821234567", "another99", "another99");
        waitFor(() -> ShadowToast.shownToastCount() == 4);
        assertEquals("Registration failed.\nThis email address is already registered.", ShadowToast.getTextOfLatestToast());
        assertEquals(1, server.users.size());
        assertFalse(form.isFinishing());
    }

    @Test
    public void detailsFormSavesTheFiveFieldsForTheUser() {
        LoginActivity login = login();
        signIn(login, EMAIL, "password1");
        waitFor(login::isFinishing);
        CompetitionDetailsActivity details = follow(login, CompetitionDetailsActivity.class);
        // The fields go in this order: name, school, city, phone, country, as details() maps them.
        details(details, "Pat Player", "Bay School", "Cape Town", "0821234567", "South Africa");
        details.findViewById(R.id.comp_save_btn).performClick();
        SharedPreferences comp = prefs("compPref");
        // The keys end in the user id, 1 here, so each signed-in user keeps their own details.
        assertEquals("Pat Player", comp.getString("comp_name_1", null));
        assertEquals("Bay School", comp.getString("comp_school_1", null));
        assertEquals("Cape Town", comp.getString("comp_city_1", null));
        assertEquals("0821234567", comp.getString("comp_num_1", null));
        assertEquals("South Africa", comp.getString("comp_country_1", null));
        assertEquals(Activity.RESULT_OK, shadowOf(details).getResultCode());
        assertTrue(details.isFinishing());
    }

    @Test
    public void detailsFormSendsTheSinglePlayerAndPackResults() throws Exception {
        login();
        Preferences user = Gdx.app.getPreferences("sharedPref");
        // Points, maps done, and a start and end time 60000 ms apart, which come back below as the
        // pack run's total_time.
        user.putString("userID", "1").putString("password", "race2024").putInteger("playerPoints", 7)
                .putInteger("maps_completed", 2).putLong("startTime", 1000).putLong("endTime", 61000).flush();
        Gdx.app.getPreferences("currentPuzzle").putString("packName", "Competition Pack").flush();
        // Each row holds the game type, the expected total_time, the expected maps_completed and
        // the expected screen. The single-player run sends None for time and reports one map
        // whatever maps_completed holds; the pack run sends endTime minus startTime, 61000 - 1000
        // = 60000, and the stored 2.
        String[][] runs = {{"singlePlayer", "None", "1", "WIN"}, {"compPack", "60000", "2", "PACK"}};
        for (int i = 0; i < runs.length; i++) {
            String[] run = runs[i];
            int n = i + 1;
            // detailsCheck is set true here, the opposite of what competitionDetails leaves, and
            // with it a save sends the results.
            Gdx.app.getPreferences("compPref").putString("game_type", run[0]).putBoolean("detailsCheck", true).flush();
            BoatsGame.showDetails();
            CompetitionDetailsActivity details = follow(launcher, CompetitionDetailsActivity.class);
            details(details, "Pat Player", "Bay School", "Cape Town", "0821234567", "South Africa");
            details.findViewById(R.id.comp_save_btn).performClick();
            assertEquals(Screens.valueOf(run[3]), asked("screenEnum"));
            assertTrue(details.isFinishing());
            // Each save posts one score and one mail, so after run n both lists hold n entries.
            waitFor(() -> server.scores.size() == n && server.mails.size() == n);
            Map<String, String> score = server.scores.get(n - 1);
            assertEquals("Pat Player", score.get("full_name"));
            assertEquals("7", score.get("player_points"));
            assertEquals(run[1], score.get("total_time"));
            assertEquals(run[2], score.get("maps_completed"));
            assertTrue(String.valueOf(server.mails.get(n - 1).get("message")).contains("Bay School"));
        }
        // Only the pack run carries the pack password, both in the score and in the mail text.
        assertEquals("race2024", server.scores.get(1).get("password"));
        assertTrue(String.valueOf(server.mails.get(1).get("message")).contains("Pack Password: race2024"));
    }

    @Test
    public void rightPackPasswordUnlocksThePack() throws Exception {
        PackPassword unlock = packPassword("race2024");
        waitFor(unlock::isFinishing);
        Preferences user = Gdx.app.getPreferences("sharedPref");
        assertEquals("race2024", user.getString("password"));
        assertTrue(user.getBoolean("passwordStatus"));
        // startTime is stamped when the pack unlocks, so the pack's time runs from here.
        assertTrue(user.getLong("startTime") > 0);
        assertEquals("Password correct!", ShadowToast.getTextOfLatestToast());
        assertEquals(Screens.MAP, asked("screenEnum"));
        // The pack id set by packPassword reaches the map screen as its first parameter.
        assertEquals(2, ((Object[]) asked("params"))[0]);
    }

    @Test
    public void competitionMistakesShowTheirMessages() {
        // Two wrong passwords; each is refused with the same toast, and the form stays open.
        for (String wrong : new String[]{"race2025", "race2023"}) {
            PackPassword unlock = packPassword(wrong);
            // Counted before waiting, so only a new toast ends the wait.
            int toasts = ShadowToast.shownToastCount();
            waitFor(() -> ShadowToast.shownToastCount() > toasts);
            assertEquals("Incorrect or deactivated pack password!", ShadowToast.getTextOfLatestToast());
            assertFalse(unlock.isFinishing());
            assertFalse(Gdx.app.getPreferences("sharedPref").getBoolean("passwordStatus"));
        }

        // This path clears detailsCheck, and the empty school field must stop the save.
        BoatsGame.competitionDetails();
        CompetitionDetailsActivity details = follow(launcher, CompetitionDetailsActivity.class);
        details(details, "Pat Player", "", "Cape Town", "0821234567", "South Africa");
        details.findViewById(R.id.comp_save_btn).performClick();
        assertEquals("School/NGO is required", error(details, R.id.comp_school_input));
        // No user is signed in here, so a save would write keys ending in null; none may appear.
        assertFalse(prefs("compPref").contains("comp_name_null"));
        assertFalse(details.isFinishing());
    }

    @Test
    public void loginFetchesOnlyTheHintFilesItLacks() throws Exception {
        File hints = new File(RuntimeEnvironment.getApplication().getFilesDir(), "TTQ_Resources");
        hints.mkdirs();
        // A hint already on disk must be left as it is.
        Files.writeString(new File(hints, "hint1.mp3").toPath(), "kept");
        login();
        File fetched = new File(hints, "hint2.mp3");
        // Checked by content as well, since the file can exist before its download has been fully
        // written.
        waitFor(() -> fetched.exists() && read(fetched).equals("Hint two: turn before the rocks, not after."));
        assertEquals("kept", read(new File(hints, "hint1.mp3")));
    }

    @Test
    public void aHintThatFailsToDownloadIsNotKeptAsFetched() throws Exception {
        reseed("{\"users\":[],\"pack_passwords\":[],\"hints\":{\"hint3.mp3\":null,\"hint4.mp3\":\"four\"}}");
        login(); // hint3 is listed but its download answers 404; the downloads run one after another
        File hints = new File(RuntimeEnvironment.getApplication().getFilesDir(), "TTQ_Resources");
        // hint4 downloads after hint3 has failed, so once hint4 is there, hint3's outcome is
        // final.
        waitFor(() -> read(new File(hints, "hint4.mp3")).equals("four"));
        assertFalse(new File(hints, "hint3.mp3").exists());
    }

    @Test
    public void hintListErrorLeavesTheLoginRunning() throws Exception {
        reseed("{\"users\":[],\"pack_passwords\":[]}"); // with no hints, its hint list answers 400
        List<Throwable> crashes = new CopyOnWriteArrayList<>();
        Thread.UncaughtExceptionHandler old = Thread.getDefaultUncaughtExceptionHandler();
        // Swaps in a handler that records crashes on any thread instead of ending the run.
        Thread.setDefaultUncaughtExceptionHandler((thread, e) -> crashes.add(e));
        try {
            login();
            // Checks up to 100 times, 20 ms apart, which is about two seconds, and stops early on
            // the first crash.
            for (int i = 0; i < 100 && crashes.isEmpty(); i++) Thread.sleep(20);
        } finally {
            // Restored in finally so a failed test cannot leave the recording handler in place for
            // later tests.
            Thread.setDefaultUncaughtExceptionHandler(old);
        }
        // Compared as text so that a failure prints the crashes it caught.
        assertEquals("[]", crashes.toString());
    }

    /** Restarts the server on its port with the given seed. */
    private void reseed(String json) throws Exception {
        server.stop();
        // Written to a temp file, because start takes the path of a seed file.
        File seed = File.createTempFile("seed", ".json");
        Files.writeString(seed.toPath(), json);
        // Same port, since the app keeps the address it first read.
        server = StandInServer.start(port, seed.getPath());
    }

    /** Starts the app as the phone does and follows it to the login form. */
    private LoginActivity login() {
        // setup runs create, start and resume, so onCreate registers the callbacks and asks for
        // the login.
        launcher = Robolectric.buildActivity(AndroidLauncher.class).setup().get();
        return follow(launcher, LoginActivity.class);
    }

    private PackPassword packPassword(String password) {
        // Starts the app only if no earlier step in this test has done so.
        if (launcher == null) login();
        // Pack 2 is the pack whose password the seed holds.
        Gdx.app.getPreferences("currentPuzzle").putInteger("packID", 2).flush();
        BoatsGame.startPackPasswordActivity();
        PackPassword unlock = follow(launcher, PackPassword.class);
        type(unlock, R.id.passwordInfo, password);
        unlock.findViewById(R.id.submitBtn).performClick();
        return unlock;
    }

    private static <T extends Activity> T follow(Activity from, Class<T> type) {
        Intent next = shadowOf(from).getNextStartedActivity();
        // Fails unless the next started activity is of the expected class; the same intent then
        // builds it, so its extras arrive too.
        assertEquals(type.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(type, next).setup().get();
    }

    private static void signIn(LoginActivity login, String email, String password) {
        type(login, R.id.email_input, email);
        type(login, R.id.password_input, password);
        login.findViewById(R.id.login_btn).performClick();
    }

    private static void register(Registration form, String... fields) {
        int[] ids = {R.id.fname_input, R.id.sname_input, R.id.email_input, R.id.cell_num_input,
                R.id.password_input, R.id.password_input_2};
        // Fills the fields in the order of ids: first name, surname, email, phone, password,
        // repeat.
        for (int i = 0; i < ids.length; i++) type(form, ids[i], fields[i]);
        form.findViewById(R.id.register_btn).performClick();
    }

    private static void details(CompetitionDetailsActivity form, String... fields) {
        int[] ids = {R.id.comp_name_input, R.id.comp_school_input, R.id.comp_city_input, R.id.comp_phone_input,
                R.id.comp_country_input};
        for (int i = 0; i < ids.length; i++) type(form, ids[i], fields[i]);
    }

    private static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    private static String error(Activity activity, int id) {
        CharSequence error = ((EditText) activity.findViewById(id)).getError();
        // null when the field shows no error.
        return error == null ? null : error.toString();
    }

    private static SharedPreferences prefs(String name) {
        return RuntimeEnvironment.getApplication().getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    private static String read(File file) {
        try {
            return Files.readString(file.toPath());
        } catch (Exception e) {
            // A missing or unreadable file reads as empty text, so waits on its content simply
            // keep going.
            return "";
        }
    }

    /** A value that the last ScreenManager.showScreen posted to the game captured. */
    private Object asked(String captured) throws Exception {
        // peek only looks at the head of the launcher's queue of posted runnables and leaves it
        // queued.
        Runnable posted = launcher.getRunnables().peek();
        // The posted object is the Runnable built in showScreen; the argument it captured is read
        // by reflection from the field that holds it.
        Field field = posted.getClass().getDeclaredField("val$" + captured);
        field.setAccessible(true);
        return field.get(posted);
    }

    /** Runs the main looper until done holds, for at most ten seconds. */
    private static void waitFor(BooleanSupplier done) {
        long end = System.currentTimeMillis() + 10000;
        while (!done.getAsBoolean()) {
            // Fails the test once ten seconds have passed without done holding.
            assertTrue("timed out", System.currentTimeMillis() < end);
            // Runs the callbacks queued on the main looper, where the Retrofit replies are
            // delivered.
            shadowOf(Looper.getMainLooper()).idle();
            try {
                // A short pause between checks lets the network threads make progress.
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
    }
}
