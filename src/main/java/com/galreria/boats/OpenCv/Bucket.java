package com.galreria.boats.OpenCv;

import android.util.Pair;

import com.galreria.boats.player.PlayerActor;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * This is the actual bucket object.
 */
public class Bucket {
    /**
     * The items that have been put into the bucket.
     */
    private ArrayList<MovementItem> movementItems = new ArrayList<>();

    /**
     * This method adds an item to the bucket.
     *
     * @param item Item that is to be added.
     * @param maxItems Maximum bucket size, if exceeded the oldest items are removed.
     */
    public void add(MovementItem item, double maxItems) {
        // Trimming happens before the add, so the bucket can hold maxItems + 1 entries. With
        // maxItems 0 it keeps only the newest item.
        while (movementItems.size() > maxItems)
            movementItems.remove(0);

        movementItems.add(item);
    }

    /**
     * This method retrieves the most frequently occurring item in the bucket.
     *
     * @return The most frequently occurring item or null if the bucket is empty.
     */
    public MovementItem mostFrequent() {
        // Maps each move to the first item seen for it and the number of times that move occurs.
        Map<PlayerActor.Move, Pair<MovementItem, Integer>> occurringValues = new HashMap<>();
        int currentOccurrences = 0;
        MovementItem result = null;

        for (int i = 0; i < movementItems.size(); i++) {
            MovementItem temp = movementItems.get(i);

            if (occurringValues.containsKey(temp.move)) {
                Pair<MovementItem, Integer> current = occurringValues.get(temp.move);
                // The first-seen item is kept, so the returned rectangle is the oldest one for
                // that move.
                occurringValues.put(temp.move, new Pair<MovementItem, Integer>(current.first, current.second + 1));
            } else {
                occurringValues.put(temp.move, new Pair<MovementItem, Integer>(temp, 1));
            }
        }

        for (Map.Entry<PlayerActor.Move, Pair<MovementItem, Integer>> entry : occurringValues.entrySet()) {
            // Strict < means a tie goes to whichever move HashMap iteration reaches first, and
            // that order is not defined.
            if (currentOccurrences < entry.getValue().second) {
                result = entry.getValue().first;
                currentOccurrences = entry.getValue().second;
            }
        }

        return result;
    }
}
