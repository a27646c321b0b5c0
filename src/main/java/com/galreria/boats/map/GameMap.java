package com.galreria.boats.map;

import com.galreria.boats.collectable.CollectibleToken;
import com.galreria.boats.common.BaseToken;
import com.galreria.boats.config.GameConfig;
import com.galreria.boats.player.PlayerToken;
import com.galreria.boats.utils.ScreenManager;
import com.badlogic.gdx.assets.loaders.resolvers.LocalFileHandleResolver;
import com.badlogic.gdx.maps.MapLayer;
import com.badlogic.gdx.maps.tiled.TiledMap;
import com.badlogic.gdx.maps.tiled.TiledMapTileLayer;
import com.badlogic.gdx.maps.tiled.TmxMapLoader;

import java.util.ArrayList;

/**
 * basic structural representation of the map of the game
 * constructed out of a .tmx file using libgdx
 * holds the tilemap as well as references to the collectable tiles
 * and cells containing players/tokens
 */
public class GameMap extends TiledMap {

    private TiledMap map;

    private MapLayer playerLayer;
    private MapLayer collectiblesLayer;
    public TiledMapTileLayer pathTiles;

    //collectible tiles that represent a "landmark"/stopping point
    // on the map
    public ArrayList<MapCell> collectibleTiles;

    // collection of all edge tiles on the map
    public ArrayList<MapCell> edgeTiles;

    public float tileWidth = 0;
    public float tileHeight = 0;

    public int numTilesHorizontal = 0;
    public int numTilesVertical = 0;
    public int mapWidth = 0;
    public int mapHeight = 0;

    /**
     * The bundled board must already be loaded in the shared AssetManager. Any other path is read
     * from local storage with a fresh TmxMapLoader.
     */
    public GameMap(String mapIn) {
        // These lists are static, so each new GameMap replaces the lists every earlier map
        // referred to.
        playerTokens = new ArrayList<BaseToken>();
        trashTokens = new ArrayList<CollectibleToken>();
        if (mapIn.equals("maps/gameboard.tmx")) {
            map = ScreenManager.getInstance().assets.get(mapIn, TiledMap.class);
        } else {
            TmxMapLoader mapLoader = new TmxMapLoader(new LocalFileHandleResolver());
            map = mapLoader.load(mapIn);
        }
        // The map must have a "players" and a "collectables" layer and a tile layer named
        // "foreground". Otherwise the edge scan below fails on a null or on the cast.
        playerLayer = map.getLayers().get("players");
        collectiblesLayer = map.getLayers().get("collectables");
        pathTiles = (TiledMapTileLayer)map.getLayers().get("foreground");
        // read map info and calculate all relevant params for our game's
        // use of the map
        tileWidth = (int)map.getProperties().get("tilewidth");
        tileHeight = (int)map.getProperties().get("tileheight");
        numTilesHorizontal = (int)map.getProperties().get("width");
        numTilesVertical = (int)map.getProperties().get("height");
        mapWidth = (int)(tileWidth * numTilesHorizontal);
        mapHeight = (int)(tileHeight * numTilesVertical);
        // establish other elements of the map and how they are identified in the map props
        determineEdges();
        determineCollectibles();
        // place the collectibles on the map
        placeCollectibles();
    }

    private void determineEdges(){
        // we iterate through the board and read the cell properties
        edgeTiles = new ArrayList<MapCell>();
        for(int row = 0; row < pathTiles.getHeight(); row++){
            for(int col = 0; col < pathTiles.getWidth(); col++){
                MapCell cell = new MapCell(col, row, pathTiles.getCell(col, row));
                // Empty cells and tiles without an "edge" property are skipped. Where present,
                // "edge" must be a boolean or the cast below fails.
                if(cell.mapCell == null) continue;
                if(!cell.mapCell.getTile().getProperties().containsKey("edge")) continue;
                // grab the tile if we have its entry and it is set to true
                if((boolean)cell.mapCell.getTile().getProperties().get("edge")){
                    edgeTiles.add(cell);
                }
            }
        }
    }

    /**
     * Only tiles with "edge" explicitly false count. A tile with no "edge" property lands in
     * neither list.
     */
    private void determineCollectibles(){
        // all spaces that are NOT edges
        // we iterate through the board and read the cell properties

        collectibleTiles = new ArrayList<MapCell>();
        for(int row = 0; row < pathTiles.getHeight(); row++){
            for(int col = 0; col < pathTiles.getWidth(); col++){
                MapCell cell = new MapCell(col, row, pathTiles.getCell(col, row));
                if(cell.mapCell == null) continue;
                if(!cell.mapCell.getTile().getProperties().containsKey("edge")) continue;
                // grab the tile if it's not an edge
                if(!(boolean)cell.mapCell.getTile().getProperties().get("edge")){
                    collectibleTiles.add(cell);
                }
            }
        }
    }

    private void placeCollectibles(){
        // place the collectibles in the tiles
        for(int i = 0; i < collectibleTiles.size(); i++){
            // At most TRASH_TILES (6) tokens, named "0" to "5", in row-then-column scan order;
            // fewer when there are fewer candidate tiles.
            if(i >= GameConfig.TRASH_TILES) break;
            new CollectibleToken(String.valueOf(i), trashTokens, collectibleTiles, this, GameConfig.TokenAssets.TRASH);
        }
    }

    /**
     * Row grows upward, so row 0 is the bottom (as in MapCell.onBottomEdge). Off the layer,
     * getCell returns null, so the returned MapCell has a null cell but keeps the shifted
     * coordinates.
     */
    public MapCell getCellOneUp(MapCell mc){
        // create a cell that is up 1
        int r = mc.row;
        int c = mc.col;
        // x = col, y = row
        r += 1;
        TiledMapTileLayer.Cell newCell = pathTiles.getCell(c, r);
        return new MapCell(c, r, newCell);
    }

    public MapCell getCellOneDown(MapCell mc){
        int r = mc.row;
        int c = mc.col;
        // create a cell that is down 1
        // x = col, y = row
        r -= 1;
        TiledMapTileLayer.Cell newCell = pathTiles.getCell(c, r);
        return new MapCell(c, r, newCell);
    }

    public MapCell getCellOneLeft(MapCell mc){
        int r = mc.row;
        int c = mc.col;
        // create a cell that is left 1
        // x = col, y = row
        c -= 1;
        TiledMapTileLayer.Cell newCell = pathTiles.getCell(c, r);
        return new MapCell(c, r, newCell);
    }

    public MapCell getCellOneRight(MapCell mc){
        int r = mc.row;
        int c = mc.col;
        // create a cell that is right 1
        // x = col, y = row
        c += 1;
        TiledMapTileLayer.Cell newCell = pathTiles.getCell(c, r);
        return new MapCell(c, r, newCell);
    }


    // holds references to tokens for players
    // and collectibles
    public static ArrayList<BaseToken> playerTokens;
    public static ArrayList<CollectibleToken> trashTokens;



    public MapLayer getPlayerLayer(){
        return this.playerLayer;
    }

    public MapLayer getCollectiblesLayer(){
        return this.collectiblesLayer;
    }

    public MapCell getOppositeStartingEdgeCell(MapCell cellIn){
        ArrayList<MapCell> matchedCells = new ArrayList<MapCell>();

        return new MapCell(0, 0, null);
    }

    public TiledMap getMap(){
        return this.map;
    }

    /**
     * Matches on row and column only. If several tokens share a cell the last one wins, and the
     * result is null when none match.
     */
    public CollectibleToken getCollectibleToken(MapCell mc){
        CollectibleToken matchedTile = null;
        for(CollectibleToken ct: trashTokens){
            if(ct.curCell.equals(mc)){
                matchedTile = ct;
            }
        }
        return matchedTile;
    }

    /**
     * Each temp is taken before its list is cleared so removeAllTokens can still be called
     * afterwards. At least one player token must exist, since get(0) is called unconditionally.
     */
    public void clearMapLayers(){
        if(trashTokens.size() > 0) {
            CollectibleToken temp = trashTokens.get(0);
            for (CollectibleToken token : trashTokens) {
                collectiblesLayer.getObjects().remove(token);
            }
            trashTokens.clear();
            temp.removeAllTokens();
        } else {
            collectibleTiles.clear();
        }

        // clean up the player layer too
        PlayerToken temp = (PlayerToken) playerTokens.get(0);
        for(BaseToken token: playerTokens){
            playerLayer.getObjects().remove(token);
        }
        playerTokens.clear();
        temp.removeAllTokens();
    }

}
