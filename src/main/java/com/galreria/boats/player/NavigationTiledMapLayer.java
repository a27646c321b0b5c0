/*
 * Makes the map's navigation layer usable by the path finder. It is a map layer, so it sits among
 * the map's layers under its name, and every graph method is handed straight on to one
 * NavigationGrid built from the loader's cells. Reads and changes made through this layer, such as
 * setWalkable, act on that same grid, so a later path search sees them.
 */
package com.galreria.boats.player;

import com.galreria.boats.common.SpecialGridCell;
import com.badlogic.gdx.maps.MapLayer;

import org.xguzm.pathfinding.NavigationNode;
import org.xguzm.pathfinding.PathFinderOptions;
import org.xguzm.pathfinding.grid.NavigationGrid;
import org.xguzm.pathfinding.grid.NavigationGridGraph;

import java.util.List;

/**
 * The map's navigation layer as a grid of cells that the AI's path finder walks, indexed
 * [column][row] with row 0 at the bottom, as the map's tile layers are.
 */
public class NavigationTiledMapLayer extends MapLayer implements NavigationGridGraph<SpecialGridCell> {

    /**
     * Built once in the constructor and never replaced, though setNodes, setWidth and setHeight
     * change what it holds.
     */
    private final NavigationGrid<SpecialGridCell> grid;

    public NavigationTiledMapLayer(SpecialGridCell[][] nodes) {
        grid = new NavigationGrid<SpecialGridCell>(nodes);
    }

    @Override
    public SpecialGridCell getCell(int x, int y) {
        return grid.getCell(x, y);
    }

    @Override
    public void setCell(int x, int y, SpecialGridCell cell) {
        grid.setCell(x, y, cell);
    }

    @Override
    public boolean contains(int x, int y) {
        return grid.contains(x, y);
    }

    @Override
    public void setWalkable(int x, int y, boolean walkable) {
        grid.setWalkable(x, y, walkable);
    }

    @Override
    public boolean isWalkable(int x, int y) {
        return grid.isWalkable(x, y);
    }

    @Override
    public SpecialGridCell[][] getNodes() {
        return grid.getNodes();
    }

    @Override
    public void setNodes(SpecialGridCell[][] nodes) {
        grid.setNodes(nodes);
    }

    @Override
    public int getWidth() {
        return grid.getWidth();
    }

    @Override
    public void setWidth(int width) {
        grid.setWidth(width);
    }

    @Override
    public int getHeight() {
        return grid.getHeight();
    }

    @Override
    public void setHeight(int height) {
        grid.setHeight(height);
    }

    @Override
    public List<SpecialGridCell> getNeighbors(SpecialGridCell cell) {
        return grid.getNeighbors(cell);
    }

    /**
     * The finder passes its options here so the grid can choose neighbours by them; the overload
     * without options leaves that choice to the grid.
     */
    @Override
    public List<SpecialGridCell> getNeighbors(SpecialGridCell cell, PathFinderOptions options) {
        return grid.getNeighbors(cell, options);
    }

    @Override
    public float getMovementCost(SpecialGridCell from, SpecialGridCell to, PathFinderOptions options) {
        return grid.getMovementCost(from, to, options);
    }

    @Override
    public boolean isWalkable(SpecialGridCell cell) {
        return grid.isWalkable(cell);
    }

    /**
     * Takes general NavigationNode arguments rather than SpecialGridCell, as the graph interface
     * declares.
     */
    @Override
    public boolean lineOfSight(NavigationNode from, NavigationNode to) {
        return grid.lineOfSight(from, to);
    }
}
