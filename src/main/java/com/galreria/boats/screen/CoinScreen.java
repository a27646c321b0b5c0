/*
 * Plays a coin-flip animation on a coin image that the constructor centres in the viewport. A flip
 * squashes the coin to a sixteenth of its height while keeping it centred. The face texture is
 * swapped at that thinnest point, then the coin is stretched back to full size. One sequence
 * action on the image runs a random number of flips. buildStage does nothing.
 */
package com.galreria.boats.screen;

import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.actions.MoveToAction;
import com.badlogic.gdx.scenes.scene2d.actions.SizeToAction;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.utils.Scaling;

import java.util.ArrayList;
import java.util.Random;

public class CoinScreen extends AbstractScreen {
    /**
     * Names the face file now shown; it toggles between the two coin images on each swap.
     */
    String texture = "coin_player.png";
    int maxFlips = 10;
    int minFlips = 3;
    Image image;
    public CoinScreen() {

        image = new Image(new Texture(texture));

        // origin at the center of the coin
        image.setOrigin(image.getWidth()/2, image.getHeight()/2);
        // Centring uses the world width and height.
        image.setPosition((getViewport().getWorldWidth() - image.getWidth())/2, (getViewport().getWorldHeight() - image.getHeight())/2);
        image.setScaling(Scaling.stretch);

        addActor(image);

        float height = image.getHeight();
        float width = image.getWidth();

        ArrayList<Action> flipActions = new ArrayList<>();

        // squash the coin vertically, then stretch it back, to fake a flip

        SizeToAction reduce = new SizeToAction();
        reduce.setSize(width, height/16);
        reduce.setDuration(0.15f);
        reduce.setInterpolation(Interpolation.smooth);

        MoveToAction reducePos = new MoveToAction();
        // Keeps the squashed coin centred vertically: with a 200-high coin in a 1920-high world, y
        // moves from 860 to (1920 - 12.5) / 2 = 953.75.
        reducePos.setPosition((getViewport().getWorldWidth() - width)/2, (getViewport().getWorldHeight() - height/16)/2);
        reducePos.setDuration(0.15f);
        reducePos.setInterpolation(Interpolation.smooth);

        SizeToAction expand = new SizeToAction();
        expand.setSize(width, height);
        expand.setDuration(0.15f);
        expand.setInterpolation(Interpolation.smooth);

        MoveToAction expandPos = new MoveToAction();
        expandPos.setPosition((getViewport().getWorldWidth() - width)/2, (getViewport().getWorldHeight() - height)/2);
        expandPos.setDuration(0.15f);
        expandPos.setInterpolation(Interpolation.smooth);

        // nextInt(7) returns 0 to 6, so a run has 3 to 9 flips.
        final int flipCount = minFlips + new Random().nextInt(maxFlips - minFlips);
        for (int i = 0; i < flipCount; i++) {
            // The same four size and move actions are reused in every flip, so the run steps below
            // restart each pair after it plays, letting the next flip run it again from the start.
            flipActions.add(Actions.parallel(reduce, reducePos));

            flipActions.add(Actions.run(() -> {
                if (texture.equals("coin_player.png")) {
                    texture = "coin_pirate.png";
                } else {
                    texture = "coin_player.png";
                }
                // Every swap loads a new Texture from file rather than through the AssetManager,
                // and releases the face it replaces.
                Texture old = ((TextureRegionDrawable) image.getDrawable()).getRegion().getTexture();
                image.setDrawable(new Image(new Texture(texture)).getDrawable());
                old.dispose();
                reduce.restart();
                reducePos.restart();
            }));

            flipActions.add(Actions.parallel(expand, expandPos));

            flipActions.add(Actions.run(() -> {
                expand.restart();
                expandPos.restart();
            }));

        }

        // Actions.sequence takes an array, so the list is copied into one.
        Action[] flipActionsArr = new Action[flipActions.size()];
        flipActionsArr = flipActions.toArray(flipActionsArr);
        image.addAction(Actions.sequence(flipActionsArr));
    }

    @Override
    public void render(float delta) {
        super.render(delta);

    }

    @Override
    public void buildStage() {

    }

    @Override
    public void dispose() {
        // Releases the face on show at the end; each earlier face was released when it was swapped
        // out.
        super.dispose();
        ((TextureRegionDrawable) image.getDrawable()).getRegion().getTexture().dispose();
    }
}
