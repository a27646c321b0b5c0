/*
 * Asks one question from the loaded question set and shows it with one tappable label per option
 * plus a Continue label. Choosing an option runs checkAnswer, which awards navigation and bonus
 * points and marks the choice, then showAnswers reveals the correct option and shrinks the
 * remaining ones. Continue returns to the game screen and awards points only if no option was
 * chosen first. The awardedPoints flag shared by these listeners keeps points from being given
 * twice.
 */
package com.galreria.boats.screen;

import com.galreria.boats.BoatsGame;
import com.galreria.boats.common.BaseActor;
import com.galreria.boats.common.Image_Taggable;
import com.galreria.boats.config.GameConfig;
import com.galreria.boats.player.AiPlayer;
import com.galreria.boats.question.Option;
import com.galreria.boats.question.Question;
import com.galreria.boats.question.Questions;
import com.galreria.boats.utils.ScreenManager;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.InputListener;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Cell;
import com.badlogic.gdx.scenes.scene2d.ui.Container;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Array;

import java.util.ArrayList;

public class QuestionScreen extends AbstractScreen{

    /**
     * Centred white panel that holds the heading, question and answers tables.
     */
    Container<Table> tableContainer = new Container<>();
    Texture background;
    /**
     * Same order as answerLabels and the answer cells, so showAnswers can match them by index.
     */
    ArrayList<Image> answerBlocks = new ArrayList<>();
    ArrayList<Label> answerLabels = new ArrayList<>();
    /**
     * Set by checkAnswer so the Continue handler does not award points a second time.
     */
    boolean awardedPoints = false;
    Table answersTable;
    Question question;
    BaseActor closeBtn;
    Label continueLabel;

    private static final float sizeScale = 0.9f;
    /**
     * Shrink factor and seconds for the animation on answers that were neither correct nor chosen.
     */
    private static final float duration = 0.4f;

    public QuestionScreen() {
        //ask question
        question = assets.get("data/new_questions.xml", Questions.class).ask();
        System.out.println(BoatsGame.curPlayer + ": is NOW answering");
    }

    @Override
    public void buildStage() {
        BaseActor bg = new BaseActor(assets.get("background.png", Texture.class));
        bg.setPosition(0, 0);
        bg.setWidth(this.getWidth());
        bg.setHeight(this.getHeight());
        bg.setScale(1);
        this.addActor(bg);



        float width = GameConfig.WORLD_WIDTH * 0.80f;
        float height = GameConfig.WORLD_HEIGHT * 0.85f;
        tableContainer.setSize(width, height);
        // Centres the panel; with WORLD_WIDTH 1080 the panel is 864 wide and starts at x = 108.
        tableContainer.setPosition(((GameConfig.WORLD_WIDTH - width)/2), ((GameConfig.WORLD_HEIGHT - height)/2)); //position relative to stage

        // Fills a panel-sized pixmap with 70% opaque white and makes a texture from it; the pixmap
        // can be disposed once the texture exists, while the texture is kept and disposed in
        // dispose.
        Pixmap pixmap = new Pixmap(Math.round(width), Math.round(height), Pixmap.Format.RGBA4444);
        pixmap.setColor(1,1,1,0.7f ); //rgba
        tableContainer.setRound(true);
        pixmap.fill();
        background = new Texture(pixmap);
        tableContainer.setBackground(new Image(background).getDrawable());
        pixmap.dispose();

        tableContainer.fillX();
        tableContainer.fillY();

        final float tablePadding = GameConfig.SCREEN_TO_WORLD_X * 15; //this is padding per child

        Table questionTable = new Table();
        questionTable.align(Align.top);
        tableContainer.setActor(questionTable);


        Label.LabelStyle headingStyle = new Label.LabelStyle(
                assets.get(
                        "game_font.fnt", BitmapFont.class),
                /*color*/
                new Color(0.18f, 0.24f, 0.35f, 1));
        final Label heading = new Label("Question " + question.getNumber(), headingStyle);
        heading.setAlignment(Align.center);
        heading.setFontScale(GameConfig.SCREEN_TO_WORLD_X * 1);

        questionTable.row().colspan(3).expandX().fillX().pad(tablePadding);
        questionTable.add(heading).fillX();

        Label.LabelStyle questionStyle = new Label.LabelStyle(
                assets.get(
                        "game_font.fnt", BitmapFont.class),
                /*color*/
                new Color(0, 0, 0, 1));

        final Label questionLabel = new Label(question.getQuestion(), questionStyle);
        questionTable.row().colspan(3).expandX().fillX().pad(tablePadding);
        questionLabel.setAlignment(Align.center);
        questionLabel.setFontScale(GameConfig.SCREEN_TO_WORLD_X * 0.5f);
        questionLabel.setWrap(true);
        questionTable.add(questionLabel).fillX().pad(tablePadding);


        answersTable = new Table();
        answersTable.align(Align.center);

        ArrayList<Option> options = question.getOptions();
        final float marginSizeV = GameConfig.SCREEN_TO_WORLD_Y * 25;
        final float marginSizeH = GameConfig.SCREEN_TO_WORLD_X * 90;
        for (Option option : options){

            String answerContent = option.getOption();
            // Each answer gets its own LabelStyle, so changing one label's background later leaves
            // the other labels unchanged.
            Label.LabelStyle answerStyle = new Label.LabelStyle(
                    assets.get(
                            "game_font.fnt", BitmapFont.class),
                    /*color*/
                    new Color(1, 1, 1, 1));

            final Label answerLabel = new Label(answerContent, answerStyle);
            answerLabel.setFontScale(GameConfig.SCREEN_TO_WORLD_X * 0.4f);
            answerLabel.setAlignment(Align.center);
            answerLabel.setWrap(true);

            // The tagged image is not added to the stage; it carries its Option and supplies the
            // label's background drawable.
            final Image_Taggable answerBlock = new Image_Taggable(assets.get("answer_block.png", Texture.class));
            answerBlock.setTag(option);
            answerBlocks.add(answerBlock);
            answerLabel.getStyle().background = answerBlock.getDrawable();
            answerLabels.add(answerLabel);

            answersTable.row().colspan(3).expandX().fillX().pad(marginSizeV, marginSizeH, marginSizeV, marginSizeH)
                    .height(height*0.4f/options.size());
            answersTable.add(answerLabel);

            answerLabel.addListener(new InputListener() {
                @Override
                public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                    System.out.println("Image_btn: " + answerBlock.getTag().toString() + " touched");

                    // Returning true claims the touch for this label.
                    checkAnswer(answerBlock, answerLabel);
                    return true;
                }
            });
        }

        Label.LabelStyle continueStyle = new Label.LabelStyle(
                assets.get(
                        "game_font.fnt", BitmapFont.class),
                /*color*/
                new Color(1, 1, 1, 1));

        continueLabel = new Label("Continue", continueStyle);
        continueLabel.setFontScale(GameConfig.SCREEN_TO_WORLD_X * 0.4f);
        continueLabel.setAlignment(Align.center);

        continueLabel.addListener(new InputListener() {
            @Override
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                // Returns to the game screen; points are given here only when no answer was
                // chosen, with navigation points for a valid move and a bonus for an AI current
                // player.
                GameScreen.scanCodeHit = true;
                ScreenManager.getInstance().showScreen(Screens.GAME);

                //need to save points - NAV + BONUS
                System.out.println(BoatsGame.curPlayer.printPlayerPoints());
                if(!awardedPoints) {
                    if (!BoatsGame.curPlayer.playerActor.invalidMove) {
                        BoatsGame.curPlayer.awardPoints(GameConfig.PointsType.NAVIGATION);
                        System.out.println("- navigation points: +" + GameConfig.PointsType.NAVIGATION.getValue());
                    }
                    if (BoatsGame.curPlayer instanceof AiPlayer) {
                        BoatsGame.curPlayer.awardPoints(GameConfig.PointsType.BONUS);
                        System.out.println("- navigation points: +" + GameConfig.PointsType.BONUS.getValue());
                    }
                }

                return false;
            }
        });

        Image_Taggable continueBlock = new Image_Taggable(assets.get("answer_block_blue.png", Texture.class));
        continueLabel.getStyle().background = continueBlock.getDrawable();


        //extra padding at the top of the continue button
        answersTable.row().colspan(3).expandX().fillX().center().pad(5 * marginSizeV, marginSizeH, marginSizeV, marginSizeH)
                .height(height*0.4f/(options.size() + 1));
        // Continue is the last cell in answersTable, which is why showAnswers stops one cell
        // early.
        answersTable.add(continueLabel).fillX().size(width - tablePadding * 10, GameConfig.SCREEN_TO_WORLD_Y * 136);


        questionTable.row().colspan(3).expand().fill();
        questionTable.add(answersTable);

        float remainingRHSpace = GameConfig.WORLD_HEIGHT - height;
        System.out.println("Table Height: " + (remainingRHSpace/2f));

        closeBtn = new BaseActor(assets.get("close.png", Texture.class));
        closeBtn.setWidth(136);
        closeBtn.setHeight(136);
        // Placed just right of and above the panel's width and height.
        closeBtn.setPosition(width + (closeBtn.getScaledWidth() / 4), height + (closeBtn.getScaledHeight() / 2));
        closeBtn.addListener(new InputListener() {
            @Override
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                GameScreen.scanCodeHit = true;
                ScreenManager.getInstance().showScreen(Screens.GAME);
                return false;
            }
        });
        closeBtn.setVisible(false);

        this.addActor(tableContainer);
        this.addActor(closeBtn);

    }

    /**
     * Flips each answer label between touchable and not; since checkAnswer calls it once, labels
     * go from enabled to disabled and a second answer cannot be chosen. The Continue label is not
     * in this list and stays touchable.
     */
    private void toggleLabelInteractivity() {
        for (Label label : answerLabels) {
            if(label.isTouchable()){
                label.setTouchable(Touchable.disabled);
            }else{
                label.setTouchable(Touchable.enabled);
            }
        }
    }

    /**
     * Awards navigation points for a valid move, then bonus points for whichever side the outcome
     * favours, and reveals the answers.
     */
    private void checkAnswer(Image_Taggable answerBlock, Label answerLabel) {

        toggleLabelInteractivity();
        System.out.println(BoatsGame.curPlayer.printPlayerPoints());
        if(!BoatsGame.curPlayer.playerActor.invalidMove) {
            BoatsGame.curPlayer.awardPoints(GameConfig.PointsType.NAVIGATION);
            System.out.println("- navigation points: +" + GameConfig.PointsType.NAVIGATION.getValue());
        }
        //true condition
        if (((Option) answerBlock.getTag()).isCorrect()) {
            System.out.println("Correct answer - " + ((Option) answerBlock.getTag()).getOption());

            answerLabel.getStyle().background = new Image(assets.get("correct_answer.png", Texture.class)).getDrawable();

            if (BoatsGame.curPlayer instanceof AiPlayer) {
                BoatsGame.getNonCurPlayer().awardPoints(GameConfig.PointsType.BONUS);
                System.out.println("- bonus points: +" + GameConfig.PointsType.BONUS.getValue() + " TO human Player");
            } else {
                BoatsGame.curPlayer.awardPoints(GameConfig.PointsType.BONUS);
                System.out.println("- bonus points: +" + GameConfig.PointsType.BONUS.getValue());
            }
        } else {
            // On a wrong answer the AI gets the bonus: the current player if it is the AI,
            // otherwise the other player only when that one is an AI.
            if (BoatsGame.curPlayer instanceof AiPlayer) {
                BoatsGame.curPlayer.awardPoints(GameConfig.PointsType.BONUS);
            }else{
                if(BoatsGame.getNonCurPlayer() instanceof AiPlayer){
                    BoatsGame.getNonCurPlayer().awardPoints(GameConfig.PointsType.BONUS);
                }
            }
        }
        showAnswers(answerBlock);
        // Stops the Continue handler from awarding points again.
        awardedPoints = true;
        System.out.println("- current total points: " + BoatsGame.curPlayer.printCurPoints());
    }

    /**
     * Marks the correct option and greys the others; options that were neither correct nor chosen
     * also shrink in place.
     */
    private void showAnswers(Image_Taggable selectedButton) {
        Array<Cell> cells = answersTable.getCells();
        //excluding the last cell, the continue button
        for (int i = 0; i < cells.size - 1; i++) {
            //NB: highlight correct
            Label answerLabel = (Label) cells.get(i).getActor();
            // Relies on answerBlocks having been filled in the same order as the answer cells.
            Image_Taggable imageButton = (Image_Taggable) answerBlocks.get(i); //get corresp imagebutton

            if (((Option) imageButton.getTag()).isCorrect()) {
                answerLabel.getStyle().background = new Image(assets.get("correct_answer.png", Texture.class)).getDrawable();
            } else {
                // The chosen option is found by comparing option text, so two options with
                // identical text would both count as chosen.
                if (((Option) imageButton.getTag()).getOption().equals(((Option) selectedButton.getTag()).getOption())) {
                    answerLabel.getStyle().background = new Image(assets.get("answer_block_grey.png", Texture.class)).getDrawable();
                } else { //animate
                    answerLabel.getStyle().background = new Image(assets.get("answer_block_grey.png", Texture.class)).getDrawable();
                    Actor mActor = cells.get(i).getActor();
                    //shrink and keep centred at the same time
                    mActor.addAction(Actions.parallel(
                            Actions.sizeTo(mActor.getWidth() * sizeScale, mActor.getHeight() * sizeScale, duration, Interpolation.smooth),
                            Actions.moveBy((mActor.getWidth() - (mActor.getWidth() * sizeScale)) / 2,
                                    (mActor.getHeight() - (mActor.getHeight() * sizeScale)) / 2,
                                    duration, Interpolation.smooth)));
                }
            }
        }
    }

    @Override
    public void dispose(){
        super.dispose();
        // Frees the panel texture built from the pixmap in buildStage.
        background.dispose();
    }
}
