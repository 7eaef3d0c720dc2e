/*
 * Outcome for one grid cell: its position, whether one line direction holds at least half its
 * segments, that direction's 5-degree bucket, and segment counts.
 */
package com.ixvoro.android.bscan.core.cell;

public class CellResult {
    public int col;
    public int row;
    public boolean dominant;
    public double dominantAngle;
    public double lineCount;
    public double dominantCount;

    public CellResult() {
        dominant = false;
        dominantAngle = 0;
        lineCount = 0;
        dominantCount = 0;
    }

    public CellResult(int row, int col) {
        this.row = row;
        this.col = col;
    }
}
