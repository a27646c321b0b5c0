/*
 * Loads the game's assets while showing a progress bar, then opens the main menu. The constructor
 * queues the few files the screen draws itself and blocks on finishLoading until they are ready.
 * It then queues everything else: question and tip XML, the board map through custom loaders, and
 * many textures. It also builds label styles in a skin. buildStage draws the background, logo, a
 * "Loading..." label and a two-layer bar from those preloaded files. Each render frame scales the
 * bar toward the current progress, draws the stage and advances loading with assets.update(); once
 * that returns true, ScreenManager switches to Screens.MAIN_MENU.
 */
package com.galreria.boats.screen;

import com.galreria.boats.common.BaseActor;
import com.galreria.boats.common.QuestionsAssetLoader;
import com.galreria.boats.common.TipsAssetLoader;
import com.galreria.boats.config.GameConfig;
import com.galreria.boats.player.NavTmxMapLoader;
import com.galreria.boats.question.Questions;
import com.galreria.boats.question.Tips;
import com.galreria.boats.utils.ScreenManager;
import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.assets.loaders.resolvers.InternalFileHandleResolver;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.maps.tiled.TiledMap;
import com.badlogic.gdx.scenes.scene2d.actions.ScaleToAction;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.ui.Stack;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.utils.Align;

/**
 * This is the loading screen that shows a loading bar and progress information
 * while the game assets are loaded.
 */
public class LoadingScreen extends AbstractScreen {

    /**
     * Wall-clock time in milliseconds, taken when buildStage starts.
     */
    long begin;
    long end;
    /**
     * Width of the fill image, read right after it is added to the table; the bar's visible length
     * is driven through its x scale, not through this width.
     */
    float barWidth = 0;
    /**
     * Fill layer of the bar. Its x scale, from 0 to 1, shows the fraction of queued assets loaded.
     * It stays null until buildStage runs, which is why render checks it before use.
     */
    Image progressBar;

    public LoadingScreen() {
        new AssetManager();

        //Background
        assets.load("background.png", Texture.class);
        assets.load("background_white.png", Texture.class);

        //Main Menu
        assets.load("main_menu.png", Texture.class);

        // Fonts
        assets.load("token1.png", Texture.class);
        assets.load("game_font.fnt", BitmapFont.class);
        assets.load("lato_black.fnt", BitmapFont.class);
        assets.load("roboto.fnt", BitmapFont.class);

        // Loading Screen
        assets.load("logo.png", Texture.class);
        // Every file queued above finishLoading is one that buildStage or the skin code reads with
        // assets.get. Moving one of them below that call would make get run before the file is
        // loaded.
        assets.load("progress_bar_base.png", Texture.class);
        assets.load("progress_bar_alpha.png", Texture.class);



        ////////////////////////////////////////////////
        //Below is stuff to be loaded after the first screen has shown
        ////////////////////////////////////////////////

        assets.finishLoading();

        // Questions XML
        assets.setLoader(Questions.class, new QuestionsAssetLoader(new InternalFileHandleResolver()));
        // The Questions loader must be registered by the setLoader call just above before this
        // load. The asset manager looks up a loader by type when a file is queued.
        assets.load("data/new_questions.xml", Questions.class);

        // Tips XML
        assets.setLoader(Tips.class, new TipsAssetLoader(new InternalFileHandleResolver()));
        // Same ordering as the questions file: TipsAssetLoader is registered for Tips before the
        // file is queued.
        assets.load("data/tips.xml", Tips.class);

        //Skin
        Skin skin = new Skin();

        //Plastics
        assets.load("plastic2.png", Texture.class);
        assets.load("plastic3.png", Texture.class);
        assets.load("plastic4.png", Texture.class);
        assets.load("plastic5.png", Texture.class);

        //GameBoard
        assets.load("gameboard.png", Texture.class);
        assets.load("token_recognition.png", Texture.class);
        assets.load("empty_black.png", Texture.class);

        //buttons main menu
        assets.load("boat_home.png", Texture.class);
        assets.load("one_player.png", Texture.class);
        assets.load("two_players.png", Texture.class);
        assets.load("info.png", Texture.class);
        assets.load("timer_disabled.png", Texture.class);
        assets.load("timer_enabled.png", Texture.class);
        assets.load("adventure.png", Texture.class);
        assets.load("avatar.png", Texture.class);
        assets.load("scan_codes.png", Texture.class);
        assets.load("enter_code.png", Texture.class);
        assets.load("back.png", Texture.class);

        assets.load("timer.png", Texture.class);

        assets.setLoader(TiledMap.class, new NavTmxMapLoader(new InternalFileHandleResolver()));
        // setLoader replaces the manager's TiledMap loader, so maps/gameboard.tmx is read by
        // NavTmxMapLoader instead of the default TMX loader.
        assets.load("maps/gameboard.tmx", TiledMap.class);

        // assets.get succeeds here only because game_font.fnt was loaded by the blocking
        // finishLoading. Files queued after that call are not yet available in the constructor.
        skin.add("gameFont", assets.get("game_font.fnt", BitmapFont.class));

        Label.LabelStyle timerLblStyle = new Label.LabelStyle();
        timerLblStyle.font = skin.getFont("gameFont");
        // All three label styles hold the same BitmapFont object, so each style keeps its own
        // colour as its fontColor.
        timerLblStyle.fontColor = new Color(0.0f,0.0f,0.0f,1f);

        skin.add("timerLblStyle", timerLblStyle);

        Label.LabelStyle labelStyleWhite = new Label.LabelStyle();
        labelStyleWhite.font = skin.getFont("gameFont");
        labelStyleWhite.fontColor = new Color(1f,1f,1f,1f);

        skin.add("nonCurPlayerNameLabelStyle", labelStyleWhite);

        Label.LabelStyle labelStyleBlue = new Label.LabelStyle();
        labelStyleBlue.font = skin.getFont("gameFont");
        labelStyleBlue.fontColor = new Color(0.18f, 0.24f, 0.35f, 1f);

        skin.add("curPlayerNameLabelStyle", labelStyleBlue);


        assets.load("one_player.png", Texture.class);
        assets.load("two_players.png", Texture.class);
        assets.load("info.png", Texture.class);
        assets.load("timer_disabled.png", Texture.class);
        assets.load("timer_enabled.png", Texture.class);

        // Answer blocks
        assets.load("answer_block.png", Texture.class);

        assets.load("close.png", Texture.class);
        assets.load("correct_answer.png", Texture.class);
        assets.load("incorrect_answer.png", Texture.class);
        assets.load("answer_block_grey.png", Texture.class);
        assets.load("answer_block_blue.png", Texture.class);

        //Puzzle Screen
        assets.load("camera.png", Texture.class);
        assets.load("correct.png", Texture.class);
        assets.load("forward_black.png", Texture.class);
        assets.load("backward_black.png", Texture.class);
        assets.load("left_black.png", Texture.class);
        assets.load("right_black.png", Texture.class);
        assets.load("start_black.png", Texture.class);

        assets.load("three_forward.png", Texture.class);
        assets.load("four_forward.png", Texture.class);
        assets.load("five_forward.png", Texture.class);
        assets.load("three_backward.png", Texture.class);
        assets.load("four_backward.png", Texture.class);
        assets.load("five_backward.png", Texture.class);

        //Map Complete Screen
        assets.load("next.png", Texture.class);
        assets.load("back.png", Texture.class);

        assets.load("p1_win.png", Texture.class);
        assets.load("p2_win.png", Texture.class);
        assets.load("better_luck.png", Texture.class);
        assets.load("home.png", Texture.class);
        assets.load("replay.png", Texture.class);

        //Winning Screens
        assets.load("pwins.png", Texture.class);
        assets.load("backboard.png", Texture.class);

        //Completed Backboard
        assets.load("backboard_completed.png", Texture.class);

        assets.load("backboard_for_sale.png", Texture.class);
        // Starts on the rest without blocking. render goes on with it a step a frame, so the bar
        // shows the progress, and opens the main menu once everything is loaded.
        assets.update();
    }

    @Override
    public void buildStage() {
        // Start time of the visible loading phase, in milliseconds.
        begin = System.currentTimeMillis();

        // Display the background
        BaseActor background = new BaseActor(assets.get("background.png", Texture.class));
        background.setPosition(0,0);
        background.setWidth( getWidth() );
        background.setHeight( getHeight() );
        background.setScale(1.0f);
        addActor(background);

        // Display the logo
        BaseActor logo = new BaseActor(assets.get("logo.png", Texture.class));
        logo.setPosition(50, 1300);
        addActor(logo);

        //Get dimensions of image.
        float logoHeight = logo.getHeight();
        float logoWidth = logo.getWidth();

        // Display loading information
        Label.LabelStyle style = new Label.LabelStyle(
                assets.get("game_font.fnt", BitmapFont.class),
                new Color( 0.18f, 0.24f, 0.35f, 1f) );
        Label loading = new Label( "Loading...", style );
        // The label's font is scaled by GameConfig.SCREEN_TO_WORLD_X, so its size follows that
        // conversion factor.
        loading.setFontScale( 1.0f * GameConfig.SCREEN_TO_WORLD_X );

        // The table that positions the loading bar
        Image progressBackground = new Image( assets.get("progress_bar_base.png", Texture.class) );
        progressBar = new Image( assets.get("progress_bar_alpha.png", Texture.class) );
        // A Stack draws its children on top of each other in order, so the fill image lies over
        // the base. With the actor's default origin at its left edge, scaling x shrinks the fill
        // toward the left.
        Stack progress = new Stack(progressBackground, progressBar);

        Table table = new Table();
        // With fill parent set, the table takes the stage's size when laid out. Its rows are then
        // centred inside the 30-unit padding.
        table.setFillParent(true);
        table.align(Align.center);
        table.setWidth(GameConfig.WORLD_WIDTH*0.85f);
        table.pad( 30 );

        float tableWidth = table.getWidth();
        table.row().colspan(1).expand().fillX();
        table.row().colspan(1).expand().fillX();
        table.row();
        table.add(loading).padTop(60);
        table.row();
        table.add(progress).expandX().fillX();
        addActor(table);

        // Slightly hacky way of determining the width of the progress bar
        barWidth = progressBar.getWidth();

        // Set progress bar size
        progressBar.setScaleX(0);

        // Starts the first scale action right away, so the bar grows from 0 toward whatever
        // fraction is already loaded.
        if (progressBar != null) {
            updateProgress();
        }
    }

    /**
     * Adds a half-second ScaleToAction that animates the fill's x scale to assets.getProgress(),
     * while the y scale stays at 1. For example, with 30 of 60 queued assets loaded, progress is
     * 0.5 and the fill ends at half the base's length. Because render calls this every frame, a
     * new action toward the latest progress is added each frame.
     */
    private void updateProgress() {
        ScaleToAction updateProgress = new ScaleToAction();
        updateProgress.setScale(assets.getProgress(), 1 );
        updateProgress.setDuration( 0.5f );
        progressBar.addAction(updateProgress);
    }

    /**
     * Order per frame: queue a bar animation, draw the stage, then let the manager load one more
     * step. update() returns true only when the queue is empty and every asset is loaded.
     */
    @Override
    public void render(float delta) {
        if (progressBar != null) {
            updateProgress();
        }
        // Render the progress bar and logo
        super.render(delta);

        //Complete the loading of the remaining assets
        if (assets.update()) {
            // Runs on the first frame after loading ends, so the main menu can get any asset
            // queued in the constructor.
            ScreenManager.getInstance().showScreen(Screens.MAIN_MENU);
        }
    }
}
