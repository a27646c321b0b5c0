package com.galreria.boats.common;

import com.galreria.boats.collectable.CollectibleToken;
import com.galreria.boats.config.GameConfig;
import com.galreria.boats.map.GameMap;
import com.galreria.boats.map.MapCell;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Preferences;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.maps.MapLayer;
import com.badlogic.gdx.maps.objects.TextureMapObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;

/**
 * BaseToken implements common properties and functionalities of a token in Boats game,
 * such as its texture, its location on the game map, and the token list it belongs to.
 * @param <T> type of the tokens kept in the token list
 */
public abstract class BaseToken<T> extends TextureMapObject {
	
	public enum Orientation {UP, DOWN, LEFT, RIGHT };
	
	/**
	 * Held by reference, not copied.
	 */
	protected ArrayList<MapCell> positions; //axis positions on game map, help satisfying random positions for tokens
	protected String name;
	protected Texture texture;
	protected GameMap map;
	protected MapLayer tokenLayer;
	private float x = 0f;
	private float y =0f;
	/**
	 * Starts at (0, 0). It is changed in place by setX, setY, setColumn and setRow; equals and
	 * getTokenAtCell compare by it.
	 */
	public MapCell curCell = new MapCell(0, 0, null);
	
	private static final String PREFERENCES = "currentPuzzle";
	private Preferences sharedPref;
	
	/**
	 * Constructor for BaseToken where the position is chosen from positions list
	 * @param name name of token
	 * @param tokenList token's list
	 * @param positionList token's positions list
	 * @param gameMap current game map
	 * @param tokenAssets assets of this token
	 */
	public BaseToken(String name, ArrayList<BaseToken> tokenList, ArrayList<MapCell> positionList, GameMap gameMap, GameConfig.TokenAssets tokenAssets) {
		// The first asset path must exist. Its texture is only a starting region that
		// setTokenTexture replaces.
		super(new TextureRegion(new Texture(tokenAssets.getPaths().get(0))));
		this.name = name;
		positions = positionList;
		// setTokenTexture runs before map and tokenLayer are assigned, so overrides must not use
		// them.
		texture = setTokenTexture(tokenAssets);
		map = gameMap;
		// getTokenLayer reads map, so it must come after the map assignment.
		tokenLayer = getTokenLayer();
		
		// The origin is taken from the texture that setTokenTexture chose.
		setOriginX(texture.getWidth() /2.0f); //origin to center for scaling
		setOriginY(texture.getHeight() /2.0f); //origin to center for scaling
		
		// The list is set before placement. The token joins the list and layer only afterwards, so
		// placeToken never finds the token itself there.
		setTokens(tokenList);
		placeToken();
		
		//add token to tokens list
		tokenList.add(this);
		tokenLayer.getObjects().add(this);
	}
	
	/**
	 * Constructor for BaseToken where the position is given cordinates
	 * @param name name of token
	 * @param tokenList token's list
	 * @param positionList token's positions list
	 * @param gameMap current game map
	 * @param col token's column index 
	 * @param row token's row index
	 * @param tokenAssets assets of this token
	 */
	public BaseToken(String name, ArrayList<BaseToken> tokenList, ArrayList<MapCell> positionList, GameMap gameMap, int col, int row, GameConfig.TokenAssets tokenAssets) {
		super(new TextureRegion(new Texture(tokenAssets.getPaths().get(0))));
		this.name = name;
		positions = positionList;
		texture = setTokenTexture(tokenAssets);
		map = gameMap;
		// This constructor always uses the collectibles layer, whatever getTokenLayer returns.
		tokenLayer = map.getCollectiblesLayer();
		
		setOriginX(texture.getWidth() /2.0f); //origin to center for scaling
		setOriginY(texture.getHeight() /2.0f); //origin to center for scaling
		
		setTokens(tokenList);
		placeToken(col, row);
		
		//add token to tokens list
		tokenList.add(this);
		tokenLayer.getObjects().add(this);
	}
	
	/**
	 * refresh token layer so that tokens can be updated
	 */
	public void refreshLayer() {
		// Removing and re-adding moves the token to the end of the layer's object list.
		tokenLayer.getObjects().remove(this);
		tokenLayer.getObjects().add(this);
	}
	
	/**
	 * @return texture of the current token
	 */
	public Texture getTexture() {
		return texture;
	}
	
	/**
	 * initialize token with the given position
	 * @param col column index
	 * @param row row index of the cell that is been assigned to token
	 */
	protected void placeToken(int col, int row) {
		// Uses a fresh cell object. Unlike setPosition(MapCell), this does not record the cell
		// through addTokenLocation.
		curCell = new MapCell(col, row, null);
		setColumn(col);
		setRow(row);
		
		System.out.println(name + " at - X: " + getX() + " Y: " + getY());
		System.out.println("\tat - Col: " + curCell.col + " Row: " + curCell.row);
	}
	
	/**
	 * shuffle the list of textures returned by {@link BaseToken#getTextures()}
	 */
	protected void shuffleTextures() {
		// Shuffles in place; for CollectibleToken this reorders the static list that every
		// instance shares.
		Collections.shuffle(getTextures());
		Collections.shuffle(getTextures());
		Collections.shuffle(getTextures());
	}

	/**
	 * set x and update the column of the current cell
	 */
	@Override
	public void setX(float x) {
		this.x = x;
		// Truncates toward zero: x 70 with tileWidth 32 gives column 2.
		this.curCell.col = (int) (x / map.tileWidth);
		super.setX(this.x);
	}

	/**
	 * set y and update the row of the current cell
	 */
	@Override
	public void setY(float y) {
		this.y = y;
		this.curCell.row = (int) (y / map.tileHeight);
		super.setY(y);
	}

	/**
	 * set column index of the token
	 * @param col column index
	 */
	public void setColumn(int col) {
		this.curCell.col = col;
		// super.setX avoids re-entering the override: column 2 with tileWidth 32 gives x 64.
		super.setX((this.x = col * map.tileWidth));
	}
	

	/**
	 * set row index of the token
	 * @param row row index
	 */
	public void setRow(int row) {
		this.curCell.row = row;
		super.setY(this.y = row * map.tileHeight);
	}
	
	protected void setPosition(float x, float y) {
		setX(x);
		setY(y);
	}
	
	/**
	 * Row and column are set before the cell is recorded. The cell object passed in is what gets
	 * stored in locations, not curCell.
	 */
	protected void setPosition(MapCell cell) {
		setRow(cell.row);
		setColumn(cell.col);
		
		addTokenLocation(cell);
	}

	/**
	 * sets the token's rotation either from the saved preferences or from the map edge it is on
	 * @param fromPreferences whether to read the rotation from the saved preferences
	 */
	public void determineOrientation(boolean fromPreferences) {
		
		System.out.println("OriginX: " + getOriginX());
		System.out.println("OriginY: " + getOriginY());
		
		System.out.println("Initial Rotation: " + getRotation());
		// Bottom is tested first, so a cell matching several edges takes the first match.
		// Left-edge and interior tokens keep their current rotation.
		if(!fromPreferences) {
			if(onBottomEdge()) {
				setRotation(90);
			}else if(onTopEdge()){
				setRotation(270);
			}else if(onRightEdge()){
				setRotation(180);
			}
		}else {
			sharedPref = Gdx.app.getPreferences(PREFERENCES);
			// Falls back to 0 degrees when "boatOrientation" is not saved.
			setRotation(sharedPref.getFloat("boatOrientation", 0));
		}	
	}
	
	
	/**
	 * calculate arrow orientation based on boat rotation
	 * @param ang angle of rotation
	 * @return oreientation either up, down, left, or right
	 */
	public Orientation getFacingOrientation(float ang) {
		
		// The angle is first brought into [0, 360), so only the angle modulo 360 counts: 630 and
		// -90 give DOWN, 810 and -270 give UP. Angles that are not multiples of 90 give RIGHT.
		float ang1 = (ang % 360 + 360) % 360;
		boolean positive = ang1 >0 ? true : false;
		
		if(ang1 % 360 ==0){
			return Orientation.RIGHT;
		}else if(ang1 % 180 ==0 ) {
			return Orientation.LEFT;
		}else if(ang1 % 270 ==0 ) {					
			return positive ? Orientation.DOWN : Orientation.UP;
		}else if(ang1 % 90 ==0 ) {					
			return positive ? Orientation.UP : Orientation.DOWN;
		}
		
		return Orientation.RIGHT; //default case
	}
	
	/**
	 * calculate arrow orientation based on boat rotation
	 * @return oreientation either up, down, left, or right
	 */
	public Orientation getFacingOrientation() {
		return getFacingOrientation(getRotation());
	}
	
	/**
	 * Determine if the current token is at the bottom edge of the map
	 * @return if at bottom edge
	 */
	public boolean onBottomEdge() {
		// Edges compare stored pixel positions exactly. The corner at (0, 0) counts as neither
		// bottom nor left.
		return this.x != 0 && this.y == 0;
	} 
	
	/**
	 * Determine if the current token is at the left edge of the map
	 * @return if at left edge
	 */
	public boolean onLeftEdge() {
		return this.x == 0 && this.y != 0;
	}
	
	/**
	 * Determine if the current token is at the top edge of the map
	 * @return if at top edge
	 */
	public boolean onTopEdge() {
		// Top row y is (rows - 1) * tileHeight: 10 rows of 32 gives 288.
		return this.x != 0 && this.y == (map.pathTiles.getHeight() - 1) * map.pathTiles.getTileHeight();
	}
	
	/**
	 * Determine if the current token is at the right edge of the map
	 * @return if at right edge
	 */
	public boolean onRightEdge() {
		// The bottom-right corner (y == 0) is not counted as the right edge; onBottomEdge covers
		// it.
		return this.x == (map.pathTiles.getWidth() - 1) * map.pathTiles.getTileWidth() && (this.y != 0 || this.y == (map.pathTiles.getHeight() - 1) * map.pathTiles.getTileHeight());
	}
	
	/**
	 * is cron facing right?
	 * @return if is cron facing right
	 */
	public boolean isFacingRight() {
		// Exact float compare, so rotations of 360 or -90 match none of these four methods.
		return getRotation() == 0;
	}
	
	/**
	 * is cron facing top?
	 * @return if is cron facing top
	 */
	public boolean isFacingUp() {
		return getRotation() == 90;
	}
	
	/**
	 * is cron facing left?
	 * @return if is cron facing left
	 */
	public boolean isFacingLeft() {
		return getRotation() == 180;
	}
	
	/**
	 * is cron facing bottom?
	 * @return if is cron facing bottom
	 */
	public boolean isFacingDown() {
		return getRotation() == 270;
	}
	
	/**
	 * Returns the base token at the specified map cell
	 * @param cell Map cell object to search token in
	 * @return The token at the given map cell
	 */
	public BaseToken<T> getTokenAtCell(MapCell cell) {
		// Linear scan returning the first token whose cell equals the given one, or null. Every
		// list element must be a BaseToken.
		Iterator<T> iterator = getTokens().iterator();
		while (iterator.hasNext()) {
			BaseToken token = (BaseToken) iterator.next();
			if (token.curCell.equals(cell))
				return token;
		}
		
		return null;
	}
	
	/**
	 * Getter for current cell
	 * @return The current cell of the base token
	 */
	public MapCell getCurCell() {
		return curCell;
	}

	/**
	 * @return the textures
	 */
	protected abstract ArrayList<String> getTextures();
	
	/**
	 * @return the tokens
	 */
	protected abstract ArrayList<T> getTokens();
	
	/**
	 * @param tokens the tokens to set
	 */
	protected abstract void setTokens(ArrayList<BaseToken> tokens);
	
	/**
	 * set token texture
	 * @param assets assets of the token
	 * @return the texture that was set
	 */
	protected abstract Texture setTokenTexture(GameConfig.TokenAssets assets);
	
	/**
	 * place token somewhere on the game map
	 */
	protected abstract void placeToken();
	
	/**
	 * @param textures the textures to set
	 */
	protected abstract void setTextures(ArrayList<String> textures);
	
	/**
	 * @return the tokenLayer
	 */
	protected abstract MapLayer getTokenLayer();
	
	/**
	 * @param location : location to be added
	 */
	protected abstract void addTokenLocation(MapCell location);
	
	/**
	 * @param token : Token to remove its location
	 */
	protected abstract void removeTokenLocation(BaseToken token);
	
	/**
	 * @return the positions
	 */
	protected abstract ArrayList<MapCell> getLocations();
	
	/**
	 * remove all tokens from the array lists
	 */
	protected abstract void removeAllTokens();
	
	/**
	 * removeCollectable
	 * removeCollectable removes the token from its map layer and then removes the token obj from the tokens list.
	 */
	public void removeCollectable() {
		
		// Acts only while the token is on its layer, so a second call does nothing.
		int index = tokenLayer.getObjects().getIndex(this);
		
		if (index >= 0) {
			tokenLayer.getObjects().remove(index);//returns a object at the given index and then removes it from the list
			// ArrayList.remove uses equals, which compares cells, so it removes the first token on
			// the same cell.
			getTokens().remove(this);
			
			// Only collectibles keep a shared locations list.
			if (this instanceof CollectibleToken) {
				removeTokenLocation(this);
			}	
		}
	}
	
	@Override
	public boolean equals(Object obj) {
		// Equality is by current cell alone. Passing anything that is not a BaseToken throws
		// ClassCastException.
		BaseToken other = (BaseToken) obj;
		return this.curCell.equals(other.curCell);
	}
	
	protected String printTypeAndIndex() {
		return getClass().toString() + getTokens().size() + " - index: " + tokenLayer.getObjects().getIndex(this);
	}
	
	@Override
	public String toString() {
		final String newline = System.lineSeparator();
		// Reads tokenLayer, so it cannot run before the constructor assigns it. The index is -1
		// when the token is not on the layer.
		return getClass().toString() + newline + " { name=  " + name + " ," + newline + "   index=  " + tokenLayer.getObjects().getIndex(this) + " ," + 
				newline + "   curCell= \tcol: " + curCell.col + "\trow: " + curCell.row + "," + newline + "\t\t\t\tx= " + x + ", \ty= " + y + newline + " }";
	}
}
