/*
 * Animates one player's boat on the tile map as a scene2d actor and runs the end of each turn that
 * follows from the moves. A PlayerToken holds the drawn position, rotation and scale, and the
 * actor's setters copy each change onto it. setActions turns the queued moves into one chain of
 * move, turn or shake actions. It plans from moveToCell and curRotation, which change as each
 * action is built, not when it plays. When the chain finishes, the actor checks for a collectible,
 * may show a tip or question screen, notifies listeners, and then tests whether the game is over.
 */
package com.galreria.boats.player;

import com.galreria.boats.BoatsGame;
import com.galreria.boats.collectable.CollectibleToken;
import com.galreria.boats.collectable.FadingToken;
import com.galreria.boats.common.BaseToken;
import com.galreria.boats.config.GameConfig;
import com.galreria.boats.map.GameMap;
import com.galreria.boats.map.MapCell;
import com.galreria.boats.question.Questions;
import com.galreria.boats.question.Tips;
import com.galreria.boats.screen.Screens;
import com.galreria.boats.utils.ScreenManager;
import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.actions.DelayAction;
import com.badlogic.gdx.scenes.scene2d.actions.MoveToAction;
import com.badlogic.gdx.scenes.scene2d.actions.ParallelAction;
import com.badlogic.gdx.scenes.scene2d.actions.RotateToAction;
import com.badlogic.gdx.scenes.scene2d.actions.ScaleToAction;
import com.badlogic.gdx.scenes.scene2d.actions.SequenceAction;
import com.badlogic.gdx.utils.Timer;

import java.util.ArrayList;

public class PlayerActor extends Actor {
	/**
	 * Kept for the map stage; the code below adds fading tokens through BoatsGame.mapStage
	 * instead.
	 */
	private Stage mapStage;
	/**
	 * Set in showQuestionOrTip when there are more questions than tips, and read by
	 * checkMaxCondition.
	 */
	private boolean qExceedsTips = false;
	/**
	 * These four counters are refreshed from the loaded question and tip assets each time
	 * showQuestionOrTip runs.
	 */
	int qCount = 0;
	int qMax = 0;
	int tCount = 0;
	int tMax = 0;
	private Player player;
	private GameMap map;
	private boolean isPuzzle;
	private boolean isPaused = false;
	
	/**
	 * Counts entries of moves in the last setActions call, up to the first invalid one; a compound
	 * move such as FIVE_FORWARD counts once.
	 */
	public int movesLeft;
	/**
	 * Counts the turn actions that setActions built.
	 */
	public int rotationMoves;
	private boolean isMoving = false;
	/**
	 * Set by isValidMove and cleared only at the start of setActions, so it stays true for the
	 * rest of a turn that hit a blocked cell.
	 */
	public boolean invalidMove = false;
	private float x = 0;
	private float y = 0;
	private float curRotation = 0;
	private float tileWidth = 0;
	private float tileHeight = 0;
	
	/**
	 * The THREE_, FOUR_ and FIVE_ entries expand into that many single FORWARDS or BACKWARDS
	 * steps; START and EMPTY produce no movement.
	 */
	public enum Move {
		FORWARDS,
		BACKWARDS,
		LEFT,
		RIGHT,
		START,
		EMPTY,
		FIVE_FORWARD,
		FIVE_BACKWARD,
		FOUR_FORWARD,
		FOUR_BACKWARD,
		THREE_FORWARD,
		THREE_BACKWARD,
	}

	private PlayerToken playerToken;
	private Texture texture;

	/**
	 * Scale at construction, restored by resetTokenSize after indicateToken has grown the token.
	 */
	private float oldScaleX;
	private float oldScaleY;

	public ArrayList<Move> moves = new ArrayList<Move>();

	public PlayerActor(final Player player, final GameMap map, boolean isPuzzle) {
		this.player = player;
		this.map = map;
		this.isPuzzle = isPuzzle;
		
		// The token picks its starting cell and position, so the actor copies that position rather
		// than choosing its own.
		playerToken = new PlayerToken(player.name, GameMap.playerTokens, map.edgeTiles, this.map, GameConfig.TokenAssets.PLAYER);
		super.setPosition(playerToken.getX(), playerToken.getY());
		tileHeight = this.map.tileHeight;
		tileWidth = this.map.tileWidth;
		
		// Must run before moveToCell and curRotation are read, because it sets the token's
		// rotation.
		determineOrientation();

		// The planning cursor starts at the token's real cell; later planning moves it ahead of
		// the animation.
		moveToCell = playerToken.getCurCell();
		curRotation = playerToken.getRotation();

		oldScaleX = getScaleX();
		oldScaleY = getScaleY();
	}

	public Texture getTexture() {
		return playerToken.getTextureRegion().getTexture();
	}

	public float getX() {
		return playerToken.getX();
	}

	public float getY() {
		return playerToken.getY();
	}

	public MapCell getCurCell() {
		return playerToken.getCurCell();
	}
	
	public int getRow() {
		return playerToken.getCurCell().row;
	}
	
	public int getColumn() {
		return playerToken.getCurCell().col;
	}
	
	private void determineOrientation() {
		playerToken.determineOrientation(isPuzzle);
		curRotation = playerToken.getRotation();
	}

	private boolean onBottomEdge() {
		return playerToken.onBottomEdge();
	}

	private boolean onLeftEdge() {
		return playerToken.onLeftEdge();
	}

	private boolean onTopEdge() {
		return playerToken.onTopEdge();
	}

	private boolean onRightEdge() {
		return playerToken.onRightEdge();
	}

	private boolean isFacingRight() {
		return playerToken.isFacingRight();
	}
	
	private boolean isFacingUp() {
		return playerToken.isFacingUp();
	}
	
	private boolean isFacingLeft() {
		return playerToken.isFacingLeft();
	}
	
	private boolean isFacingDown() {
		return playerToken.isFacingDown();
	}
	
	public float getRotation() {
		return playerToken.getRotation();
	}
	
	public void setRotation(float rotation) {
		super.setRotation(rotation);
		playerToken.setRotation(rotation);
	}

	public boolean isMoving() {
		return isMoving;
	}

	/**
	 * Listeners get showPointsAwarded for every listener first, then turnEnded, from
	 * updatePlayersChangeTurns.
	 */
	public interface PlayerActions {
		public void showPointsAwarded();

		public void turnEnded();
	}

	private ArrayList<PlayerActions> playerActionsListeners = new ArrayList<PlayerActions>();

	public void addPlayerActionListener(PlayerActions listener) {
		// Duplicate registration is ignored, so a listener is called at most once per event.
		if (!playerActionsListeners.contains(listener)) {
			playerActionsListeners.add(listener);
		}
	}

	public void removePlayerActionListener(PlayerActions listener) {
		playerActionsListeners.remove(listener);
	}

	/**
	 * Queues the move on this actor at once, unlike moveTo, which returns the action for the
	 * caller to chain.
	 */
	private void moveOneTile(MapCell moveToCell) {
		MoveToAction moveTo = new MoveToAction();
		moveTo.setInterpolation(Interpolation.smooth);
		moveTo.setPosition(moveToCell.col * tileWidth, moveToCell.row * tileHeight);
		moveTo.setDuration(GameConfig.Durations.MOVEMENT);
		addAction(moveTo);
	}

	/**
	 * The actor and its token are scaled together so the drawn token follows the actor's scale
	 * actions.
	 */
	@Override
	public void setScale(float scaleX, float scaleY) {
		super.setScale(scaleX, scaleY);
		playerToken.setScaleX(scaleX);;
		playerToken.setScaleY(scaleY);; 
	}
	
	@Override
	public void setPosition(float x, float y, int alignment) {
		super.setPosition(x, y, alignment);
		playerToken.setX(x);
		playerToken.setY(y);
	}

	@Override
	public void setPosition(float x, float y) {
		super.setPosition(x, y);
		playerToken.setX(x);
		playerToken.setY(y);
	}

	/**
	 * Converts tile coordinates to pixels: col 3 with a tileWidth of 64 gives x = 192.
	 */
	public void setPosition(int col, int row) {
		float x = col * map.tileWidth;
		float y = row * map.tileHeight;
		setPosition(x, y);
	}

	/**
	 * Cell the boat will reach after the actions planned so far, not where it is drawn now.
	 */
	private MapCell moveToCell;

	/**
	 * Builds a tile-to-pixel move but does not add it. It sets moveToCell right away so the next
	 * planned step starts from this target.
	 */
	public Action moveTo(MapCell moveToCell) {
		System.out.println(String.format("Player: %s - Moves: ", player.toString()));
		System.out.println("- starting cell row:  " + this.moveToCell.row + " col: " + this.moveToCell.col);
		System.out.println("- moved to row: " + moveToCell.row + " col: " + moveToCell.col);
		
		MoveToAction moveToAction = new MoveToAction();
		moveToAction.setInterpolation(Interpolation.smooth);
		moveToAction.setPosition(moveToCell.col * tileWidth, moveToCell.row * tileHeight);
		moveToAction.setDuration(GameConfig.Durations.MOVEMENT);

		this.moveToCell = moveToCell;
		return moveToAction;
	}

	/**
	 * Direction comes from curRotation, the planned heading, so a turn planned earlier in the same
	 * chain is taken into account. If no orientation matches, a move to the current cell is
	 * returned.
	 */
	public Action moveForward() {
		switch (getFacingOrientation()) {
			case UP: {
				System.out.println("- orientation: facing up - " + curRotation);
				return moveTo(map.getCellOneUp(moveToCell));
			}
			case DOWN:
				System.out.println("- orientation: facing down - " + curRotation);
				return moveTo(map.getCellOneDown(moveToCell));
			case RIGHT:
				System.out.println("- orientation: facing right - " + curRotation);
				return moveTo(map.getCellOneRight(moveToCell));
			case LEFT:
				System.out.println("- orientation: facing left - " + curRotation);
				return moveTo(map.getCellOneLeft(moveToCell));
		}
		return moveTo(moveToCell);
	}

	public Action moveBackward() {
		switch (getFacingOrientation()) {
			case UP: {
				return moveTo(map.getCellOneDown(moveToCell));
			}
			case DOWN: {
				System.out.println("- orientation: facing down - " + curRotation);
				return moveTo(map.getCellOneUp(moveToCell));
			}
			case RIGHT: {
				System.out.println("- orientation: facing right - " + curRotation);
				return moveTo(map.getCellOneLeft(moveToCell));
			}
			case LEFT: {
				System.out.println("- orientation: facing left - " + curRotation);
				return moveTo(map.getCellOneRight(moveToCell));
			}
		}
		return moveTo(moveToCell);
	}

	/**
	 * Updates curRotation when the action is built, so the next planned step already uses the new
	 * heading.
	 */
	public Action rotateTo(float rotation) {
		RotateToAction rotateToAction = new RotateToAction();
		rotateToAction.setInterpolation(Interpolation.smooth);
		rotateToAction.setRotation(rotation);
		rotateToAction.setDuration(GameConfig.Durations.ROTATION);

		this.curRotation = rotation;
		return rotateToAction;
	}

	/**
	 * Right subtracts and left adds 90 degrees, matching scene2d's counter-clockwise rotation:
	 * from 0, RIGHT gives -90 and LEFT gives 90.
	 */
	public Action turn(BaseToken.Orientation rotation) {
		switch (rotation) {
			case RIGHT: {
				return rotateTo(curRotation - 90);
			}
			case LEFT: {
				return rotateTo(curRotation + 90);
			}
		}
		return rotateTo(curRotation);
	}

	public BaseToken.Orientation getFacingOrientation() {
		return playerToken.getFacingOrientation(curRotation);	
	}
	
	/**
	 * Only FORWARDS and BACKWARDS change the cell. Any other move, or an unmatched heading,
	 * returns the current planned cell.
	 */
	private MapCell getMoveToCell(Move move) {
		switch (getFacingOrientation()) {
			case UP:
				System.out.println("- orientation: facing up - " + curRotation);
				switch (move) {
					case FORWARDS:
						return map.getCellOneUp(moveToCell);
					case BACKWARDS:
						return map.getCellOneDown(moveToCell);
				}
				break;
			case DOWN:
				System.out.println("- orientation: facing down - " + curRotation);
				switch (move) {
					case FORWARDS:
						return map.getCellOneDown(moveToCell);
					case BACKWARDS:
						return map.getCellOneUp(moveToCell);
				}
				break;
			case RIGHT:
				System.out.println("- orientation: facing right - " + curRotation);
				switch (move) {
					case FORWARDS:
						return map.getCellOneRight(moveToCell);
					case BACKWARDS:
						return map.getCellOneLeft(moveToCell);
				}
				break;
			case LEFT:
				System.out.println("- orientation: facing left - " + curRotation);
				switch (move) {
					case FORWARDS:
						return map.getCellOneLeft(moveToCell);
					case BACKWARDS:
						return map.getCellOneRight(moveToCell);
				}
				break;
		}
		return moveToCell;
	}
	
	/**
	 * Only invalidMoveShake builds a SequenceAction among the single-step actions, so the type
	 * marks a blocked step.
	 */
	private boolean isShakeAction(Action action) {
		return (action instanceof SequenceAction);	
	}

	/**
	 * A target is valid only when its map cell exists and the path layer has a tile at that column
	 * and row. A failure also sets invalidMove.
	 */
	private boolean isValidMove(Move move) {
		MapCell targetCell = getMoveToCell(move);
		boolean isValidMove = (targetCell.mapCell != null) && (map.pathTiles.getCell(targetCell.col, targetCell.row) != null);
		
		if (!isValidMove) {
			System.out.println(String.format("INVALID move to row: %s col: %s!", targetCell.row, targetCell.col)); 
			invalidMove = true;
		}
		return isValidMove;
	}
	
	private void checkForCollectable() {
		// This local AssetManager is not used afterwards; assets come from ScreenManager
		// elsewhere.
		AssetManager assets = new AssetManager();
		assets.clear();
		
		CollectibleToken collectibleToken = map.getCollectibleToken(getCurCell());

		// The lookup uses the actor's drawn cell, which matches the planned cell because this runs
		// only after every move action has finished.
		if ((collectibleToken != null) && getCurCell().equals(collectibleToken.curCell)) {
			System.out.println("On Trash Tile!");
			FadingToken fadingToken = new FadingToken(collectibleToken);
			BoatsGame.mapStage.addActor(fadingToken);
			
			// After a blocked step the collectible fades but stays on the map.
			if (!invalidMove) {
				collectibleToken.removeCollectable();
			}
			
			if (!isPuzzle) {
				// In play mode the question or tip screen is shown first. The wait covers the
				// fading animation plus the standard delay before the turn ends.
				addAction(Actions.sequence(
					Actions.run(() -> showQuestionOrTip()), 
					Actions.delay(GameConfig.FadingTokenTimes.getTotalTime() + GameConfig.Durations.DELAY),
					Actions.after(Actions.run(() -> checkIfLastAction()))
				));
			}
			else {
				addAction(Actions.sequence(				
					Actions.after(Actions.run(() -> checkIfLastAction()))
				));
			}
			System.out.println(playerToken.toString());
		}
		else {
			System.out.println(playerToken.toString());
			// When nothing is collected, the turn ends as soon as the running actions finish.
			addAction(Actions.after(Actions.run(() -> checkIfLastAction())));
		}
	}
	
	private AssetManager getAssets() {
		return ScreenManager.getInstance().assets;
	}
	
	private void showQuestionOrTip() {
		//set qcount, qmax, tcount, tmax
		qCount = getAssets().get("data/new_questions.xml", Questions.class).howManyAsked();
		qMax = getAssets().get("data/new_questions.xml", Questions.class).size();
		tCount = getAssets().get("data/tips.xml", Tips.class).howManyShown();
		tMax = getAssets().get("data/tips.xml", Tips.class).size();
		//how many questions shown until a tip
		int quesPerTip = Math.round((qMax * 1.0f) / tMax) + 1;
		qExceedsTips = (qMax - tMax) > 0;

		// The first tip comes first, then the first question. After that a tip is shown while tips
		// remain and either every question has been asked or the shown total divides evenly:
		// tCount 1 plus qCount 2 gives 3 % 3 == 0, so a tip. Otherwise a question is shown.
		if (tCount == 0) addAction(Actions.run(() -> ScreenManager.getInstance().showScreen(Screens.TIP)));
		else if (qCount == 0) addAction(Actions.run(() -> ScreenManager.getInstance().showScreen(Screens.QUESTION)));
		else if ((tCount != tMax) && ((qCount == qMax) || (((tCount + qCount) % quesPerTip) == 0))) addAction(Actions.run(() -> ScreenManager.getInstance().showScreen(Screens.TIP)));
		else addAction(Actions.run(() -> ScreenManager.getInstance().showScreen(Screens.QUESTION)));
		return;
	}
	
	/**
	 * When questions outnumber tips, this is true while questions remain; otherwise it is true
	 * while tips remain.
	 */
	private boolean checkMaxCondition() {
		if (qExceedsTips) return (qCount != qMax);
		else return (tCount != tMax);
	}
	
	/**
	 * Delays the switch until the fading token's total animation time has passed.
	 */
	private void showScreen(final Screens type) {	
		Timer.schedule(new Timer.Task() {
			@Override
			public void run() {
				ScreenManager.getInstance().showScreen(type);
			}
		}, GameConfig.FadingTokenTimes.getTotalTime());
	}
	
	private void checkIfLastAction() {
		ArrayList<Action> actions = new ArrayList<Action>();
		actions.add(Actions.run(() -> updatePlayersChangeTurns()));
		addAction(Actions.sequence(actions.toArray(new Action[actions.size()])));
		// Actions.after waits for every action already on the actor, including the turn-change run
		// above, before the completion check.
		addAction(Actions.after(Actions.run(() -> checkGameCompletion())));
	}

	private void updatePlayersChangeTurns() {
		for (PlayerActions listener : playerActionsListeners) {
			listener.showPointsAwarded();
		}
		
		// Cleared between the two loops, so turnEnded listeners already see the boat as stopped.
		isMoving = false;
		
		for (PlayerActions listener : playerActionsListeners) {
			listener.turnEnded();
		}
	}

	private void checkGameCompletion() {
		// The game ends only when no trash tokens remain. A puzzle that still has trash goes
		// straight to the failed screen without the 1.5 second pause.
		if (GameMap.trashTokens.size() == 0) {
			addAction(Actions.sequence(new DelayAction(1.5f), Actions.run(() -> {
				if (isPuzzle) {
					if (invalidMove) ScreenManager.getInstance().showScreen(Screens.MAP_FAILED);
					else ScreenManager.getInstance().showScreen(Screens.MAP_COMPLETE);
				}
				else if (!BoatsGame.twoPlayer) {
					// True for a human player with at least 80 points, or for an AI player with
					// fewer than 4; either case goes to the streak screen and skips adding to the
					// total.
					if ((!(player instanceof AiPlayer) || (player.getPoints() < 4)) && ((player instanceof AiPlayer) || (player.getPoints() >= 80))) {
						ScreenManager.getInstance().showScreen(Screens.SINGLECONTINUESTREAK, "single_player"); 
						return;
					}
					// When the AI ends the game, the other player's points are added, so the total
					// always holds the non-AI side's score.
					if (player instanceof AiPlayer) BoatsGame.totalPoints += BoatsGame.getNonCurPlayer().getPoints();
					else BoatsGame.totalPoints += player.getPoints(); 
					ScreenManager.getInstance().showScreen(Screens.SINGLECOMPETITION, "single_player"); 
				}
				else ScreenManager.getInstance().showScreen(Screens.WIN);
			})));
		}
		else {
			if (isPuzzle)
				ScreenManager.getInstance().showScreen(Screens.MAP_FAILED);
		}
	}
	
	/**
	 * Must be called after moves is filled. It resets the per-turn flags, builds every step in
	 * order and stops at the first blocked step, so later moves are never animated.
	 */
	protected void setActions() {
		invalidMove = false;
		movesLeft = 0;
		rotationMoves = 0;
		ArrayList<Action> actions = new ArrayList<Action>();
		Action tempAction;

		// Set before any animation runs; updatePlayersChangeTurns clears it at the end of the
		// turn.
		isMoving = moves.size() > 0;
		System.out.println(moves);
		for (Move move : moves) {
			movesLeft++;
			if (move.equals(Move.THREE_FORWARD)) move(Move.FORWARDS, 3, actions);
			else if (move.equals(Move.FOUR_FORWARD)) move(Move.FORWARDS, 4, actions);
			else if (move.equals(Move.FIVE_FORWARD)) move(Move.FORWARDS, 5, actions);
			else if (move.equals(Move.THREE_BACKWARD)) move(Move.BACKWARDS, 3, actions);
			else if (move.equals(Move.FOUR_BACKWARD)) move(Move.BACKWARDS, 4, actions);
			else if (move.equals(Move.FIVE_BACKWARD)) move(Move.BACKWARDS, 5, actions);
			else if (!move.equals(Move.START) && !move.equals(Move.EMPTY)) move(move, 1, actions);
			
			if (invalidMove) break;
		}
		
		//action grouping
		tempAction = Actions.sequence(actions.toArray(new Action[actions.size()]));
		// An AI turn waits 3.5 seconds before moving.
		if (player instanceof AiPlayer) addAction(Actions.sequence(new DelayAction(3.5f), tempAction));
		else addAction(tempAction);
		actions.clear();
		
		tempAction = Actions.sequence(actions.toArray(new Action[actions.size()]));
		addAction(tempAction);
		
		// A blocked move in play mode ends the turn without collecting. A puzzle still goes on to
		// the collectible check, which then removes nothing.
		if (invalidMove && !isPuzzle) {
			addAction(Actions.after(Actions.run(() -> updatePlayersChangeTurns())));
		}
		else {
			addAction(Actions.after(Actions.run(() -> checkForCollectable()))); 
		}
	}
	
	/**
	 * Adds i single steps. It stops after a shake, so a five-step move blocked at the third step
	 * yields two moves and one shake.
	 */
	private void move(Move move, int i, ArrayList<Action> actions) {
		for (; i > 0; --i) {
			Action action = getAction(move);
			actions.add(action);
			if (isShakeAction(action)) {
				// Runs the check again to make sure invalidMove is set, so setActions stops after
				// this move.
				isValidMove(move);
				break;
			}
			if (action instanceof RotateToAction) rotationMoves += 1;  
		}
	} 
	
	private Action getAction(Move move) {
		// act returning false means this action never finishes, which is why setActions filters
		// out START and EMPTY.
		Action noAction = new Action() {
			
			@Override
			public boolean act(float delta) {
				return false;
			}
		};
		
		switch (move) {
			case FORWARDS:
				if (isValidMove(move)) {
					return moveForward();
				} else {
					// A blocked step becomes a shake in place, and moveToCell stays unchanged.
					return invalidMoveShake(true);
				}
			case BACKWARDS: 
				if (isValidMove(move)) {
					return moveBackward();
				} else {
					return invalidMoveShake(false);
				}
			case RIGHT:
				return turn(BaseToken.Orientation.RIGHT);
			case LEFT:
				return turn(BaseToken.Orientation.LEFT);
			case START:
			case EMPTY:
				return noAction;
		}
		
		return noAction;
	}
	
	/**
	 * Pulses the token to 1.5 times its scale at call time. Each pass of the loop appends the grow
	 * and shrink actions twice.
	 */
	public void indicateToken() {
		playerToken.refreshLayer();
		float scaleX;
		float scaleY;

		scaleX = getScaleX();
		scaleY = getScaleY();
		ArrayList<Action> actions = new ArrayList<Action>();
		int it = 2;
		for(int i=0;i<it;i++) {
			ScaleToAction scaleToAction = new ScaleToAction();
			scaleToAction.setInterpolation(Interpolation.smooth);
			scaleToAction.setScale(scaleX * 1.5f, scaleY * 1.5f);
			scaleToAction.setDuration(GameConfig.Durations.PLAYER_TOKEN_SCALING);
			actions.add(scaleToAction);
			
			ScaleToAction scaleBackAction = new ScaleToAction();
			scaleBackAction.setInterpolation(Interpolation.smooth);
			scaleBackAction.setScale(scaleX, scaleY);
			scaleBackAction.setDuration(GameConfig.Durations.PLAYER_TOKEN_SCALING);
			actions.add(scaleBackAction);
			
			actions.add(scaleToAction);
			actions.add(scaleBackAction);
		}
		addAction(Actions.sequence(actions.toArray(new Action[actions.size()])));
		// Restarts the pulse while the boat is idle, so it repeats until a turn sets isMoving.
		addAction(Actions.after(Actions.run(() -> checkForBobbing())));
	}
	
	private void checkForBobbing() {
		if (!isMoving) indicateToken();
		else return;
	}
	
	private void nextPlayersTurn() {
		BoatsGame.setCurPlayer(BoatsGame.getNonCurPlayer());
	}
	
	/**
	 * Nudges the boat a fifth of a tile toward the blocked side over 1.5 seconds, for example 12.8
	 * pixels when tileWidth is 64. The phone vibrates at the same time, then the boat returns to
	 * its planned cell in 0.75 seconds.
	 */
	private Action invalidMoveShake(boolean forward) {
		MoveToAction moveToAction = new MoveToAction();
		MoveToAction resetMoveAction = new MoveToAction();
		SequenceAction sequenceAction = new SequenceAction();
		float x = moveToCell.col * tileWidth;
		float y = moveToCell.row * tileHeight;
		resetMoveAction.setDuration(0.75f);
		resetMoveAction.setPosition(x, y);
		//alternative RotateToAction? but needs 3 points (if else)						
		
		moveToAction.setDuration(1.5f);
		moveToAction.setInterpolation(Interpolation.bounceOut);

		switch (getFacingOrientation()) {
			case UP:
				if (forward) moveToAction.setPosition(x, y + tileHeight / 5.0f);
				else moveToAction.setPosition(x, y - tileHeight / 5.0f);
				break;
			case DOWN:
				if (forward) moveToAction.setPosition(x, y - tileHeight / 5.0f);
				else moveToAction.setPosition(x, y + tileHeight / 5.0f);
				break;
			case RIGHT:
				if (forward) moveToAction.setPosition(x + tileWidth / 5.0f, y);
				else moveToAction.setPosition(x - tileWidth / 5.0f, y);
				break;
			case LEFT:  
				if (forward) moveToAction.setPosition(x - tileWidth / 5.0f, y);
				else moveToAction.setPosition(x + tileWidth / 5.0f, y);
				break;
		}
		
		// The returned SequenceAction type is what isShakeAction relies on to detect a blocked
		// step.
		sequenceAction.addAction(new ParallelAction(moveToAction, Actions.run(BoatsGame::triggerVibrate)));
		sequenceAction.addAction(resetMoveAction);
		return sequenceAction;
	}
	
	/**
	 * While paused, no actions advance, so the move chain and the pulse freeze where they are.
	 */
	public void act(float delta) { if (!isPaused) super.act(delta); }
	public void togglePauseActor() { isPaused = !isPaused; }
	public boolean isPaused() { return isPaused; }
	public void pauseActor() { isPaused = true; }
	public void removeAllPlayerTokens() { playerToken.removeAllTokens(); }
	public void resetTokenSize() { setScale(oldScaleX, oldScaleY); }
}
