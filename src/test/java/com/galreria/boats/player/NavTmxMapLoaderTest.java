/*
 * Loads a small TMX map from the test class path with NavTmxMapLoader. It checks that the map's
 * navigation layer reports blocked cells and also serves as the grid for an A* search.
 */
package com.galreria.boats.player;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.galreria.boats.GdxTestHost;
import com.galreria.boats.common.SpecialGridCell;
import com.badlogic.gdx.assets.loaders.resolvers.ClasspathFileHandleResolver;
import com.badlogic.gdx.maps.tiled.TiledMap;

import org.junit.BeforeClass;
import org.junit.Test;
import org.xguzm.pathfinding.grid.finders.AStarGridFinder;
import org.xguzm.pathfinding.grid.finders.GridFinderOptions;

import java.util.List;

public class NavTmxMapLoaderTest {

    @BeforeClass
    public static void startGdx() {
        GdxTestHost.start();
    }

    @Test
    public void navigationLayerRoutesTheAiAroundBlockedCells() {
        TiledMap map = new NavTmxMapLoader(new ClasspathFileHandleResolver()).load("nav/nav.tmx");
        NavigationTiledMapLayer navigation = (NavigationTiledMapLayer) map.getLayers().get("navigation");

        // Row 0 is the bottom row of the file: its middle cell is empty, so blocked.
        assertFalse(navigation.isWalkable(1, 0));
        assertFalse(navigation.isWalkable(1, 1));
        assertTrue(navigation.isWalkable(1, 2));

        // The finder as AiPlayer sets it up: straight steps only.
        GridFinderOptions options = new GridFinderOptions();
        options.allowDiagonal = false;
        List<SpecialGridCell> path = new AStarGridFinder<SpecialGridCell>(SpecialGridCell.class, options)
                .findPath(0, 0, 2, 0, navigation);

        // With (1,0) and (1,1) blocked and no diagonals, the shortest route from (0,0) to (2,0)
        // goes up two, across two and down two. That is six steps, so the path holds the cells
        // after the start but not the start itself.
        assertEquals(6, path.size());
        for (SpecialGridCell cell : path) {
            assertTrue(cell.isWalkable());
        }
        assertEquals(2, path.get(path.size() - 1).getX());
        assertEquals(0, path.get(path.size() - 1).getY());
    }
}
