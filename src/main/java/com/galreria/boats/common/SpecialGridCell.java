/*
 * Extends the pathfinding grid cell with a public orientation field that no constructor sets; each
 * constructor just forwards to the matching GridCell constructor.
 */
package com.galreria.boats.common;

import org.xguzm.pathfinding.grid.GridCell;

public class SpecialGridCell extends GridCell {
	
	public BaseToken.Orientation orientation;
	
	
	public SpecialGridCell() {
		super();
	}
	
	public SpecialGridCell(int col, int row, boolean walkable) {
	    super(col, row, walkable);
	  }
	
	public SpecialGridCell(int col, int row) {
	    super(col, row);
	  }
	
	public SpecialGridCell(boolean walkable) {
	    super(walkable);
	  }

}
