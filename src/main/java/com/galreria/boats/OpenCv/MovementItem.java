package com.galreria.boats.OpenCv;

import com.galreria.boats.player.PlayerActor;

import org.opencv.core.Rect;

/**
 * Represents the movement item, this class contains the object and the position.
 */
public class MovementItem extends Rect implements Comparable<MovementItem> {
    public PlayerActor.Move move;

    /**
     * Copies position and size from the detected rectangle and tags it with its move.
     */
    public MovementItem(PlayerActor.Move move, Rect rect) {
        this.move = move;
        this.x = rect.x;
        this.y = rect.y;
        this.height = rect.height;
        this.width = rect.width;
    }

    @Override
    public String toString() {
        return "MovementItem{" +
                "move=" + move.toString() +
                "<x:y>=<" + x + ":" + y + ">" +
                '}';
    }

    @Override
    public int compareTo(MovementItem another) {
        // Sorts left to right by x; equal x values keep their detection order.
        return Integer.compare(x, another.x);
    }
}
