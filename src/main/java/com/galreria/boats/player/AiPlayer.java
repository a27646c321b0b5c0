/*
 * Computer-controlled player that steers its actor toward the nearest collectible token.
 * determineShortestTokenCollectionPaths runs A* search with no diagonal steps from the actor's
 * cell to each token location on the map's navigation layer, and keeps the shortest path.
 * calculateMoves turns that cell path into moves relative to the actor's facing.
 * setAIPlayerActions caches this plan and, on each turn, moves a difficulty-dependent number of
 * those moves into the shared moves list before handing them to the actor. The plan is reused
 * across turns until the map no longer returns a token for the targeted cell.
 */
package com.galreria.boats.player;

import com.galreria.boats.collectable.CollectibleToken;
import com.galreria.boats.common.BaseToken.Orientation;
import com.galreria.boats.common.Pair;
import com.galreria.boats.common.SpecialGridCell;
import com.galreria.boats.map.GameMap;
import com.galreria.boats.map.MapCell;
import com.galreria.boats.player.PlayerActor.Move;

import java.util.ArrayList;
import java.util.List;

import org.xguzm.pathfinding.grid.finders.AStarGridFinder;
import org.xguzm.pathfinding.grid.finders.GridFinderOptions;

public class AiPlayer extends Player {
    /**
     * Sets how many turns a plan is spread over: EASY gives 3, NORMAL gives 2, and any other value
     * gives 1.
     */
    public Difficulty difficulty = Difficulty.NORMAL;
    /**
     * Planned moves still to be taken for the current target; setAIPlayerActions removes them from
     * the front as turns are taken.
     */
    ArrayList<Move> potentialMoves;
    /**
     * Moves committed per turn; set when a plan is made and reused on later turns of the same
     * plan.
     */
    int numMoves = 0;
    private int averageNumTurnsToToken = 0;
    private GameMap map;
    private AStarGridFinder asFinder;
    /**
     * Current target cell and the path planned to it; null until setAIPlayerActions first plans.
     */
    Pair<MapCell, List<SpecialGridCell>> collectible;
    private int col = 0;
    private int row = 0;

    public AiPlayer(String name, GameMap map) {
        super(name, map, false);
        this.map = map;
        col = this.playerActor.getColumn();
        row = this.playerActor.getRow();

        GridFinderOptions opt = new GridFinderOptions();
        // Each path step then changes only one axis, so calculateMoves fires a single direction
        // branch per cell.
        opt.allowDiagonal = false;

        asFinder = new AStarGridFinder<SpecialGridCell>(SpecialGridCell.class, opt);
    }

    /**
     * Picks the token location with the fewest path cells. Only a strictly shorter path replaces
     * the best, so on a tie the earlier location wins. Returns a null cell and an empty path when
     * findPath gives null for every location.
     */
    public Pair<MapCell, List<SpecialGridCell>> determineShortestTokenCollectionPaths() {
        MapCell bestCell = null;
        List<SpecialGridCell> bestPath = new ArrayList<>();
        for (MapCell destination : CollectibleToken.getStaticLocations()) {
            try {
                List<SpecialGridCell> sgs = asFinder.findPath(this.playerActor.getColumn(), this.playerActor.getRow(), destination.col, destination.row,
                        (NavigationTiledMapLayer) map.getMap().getLayers().get("navigation"));
                if (sgs != null) {
                    // An empty bestPath means nothing has been accepted yet, so the first non-null
                    // path is always taken.
                    if (bestPath.size() > sgs.size() || bestPath.size() == 0) {
                        bestPath = new ArrayList<>(sgs);
                        bestCell = destination;
                    }
                }
            } catch (NullPointerException e) {
                System.out.println("Unable to get find valid token");
            }
        }

        System.out.println("SGC:: " + bestPath.toString());
        return new Pair<>(bestCell, bestPath);
    }

    /**
     * Walks the path while tracking a simulated facing and position. A step along the facing axis
     * yields FORWARDS or BACKWARDS with no turn. A step across that axis yields a turn plus
     * FORWARDS and updates the facing; rising y counts as UP. Example: facing UP at (2,2) with the
     * path (3,2),(3,3) gives RIGHT, FORWARDS (now facing RIGHT), then LEFT, FORWARDS (now facing
     * UP). A cell equal to the current position adds nothing.
     */
    public ArrayList<Move> calculateMoves(List<SpecialGridCell> sgcs) {
        Orientation curOrientation = this.playerActor.getFacingOrientation();
        int curRow = this.playerActor.getRow();
        int curCol = this.playerActor.getColumn();
        ArrayList<Move> moves = new ArrayList<>();
        for (SpecialGridCell sgc : sgcs) {
            if (sgc.x > curCol) {
                switch (curOrientation) {
                    case LEFT:
                        moves.add(Move.BACKWARDS);
                        break;
                    case RIGHT:
                        moves.add(Move.FORWARDS);
                        break;
                    case DOWN:
                        // left
                        moves.add(Move.LEFT);
                        moves.add(Move.FORWARDS);
                        curOrientation = Orientation.RIGHT;
                        break;
                    case UP:
                        moves.add(Move.RIGHT);
                        moves.add(Move.FORWARDS);
                        curOrientation = Orientation.RIGHT;
                        break;
                }
            }
            if (sgc.x < curCol) {
                switch (curOrientation) {
                    case LEFT:
                        moves.add(Move.FORWARDS);
                        break;
                    case RIGHT:
                        moves.add(Move.BACKWARDS);
                        break;
                    case DOWN:
                        // RIGHT
                        moves.add(Move.RIGHT);
                        curOrientation = Orientation.LEFT;
                        moves.add(Move.FORWARDS);
                        break;
                    case UP:
                        //LEFT
                        moves.add(Move.LEFT);
                        curOrientation = Orientation.LEFT;
                        moves.add(Move.FORWARDS);
                        break;
                }
            }
            if (sgc.y > curRow) {
                switch (curOrientation) {
                    case LEFT:
                        // RIGHT
                        moves.add(Move.RIGHT);
                        curOrientation = Orientation.UP;
                        moves.add(Move.FORWARDS);
                        break;
                    case RIGHT:
                        // LEFT
                        moves.add(Move.LEFT);
                        curOrientation = Orientation.UP;
                        moves.add(Move.FORWARDS);
                        break;
                    case DOWN:
                        moves.add(Move.BACKWARDS);
                        break;
                    case UP:
                        moves.add(Move.FORWARDS);
                        break;
                }
            }
            if (sgc.y < curRow) {
                switch (curOrientation) {
                    case LEFT:
                        //LEFT
                        moves.add(Move.LEFT);
                        curOrientation = Orientation.DOWN;
                        moves.add(Move.FORWARDS);
                        break;
                    case RIGHT:
                        // RIGHT
                        moves.add(Move.RIGHT);
                        curOrientation = Orientation.DOWN;
                        moves.add(Move.FORWARDS);
                        break;
                    case DOWN:
                        moves.add(Move.FORWARDS);
                        break;
                    case UP:
                        moves.add(Move.BACKWARDS);
                        break;
                }
            }
            // Advance the simulated position so the next cell is compared with this one rather
            // than with the start.
            curRow = sgc.y;
            curCol = sgc.x;
        }
        return moves;
    }


    public void setAIPlayerActions() {
        CollectibleToken c = null;
        // A plan is kept only while the map still returns a token for its target cell.
        if (this.collectible != null) {
            c = this.map.getCollectibleToken(this.collectible.first);
        }
        if (c == null) {
            // Replan from the actor's current cell and rebuild the full move list for the new
            // target.
            this.collectible = this.determineShortestTokenCollectionPaths();
            c = this.map.getCollectibleToken(this.collectible.first);
            this.potentialMoves = this.calculateMoves(this.collectible.second);
            switch (this.difficulty) {
                case EASY:
                    averageNumTurnsToToken = 3;
                    break;
                case NORMAL:
                    averageNumTurnsToToken = 2;
                    break;
                default:
                    averageNumTurnsToToken = 1;
                    break;
            }
            // how many moves to commit this turn depends on the difficulty
            numMoves = (int) Math.ceil(Math.min(6.0, ((this.potentialMoves.size()*1.0) / averageNumTurnsToToken)) );
        } else {
            System.out.println(c.toString());
        }
        int total = this.potentialMoves.size();
        System.out.println(this.potentialMoves);
        // moves is the same list object as the actor's, so clearing and refilling it decides what
        // the actor performs.
        this.moves.clear();
        // Taking from the front keeps path order, and the removed moves are not offered again next
        // turn; Math.min stops at the end of the plan when fewer moves remain.
        for (int i = 0; i < Math.min(total, numMoves); i++) {
            this.moves.add(this.potentialMoves.remove(0));
        }
        // Hands the filled list to the actor only after it is complete.
        this.setActions();
    }

    public enum Difficulty {
        EASY,
        NORMAL,
        HARD
    }

    @Override
    public String toString() {
        return "iBoat";
    }
}
