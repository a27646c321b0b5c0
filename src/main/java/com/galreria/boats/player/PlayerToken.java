package com.galreria.boats.player;

import com.galreria.boats.BoatsGame;
import com.galreria.boats.common.BaseToken;
import com.galreria.boats.config.GameConfig;
import com.galreria.boats.map.GameMap;
import com.galreria.boats.map.MapCell;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.maps.MapLayer;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Random;

/**
 * Texture paths, the token list and the occupied cells are static, so every player token shares
 * them, and removeAllTokens clears them for all instances.
 */
public class PlayerToken extends BaseToken {
    private static ArrayList<String> textures;
    private static ArrayList<BaseToken> tokens;

    private static ArrayList<MapCell> locations = new ArrayList<MapCell>();

    public PlayerToken(String name, ArrayList<BaseToken> tokens, ArrayList<MapCell> positions, GameMap map, GameConfig.TokenAssets tokenAssets) {
        super(name, tokens, positions, map, tokenAssets);
        System.out.println(this.toString());
    }

    /**
     * The paths are loaded and shuffled only while the shared list is empty, so each game starts
     * with a random order and later tokens pick by count.
     */
    protected Texture setTokenTexture(GameConfig.TokenAssets tokenAssets){
        if((getTextures() == null) || getTextures().size() == 0) {
            setTextures(tokenAssets.getPaths());
            shuffleTextures();
        }
        // texture number from tokens length
        int n;
        // A null or empty token list gives 0, so the first token takes the first shuffled path.
        n = (tokens == null || tokens.size() == 0) ? 0 : tokens.size();

        // Once there are more tokens than paths, index 0 is used again. For example, with 3 paths
        // the fourth token reuses the first path.
        int index = (n < getTextures().size()) ? n : 0;

        setTextureRegion(new TextureRegion(new Texture(getTextures().get(index))));

        // The texture is stored in the inherited field as well as returned.
        return (texture = getTextureRegion().getTexture());
    }

    protected void shuffleTextures(){
        Collections.shuffle(getTextures());
    }

    /**
     * The first player gets a random start position. Later players get a start position in line
     * with the edge cell opposite the first player's current cell.
     */
    protected void placeToken(){

        MapCell placeCell;

        // highest index in the start positions
        int swapCount = positions.size()-1;

        // shuffledPositions
        ArrayList<MapCell> shuffledPositions = new ArrayList<MapCell>();

        // copies all the start positions
        shuffledPositions.addAll(positions);

        // if first player
        if (BoatsGame.player1 == null) {

            // if there is only one possible start position, place the token at that position
            if (swapCount == 0) {
                placeCell = shuffledPositions.get(0);
            } else {

                // generate a random swap count == select a random start position
                if (swapCount < 0) {
                    // no start positions available
                    placeCell = new MapCell(0,0, null);
                } else {
                    // Reached only with two or more start positions. The copy is shuffled before
                    // indexing, so the pick does not follow the stored order.
                    int index = new Random().nextInt(swapCount);
                    Collections.shuffle(shuffledPositions);
                    placeCell = shuffledPositions.get(index);
                }
            }

            // if it is not the first player
        } else {

            // opposite edge cell to the one of the player that goes first
            MapCell phoneTouchThatGoesFirstOppositeEdgeCell = BoatsGame.player1.playerActor.getCurCell().getOppositeEdgeCell();

            // orthoStartingCells is an array list that houses starting positions for the opposite side e.g. LEFT or RIGHT of center
            ArrayList<MapCell> orthoStartingCells = new ArrayList<MapCell>();

            // collect the start positions in line with the opposite edge cell
            for (MapCell startPosition : shuffledPositions) {
                // LEFT and RIGHT edges match start positions by column, TOP and BOTTOM by row.
                switch (phoneTouchThatGoesFirstOppositeEdgeCell.getCellPosition()) {
                    // cases are for side columns and side rows
                    case LEFT:
                    case RIGHT:
                        if (startPosition.sameCol(phoneTouchThatGoesFirstOppositeEdgeCell)) {
                            orthoStartingCells.add(startPosition);
                        }
                        break;
                    case TOP:
                    case BOTTOM:
                        if (startPosition.sameRow(phoneTouchThatGoesFirstOppositeEdgeCell)) {
                            orthoStartingCells.add(startPosition);
                        }
                        break;
                    // Any other cell position adds no candidates.
                    default:
                }
            }
            // start positions already taken by earlier player tokens are not candidates
            orthoStartingCells.removeAll(locations);

            // if there is a single orthoStartingCell, place the token at that position, otherwise select a random orthoStartingCell
            if (orthoStartingCells.size() == 1) {
                placeCell = orthoStartingCells.get(0);
            } else if (orthoStartingCells.size() == 0) {
                // With no free aligned start position the token falls back to cell (0, 1), which
                // differs from the first player's (0, 0) fallback.
                placeCell = new MapCell(0, 1, null);
            } else {
                // Repeats the pick until the cell is not already recorded in the shared locations
                // list.
                do {
                    Collections.shuffle(orthoStartingCells);
                    placeCell = orthoStartingCells.get(new Random().nextInt(orthoStartingCells.size() - 1));
                } while (locations.contains(placeCell));
            }
        }
        setPosition(placeCell);
    }

    private void setPlayerTexture(){
        if(BoatsGame.player1 != null) {
            Texture texture = getTextureRegion().getTexture();
            textures.indexOf(texture);
        }
    }

    /**
     * Copies the paths, so shuffling never reorders the caller's list.
     */
    protected void setTextures(ArrayList paths){
        textures = new ArrayList<String>(paths);
    }
    protected ArrayList<String> getTextures(){
        return textures;
    }
    protected MapLayer getTokenLayer(){
        return map.getPlayerLayer();
    }

    // these lists contain tokens
    protected ArrayList getTokens(){
        return this.tokens;
    }

    protected void setTokens(ArrayList tokens){
        this.tokens = tokens;
    }

    // records a cell occupied by a player token
    protected void addTokenLocation(MapCell location){
        locations.add(location);
    }
    protected void removeTokenLocation(BaseToken token){
        // Removes only the first entry equal to the token's current cell.
        locations.remove(token.curCell);
    }

    /**
     * Returns the shared list itself, so any change made through it affects all player tokens.
     */
    public ArrayList<MapCell> getLocations(){
        return this.locations;
    }

    public void removeAllTokens(){
        textures.clear();
        tokens.clear();
        locations.clear();
    }
}
