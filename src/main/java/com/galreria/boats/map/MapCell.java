/*
 * Represents a board position as a column and row, optionally holding the Tiled cell found there.
 * Its helpers classify the position against an 8-by-8 board whose indices run from 0 to 7.
 */
package com.galreria.boats.map;

import com.badlogic.gdx.maps.tiled.TiledMapTileLayer;

import java.util.Comparator;

public class MapCell implements Comparable<MapCell>{

    /**
     * Orders cells by column only, so cells in the same column compare as equal.
     */
    public static Comparator<MapCell> CoOrdComparator = new Comparator<MapCell>() {
        @Override
        public int compare(MapCell mc, MapCell mc1) {
            return mc.col - mc1.col;
        }
    };

    /**
     * True only when the cell exists and its tile has the key with a usable value: an Integer of 0
     * or more, a Boolean true, or a non-empty String. Any other value type gives false.
     */
    public boolean hasKeyValue(String key){
        return (mapCell != null && mapCell.getTile().getProperties().containsKey(key)
        && (
                (mapCell.getTile().getProperties().get(key) instanceof Integer
                && (int)mapCell.getTile().getProperties().get(key) >= 0)
                        ||
                        (mapCell.getTile().getProperties().get(key) instanceof Boolean
                        && (boolean)mapCell.getTile().getProperties().get(key))
                        ||
                        (mapCell.getTile().getProperties().get(key) instanceof String
                        && !((String)mapCell.getTile().getProperties().get(key)).isEmpty())
        ));
    }

    // x = col, y = row
    public int col;
    public int row;

    public TiledMapTileLayer.Cell mapCell;

    public enum Position{TOP, LEFT, RIGHT, BOTTOM, INSIDE}

    public boolean onBottomEdge(){
        return row == 0;
    }

    public boolean onLeftEdge(){
        return col == 0;
    }

    public boolean onTopEdge(){
        return row == 7;
    }

    public boolean onRightEdge(){
        return col == 7;
    }

    public boolean sameRow(MapCell mc){
        return row - mc.row == 0;
    }

    public boolean sameCol(MapCell mc){
        return col - mc.col == 0;
    }

    /**
     * The cell is null. Top and bottom give column 0; left and right keep the row. For corners the
     * later checks win: (col 0, row 0) first becomes (0, 7), then (7, 0).
     */
    public MapCell getOppositeEdgeCell(){
        MapCell ret = new MapCell(0, 0, null);
        if(onBottomEdge()){
            ret = new MapCell(0, row + 7, null);
        }
        if(onLeftEdge()){
            ret = new MapCell(col + 7, row, null);
        }
        if(onRightEdge()){
            ret = new MapCell(col - 7, row, null);
        }
        if(onTopEdge()){
            ret = new MapCell(0, row - 7, null);
        }
        return ret;
    }

    @Override
    public int compareTo(MapCell mc) {
        // Row difference minus column difference. For example, (col 1, row 3) against (col 2, row
        // 5) gives -2 - (-1) = -1. Cells on the same diagonal, such as (1,1) and (2,2), compare as
        // 0.
        return row - mc.row - (col - mc.col);
    }

    public MapCell(int col, int row, TiledMapTileLayer.Cell cell) {
        this.col = col;
        this.row = row;
        this.mapCell = cell;
    }


    @Override
    public boolean equals(Object mc) {
        return this.row == ((MapCell)mc).row && this.col == ((MapCell)mc).col;
    }

    @Override
    public int hashCode() {
        // Agrees with equals. For example, (col 2, row 3) hashes to 31 * 2 + 3 = 65.
        return 31 * col + row;
    }

    /**
     * A corner gets the first check that applies, so (0,7) is TOP and (7,0) is BOTTOM.
     */
    public Position getCellPosition(){
        if(onTopEdge()) return Position.TOP;
        if(onBottomEdge()) return Position.BOTTOM;
        if(onLeftEdge()) return Position.LEFT;
        if(onRightEdge()) return Position.RIGHT;
        return Position.INSIDE;
    }



}
