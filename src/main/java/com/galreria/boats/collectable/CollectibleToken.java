package com.galreria.boats.collectable;

import com.galreria.boats.common.BaseToken;
import com.galreria.boats.config.GameConfig;
import com.galreria.boats.map.GameMap;
import com.galreria.boats.map.MapCell;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.maps.MapLayer;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Random;

/**
 * CollectibleToken class is a specific type of BaseToken that are collectibles. Static is used where there is only one location and one texture list for this type of token.
 * @see BaseToken
 */
public class CollectibleToken extends BaseToken {
	/**
	 * Shared by every CollectibleToken; setTokens replaces the reference, so all instances read
	 * the list passed to the most recent constructor.
	 */
	private static ArrayList<CollectibleToken> tokens; //static since we use one tokens list among all tokens
	private static ArrayList<String> textures; //static since we use one texture list among all tokens
	/**
	 * Starts as an empty list so placeToken can check it before the first token exists. It holds
	 * the cells already taken by collectibles.
	 */
	private static ArrayList<MapCell> locations = new ArrayList<MapCell>(); //static since we use one location list among all tokens
	
	/**
	 * Constructor for CollectibleToken where the the cell is chosen among {@link #positions}
	 * @param name name of token
	 * @param tokenList token's list
	 * @param positionList token's positions list
	 * @param map current game map
	 * @param tokenAssets assets of this token
	 */
	public CollectibleToken(String name, ArrayList<CollectibleToken> tokenList, ArrayList<MapCell> positionList, GameMap map, GameConfig.TokenAssets tokenAssets) {
		// The raw cast is needed because ArrayList<CollectibleToken> is not an
		// ArrayList<BaseToken>. The super constructor has already placed the token and added it to
		// its list and layer, so toString reports a real layer index.
		super(name, (ArrayList) tokenList, positionList, map, tokenAssets);
		System.out.println(toString());
	}
	
	/**
	 * Constructor for CollectibleToken where the the cell cordinate is given
	 * @param name name of token
	 * @param tokenList token's list
	 * @param positionList token's positions list
	 * @param map current game map
	 * @param col token's column index 
	 * @param row token's row index
	 * @param tokenAssets assets of this token
	 */
	public CollectibleToken(String name, ArrayList<CollectibleToken> tokenList, ArrayList<MapCell> positionList, GameMap map, int col, int row, GameConfig.TokenAssets tokenAssets) {
		super(name, (ArrayList) tokenList, positionList, map, col, row, tokenAssets);
		System.out.println(toString());
	}
	
	/**
	 * marks this token by replacing its texture with a plain coral colored tile
	 */
	public void indicateToken() {
		// The tile size is truncated to int. Each call builds a new Texture from this pixmap.
		Pixmap pixmap = new Pixmap((int)map.tileWidth, (int)map.tileHeight, Pixmap.Format.RGBA8888);
		pixmap.setColor(Color.CORAL);
		pixmap.fill();

		TextureRegion region = new TextureRegion(new Texture(pixmap));
		pixmap.dispose();
		this.setTextureRegion(region);
	}

	/** 
	 * set collectible's texture
	 * @param assets assets resource of the collectible
	 */
	@Override
	protected Texture setTokenTexture(GameConfig.TokenAssets assets) {
		
		//initialize textures if it null or size is zero then add textures from assets
		if (this.getTextures() == null || this.getTextures().size() == 0) {
			// This runs from the BaseToken constructor before map and tokenLayer are set, so it
			// must not use them. The first token copies the asset paths into the shared list;
			// later tokens only reshuffle it.
			setTextures(assets.getPaths());
		} else {
			shuffleTextures();
		}
		
		int index = new Random().nextInt(this.getTextures().size());
		TextureRegion region = new TextureRegion(new Texture(this.getTextures().get(index)));
		this.setTextureRegion(region);
		
		// Assigns the field and returns it; the BaseToken constructor assigns the return value to
		// the same field.
		return texture = getTextureRegion().getTexture();
	}

	/**
	 * Place token in random position from positions list 
	 */
	@Override
	protected void placeToken() {
		
		// Last valid index of positions.
		int max_position = positions.size() -1;
		
		//copy positions and shuffle
		ArrayList<MapCell> positionsCopy = new ArrayList<>();
		positionsCopy.addAll(positions);
		Collections.shuffle(positionsCopy);
		Collections.shuffle(positionsCopy);
		Collections.shuffle(positionsCopy);
		
		MapCell position = null;
		// With one position it is always used, without checking locations. An empty list makes
		// get(0) throw IndexOutOfBoundsException.
		if (max_position < 1)
			position = (MapCell) positions.get(0);
		else {
			// Repeats until it draws a cell no other collectible holds; the loop does not end
			// while every drawn cell is taken.
			do {
				Collections.shuffle(positionsCopy);
				position = positionsCopy.get(new Random().nextInt(max_position));
			} while(CollectibleToken.getStaticLocations().contains(position)); //set a different position for each token
		}
		// setPosition(MapCell) also records the cell in the shared locations list.
		this.setPosition(position);
	}

	@Override
	protected void setTextures(ArrayList textureList) {
		// Copies the list, so later shuffles do not reorder the caller's asset paths.
		textures = new ArrayList<String>(textureList);
	}

	@Override
	protected ArrayList<String> getTextures() {
		return textures;
	}

	@Override
	protected MapLayer getTokenLayer() {
		return map.getCollectiblesLayer();
	}

	/**
	 * retrieve current tokens
	 */
	@Override
	public ArrayList getTokens() {
		return tokens;
	}


	@Override
	protected void setTokens(ArrayList tokens) {
		CollectibleToken.tokens = tokens;
	}

	@Override
	protected void addTokenLocation(MapCell location) {
		locations.add(location);
	}

	/**
	 * Deletes the location of the given token from {@link CollectibleToken#locations} 
	 * @param token Token to be removed
	 */
	@Override
	protected void removeTokenLocation(BaseToken token) {
		// ArrayList.remove(Object) drops only the first entry equal to the token's current cell.
		locations.remove(token.curCell);
	}

	/**
	 * Returns the same static list as getStaticLocations.
	 */
	public ArrayList<MapCell> getLocations() {
		return locations;
	}
	
	/**
	 * Similar to {@link CollectibleToken#getLocations()} but static
	 * @return {@link CollectibleToken#locations}
	 */
	public static ArrayList<MapCell> getStaticLocations() {
		return locations;
	}

	@Override
	public void removeAllTokens() {
		// Clears the shared lists in place, so every holder of these references sees them empty.
		// textures and tokens stay null until a token has been built.
		textures.clear();
		tokens.clear();
		locations.clear();
	}

}
