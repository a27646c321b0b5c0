/*
 * Builds a screen where the player reviews and edits a column of six movement tokens, then sends
 * them to the current player. The static moves list is the shared state. buildStage seeds it with
 * empty moves, and rebuildTable draws one row per slot with previous and next arrows that cycle
 * the slot's image; each arrow writes the chosen move back into the same list. The confirm button
 * copies up to six entries into BoatsGame.curPlayer and clears the list. The back button discards
 * the list. Both return to the game or puzzle screen, depending on the flag given at construction.
 */
package com.galreria.boats.screen;

import com.galreria.boats.BoatsGame;
import com.galreria.boats.common.BaseActor;
import com.galreria.boats.common.Image_Taggable;
import com.galreria.boats.common.Pair;
import com.galreria.boats.config.GameConfig;
import com.galreria.boats.player.PlayerActor;
import com.galreria.boats.utils.ScreenManager;
import com.badlogic.gdx.Screen;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.InputListener;
import com.badlogic.gdx.scenes.scene2d.ui.Container;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.ImageButton;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;
import com.badlogic.gdx.utils.Align;

import java.util.ArrayList;

public class RecognitionScreen extends AbstractScreen{
	Label lblTokens;
	/**
	 * Static, so its contents outlive this screen instance and can be read or filled from
	 * elsewhere. rebuildTable reads slot i from index i, so the list needs at least maxItems
	 * entries before the grid is drawn.
	 */
	public static ArrayList<PlayerActor.Move> moves = new ArrayList<PlayerActor.Move>();
	private Table table;
	private Table contentTable;
	private Container<Table> tableContainer = new Container<>();
	
	/**
	 * With one column, maxItems is also the number of rows in the grid and the upper bound on
	 * moves the confirm button copies out.
	 */
	private int maxItems = 6;
	private int columns = 1;
	private boolean isInitialised = false;
	private int rows = (int) Math.ceil((double) maxItems/columns);
	private int blockWidth;
	private float rowPadding = GameConfig.SCREEN_TO_WORLD_X*15;
	private float yPadding = GameConfig.SCREEN_TO_WORLD_Y*30;
	
	private Label.LabelStyle lblTokensStyle = new Label.LabelStyle(assets.get("game_font.fnt", BitmapFont.class), new Color(0.18f, 0.24f, 0.35f, 1.0f));
	
	/**
	 * Cycle order of the token images. Each slot's tag stores an index into this list, so index
	 * 10, the empty image, is the wrap point used by both arrow listeners.
	 */
	private ArrayList<String> assetLabel = new ArrayList<String>();
	/**
	 * Chooses the destination screen for both back and confirm, and decides whether
	 * GameScreen.scanCodeHit is set.
	 */
	private boolean isPuzzle = false;
	
	public RecognitionScreen(boolean isPuzzle){
		this.isPuzzle = isPuzzle;
	}
	
	@Override
	public void buildStage() {
		// This order must match the curOpt numbers set in rebuildTable's switch; for example,
		// FORWARDS is 0 and FIVE_BACKWARD is 9.
		assetLabel.add("forward_black.png");
		assetLabel.add("backward_black.png");
		assetLabel.add("left_black.png");
		assetLabel.add("right_black.png");
		assetLabel.add("three_forward.png");
		assetLabel.add("four_forward.png");
		assetLabel.add("five_forward.png");
		assetLabel.add("three_backward.png");
		assetLabel.add("four_backward.png");
		assetLabel.add("five_backward.png");
		assetLabel.add("empty_black.png");
		
		// These five empties plus the one appended by rebuildTable give the six entries the grid
		// reads at indices 0 to 5.
		moves.add(PlayerActor.Move.EMPTY); 
		moves.add(PlayerActor.Move.EMPTY); 
		moves.add(PlayerActor.Move.EMPTY); 
		moves.add(PlayerActor.Move.EMPTY); 
		moves.add(PlayerActor.Move.EMPTY); 
		
	    BaseActor background = new BaseActor(assets.get("background_white.png", Texture.class));
		background.setPosition(0, 0);
		background.setWidth(this.getWidth());
		background.setHeight(this.getHeight());
		background.setScale(1);
		addActor(background);
		
		// The container takes 80% of world width and 85% of world height, and is centred by
		// placing it at half the leftover space on each axis.
		tableContainer.setSize(GameConfig.WORLD_WIDTH*0.8f, GameConfig.WORLD_HEIGHT*0.85f);
		tableContainer.setPosition((GameConfig.WORLD_WIDTH-tableContainer.getWidth())/2, (GameConfig.WORLD_HEIGHT-tableContainer.getHeight())/2);
		tableContainer.setRound(true);
		tableContainer.fillX();
		tableContainer.fillY();
		
		table = new Table();
		table.align(Align.top);
		tableContainer.setActor(table);
		
		// The header row spans all three columns that the back, camera and confirm buttons use
		// later.
		table.row().colspan(3).expandX().fillX().pad(rowPadding);
		
		lblTokens = new Label("Select your tokens", lblTokensStyle);
		lblTokens.setAlignment(Align.center);
		lblTokens.setFontScale(GameConfig.SCREEN_TO_WORLD_X*0.7f);
		lblTokens.setWrap(true);
		table.add(lblTokens).colspan(3).fillX();		
		table.setHeight(tableContainer.getHeight());
				
		contentTable = new Table();
		contentTable.top();
		// Must run after lblTokens exists, because the sizing formula in rebuildTable reads its
		// height.
		rebuildTable();
		
		table.row().colspan(3).expandX().fillX().pad(rowPadding);
		table.add(contentTable).top().colspan(3).expand().fill();
		
		table.row().colspan(3).pad(rowPadding);
		
		Image cameraImage = new Image(assets.get("camera.png", Texture.class));
		Image backImage = new Image(assets.get("back.png", Texture.class));
		Image correctImage = new Image(assets.get("correct.png", Texture.class));
		
		ImageButton start = new ImageButton(cameraImage.getDrawable());
		ImageButton back = new ImageButton(backImage.getDrawable());
		ImageButton ok = new ImageButton(correctImage.getDrawable());
		
		back.addListener(new InputListener() {
			@Override
			public boolean touchDown(InputEvent event, float x, float y, int pointer, int button){
				// Discards the edited tokens, so a later visit starts again from seeded empties.
				moves.clear();
				// Taken before showScreen, so the screen disposed below is the one that was
				// current when the button was touched.
				Screen currentScreen = BoatsGame.game.getScreen();
				if(!isPuzzle){
					GameScreen.scanCodeHit = false;
					ScreenManager.getInstance().showScreen(Screens.GAME);
				}else{
					ScreenManager.getInstance().showScreen(Screens.PUZZLE);
				}
				
				currentScreen.dispose();
				// Returning false tells scene2d the touch was not handled, so this listener
				// receives no touchUp or drag events for it.
				return false;
			}
		});
		
		table.add(back).colspan(1).size(GameConfig.SCREEN_TO_WORLD_X*160, GameConfig.SCREEN_TO_WORLD_X*160);
		table.add(start).colspan(1).size(GameConfig.SCREEN_TO_WORLD_X*160, GameConfig.SCREEN_TO_WORLD_X*160);
		table.add(ok).colspan(1).size(GameConfig.SCREEN_TO_WORLD_X*160, GameConfig.SCREEN_TO_WORLD_X*160);
		
		start.addListener(new InputListener() {
			@Override
			public boolean touchDown(InputEvent event, float x, float y, int pointer, int button){
				BoatsGame.triggerCamera(isPuzzle);
				
				return false;
			}
		});
		
		ok.addListener(new InputListener() {
			@Override
			public boolean touchDown(InputEvent event, float x, float y, int pointer, int button){
				// An empty list means there is nothing to send, so the touch is ignored and the
				// screen stays.
				if(moves.size() != 0){
					if(!isPuzzle){
						GameScreen.scanCodeHit = true;
						ScreenManager.getInstance().showScreen(Screens.GAME);
					}else{
						ScreenManager.getInstance().showScreen(Screens.PUZZLE);
					}					
					BoatsGame.curPlayer.moves.clear();
					// Copies at most six entries in order. Anything past index 5 is dropped, and
					// the shared list is cleared right after.
					for(int i = 0; i < Math.min(moves.size(),6); i++){
						BoatsGame.curPlayer.moves.add(moves.get(i));
					}
					moves.clear();
					// Runs after the copy and the clear, so it works from curPlayer.moves rather
					// than the shared list.
					BoatsGame.curPlayer.setActions();
				}
				return false;
			}
		});
		
		addActor(tableContainer);
	}
	
	void rebuildTable(){
		// Each call appends one EMPTY to the shared list. Only indices 0 to maxItems-1 are drawn.
		moves.add(PlayerActor.Move.EMPTY); 
		
		Image nextImage = new Image(assets.get("next.png", Texture.class));
		Image prevImage = new Image(assets.get("back.png", Texture.class));
		Drawable nextDrawable = nextImage.getDrawable();        
	    Drawable prevDrawable = prevImage.getDrawable();
	    
	    nextImage.setSize(GameConfig.SCREEN_TO_WORLD_X*100, GameConfig.SCREEN_TO_WORLD_X*100);
		prevImage.setSize(GameConfig.SCREEN_TO_WORLD_X*100, GameConfig.SCREEN_TO_WORLD_X*100);
	    
		//determine max width
		blockWidth = Math.round(tableContainer.getWidth()/columns - 1*rowPadding);
		// The height needed is maxItems/columns blocks, plus the label, ten yPadding units, two
		// rowPadding per row and one arrow height. A negative result means the grid would overflow
		// the container.
		float heightLeft = tableContainer.getHeight()-(maxItems/columns*blockWidth+lblTokens.getHeight()+yPadding*10+(maxItems/columns)*2*rowPadding+nextImage.getHeight());
		float widthLeft = tableContainer.getWidth() - (columns*blockWidth+yPadding*8) + nextImage.getWidth()+2*rowPadding;
		
		int count = 1;
		//ensure layouts fit
		while(heightLeft < 0 || widthLeft < 0){
			heightLeft = tableContainer.getHeight()-(maxItems/columns*blockWidth+lblTokens.getHeight()+yPadding*10+(maxItems/columns)*2*rowPadding+nextImage.getHeight());
			widthLeft = tableContainer.getWidth() - (columns*blockWidth+yPadding*8) + nextImage.getWidth()+2*rowPadding;
			++count;
			blockWidth = Math.round(tableContainer.getWidth()/columns - count*rowPadding);
		}
	    
		contentTable.clearChildren();

		for(int i = 0; i < maxItems; ++i){
			contentTable.row().colspan(columns).expandX().fillX().pad(rowPadding);
			for(int j = 1; j <= columns; j++){
				Texture t;
				// Stays 11 for EMPTY and for any move not listed. The arrows still work from 11:
				// next wraps any value of 10 or more to 0, and prev brings 11 down to 10, the
				// empty image.
				int curOpt = 11;
				// With one column the slot index equals i and is always below maxItems, so this
				// branch is taken for every row.
				if(maxItems > i*columns+j-1){
					switch(moves.get(i*columns+j-1)){
						case FORWARDS:
							t = assets.get("forward_black.png", Texture.class);
							curOpt = 0;
							break;
						case BACKWARDS:
							t = assets.get("backward_black.png", Texture.class);
							curOpt = 1;
							break;
						case LEFT:
							t = assets.get("left_black.png", Texture.class);
							curOpt = 2;
							break;
						case RIGHT:
							t = assets.get("right_black.png", Texture.class);
							curOpt = 3;
							break;
						case THREE_FORWARD:
							t = assets.get("three_forward.png", Texture.class);
							curOpt = 4;
							break;
						case FOUR_FORWARD:
							t = assets.get("four_forward.png", Texture.class);
							curOpt = 5;
							break;
						case FIVE_FORWARD:
							t = assets.get("five_forward.png", Texture.class);
							curOpt = 6;
							break;
						case THREE_BACKWARD:
							t = assets.get("three_backward.png", Texture.class);
							curOpt = 7;
							break;
						case FOUR_BACKWARD:
							t = assets.get("four_backward.png", Texture.class);
							curOpt = 8;
							break;
						case FIVE_BACKWARD:
							t = assets.get("five_backward.png", Texture.class);
							curOpt = 9;
							break;							
						case EMPTY:
							t = assets.get("empty_black.png", Texture.class);
							break;
						default:
							t = assets.get("empty_black.png", Texture.class);
							break;
					}					
				}else{
					t = assets.get("empty_black.png", Texture.class);
				}
				
				final Image_Taggable img = new Image_Taggable(t);
				// The tag holds the image's current position in assetLabel and the slot's index in
				// moves. Both arrow listeners change this pair in place.
				img.setTag(new Pair<Integer, Integer>(curOpt, i*columns+j-1));
				img.setWidth(blockWidth);
				img.setHeight(blockWidth);
				
				ImageButton next = new ImageButton(nextDrawable);
				final ImageButton prev = new ImageButton(prevDrawable);
                
                next.addListener(new InputListener() {
                        @Override
                        public boolean touchDown(InputEvent event, float x, float y, int pointer, int button){
                        	Pair<Integer,Integer> curTag = (Pair<Integer,Integer>) img.getTag();
                        	// Wraps forward: 10 (empty), or the initial 11, becomes 0 (forward).
                        	// Any other value moves up by one.
                        	if(curTag.first >= 10){
                        		curTag.first = 0;
                        	}else{
                        		curTag.first++;
                            }
                            
                            // The image and the moves entry are both derived from the same asset
                            // name, so the picture and the stored move stay in step.
                            img.setDrawable(new Image(assets.get(assetLabel.get(curTag.first), Texture.class)).getDrawable());
                            img.setTag(curTag);
                            moves.set(curTag.second, getMoveFromFile(assetLabel.get(curTag.first)));
                            return false;
                        }
                });
                
                prev.addListener(new InputListener() {
                        @Override
                        public boolean touchDown(InputEvent event, float x, float y, int pointer, int button){
                        	Pair<Integer,Integer> curTag = (Pair<Integer,Integer>) img.getTag();
                        	// Wraps backward: 0 becomes 10. The initial 11 also lands on 10
                        	// through the decrement, which shows the empty image.
                        	if(curTag.first == 0){
                        		curTag.first = 10;
                        	}else{
                        		curTag.first--;
                            }
                            img.setDrawable(new Image(assets.get(assetLabel.get(curTag.first), Texture.class)).getDrawable());
                            img.setTag(curTag);
                            moves.set(curTag.second, getMoveFromFile(assetLabel.get(curTag.first)));
                            return false;
                        }
                });
				
				Table rowTable = new Table();
                rowTable.row().colspan(5).expandX().fillX();
                rowTable.add(prev).colspan(1).size(GameConfig.SCREEN_TO_WORLD_X*100, GameConfig.SCREEN_TO_WORLD_X*100).center();
                rowTable.add(img).colspan(3).size(blockWidth+40, blockWidth+40).pad(rowPadding/2);
                rowTable.add(next).colspan(1).size(GameConfig.SCREEN_TO_WORLD_X*100, GameConfig.SCREEN_TO_WORLD_X*100).center();
                
				
                contentTable.add(rowTable);			
			}
		}
	}
	
	/**
	 * Reverses the asset-name mapping. Any name not listed, including the empty image, yields
	 * EMPTY.
	 */
	private PlayerActor.Move getMoveFromFile(String assetLabel){
		switch(assetLabel){
			case "forward_black.png":
				return PlayerActor.Move.FORWARDS;
			case "backward_black.png":
				return PlayerActor.Move.BACKWARDS;
			case "left_black.png":
				return PlayerActor.Move.LEFT;
			case "right_black.png":
				return PlayerActor.Move.RIGHT;
			case "start_black.png":
				return PlayerActor.Move.START;
			case "three_forward.png":
				return PlayerActor.Move.THREE_FORWARD;
			case "four_forward.png":
				return PlayerActor.Move.FOUR_FORWARD;
			case "five_forward.png":
				return PlayerActor.Move.FIVE_FORWARD;
			case "three_backward.png":
				return PlayerActor.Move.THREE_BACKWARD;
			case "four_backward.png":
				return PlayerActor.Move.FOUR_BACKWARD;
			case "five_backward.png":
				return PlayerActor.Move.FIVE_BACKWARD;
			case "empty_black.png":
			default:
				return PlayerActor.Move.EMPTY;
		}
	}
	
	@Override
	public void resume(){
		super.resume();
		// Redraws the grid from the current contents of the static list, which also appends
		// another EMPTY entry.
		rebuildTable();
	}

	@Override
	public void dispose() {	
		super.dispose();
	}
}
