/*
 * Builds the path-finding grid straight from the map file. The tile layer named navigation is
 * parsed as usual into a scratch list, turned into one walkable-or-blocked cell per tile, and
 * added to the map as a NavigationTiledMapLayer in its place; every other tile layer loads
 * unchanged.
 */
package com.galreria.boats.player;

import com.galreria.boats.common.SpecialGridCell;
import com.badlogic.gdx.assets.loaders.FileHandleResolver;
import com.badlogic.gdx.maps.MapLayers;
import com.badlogic.gdx.maps.tiled.TiledMap;
import com.badlogic.gdx.maps.tiled.TiledMapTileLayer;
import com.badlogic.gdx.maps.tiled.TmxMapLoader;
import com.badlogic.gdx.utils.XmlReader.Element;

/**
 * Loads a .tmx map whose tile layer "navigation" becomes a NavigationTiledMapLayer: a cell that
 * holds a tile is walkable, an empty one is blocked.
 */
public class NavTmxMapLoader extends TmxMapLoader {

    public NavTmxMapLoader(FileHandleResolver resolver) {
        super(resolver);
    }

    @Override
    protected void loadTileLayer(TiledMap map, MapLayers parentLayers, Element element) {
        // A layer without a name attribute reads as null and so loads as an ordinary tile layer.
        if (!"navigation".equals(element.getAttribute("name", null))) {
            super.loadTileLayer(map, parentLayers, element);
            return;
        }
        MapLayers tileLayers = new MapLayers();
        // Parsed into a throwaway list so that the plain tile layer never joins the map.
        super.loadTileLayer(map, tileLayers, element);
        TiledMapTileLayer tiles = (TiledMapTileLayer) tileLayers.get(0);

        SpecialGridCell[][] nodes = new SpecialGridCell[tiles.getWidth()][tiles.getHeight()];
        for (int col = 0; col < tiles.getWidth(); col++) {
            for (int row = 0; row < tiles.getHeight(); row++) {
                nodes[col][row] = new SpecialGridCell(col, row, tiles.getCell(col, row) != null);
            }
        }
        NavigationTiledMapLayer navigation = new NavigationTiledMapLayer(nodes);
        // Keeps the layer's name, so the map can still look up the navigation layer by it.
        navigation.setName(tiles.getName());
        parentLayers.add(navigation);
    }
}
