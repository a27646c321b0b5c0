/*
 * Stands in for the phone: AndroidLauncher hosting the game on an Android device. It runs the game
 * in a desktop (LWJGL3) window, answers the hooks by printing which Android activity the phone
 * would open, and gives preferences that behave as Android's (putString(key, null) removes the key).
 */
package com.galreria.boats.desktop;

import com.galreria.boats.APIClient;
import com.galreria.boats.BoatsGame;
import com.galreria.boats.config.GameConfig;
import com.badlogic.gdx.Files;
import com.badlogic.gdx.Preferences;
import com.badlogic.gdx.backends.lwjgl3.Lwjgl3Application;
import com.badlogic.gdx.backends.lwjgl3.Lwjgl3ApplicationConfiguration;
import com.badlogic.gdx.backends.lwjgl3.Lwjgl3Files;
import com.badlogic.gdx.backends.lwjgl3.Lwjgl3Preferences;
import com.badlogic.gdx.files.FileHandle;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

public class DesktopLauncher implements BoatsGame.CameraInterface, BoatsGame.GeneralNativeFunctions,
        BoatsGame.CheckConnection, BoatsGame.StartPackPasswordListener, BoatsGame.ShowCompetitionDetails,
        BoatsGame.StartScannerListener {

    // Static: Lwjgl3Application runs the game inside its constructor, before a subclass's fields exist.
    private static final Map<String, Preferences> preferences = new HashMap<>();

    public static void main(String[] args) {
        BoatsGame game = BoatsGame.getInstance();
        DesktopLauncher hooks = new DesktopLauncher();
        game.setCameraInterface(hooks);
        game.setGeneralNativeFunctionsInterface(hooks);
        game.setConnectionInterface(hooks);
        game.setPasswordCallback(hooks);
        game.setCompDetailsCallback(hooks);
        game.setMyGameCallback(hooks);

        Lwjgl3ApplicationConfiguration config = new Lwjgl3ApplicationConfiguration();
        config.setTitle("Boats");
        config.setWindowedMode((int) GameConfig.WIDTH, (int) GameConfig.HEIGHT);
        new Lwjgl3Application(game, config) {
            @Override
            protected Files createFiles() {
                return new AssetFiles();
            }

            @Override
            public Preferences getPreferences(String name) {
                return preferences.computeIfAbsent(name, n -> new Lwjgl3Preferences(n, ".prefs/") {
                    @Override
                    public Preferences putString(String key, String value) {
                        if (value == null) remove(key);
                        else super.putString(key, value);
                        return this;
                    }
                });
            }
        };
    }

    /**
     * Internal files are the APK's assets on the phone: here the folder that GameConfig.Paths.ASSETS
     * names. Everything else is the desktop's own.
     */
    private static class AssetFiles implements Files {
        private final Files files = new Lwjgl3Files();

        public FileHandle getFileHandle(String path, FileType type) {
            return type == FileType.Internal ? internal(path) : files.getFileHandle(path, type);
        }
        // Handles made from an asset's parent or child already carry the folder.
        public FileHandle internal(String path) {
            return files.internal(path.startsWith(GameConfig.Paths.ASSETS) ? path : GameConfig.Paths.ASSETS + "/" + path);
        }
        public FileHandle classpath(String path) { return files.classpath(path); }
        public FileHandle external(String path) { return files.external(path); }
        public FileHandle absolute(String path) { return files.absolute(path); }
        public FileHandle local(String path) { return files.local(path); }
        public String getExternalStoragePath() { return files.getExternalStoragePath(); }
        public boolean isExternalStorageAvailable() { return files.isExternalStorageAvailable(); }
        public String getLocalStoragePath() { return files.getLocalStoragePath(); }
        public boolean isLocalStorageAvailable() { return files.isLocalStorageAvailable(); }
    }

    @Override
    public void activateCamera(boolean isPuzzle) {
        System.out.println("[phone] would open OpenCv (camera), isPuzzle=" + isPuzzle);
    }

    @Override
    public void shareTokensPDF() {
        System.out.println("[phone] would save " + GameConfig.Paths.TOKEN_PDF + " to Downloads");
    }

    @Override
    public void logout() {
        System.out.println("[phone] would open LoginActivity");
    }

    @Override
    public void competitionDetails() {
        System.out.println("[phone] would open CompetitionDetailsActivity");
    }

    @Override
    public void showDetails() {
        System.out.println("[phone] would open CompetitionDetailsActivity");
    }

    @Override
    public void StartScanActivity() {
        System.out.println("[phone] would open ScannerActivity");
    }

    @Override
    public void StartPackPasswordActivity() {
        System.out.println("[phone] would open PackPassword");
    }

    /**
     * The server setting's origin answers with any HTTP status.
     */
    @Override
    public boolean checkConnection() {
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(APIClient.server("https://game.example/")).openConnection();
            connection.setConnectTimeout(2000);
            connection.setReadTimeout(2000);
            connection.getResponseCode();
            return true;
        } catch (Exception e) {
            return false;
        }
    }
}
