/*
 * Builds an 8-by-8 Tiled map file in local storage from a comma-separated layout of digit tile
 * ids. It also copies the tileset files that map refers to from internal assets into local
 * storage.
 */
package com.galreria.boats.map;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.files.FileHandle;

public class PuzzleXMLGenerator {

    private String[] assets = {"backg_tile.png",
                                "board_tile.png", "board_tile_copy.png",
                                "tileset.png", "puzzletileset.atlas",
                                "puzzletileset.tsx"};

    private FileHandle mapFile;
    private String XMLStr;
    private float boatOrientation;

    /**
     * Each file is copied to the root of local storage. The generated XML names puzzletileset.tsx
     * by a relative path, so a map written beside these copies can find it.
     */
    public void copyFromAssets(){
        for(String s: assets){
            FileHandle handle = Gdx.files.internal("maps/" + s);
            handle.copyTo(Gdx.files.local(s));
        }
    }

    public void fileGenerator(String mapFilePath, String layout, boolean fileForEditing){
        mapFile = Gdx.files.local(mapFilePath);
        XMLStr = getXMLStr(layout);
        // Passing false overwrites any existing file rather than appending to it.
        mapFile.writeString(XMLStr, false);

    }

    /**
     * Digits are checked in the order 6, 7, 8, so a layout holding both 6 and 8 gives 270. The
     * result is also kept in boatOrientation.
     */
    public float getBoatOrientation(String layout){
        if(layout.contains("6")){
            boatOrientation = 270;
        } else if(layout.contains("7")){
            boatOrientation = 180;
        } else if(layout.contains("8")){
            boatOrientation = 90;
        } else {
            boatOrientation = 0;
        }
        return boatOrientation;
    }

    private String getXMLStr(String layout){

        // For layout "1,5,0,7" the background becomes "1,1,1,1" and the foreground "1,3,0,3". The
        // navigation layer is built from the foreground with 2 and 3 turned into 4, giving
        // "1,4,0,4". Commas and 1s are left untouched.
        String collectibles = layout.replaceAll("[02345678]", "1");
        String startsAndFinishes = layout.replaceAll("[5678]", "3");

        String xmlContents =
                "<map version=\"1.0\" tiledversion=\"1.1.6\" orientation=\"orthogonal\" renderorder=\"right-down\" width=\"8\" height=\"8\" tilewidth=\"318\" tileheight=\"318\" infinite=\"0\" nextobjectid=\"1\"> \n"
                +  "<tileset firstgid=\"1\" source=\"puzzletileset.tsx\"/>\n"
                +  "<layer name=\"background\" width=\"8\" height=\"8\"\n>"
                +  "<data encoding=\"csv\">\n"
                +   collectibles
                +   "\n"
                +  "</data>\n"
                +  "</layer>\n"
                +  "<layer name=\"foreground\" width=\"8\" height=\"8\">\n"
                +  "<data encoding=\"csv\">\n"
                +   startsAndFinishes
                +   "\n"
                +  "</data>\n"
                +  "</layer>\n"
                +  "<layer name=\"navigation\" width=\"8\" height=\"8\">\n"
                +  "<data encoding=\"csv\">\n"
                +   startsAndFinishes.replaceAll("[23]", "4")
                +   "\n"
                +  "</data>\n"
                +  "</layer>\n"
                +  "<objectgroup name=\"collectables\"/>\n"
                +  "<objectgroup name=\"players\"/>\n"
                +  "</map>\n";

        return xmlContents;
    }

}
