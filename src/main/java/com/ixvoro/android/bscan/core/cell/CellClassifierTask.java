/*
 * Decides whether one grid cell of an edge map is ruled by line segments of a single direction. It
 * finds segments with the probabilistic Hough transform, sorts their angles into 5-degree buckets
 * and reports the fullest bucket. CellDecoder runs it as a Callable on its thread pool, once for
 * each cell with enough edge pixels.
 */
package com.ixvoro.android.bscan.core.cell;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Set;
import java.util.concurrent.Callable;

import com.ixvoro.android.bscan.core.log.LogLite;

import org.opencv.core.Mat;
import org.opencv.imgproc.Imgproc;

/**
 * cell任务
 */
@SuppressWarnings("unchecked")
class CellClassifierTask implements Callable {
    private Mat image;
    private int row;
    private int col;
    private int sliceWidth;
    private int sliceHeight;

    public CellClassifierTask(Mat image, int row, int col, int sliceWidth, int sliceHeight) {
        this.image = image;
        this.row = row;
        this.col = col;
        this.sliceWidth = sliceWidth;
        this.sliceHeight = sliceHeight;
    }

    public CellResult classify() {
        Date date = new Date();
        CellResult result = new CellResult();
        result.dominant = false;
        result.row = row;
        result.col = col;

        Mat lines = new Mat();
        // Minimum segment length is half the smaller slice side, e.g. 20 pixels for a 40 by 40
        // slice; HoughLinesP also uses a 2-degree angle step, 15 votes and gaps of up to 10
        // pixels.
        int threshS = sliceWidth < sliceHeight ? sliceWidth / 2 : sliceHeight / 2;
        Imgproc.HoughLinesP(image, lines, 1.0, Math.PI / 180 * 2,
                15, threshS, 10.0);
        long useTime = new Date().getTime() - date.getTime();
        if (useTime > 10) {
            LogLite.warn("CellClassifierTask", "HoughLinesP use time:" + useTime + "  ");
        }

        // 统计角度
        ArrayList<Double> angleList = new ArrayList<Double>();
        HashMap<Integer, Integer> angleDict = new HashMap<Integer, Integer>();
        // Three or fewer segments leave angleDict empty, so the cell stays non-dominant.
        if (lines.rows() > 3 && lines.cols() >= 0) {
            result.lineCount = lines.cols();
            for (int i = 0; i < lines.rows(); i++) {
                double[] val = lines.get(i, 0);
                double x = val[2] - val[0];
                double y = val[3] - val[1];
                if (Math.sqrt(x * x + y * y) < threshS) {
                    continue;
                }

                if (val.length == 4) {
                    double curAngle = Math.atan2(val[3] - val[1], val[2] - val[0]);
                    curAngle = curAngle * 180 / Math.PI;
                    angleList.add(curAngle);
                    // The int cast truncates toward zero before dividing: 37.8 gives 35, -37.8
                    // gives -35, and both 3 and -3 give 0, so the 0 bucket spans ten degrees.
                    int key = (int) curAngle / 5 * 5;// 分5桶
                    if (angleDict.containsKey(key)) {
                        angleDict.put(key, angleDict.get(key) + 1);
                    } else {
                        angleDict.put(key, 1);
                    }
                }
            }
        }

        if (angleDict.size() > 0) {
            int maxCount = 0;
            int maxCountAngle = 0;
            Set<Integer> dictKeys = angleDict.keySet();
            // Strict greater-than keeps the first fullest bucket met in HashMap order when two
            // tie.
            for (int key : dictKeys) {
                if (angleDict.get(key) > maxCount) {
                    maxCount = angleDict.get(key);
                    maxCountAngle = key;
                }
            }

            // angleList holds every counted segment, so 4 of 6 segments in bucket 45 gives 0.67
            // and marks the cell dominant at angle 45.
            double probability = maxCount / (double) angleList.size();
            result.dominantCount = maxCount;
            result.dominantAngle = maxCountAngle;
            result.dominant = probability >= 0.5;
        }
        return result;
    }

    @Override
    public Object call() {
        return classify();
    }
}
