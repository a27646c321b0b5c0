/*
 * Extends the orthogonal Tiled renderer so object layers are drawn too: each TextureMapObject is
 * drawn from its region at its own position, origin, scale and rotation.
 */
package com.galreria.boats.map;

import com.badlogic.gdx.maps.MapObject;
import com.badlogic.gdx.maps.objects.TextureMapObject;
import com.badlogic.gdx.maps.tiled.TiledMap;
import com.badlogic.gdx.maps.tiled.renderers.OrthogonalTiledMapRenderer;

public class OrthogonalTiledMapRendererWithSprites extends OrthogonalTiledMapRenderer{

    public OrthogonalTiledMapRendererWithSprites(TiledMap tiledMap) {
        super(tiledMap);
    }

    @Override
    public void renderObject(MapObject object) {
        // Objects of any other type are skipped, and the region's pixel size is used as the drawn
        // width and height.
        if (object instanceof TextureMapObject) {
            TextureMapObject textureObject = (TextureMapObject) object;
            getBatch().draw(textureObject.getTextureRegion(),
                    textureObject.getX(), textureObject.getY(),
                    textureObject.getOriginX(), textureObject.getOriginY(),
                    textureObject.getTextureRegion().getRegionWidth(),
                    textureObject.getTextureRegion().getRegionHeight(),
                    textureObject.getScaleX(), textureObject.getScaleY(),
                    textureObject.getRotation());
        }
    }
}
