package com.galreria.boats.OpenCv;

import java.util.ArrayList;

/**
 * This class holds all the sequenced movements (the most recent ones for the last
 * x number of frames).
 */
public class MovementItemSequence {
    /**
     * The array containing all of the items for the last x frames.
     */
    private ArrayList<ArrayList<MovementItem>> items = new ArrayList<>();
    /**
     * The buckets that contain all the values for the last x frames.
     */
    private ArrayList<Bucket> buckets = new ArrayList<>();
    /**
     * This array holds the sizes that each of the items in the items array is consisting of.
     */
    private ArrayList<Integer> bucketSize = new ArrayList<>();

    /**
     * This method adds an items array to the sequence and distributes its items into the buckets.
     *
     * @param items    Items that need to be added to the current items.
     * @param maxItems Maximum bucket sizes, if excess it will cull from the top.
     */
    public void add(ArrayList<MovementItem> items, double maxItems) {
        // History is trimmed before the append, so up to maxItems + 1 frames are kept. items and
        // bucketSize are trimmed together to stay index-aligned.
        while (this.items.size() > maxItems) {
            this.items.remove(0);
            this.bucketSize.remove(0);
        }

        this.items.add(items);
        this.bucketSize.add(items.size());

        int totalBlockBucketSize = 0;

        for (Integer i : this.bucketSize)
            totalBlockBucketSize += i;

        // The bucket count is the average items per frame, rounded up. For example, frames with 2,
        // 3 and 3 items give 8 / 3 = 2.67, so 3 buckets.
        double maxBucketSize = Math.ceil((totalBlockBucketSize * 1.0) / this.bucketSize.size());

        while (this.buckets.size() < maxBucketSize)
            this.buckets.add(new Bucket());

        // Shrinking drops the rightmost buckets together with their history.
        while (this.buckets.size() > maxBucketSize)
            this.buckets.remove(this.buckets.size() - 1);

        // The i-th item of the frame goes to the i-th bucket, so each bucket tracks one position
        // when items arrive sorted left to right. Extra items are not bucketed.
        for (int i = 0; i < Math.min(this.buckets.size(), items.size()); i++) {
            this.buckets.get(i).add(items.get(i), maxItems);
        }
    }

    /**
     * Calculates and returns the most frequent item of each bucket.
     *
     * @return Returns the most frequent item for every bucket.
     */
    public ArrayList<MovementItem> average() {
        // There is one entry per bucket. A bucket that has never received an item yields null.
        ArrayList<MovementItem> result = new ArrayList<>();

        for (Bucket bucket: buckets)
            result.add(bucket.mostFrequent());

        return result;
    }
}
