/*
 * Starts the app. It registers this activity as each of the game's six native callbacks, hands the
 * game to libGDX, and then opens LoginActivity on top, so the game is already set up behind the
 * first screen the player sees. Every callback after that is answered on the Android side, mostly
 * by starting one of the app's activities.
 */
package com.galreria.boats;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Environment;

import com.galreria.boats.OpenCv.OpenCv;
import com.galreria.boats.config.GameConfig;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.backends.android.AndroidApplication;
import com.badlogic.gdx.backends.android.AndroidApplicationConfiguration;

import java.io.File;

/**
 * The app's start: hosts the game, answers its hooks with the Android activities, and opens the
 * login first.
 */
public class AndroidLauncher extends AndroidApplication implements BoatsGame.CameraInterface,
        BoatsGame.GeneralNativeFunctions, BoatsGame.CheckConnection, BoatsGame.StartPackPasswordListener,
        BoatsGame.ShowCompetitionDetails, BoatsGame.StartScannerListener {

    /**
     * Tags the login request in onCreate so its result can be told apart from any other activity
     * started for a result.
     */
    private static final int LOGIN_REQUEST_CODE = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The callbacks are set before initialize, so the game already holds them when libGDX
        // starts it.
        BoatsGame game = BoatsGame.getInstance();
        game.setCameraInterface(this);
        game.setGeneralNativeFunctionsInterface(this);
        game.setConnectionInterface(this);
        game.setPasswordCallback(this);
        game.setCompDetailsCallback(this);
        game.setMyGameCallback(this);
        initialize(game, new AndroidApplicationConfiguration());

        // The login is started for a result here, while logout later starts the same form without
        // one.
        startActivityForResult(new Intent(this, LoginActivity.class), LOGIN_REQUEST_CODE);
    }

    @Override
    public void activateCamera(boolean isPuzzle) {
        startActivity(new Intent(this, OpenCv.class).putExtra("isPuzzle", isPuzzle));
    }

    @Override
    public void shareTokensPDF() {
        File download = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
        // Copies the bundled token PDF from the app's internal files to the public Downloads
        // folder under the same relative path.
        Gdx.files.internal(GameConfig.Paths.TOKEN_PDF).copyTo(Gdx.files.absolute(new File(download, GameConfig.Paths.TOKEN_PDF).getPath()));
    }

    @Override
    public void logout() {
        startActivity(new Intent(this, LoginActivity.class));
    }

    @Override
    public void competitionDetails() {
        // Clears detailsCheck before opening the form, whereas showDetails opens the same form
        // with the flag left as it was.
        getSharedPreferences(CompetitionDetailsActivity.COMP_PREFERENCES, MODE_PRIVATE).edit().putBoolean("detailsCheck", false).apply();
        startActivity(new Intent(this, CompetitionDetailsActivity.class));
    }

    @Override
    public boolean checkConnection() {
        NetworkInfo network = ((ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
        // No active network comes back as null and counts as offline, as does a known network that
        // is not connected.
        return network != null && network.isConnected();
    }

    @Override
    public void StartScanActivity() {
        startActivity(new Intent(this, ScannerActivity.class));
    }

    @Override
    public void StartPackPasswordActivity() {
        startActivity(new Intent(this, PackPassword.class));
    }

    @Override
    public void showDetails() {
        startActivity(new Intent(this, CompetitionDetailsActivity.class));
    }
}
