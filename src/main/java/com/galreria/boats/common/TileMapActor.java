/*
 * Wraps a Tiled map in a scene2d actor so the stage can draw it. The constructor takes the map and
 * pixel size from a GameMap and builds a renderer that can also draw sprite objects. draw pauses
 * the stage batch, renders the map through the stage camera shifted by the padding, then resumes
 * the batch. Two lookup methods return map objects matched by a "name" property, and getTileList
 * also copies tile properties onto tile objects as it scans, so later readers of those objects see
 * the merged properties.
 */
package com.galreria.boats.common;

import com.galreria.boats.config.GameConfig;
import com.galreria.boats.map.GameMap;
import com.galreria.boats.map.OrthogonalTiledMapRendererWithSprites;
import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.maps.MapLayer;
import com.badlogic.gdx.maps.MapObject;
import com.badlogic.gdx.maps.MapProperties;
import com.badlogic.gdx.maps.objects.RectangleMapObject;
import com.badlogic.gdx.maps.tiled.TiledMap;
import com.badlogic.gdx.maps.tiled.objects.TiledMapTileMapObject;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.utils.Disposable;
import com.badlogic.gdx.utils.viewport.Viewport;

import java.util.ArrayList;
import java.util.Iterator;

public class TileMapActor extends Actor implements Disposable {

    private TiledMap tiledMap;
    private OrthogonalTiledMapRendererWithSprites tiledMapRenderer;

    private Stage stage;
    private Viewport tmapVP;
    private int mapWidth, mapHeight;

    // camera whose view is restored on the renderer after drawing
    private OrthographicCamera tiledCamera;

    /**
     * Actor width and height come from the GameMap's pixel size, which is tile size times tile
     * count. The renderer is built from the map alone, so it draws with its own batch rather than
     * the stage's.
     */
    public TileMapActor(GameMap gmap, OrthographicCamera cam) {
        mapWidth = mapHeight = 0;
        tiledMap = gmap.getMap();
        setWidth(gmap.mapWidth);
        setHeight(gmap.mapHeight);
        tiledMapRenderer = new OrthogonalTiledMapRendererWithSprites(tiledMap);
        this.tiledCamera = cam;
    }

    public int getMapWidth() {
        return mapWidth;
    }

    public int getMapHeight() {
        return mapHeight;
    }

    /**
     * Scans every layer in order and returns the rectangle objects whose own "name" property
     * equals the argument. Other object types are skipped, and the list is empty when nothing
     * matches.
     */
    public ArrayList<MapObject> getRectangleList(String propertyName) {
        ArrayList<MapObject> list = new ArrayList<MapObject>();

        for (MapLayer layer : tiledMap.getLayers()) {
            for (MapObject object : layer.getObjects()) {
                if (!(object instanceof RectangleMapObject)) {
                    continue;
                }

                MapProperties props = object.getProperties();
                if (props.containsKey("name") && props.get("name").equals(propertyName)) {
                    list.add(object);
                }
            }
        }


        return list;
    }

    /**
     * Matches on the name stored on the object's tile, not on the object itself.
     */
    public ArrayList<MapObject> getTileList(String propertyName) {
        ArrayList<MapObject> list = new ArrayList<MapObject>();

        for(MapLayer layer: tiledMap.getLayers()){
            for(MapObject object : layer.getObjects()){
                if(!(object instanceof TiledMapTileMapObject)){
                    continue;
                }

                MapProperties props = object.getProperties();
                MapProperties tileProps = ((TiledMapTileMapObject) object).getTile().getProperties();

                // collect the object if its tile has the requested name
                if(tileProps.containsKey("name") && tileProps.get("name").equals(propertyName)){
                    list.add(object);
                }
                // copy the tile's properties onto the object
                // NOT including properties which the object is innately possessing itself
                // such as "name"
                Iterator<String> iterator = tileProps.getKeys();
                while(iterator.hasNext()){
                    String k = iterator.next();
                    if(!props.containsKey(k)){
                        props.put(k, tileProps.get(k));
                    }

                }
            }
        }
        return list;
    }

    public void act(float delta) {
        super.act(delta);
    }

    public void draw(Batch batch, float parentAlpha) {
        super.draw(batch, parentAlpha);

        // need to end the batch to commence map rendering
        batch.end();

        // shift the stage camera by the map padding while rendering the map
        OrthographicCamera cam = (OrthographicCamera) this.getStage().getCamera();
        cam.translate(-GameConfig.MAP_PADDING_H, -GameConfig.MAP_PADDING_H, 0);
        cam.update();

        tiledMapRenderer.setView(cam);
        tiledMapRenderer.render();

        // reset the camera to show it correctly later with everything else
        cam.translate(GameConfig.MAP_PADDING_H, GameConfig.MAP_PADDING_H, 0);
        cam.update();
        // After drawing, the renderer's view is left on the camera passed in at construction, not
        // on the stage camera.
        tiledMapRenderer.setView(tiledCamera);

        // Reopens the stage batch so actors drawn after this one can use it.
        batch.begin();
    }

    @Override
    public void dispose() {
        if (stage != null) stage.dispose();
        tiledMapRenderer.dispose();
    }
 }
