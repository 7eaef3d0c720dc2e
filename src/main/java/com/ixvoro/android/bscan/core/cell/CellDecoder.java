/*
 * Finds the barcode area in a grayscale frame and cuts it out, straightened, from the full-size
 * image. preprocess, labelCells and locateArea must run in that order, since each reads fields the
 * one before sets. preprocess turns the frame to landscape, shrinks it, reduces it to an edge map
 * and sizes a grid. labelCells classifies the grid cells on a shared thread pool and joins
 * neighbouring dominant cells of similar angle into numbered groups. locateArea fits a rotated
 * rectangle around the largest group, maps it back to original's scale and warps that area into
 * image.
 */
package com.ixvoro.android.bscan.core.cell;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

import com.ixvoro.android.bscan.core.log.AppLog;
import com.ixvoro.android.bscan.core.log.LogLite;

import org.opencv.core.Core;
import org.opencv.core.Mat;
import org.opencv.core.MatOfPoint2f;
import org.opencv.core.Point;
import org.opencv.core.Range;
import org.opencv.core.RotatedRect;
import org.opencv.core.Scalar;
import org.opencv.core.Size;
import org.opencv.imgproc.Imgproc;

public class CellDecoder {
    /**
     * Shared by every instance; a cached pool starts threads as needed, so one frame can have up
     * to rows*cols cell tasks running at once.
     */
    private static ExecutorService executor = Executors.newCachedThreadPool();
    public boolean debugEnabled;

    /**
     * Copy of the edge map made by labelCells when debugEnabled is set, with each grouped cell
     * outlined.
     */
    public Mat debugMat;
    /**
     * Starts as the frame to search. preprocess overwrites it with the shrunken edge map, and a
     * successful locateArea replaces it with the warped crop of original, which callers then read.
     */
    public Mat image;
    /**
     * Full-size frame, turned along with image so that the rectangle found later lines up with it;
     * only locateArea reads its pixels.
     */
    private Mat original;
    private int cols;
    private int rows;
    private int sliceWidth;
    private int sliceHeight;
    // original's width over image's once preprocess has resized image
    private double scale = 1.0;
    /**
     * Filled by labelCells: a task result for busy cells and a bare placeholder for sparse ones.
     */
    private CellResult[][] cells;
    /**
     * Group label per cell, 0 for cells that are not dominant; after labelCells each label is the
     * smallest one of its merged set.
     */
    private int[][] cellGroups;
    /**
     * Cell count per final group label, read by locateArea to pick the largest group.
     */
    private HashMap<Integer, Integer> groupSizes;

    /**
     * The larger dimension gets 20 cells and the other is scaled by the ratio. For example, 1280
     * and 720 give 20 and 11 cells, with slices of 64 and 65 pixels. Pixels beyond cells*slice are
     * never covered. The grid is set at the end of preprocess, on the turned and resized image.
     */
    public CellDecoder(Mat image, Mat original) {
        this.image = image;
        this.original = original;
    }

    /**
     * Each label maps to the merged list that contains it. mergeGroups keeps the lists free of
     * shared labels.
     */
    private static HashMap<Integer, ArrayList<Integer>> indexGroups(ArrayList<ArrayList<Integer>> bigGroup) {
        HashMap<Integer, ArrayList<Integer>> groupIndex = new HashMap<Integer, ArrayList<Integer>>();
        for (ArrayList<Integer> small: bigGroup) {
            for (int item: small) {
                if (!groupIndex.containsKey(item)) {
                    groupIndex.put(item, small);
                }
            }
        }
        return groupIndex;
    }

    /**
     * Appends a copy of the labels joined with every list that shares any of them, and drops
     * those lists, so labels bridging two lists join both. The copy is needed because the caller
     * clears and reuses smallGroup for every cell.
     */
    private static void mergeGroups(ArrayList<ArrayList<Integer>> bigGroup, ArrayList<Integer> smallGroup) {
        ArrayList<Integer> newgroup = new ArrayList<Integer>();
        newgroup.addAll(smallGroup);
        // Walking backwards lets remove(k) drop a list without shifting any not yet visited.
        // Example: bigGroup [[1,2],[3,4]] with labels [2,3] ends as [[2,3,4,1]].
        for (int k = bigGroup.size() - 1; k >= 0; k--) {
            ArrayList<Integer> small = bigGroup.get(k);
            for (int item: smallGroup) {
                if (small.contains(item)) {
                    for (int item2: small) {
                        if (!newgroup.contains(item2)) {
                            newgroup.add(item2);
                        }
                    }
                    bigGroup.remove(k);
                    break;
                }
            }
        }
        bigGroup.add(newgroup);
    }

    /**
     * 预处理
     */
    public void preprocess() {
        Date startDate = new Date();

        //竖图转为横图
        if (image.width() < image.height()) {
            Core.transpose(image, image);
            Core.flip(image, image, 0);
            Core.transpose(original, original);
            Core.flip(original, original, 0);
            LogLite.warn("CellDecoder", "preDeal do flip");
        }

        // Shrinks wide frames to width 800 at the same aspect: 1280 by 720 gives ratio 1.6, an 800
        // by 450 image, and a scale of 1.6 for mapping the rectangle back later.
        if (image.width() > 800) {
            double ratio = image.width() / 800.0;
            scale = ratio;
            int h = (int) (image.height() / ratio);
            Size size = new Size(800.0, h);
            Imgproc.resize(image, image, size);
        }

        Date lgDate = new Date();
        Size sizeGauss = new Size(3.0, 3.0);
        // A 3 by 3 blur damps pixel noise so that Canny marks fewer stray edges.
        Imgproc.GaussianBlur(image, image, sizeGauss, 0.0);
        Date newDate = new Date();
        LogLite.warn("CellDecoder", "GaussianBlur use:" + (newDate.getTime() - lgDate.getTime()));
        lgDate = newDate;

        // Canny leaves a binary edge map, 255 on edges and 0 elsewhere, which labelCells counts
        // and HoughLinesP reads.
        Imgproc.Canny(image, image, 75.0, 150.0);
        LogLite.warn("CellDecoder", "Canny use:" + (new Date().getTime() - lgDate.getTime()));
        LogLite.warn("CellDecoder", "preDeal total use:" + (new Date().getTime() - startDate.getTime()));

        // For 800 by 450, cols is 20 and rows is 9000/800 = 11 by integer division, giving 40 by
        // 40 slices. If one side is under a twentieth of the other, a count becomes 0 and the
        // slice division then throws ArithmeticException.
        if (this.image.width() > this.image.height()) {
            cols = 20;
            rows = 20 * this.image.height() / this.image.width();
        } else {
            cols = 20 * this.image.width() / this.image.height();
            rows = 20;
        }

        sliceWidth = this.image.width() / cols;
        sliceHeight = this.image.height() / rows;

        LogLite.warn("CellDecoder", "widthboxnum:" + cols + "  heightboxnum:" + rows + "  wslice:" + sliceWidth + "  hslice:" + sliceHeight);
    }

    /**
     * 打label
     */
    public void labelCells() {
        if (debugEnabled) {
            // A separate copy, so the outlines drawn at the end leave image untouched.
            debugMat = image.clone();
        }

        Date lgDate = new Date();

        // Fresh arrays on each call; the loop below gives each cell either a task or a
        // placeholder.
        cells = new CellResult[rows][cols];
        cellGroups = new int[rows][cols];
        ArrayList<Future<CellResult>> lsTask = new ArrayList<Future<CellResult>>();
        // A cell needs more than 5% edge pixels to be classified: a 40 by 40 slice needs over 80,
        // and anything less gets a non-dominant placeholder without a task.
        int grayCountThreshold = (int) (sliceHeight * sliceWidth * 0.05);
        for (int i = 0; i < rows; i++) {
            for (int j = 0; j < cols; j++) {
                // This Mat header views its slice of image without copying, so image must not
                // change while the tasks run.
                Mat planMat = new Mat(image, new Range(sliceHeight * i, sliceHeight * (i + 1)),
                        new Range(sliceWidth * j, sliceWidth * (j + 1)));
                int count = Core.countNonZero(planMat);
                if (count > grayCountThreshold) {
                    CellClassifierTask task = new CellClassifierTask(planMat, i, j, sliceWidth, sliceHeight);
                    Future<CellResult> future = executor.submit(task);
                    lsTask.add(future);
                } else {
                    cells[i][j] = new CellResult(i, j);
                }
            }
        }
        LogLite.warn("CellDecoder", "total cell:" + rows * cols + "  create CellClassifierTask count:" + lsTask.size() + "  rate:" + (double) lsTask.size() / (rows * cols));
        // get blocks on each task in submission order. Each result carries its own row and col, so
        // placement does not depend on finish order; a failed task is logged and leaves its cell
        // null.
        for (Future<CellResult> task : lsTask) {
            try {
                CellResult result = task.get();
                cells[result.row][result.col] = result;
                if (result.dominant) {
                    // Every 1 set here is overwritten by the pass below, which relabels each
                    // dominant cell before any later cell reads it; all other cells keep 0.
                    cellGroups[result.row][result.col] = 1;
                }
            } catch (Throwable e) {
                AppLog.warnWithError("CellDecoder", "task error", e);
            }
        }
        Date endDate = new Date();
        LogLite.warn("CellDecoder", "CellClassifierTask total use totaltime:" + (endDate.getTime() - lgDate.getTime()));

        // Stands in for neighbours outside the grid; the matching group there reads as 0, so its
        // angle is never compared.
        CellResult emptyCell = new CellResult();
        ArrayList<ArrayList<Integer>> bigGroup = new ArrayList<ArrayList<Integer>>();
        ArrayList<Integer> smallGroup = new ArrayList<Integer>();
        int groupnum = 0;

        // A single raster pass of connected labelling over 8 neighbours: left, up-left, up and
        // up-right are the only neighbours already labelled when a cell is reached.
        for (int i = 0; i < rows; i++) {
            for (int j = 0; j < cols; j++) {
                CellResult item = cells[i][j];
                if (!item.dominant) {
                    continue;
                }
                CellResult leftCell = j == 0 ? emptyCell : cells[i][j - 1];
                CellResult upLeftCell = j == 0 || i == 0 ? emptyCell : cells[i - 1][j - 1];
                CellResult upCell = i == 0 ? emptyCell : cells[i - 1][j];
                CellResult upRightCell = j == cols - 1 || i == 0 ? emptyCell : cells[i - 1][j + 1];
                int leftGroup = j == 0 ? 0 : cellGroups[i][j - 1];
                int upLeftGroup = j == 0 || i == 0 ? 0 : cellGroups[i - 1][j - 1];
                int upGroup = i == 0 ? 0 : cellGroups[i - 1][j];
                int upRightGroup = j == cols - 1 || i == 0 ? 0 : cellGroups[i - 1][j + 1];

                smallGroup.clear();
                // A labelled neighbour is joined only if the two dominant angles, both bucket
                // keys, differ by 10 degrees or less, which means at most two 5-degree buckets
                // apart.
                if (leftGroup > 0) {
                    double vlDelta = Math.abs(leftCell.dominantAngle - item.dominantAngle);
                    if (vlDelta <= 10) {
                        smallGroup.add(leftGroup);
                    }
                }
                if (upLeftGroup > 0) {
                    double vlDelta = Math.abs(upLeftCell.dominantAngle - item.dominantAngle);
                    if (vlDelta <= 10 && !smallGroup.contains(upLeftGroup)) {
                        smallGroup.add(upLeftGroup);
                    }
                }
                if (upGroup > 0) {
                    double vlDelta = Math.abs(upCell.dominantAngle - item.dominantAngle);
                    if (vlDelta <= 10 && !smallGroup.contains(upGroup)) {
                        smallGroup.add(upGroup);
                    }
                }
                if (upRightGroup > 0) {
                    double vlDelta = Math.abs(upRightCell.dominantAngle - item.dominantAngle);
                    if (vlDelta <= 10 && !smallGroup.contains(upRightGroup)) {
                        smallGroup.add(upRightGroup);
                    }
                }

                // No match starts a new label, and several matches take the first and record that
                // all of them form one group. Example: (0,0) and (0,2) at 45 get labels 1 and 2,
                // and (1,1) at 40 sees both, takes 1 and records [1,2].
                if (smallGroup.size() == 0) {
                    groupnum += 1;
                    cellGroups[i][j] = groupnum;
                } else if (smallGroup.size() == 1) {
                    cellGroups[i][j] = smallGroup.get(0);
                } else {
                    cellGroups[i][j] = smallGroup.get(0);
                    mergeGroups(bigGroup, smallGroup);
                }
            }
        }

        //合并联通组并统计各组大小
        HashMap<Integer, ArrayList<Integer>> mergeIndex = indexGroups(bigGroup);
        groupSizes = new HashMap<Integer, Integer>();
        for (int i = 0; i < rows; i++) {
            for (int j = 0; j < cols; j++) {
                int vlGroup = cellGroups[i][j];
                if (vlGroup == 0) {
                    continue;
                }
                if (mergeIndex.containsKey(vlGroup)) {
                    // Relabels a merged cell with the smallest label of its set, so in the example
                    // above the cells labelled 2 become 1; labels that were never merged keep
                    // their value.
                    cellGroups[i][j] = Collections.min(mergeIndex.get(vlGroup));
                    vlGroup = cellGroups[i][j];
                }
                if (groupSizes.containsKey(vlGroup)) {
                    groupSizes.put(vlGroup, groupSizes.get(vlGroup) + 1);
                } else {
                    groupSizes.put(vlGroup, 1);
                }
            }
        }

        Date groupEndDate = new Date();
        LogLite.warn("CellDecoder", "find connect group use time:" + (groupEndDate.getTime() - endDate.getTime()));
        LogLite.warn("CellDecoder", "calcCell use totaltime:" + (groupEndDate.getTime() - lgDate.getTime()));
        if (debugEnabled) {
            for (int i = 0; i < rows; i++) {
                for (int j = 0; j < cols; j++) {
                    if (cellGroups[i][j] <= 0) {
                        continue;
                    }
                    Point ptstart = new Point(sliceWidth * j, sliceHeight * i);
                    Point ptend = new Point(sliceWidth * (j + 1), sliceHeight * (i + 1));
                    // The gray level spreads labels by 150 over the group count with integer
                    // division: with 3 groups, label 2 draws at 50*2+100 = 200, and larger values
                    // wrap modulo 255.
                    int vlColor = 150 / groupSizes.size() * cellGroups[i][j] + 100;
                    vlColor = vlColor % 255;
                    Scalar vlScalar = new Scalar(vlColor);
                    Imgproc.rectangle(debugMat, ptstart, ptend, vlScalar, 3);
                }
            }
        }
    }

    /**
     * 定位区域
     */
    public boolean locateArea() {
        Date lgDate = new Date();

        // Picks the group with the most cells; strict greater-than keeps the first one met in
        // HashMap order when two tie.
        int maxGrpNum = 0;
        int maxGrpId = 0;
        for (int grpId : groupSizes.keySet()) {
            int grpNum = groupSizes.get(grpId);
            if (grpNum > maxGrpNum) {
                maxGrpNum = grpNum;
                maxGrpId = grpId;
            }
        }

        // 遍历找到所有边界点
        ArrayList<Point> borderPts = new ArrayList<Point>();
        Double rotateAngle = null;
        for (int i = 0; i < rows; i++) {
            for (int j = 0; j < cols; j++) {
                if (cellGroups[i][j] != maxGrpId) {
                    continue;
                }
                // Angle of the first group cell in raster order, used only in the log line below.
                rotateAngle = rotateAngle == null ? Double.valueOf(cells[i][j].dominantAngle) : rotateAngle;
                // Neighbour labels outside the grid read as 0, so group cells on the grid edge
                // count as borders there.
                int ltGrp = j == 0 ? 0 : cellGroups[i][j - 1];
                int rtGrp = j == cols - 1 || i == 0 ? 0 : cellGroups[i][j + 1];
                int ctGrp = i == 0 ? 0 : cellGroups[i - 1][j];
                int cbGrp = j == 0 || i == rows - 1 ? 0 : cellGroups[i + 1][j];

                // Each exposed side adds its corners and, for left and right, its midpoint, in
                // resized-image pixels: an isolated cell at row 2, col 3 with 40-pixel slices adds
                // (120,80), (120,120), (120,100), (160,80), (160,120) and (160,100).
                if (ltGrp != maxGrpId && ctGrp != maxGrpId) {
                    borderPts.add(new Point(sliceWidth * j, sliceHeight * i)); //top left
                }
                if (ltGrp != maxGrpId && cbGrp != maxGrpId) {
                    borderPts.add(new Point(sliceWidth * j, sliceHeight * i + sliceHeight));//bottom left
                }
                if (ltGrp != maxGrpId) // left
                {
                    borderPts.add(new Point(sliceWidth * j, sliceHeight * i + sliceHeight / 2));
                }
                if (rtGrp != maxGrpId && ctGrp != maxGrpId) {
                    borderPts.add(new Point(sliceWidth * j + sliceWidth, sliceHeight * i)); //top right
                }
                if (rtGrp != maxGrpId && cbGrp != maxGrpId) {
                    borderPts.add(new Point(sliceWidth * j + sliceWidth, sliceHeight * i + sliceHeight)); //bottom right
                }
                if (rtGrp != maxGrpId) // right
                {
                    borderPts.add(new Point(sliceWidth * j + sliceWidth, sliceHeight * i + sliceHeight / 2));
                }
            }
        }

        //生成最小外接矩形
        if (borderPts.size() == 0) {
            AppLog.debug("CellDecoder", "border points size is 0");
            return false;
        } else {
            MatOfPoint2f bpts = new MatOfPoint2f();
            bpts.fromList(borderPts);
            // Smallest rotated rectangle that encloses every border point, in resized-image
            // coordinates.
            RotatedRect rect = Imgproc.minAreaRect(bpts);

            //矩形外扩
            if (rect.size.width == 0 || rect.size.height == 0) {
                AppLog.warn("CellDecoder", "minAreaRect size is 0");
                return false;
            }
            // Grows each side by 20% around the same centre to leave a margin around the grouped
            // cells: 200 by 100 becomes 240 by 120.
            rect.size.width = rect.size.width * 1.2;
            rect.size.height = rect.size.height * 1.2;
            LogLite.warn("CellDecoder", "rotate angle:" + rotateAngle + "  minrectangle:" + rect.angle);

            // rect was found on the resized image; original is warped at its own size.
            rect.center = new Point(rect.center.x * scale, rect.center.y * scale);
            rect.size = new Size(rect.size.width * scale, rect.size.height * scale);
            Date warpDate = new Date();
            Point[] src = new Point[4];
            rect.points(src);
            Point warp0, warp1, warp2, warp3;
            // The destination order must match the order in which rect.points fills src. Changing
            // either order mirrors or rotates the output.
            warp0 = new Point(0, rect.size.height);
            warp1 = new Point(0, 0);
            warp2 = new Point(rect.size.width, 0);
            warp3 = new Point(rect.size.width, rect.size.height);
            MatOfPoint2f srcPoints = new MatOfPoint2f(src);
            MatOfPoint2f dstPoints = new MatOfPoint2f(warp0, warp1, warp2, warp3);
            // The transform sends the four corners to an upright rectangle of the enlarged size,
            // so warpPerspective outputs the area straightened; any part outside original comes
            // out filled with 0.
            Mat transMat = Imgproc.getPerspectiveTransform(srcPoints, dstPoints);
            Mat warpImage = new Mat();
            Imgproc.warpPerspective(original, warpImage, transMat, rect.size);
            // image now holds a crop of original rather than the edge map, and BarcodeDecoder
            // decodes it next.
            image = warpImage;
            LogLite.warn("CellDecoder", "warpPerspective use time:" + (new Date().getTime() - warpDate.getTime()));
            // A portrait crop gets the same 90-degree counterclockwise turn that preprocess uses,
            // so the result is never portrait.
            if (image.width() < image.height()) {
                LogLite.warn("CellDecoder", "after warpPerspective , width < height");
                Core.transpose(image, image);
                Core.flip(image, image, 0);
            }

            Date endDate = new Date();
            LogLite.warn("CellDecoder", "findArea use totaltime:" + (endDate.getTime() - lgDate.getTime()));

            return true;
        }
    }
}
