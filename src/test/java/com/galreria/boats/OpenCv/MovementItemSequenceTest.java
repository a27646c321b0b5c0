/*
 * Checks that MovementItemSequence turns a run of camera frames into one move per position by
 * majority vote, and that the number passed with each frame limits how many past frames take part.
 */
package com.galreria.boats.OpenCv;

import static org.junit.Assert.assertEquals;

import com.galreria.boats.player.PlayerActor.Move;

import org.junit.Test;
import org.opencv.core.Rect;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class MovementItemSequenceTest {

    /** One camera frame: the detections sorted left to right, 100 px apart. */
    private static ArrayList<MovementItem> frame(Move... moves) {
        ArrayList<MovementItem> items = new ArrayList<>();
        for (int i = 0; i < moves.length; i++)
            items.add(new MovementItem(moves[i], new Rect(i * 100, 0, 80, 80)));
        return items;
    }

    private static List<Move> average(MovementItemSequence sequence) {
        List<Move> moves = new ArrayList<>();
        for (MovementItem item : sequence.average())
            moves.add(item.move);
        return moves;
    }

    @Test
    public void eachPositionGivesItsMostFrequentMove() {
        MovementItemSequence sequence = new MovementItemSequence();
        sequence.add(frame(Move.FORWARDS, Move.LEFT), 30);
        sequence.add(frame(Move.BACKWARDS, Move.LEFT), 30);
        sequence.add(frame(Move.FORWARDS, Move.RIGHT), 30);

        // Position 0 sees FORWARDS, BACKWARDS, FORWARDS and position 1 sees LEFT, LEFT, RIGHT, so
        // two votes of three give FORWARDS and LEFT.
        assertEquals(Arrays.asList(Move.FORWARDS, Move.LEFT), average(sequence));
    }

    @Test
    public void framesBeyondTheHistoryLimitNoLongerCount() {
        MovementItemSequence sequence = new MovementItemSequence();
        sequence.add(frame(Move.FORWARDS, Move.LEFT), 1);
        sequence.add(frame(Move.BACKWARDS), 1);
        sequence.add(frame(Move.BACKWARDS), 1);

        // Only the last two frames are kept: one position, and FORWARDS has left its bucket.
        assertEquals(Arrays.asList(Move.BACKWARDS), average(sequence));
    }
}
