package com.ixvoro.android.number;

import android.graphics.Bitmap;

import java.util.ArrayList;
import java.util.List;

/**
 * OCR单次捕获的结果，保存预览以及帧列表
 */
public class CaptureResult {

    /**
     * 帧列表
     */
    private final List<FrameData> frames = new ArrayList<>();
    /**
     * 预览图的含信息FrameData
     */
    private FrameData preview;

    CaptureResult() {
    }

    /**
     * 设置预览图的含信息FrameData
     */
    void setPreview(FrameData preview) {
        this.preview = preview;
    }

    /**
     * 添加一帧
     */
    void addFrame(FrameData dt) {
        frames.add(dt);
    }

    /**
     * 返回识别结果
     *
     * @return 识别结果
     */
    public String getLabel() {
        // Null when no preview frame has been set.
        return preview == null ? null : preview.getLabel();
    }

    /**
     * 帧数
     *
     * @return 帧数
     */
    public long getFrameCount() {
        return frames.size();
    }

    /**
     * 识别总耗时
     *
     * @return 耗时
     */
    public long getTotalDecodeTime() {
        // Adds up each frame's decode time. The result is 0 when no frames were added.
        synchronized (frames) {
            long time = 0L;
            for (FrameData frame : frames) {
                time += frame.getDecodeTime();
            }
            return time;
        }
    }

    /**
     * 结果预览图 需要自行回收
     *
     * @return result预览图
     */
    public Bitmap getPreviewBitmap() {
        // Null without a preview. Otherwise this is the preview frame's cached Bitmap, which is
        // null if conversion failed.
        return preview == null ? null : preview.toBitmap();
    }

}
