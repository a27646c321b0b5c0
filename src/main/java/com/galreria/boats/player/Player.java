/*
 * Base player holding a name, the PlayerActor that performs its moves on the map, and a score.
 * Most actions delegate to the actor. moves is the actor's own list, so filling it and calling
 * setActions drives the actor. The score is kept as committed points plus a pending newPoints
 * amount, which setNewPoints folds in and resetNewPoints discards.
 */
package com.galreria.boats.player;

import com.galreria.boats.BoatsGame;
import com.galreria.boats.config.GameConfig;
import com.galreria.boats.map.GameMap;
import com.galreria.boats.player.PlayerActor.Move;

import java.util.ArrayList;

// Superclass for players.
public class Player {
    protected String name;
    private int points = 0;
    private int newPoints = 0;
    public PlayerActor playerActor;
    public ArrayList<Move> moves;
    private boolean isPuzzle;

    public Player(String name, GameMap m, boolean isPuzzle) {
        this.name = name;
        this.isPuzzle = isPuzzle;
        this.playerActor = new PlayerActor(this, m, this.isPuzzle);
        // Reference assignment rather than a copy, so subclasses such as AiPlayer edit the actor's
        // list directly.
        this.moves = this.playerActor.moves;
        // The first player built is registered as player1 and every later one as player2, so a
        // third player replaces the second.
        if (BoatsGame.player1 == null) {
            BoatsGame.player1 = this;
        } else {
            BoatsGame.player2 = this;
        }
    }

    public void setPosition(int x, int y) {
        this.playerActor.setPosition(x, y);
    }


    public void setActions() {
        this.playerActor.setActions();
    }

    public void awardPoints(GameConfig.PointsType pType) {
        this.points += pType.getValue();
    }

    public void setNewPoints() {
        // Commits the pending amount and zeroes it, so calling this twice does not add it twice.
        this.points += newPoints;
        this.newPoints = 0; 
    }

    public void resetNewPoints() {
        this.newPoints = 0; 
    }

    public int getNewPoints() {
        return this.newPoints;
    }

    public int getPoints() {
        return this.points;
    }

    public String getPointsString(int points) {
        return String.valueOf(points);
    }

    public String printPlayerPoints() {
        return String.format("Player %s, points: %s", this.name, this.getPointsString(this.points));
    }

    public String printCurPoints() {
        return String.format("score = %s", this.getPointsString(this.points));
    }

    public String printNewPoints() {
        return String.format("score = %s", this.getPointsString(this.newPoints));
    }

    /**
     * Prints points minus newPoints; for example, 10 points with 3 pending give score = 7.
     */
    public String printOldPoints() {
        return String.format("score = %s", this.getPointsString(this.points - this.newPoints));
    }

    @Override
    public String toString() {
        return "Player " + this.name;
    }

    /**
     * Positive when this player has more points, negative when fewer, and zero on a tie.
     */
    public int compareTo(Player player) {
        return this.points - player.points;
    }

    public void togglePauseActor() {
        this.playerActor.togglePauseActor();
    }

    public boolean isPaused() {
        return this.playerActor.isPaused();
    }

    public boolean isMoving() {
        return this.playerActor.isMoving();
    }

    public void indicateToken() {
        this.playerActor.indicateToken();
    }

    public void removeAllPlayers() {
        this.playerActor.removeAllPlayerTokens();
    }


    public void clearActions() {
        // Also resets the actor's token size along with its queued actions.
        this.playerActor.clearActions();
        this.playerActor.resetTokenSize();
    }
}
