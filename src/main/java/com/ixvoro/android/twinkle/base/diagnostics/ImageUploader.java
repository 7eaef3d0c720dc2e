/*
 * Uploads diagnostic files through BitHive. uploadOcrImage writes one OCR image into the app's
 * files directory and uploads it under a structured object key. uploadDatabases sends the app's
 * databases directory as a single zipped upload. Both share uploadListener, which logs events,
 * shows result toasts in debug or debug-upload mode, and deletes the local OCR image after a
 * successful upload. Before an OCR upload, the switch configuration is fetched again when it is
 * older than a day, and the upload is retried once the new settings are saved.
 */
package com.ixvoro.android.twinkle.base.diagnostics;

import android.annotation.SuppressLint;
import android.text.TextUtils;

import com.ixvoro.android.bithive.BitHive;
import com.ixvoro.android.bithive.upload.UploadListener;
import com.ixvoro.android.bithive.upload.UploadRequest;
import com.ixvoro.android.bithive.upload.UploadResult;
import com.ixvoro.android.twinkle.api.NetworkRepository;
import com.ixvoro.android.twinkle.base.AppContext;
import com.ixvoro.android.twinkle.base.config.SpConfig;
import com.ixvoro.android.twinkle.base.model.OCRImgUploadConfig;
import com.ixvoro.android.twinkle.base.model.OCRLog;
import com.ixvoro.android.twinkle.base.util.CommonUtil;
import com.ixvoro.android.twinkle.base.util.FileUtils;
import com.ixvoro.android.twinkle.base.util.SessionManager;
import com.ixvoro.android.twinkle.base.util.ToastUtils;

import io.reactivex.functions.Consumer;
import io.reactivex.Observable;

import java.io.File;
import java.util.List;

import org.joda.time.DateTime;

/**
 * 图片与数据库文件上传工具类
 */

public class ImageUploader {
    private static List<String> pendingDeletePaths;
    public static final String ocrImageDir = AppContext.getContext().getFilesDir().getPath() + File.separator + "ocrImage";
    private static boolean debugUpload = false;//是否为调试上传，调试上传时提示上传结果
    /**
     * 24*60*60*1000 is 86,400,000 ms, which is compared against the saved timestamp in
     * uploadOcrImage.
     */
    private static final long ocrSwitchInterval = 24 * 60 * 60 * 1000L;//上传开关配置的刷新间隔

    /**
     * 上传监听者
     */
    private static UploadListener uploadListener = new UploadListener() {

        @Override
        public void onStart(UploadRequest uploadRequest) {
            Logger.info("OSSUpload", "===onUploadStart===");
        }

        @Override
        public void onProgress(UploadRequest uploadRequest, long currentSize, long totalSize) {
            Logger.info("OSSUpload","===onUploadProgress===");
        }

        @Override
        public void onSuccess(UploadRequest uploadRequest, UploadResult uploadResult) {
            if(debugUpload || AppContext.debug) {
                ToastUtils.showShort("上传成功");
            }

            Logger.info("OSSUpload","===onUploadSuccess===");

            // 上传成功后删除此次上传的OCR图片文件
            if(uploadRequest.getObjectKey().startsWith("ocrImage/")){
                FileUtils.deleteFile(uploadRequest.getFilePaths().get(0));
            }

            // 上传成功后删除待删除的文件
            if(!CommonUtil.isEmpty(pendingDeletePaths)){
                for(String path : pendingDeletePaths){
                    FileUtils.deleteFile(path);
                }
            }
        }

        @Override
        public void onFailure(UploadRequest uploadRequest, UploadResult uploadResult) {

            if(debugUpload || AppContext.debug) {
                ToastUtils.showShort("上传失败：" + uploadResult.getErrorMessage());
            }

            Logger.info("OSSUpload", "===onUploadFailure===");
            Logger.error("OSSUpload",uploadResult.getErrorMessage());
        }
    };

    /**
     * 上传OCR解析的图片
     */
    @SuppressLint("CheckResult")
    public static void uploadOcrImage(final OCRLog ocrLog){
        // 上传开关配置过期时先从服务器获取并保存，再按新配置上传
        if (System.currentTimeMillis() - SpConfig.getInstance().getLastOcrImageUploadSwitchMillis() > ocrSwitchInterval) {
            new NetworkRepository().getOcrUploadConfig(new NetworkRepository.ResultCallback<OCRImgUploadConfig>() {
                @Override
                public void onSuccess(OCRImgUploadConfig config) {
                    SpConfig.getInstance().saveOcrImageUploadConfig(config);
                    SpConfig.getInstance().saveLastOcrImageUploadSwitchMillis(System.currentTimeMillis());
                    uploadOcrImage(ocrLog);
                }

                @Override
                public void onFailure(String errorCode, String errorMessage) {
                    Logger.error("OSSUpload", "获取上传开关失败：" + errorMessage);
                }
            });
            return;
        }

        // 是否上传原始图片
        if(TextUtils.equals("0", ocrLog.isModified) && !SpConfig.getInstance().isUploadOCRImg()){
            return;
        }

        // 是否上传修正图片
        if(TextUtils.equals("1", ocrLog.isModified) && !SpConfig.getInstance().isUploadModifiedImg()){
            return;
        }

        // 文件分级目录，按照是否修正、公司、日期、执行第几次OCR解析分为4个层级
        final String modifyTypeDir = TextUtils.equals("0", ocrLog.isModified) ? "ori" : "modify";
        final String companyName = ocrLog.companyName;
        final String date = DateTime.now().toString("YYYY-MM-dd");
        // Integer division buckets the count; for example, decodeCount 23 gives 23/10*10 = 20, so
        // c20.
        final String decodeBucket = "c" + (ocrLog.decodeCount / 10) * 10;// 0-9次解析为c0,10-19次解析为c10,依次类推

        // 文件名格式：单号+修正手机号or解析手机号+解析手机号+顺序号+c执行次数
        final StringBuilder fileNameWithSuffix = new StringBuilder();
        fileNameWithSuffix.append(ocrLog.billCode)
                .append("+");
        // The second segment prefers the corrected mobile and falls back to the OCR mobile.
        // Without a correction, the OCR mobile therefore appears twice: bill B1, mobile M,
        // sequence 3 and count 12 give B1+M+M+3+c12.jpg.
        if(!TextUtils.isEmpty(ocrLog.modifyMobile)){
            fileNameWithSuffix.append(ocrLog.modifyMobile)
                    .append("+");
        } else {
            fileNameWithSuffix.append(ocrLog.ocrMobile)
                    .append("+");
        }
        fileNameWithSuffix.append(ocrLog.ocrMobile)
                .append("+")
                .append(ocrLog.sequence)
                .append("+")
                .append("c")
                .append(ocrLog.decodeCount)
                .append(".jpg");

        final String currentImagePath = ocrImageDir + File.separator + fileNameWithSuffix.toString();

        // Observable.just evaluates writeFile at once on the calling thread, so decoding and
        // writing finish before subscribe; the consumer only reacts to the resulting flag.
        Observable.just(FileUtils.writeFile(currentImagePath, FileUtils.getImageData(ocrLog.ocrImage)))
                .subscribe(new Consumer<Boolean>() {
                    @Override
                    public void accept(Boolean aBoolean) {
                        if(aBoolean){// 保存图片文件成功后再进行上传
                            File imageFile = new File(currentImagePath);
                            UploadRequest uploadRequest = new UploadRequest.Builder()
                                    .addFile(imageFile)
                                    .setObjectKey(String.format("%s/%s/%s/%s/%s/%s", "ocrImage", modifyTypeDir, companyName, date, decodeBucket, fileNameWithSuffix.toString()))
                                    .build();

                            BitHive.getInstance().upload(uploadRequest, uploadListener);
                        } else {
                            Logger.error("OSSUpload","保存图片失败");
                        }
                    }
                });

    }

    /**
     * 上传数据库目录下的文件
     * @param debug 是否为调试上传（提示上传结果）
     */
    public static void uploadDatabases(boolean debug){
        // The flag stays set after this call, so later OCR uploads also show result toasts.
        debugUpload = debug;
        final String date = DateTime.now().toString("YYYY-MM-dd");

        // Site code and provider code are joined without a separator to form the second key
        // segment.
        final String siteAndBusinessCode = SessionManager.getInstance().getSiteInfo().serviceSiteCode + SessionManager.getInstance().getSiteInfo().serviceProvideCode;

        UploadRequest.Builder requestBuilder = new UploadRequest.Builder();

        File dir = new File(AppContext.getContext().getFilesDir().getParent(), "databases");

        // Only plain files directly inside databases are added; subdirectories are skipped, and a
        // missing directory leaves the request with no files.
        if (dir.exists()) {
            for (File file : dir.listFiles()) {
                if(file.exists() && file.isFile()) {
                    requestBuilder.addFile(file);
                }
            }
        }

        // The files are zipped into one object named after the current second, so two uploads on
        // the same day get distinct keys unless they happen within the same second.
        requestBuilder.setZipEnabled(true)
        .setObjectKey(String.format("%s/%s/%s/%s.zip", "dbFile", siteAndBusinessCode, date, DateTime.now().toString("YYYYMMddHHmmss")));

        BitHive.getInstance().upload(requestBuilder.build(), uploadListener);
    }
}
