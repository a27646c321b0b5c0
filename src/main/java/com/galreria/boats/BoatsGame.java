/*
 * Holds the app's global state in static fields (players, map, stage, mode flags, streak points
 * and collectible tokens) and routes platform actions such as camera, scanner, sharing, logout and
 * connection checks to callbacks that the native launcher registers. create hands control to the
 * screen manager, which opens the loading screen. A match is built by initialiseGame and a puzzle
 * by initialisePuzzle. Each sets the map first, because the player constructors receive it, then
 * creates the players, then sets the current player. Restarts clear the map layers, dispose the
 * stage, drop the players, reset the question and tip decks and the game screen's turn flags, then
 * rebuild through the same initialise path.
 */
package com.galreria.boats;

import com.galreria.boats.collectable.CollectibleToken;
import com.galreria.boats.config.GameConfig;
import com.galreria.boats.map.GameMap;
import com.galreria.boats.map.MapCell;
import com.galreria.boats.player.AiPlayer;
import com.galreria.boats.player.Player;
import com.galreria.boats.question.Questions;
import com.galreria.boats.question.Tips;
import com.galreria.boats.screen.GameScreen;
import com.galreria.boats.screen.Screens;
import com.galreria.boats.utils.ScreenManager;
import com.badlogic.gdx.Game;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.scenes.scene2d.Stage;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Random;

/**
 * Main class for the app, handles all transition between screen using the Managers, and
 * global variables that need to run throughout the app as a whole.
 */

public class BoatsGame extends Game {

    // Store the current player, whether that be player1 or player2
    public static Player curPlayer;
    /**
     * curPlayer always points at one of these two seats, and getNonCurPlayer picks the other one
     * by comparing references.
     */
    public static Player player1;
    public static Player player2;
    public static Stage mapStage;
    public static GameMap map;
    /**
     * Set by initialiseGame, while restartGameStreak instead works out the mode from whether
     * either seat holds an AiPlayer.
     */
    public static Boolean twoPlayer;
    /**
     * This is a boxed value that stays null until initialiseGame or initialisePuzzle runs, and
     * restartGameStreak unboxes it, so a game must have started first.
     */
    public static Boolean timerDisabled;
    public static BoatsGame game;
    public String url = "https://game.example/api/v1/";
    /**
     * These are set by the native launcher through the setters below, and the static wrappers call
     * them with no null check, unlike the listener fields further down.
     */
    private static BoatsGame.CameraInterface cameraInterface;
    private static BoatsGame.GeneralNativeFunctions generalNativeFunctionsInterface;
    private static BoatsGame.CheckConnection connectionInterface;
    public static Boolean competitionGame = false;
    /**
     * This is the running streak score: restartGameStreak adds the human seat's points, while
     * create and restartGameNoStreak set it back to 0.
     */
    public static int totalPoints = 0;
    public static ArrayList<CollectibleToken> collectibleTokens = new ArrayList<>();
    /**
     * This is non-null only in a one-player game, where setupPlayers builds it again each time.
     */
    public static AiPlayer aiPlayer = null;

    // Interface used to activate the camera on the native android code.
    public interface CameraInterface {
        void activateCamera(boolean trigger);
    }

    // Interface used to call general functions on the native android code
    public interface GeneralNativeFunctions {
        void shareTokensPDF();
        void logout();
        void competitionDetails();
    }

    public interface CheckConnection {
        boolean checkConnection();
    }

    public void setCameraInterface(BoatsGame.CameraInterface cameraInterface) {
        BoatsGame.cameraInterface = cameraInterface;
    }

    public void setGeneralNativeFunctionsInterface(BoatsGame.GeneralNativeFunctions generalNativeFunctionsInterface) {
        BoatsGame.generalNativeFunctionsInterface = generalNativeFunctionsInterface;
    }

    public void setConnectionInterface(BoatsGame.CheckConnection connectionInterface) {
        BoatsGame.connectionInterface = connectionInterface;
    }

    public static void triggerCamera(boolean trigger) {
        cameraInterface.activateCamera(trigger);
    }

    public static void shareTokensPDF() {
        generalNativeFunctionsInterface.shareTokensPDF();
    }

    public static boolean checkConnection() {
        return connectionInterface.checkConnection();
    }

    public static void triggerVibrate() {
        // Vibrates for 500 milliseconds through libGDX input.
        Gdx.input.vibrate(500);
    }

    public static void logout() {
        generalNativeFunctionsInterface.logout();
    }

    public static void competitionDetails() {
        generalNativeFunctionsInterface.competitionDetails();
    }

    public static BoatsGame getInstance() {

        // Creates the single instance lazily, with no synchronization.
        if (game == null) {
            new AssetManager().clear();
            game = new BoatsGame();
        }

        new AssetManager().clear();
        return game;
    }

    @Override
    public void create() {

        new AssetManager().clear();

        // Initialize the screen manager.
        ScreenManager.getInstance().initialize(this);

        // Start with the loading screen.
        ScreenManager.getInstance().showScreen(Screens.LOADING);

        // Set the points total to 0
        totalPoints = 0;
    }

    public static Player getNonCurPlayer() {
        return curPlayer == player1 ? player2 : player1;
    }

    /**
     * Every turn change should go through here so that the new current player's token is marked
     * and an AI seat gets its setAIPlayerActions call.
     */
    public static void setCurPlayer(Player player) {
        curPlayer = player;
        curPlayer.indicateToken();

        if (curPlayer instanceof AiPlayer) {
            ((AiPlayer) curPlayer).setAIPlayerActions();
        }
    }

    public static Player getWinningPlayer() {
        System.out.println("Determining winner:");
        System.out.println("\t" + player1.printPlayerPoints());
        System.out.println("\t" + player2.printPlayerPoints());
        Player winner;
        // A tie (compareTo returning 0) goes to player1, and only a negative result, such as -1,
        // makes player2 the winner.
        if (player1.compareTo(player2) < 0) {
            winner = player2;
        } else {
            winner = player1;
        }

        System.out.println("Winner is: " + winner.printPlayerPoints());
        return winner;
    }

    public static CollectibleToken getCollectableToken(MapCell cell) {
        CollectibleToken coll = null;
        // Every token is scanned, with curCell compared through equals, so if two tokens share a
        // cell the later one in the list is returned, and null means no token is there.
        for (CollectibleToken token : collectibleTokens) {
            if (token.curCell.equals(cell)) {
                coll = token;
            }
        }
        return coll;
    }

    /**
     * Create new players, and then set which one is the current player
     */
    public static void setupPlayers(boolean twoPlayer) {

        // Shuffle the graphical token textures
        List<String> tokens = new ArrayList<>();
        tokens.add("token1.png");
        tokens.add("token2.png");

        Collections.shuffle(tokens);

        if (!twoPlayer) {

            // nextInt(100) gives 0 to 99, and an even value puts the AI in player1 so it moves
            // first. For example, 42 makes the AI player1 and 17 makes it player2.
            int random = new Random().nextInt(100);

            aiPlayer = new AiPlayer("AI", map);

            if (random % 2 == 0) {
                player1 = aiPlayer;
                player2 = new Player("", map, false);
            } else {
                player1 = new Player("", map, false);
                player2 = aiPlayer;
            }

        } else {
            // Clears any AI left over from an earlier one-player game.
            aiPlayer = null;

            player1 = new Player("1", map, false);
            player2 = new Player("2", map, false);
        }

        // Set the current actor
        setCurPlayer(player1);
    }

    /**
     * Used when starting a puzzle, only need 1 player always
     */
    public static void setupOnePlayer() {

        // Shuffle the graphical token textures
        List<String> tokens = new ArrayList<>();
        tokens.add("token1.png");

        Collections.shuffle(tokens);

        // The third argument is true only here, for the puzzle player, while game players pass
        // false.
        player1 = new Player("", map, true);

        // Set the current actor
        setCurPlayer(player1);
    }

    /**
     * A seat is toggled only when it is actually paused, so repeated calls do not flip it back.
     * player2 is touched only when the argument is false.
     */
    public static void unPausePlayers(boolean twoPlayer) {
        if(player1.isPaused()) {
            player1.togglePauseActor();
        }

        if(!twoPlayer) {
            if(player2.isPaused()) {
                player2.togglePauseActor();
            }
        }
    }
    /**
     * Pause interactions with the game
     */
    public static void pausePlayers(boolean twoPlayer) {


        // This mirrors unPausePlayers and toggles only seats that are not already paused.
        if(!player1.isPaused()) {
            player1.togglePauseActor();
        }

        if(!twoPlayer) {
            if(!player2.isPaused()) {
                player2.togglePauseActor();
            }
        }
    }


    /**
     * The map has to exist before setupPlayers runs, because every Player and AiPlayer constructor
     * is given it.
     */
    public static void initialiseGame(boolean twoPlayerB, boolean timerOff) {
        new AssetManager().clear();

        // Set the main map
        map = new GameMap("maps/gameboard.tmx");

        twoPlayer = twoPlayerB;

        setTimerDisabled(timerOff);

        // Instantiate player 1 and 2
        setupPlayers(twoPlayer);
    }

    /**
     * The parameter is a map file path that shadows the static field, which is why the assignment
     * below qualifies it as BoatsGame.map.
     */
    public static void initialisePuzzle(String map) {
        new AssetManager().clear();

        // Set the main map
        BoatsGame.map = new GameMap(map);

        // Puzzles always run with the turn timer switched off.
        BoatsGame.setTimerDisabled(true);

        // Instantiate the single player
        setupOnePlayer();
    }

    private static void setTimerDisabled(boolean turnTimerOff) {
        timerDisabled = turnTimerOff;
    }

    public static void restartGameNoStreak(boolean twoPlayerB, boolean timerOff) {
        new AssetManager().clear();
        totalPoints = 0;

        restartGame(twoPlayerB, timerOff);
    }

    public static void restartGameStreak() {
        new AssetManager().clear();
        boolean twoPlayerB;
        // The mode is read back from the seats rather than from the twoPlayer field, so an
        // AiPlayer in either seat means a one-player game.
        if (curPlayer instanceof AiPlayer || getNonCurPlayer() instanceof AiPlayer) {
            twoPlayerB = false;
        } else {
            twoPlayerB = true;
        }

        // Only the non-AI seat adds to the streak, and in a two-player game that is always
        // player1's points.
        if (player1 instanceof AiPlayer) {
            totalPoints += player2.getPoints();
        } else {
            totalPoints += player1.getPoints();
        }

        // The timer setting is carried over from the game that just ended.
        restartGame(twoPlayerB, timerDisabled);
    }

    /**
     * Function used to reset all objects in the level
     * Reruns and resets all questions
     */
    public static void restartGame(boolean twoPlayerB, boolean timerOff) {

        new AssetManager().clear();

        // Layers are cleared while the map is still referenced, and mapStage is disposed with no
        // check, so a stage must already have been created.
        map.clearMapLayers();

        map = null;

        // Dispose of main map
        mapStage.dispose();

        player1 = null;
        player2 = null;

        // Reset objects that keep track of the questions so that all questions can be asked again.
        Questions questions = ScreenManager.getInstance().assets.get("data/new_questions.xml", Questions.class);
        // The decks come from the already-loaded asset manager and are reset before shuffling, so
        // every question and tip can appear again in a new order.
        questions.reset();
        questions.shuffle();

        Tips tips = ScreenManager.getInstance().assets.get("data/tips.xml", Tips.class);
        tips.reset();
        tips.shuffle();

        // These GameScreen statics are reset so the new game starts with a full turn and no
        // leftover screen flags.
        GameScreen.timeRemaining = GameConfig.TURN_TIME;
        GameScreen.alreadyShownScreen = false;
        GameScreen.scanCodeHit = false;

        // Run initialise game method again
        initialiseGame(twoPlayerB, timerOff);
    }

    /**
     * This runs the same teardown as restartGame except that player2 and scanCodeHit are left
     * alone, and the same map path is passed back to initialisePuzzle.
     */
    public static void restartPuzzle(String map) {
        new AssetManager().clear();

        BoatsGame.map.clearMapLayers();

        BoatsGame.map = null;

        // Dispose of main map
        mapStage.dispose();

        player1 = null;

        // Reset objects that keep track of the questions so that all questions can be asked again.
        Questions questions = ScreenManager.getInstance().assets.get("data/new_questions.xml", Questions.class);
        questions.reset();
        questions.shuffle();

        Tips tips = ScreenManager.getInstance().assets.get("data/tips.xml", Tips.class);
        tips.reset();
        tips.shuffle();

        GameScreen.timeRemaining = GameConfig.TURN_TIME;
        GameScreen.alreadyShownScreen = false;

        // Run initialise puzzle method again
        initialisePuzzle(map);
    }

    @Override
    public void dispose() {
        super.dispose();
        // Clears the screen manager's assets after the base Game's dispose has run.
        ScreenManager.getInstance().assets.clear();
    }

    public interface StartPackPasswordListener {
        void StartPackPasswordActivity();
    }

    public void setPasswordCallback(StartPackPasswordListener listener) {
        startPackPasswordListener = listener;
    }

    /**
     * The native side registers this listener, and startPackPasswordActivity only logs an error
     * when none is set.
     */
    private static StartPackPasswordListener startPackPasswordListener;

    public static void startPackPasswordActivity() {
        if (startPackPasswordListener != null) {
            startPackPasswordListener.StartPackPasswordActivity();
        } else {
            System.out.println("Error! StartPackPasswordListener is null");
        }
    }

    public interface ShowCompetitionDetails {
        void showDetails();
    }

    /**
     * Unlike the other listener fields this one is public, and showDetails logs an error instead
     * of calling it when it is null.
     */
    public static ShowCompetitionDetails showCompetitionDetails;

    public void setCompDetailsCallback(ShowCompetitionDetails listener) {
        showCompetitionDetails = listener;
    }

    public static void showDetails() {
        if (showCompetitionDetails != null) {
            showCompetitionDetails.showDetails();
        } else {
            System.out.println("Error! Not able to check details.");
        }
    }

    public interface StartScannerListener {
        void StartScanActivity();
    }

    public void setMyGameCallback(StartScannerListener listener) {
        startScannerListener = listener;
    }

    private static StartScannerListener startScannerListener;

    /**
     * Hands off to the scanner activity the native side registered, or logs an error if none was
     * set.
     */
    public static void startScanner() {
        if (startScannerListener != null) {
            startScannerListener.StartScanActivity();
        } else {
            System.out.println("Error! startScannerListener is null");
        }
    }
}
