/*
 * Runs the upload pipeline. Each request becomes an UploadJob that is recorded in the database
 * through a single transaction thread and queued in pendingTasks. A dispatcher thread hands queued
 * jobs to a fixed upload pool whenever the network monitor allows uploading. Each upload first
 * gets an STS token that all jobs share under stsLock, optionally zips its files into the cache
 * dir, then puts the object with a new OSS client, either synchronously or through UploadCallback.
 * Results come back as database updates and, for resumed jobs, as listener calls posted to the
 * main thread; the constructor also reloads the jobs that QueryJobsTask returns from the database.
 */
package com.ixvoro.android.bithive.auth;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.alibaba.sdk.android.oss.ClientConfiguration;
import com.alibaba.sdk.android.oss.ClientException;
import com.alibaba.sdk.android.oss.OSS;
import com.alibaba.sdk.android.oss.OSSClient;
import com.alibaba.sdk.android.oss.ServiceException;
import com.alibaba.sdk.android.oss.callback.OSSCompletedCallback;
import com.alibaba.sdk.android.oss.callback.OSSProgressCallback;
import com.alibaba.sdk.android.oss.common.auth.OSSFederationToken;
import com.alibaba.sdk.android.oss.common.auth.OSSStsTokenCredentialProvider;
import com.alibaba.sdk.android.oss.model.OSSRequest;
import com.alibaba.sdk.android.oss.model.OSSResult;
import com.alibaba.sdk.android.oss.model.PutObjectRequest;
import com.alibaba.sdk.android.oss.model.PutObjectResult;
import com.ixvoro.android.bithive.BitHiveConfig;
import com.ixvoro.android.bithive.db.task.CreateJobTask;
import com.ixvoro.android.bithive.db.task.DatabaseTask;
import com.ixvoro.android.bithive.db.task.QueryJobsTask;
import com.ixvoro.android.bithive.db.task.UpdateJobResultTask;
import com.ixvoro.android.bithive.db.BitHiveDatabase;
import com.ixvoro.android.bithive.exception.MaxErrorRetryException;
import com.ixvoro.android.bithive.exception.ShutdownException;
import com.ixvoro.android.bithive.exception.StsServerException;
import com.ixvoro.android.bithive.upload.UploadJob;
import com.ixvoro.android.bithive.upload.UploadListener;
import com.ixvoro.android.bithive.upload.UploadRequest;
import com.ixvoro.android.bithive.upload.UploadResult;
import com.ixvoro.android.bithive.util.Debug;
import com.ixvoro.android.bithive.util.Utils;

import java.io.File;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Date;
import java.util.Deque;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Queue;
import java.util.concurrent.Callable;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.FutureTask;
import java.util.concurrent.LinkedBlockingDeque;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * <p>上传引擎
 * <ol>
 * <li>在数据库中记录上传任务</li>
 * <li>根据网络情况切换状态（perform/stop）</li>
 * </ol>
 */
public final class UploadEngine {

    /**
     * Set once in init. requestSts compares it by reference so that a token fetched for a
     * different config object is dropped.
     */
    private BitHiveConfig config;
    /**
     * Dispatcher that moves jobs from pendingTasks to uploadExecutor. startUpload creates it again
     * whenever it is not alive.
     */
    private Thread submitThread;
    /**
     * Consumer of pendingOperations. scheduleDb creates it lazily and recreates it if it has
     * ended.
     */
    private Thread dbThread;
    // 网络管理
    private NetworkMonitor networkMonitor;
    // 线程池
    /** 上传用线程池 */
    private ExecutorService uploadExecutor;
    private ThreadPoolExecutor syncExecutor;
    // 其他
    /** 上下文对象 (ApplicationContext) */
    private final Context appContext;
    /** 用于主线程回调 */
    private final Handler mainHandler;
    // 数据库
    /** 数据库操作类 */
    private final BitHiveDatabase database;
    /** 保存数据库任务队列 */
    private final BlockingQueue<DatabaseTask> pendingOperations;
    /**
     * 保存上传任务队列
     */
    private final Deque<UploadJob> pendingTasks;
    // 标识变量
    /** 关闭标识 */
    private volatile boolean shutdown   = false;
    /** 执行标识（数据库网络访问） */
    private volatile boolean performing = false;
    // STS参数相关
    /** STS返回的信息 */
    private StsResponse stsToken    = null;
    /** 是否正在请求STS */
    private boolean     requestingSts = false;
    /**
     * Monitor for STS fetching. waitForSts holds it through the whole check-and-fetch, and waiting
     * threads sleep on it until notifyAll.
     */
    private final Object stsLock      = new Object();

    /**
     * UploadEngine构造方法
     * 初始化字段，开始具体上传流程
     *
     * @param context 上下文
     * @param config  参数配置
     */
    public UploadEngine(Context context, BitHiveConfig config) {
        // Holding the application context means the engine does not keep an Activity alive for its
        // whole lifetime.
        appContext = context.getApplicationContext();
        // The handler is bound to the main looper, and postToMain uses it so that listener
        // callbacks run on the UI thread.
        mainHandler = new Handler(Looper.getMainLooper());
        database = BitHiveDatabase.getInstance(context);
        // Both queues are created without a capacity, so only Integer.MAX_VALUE bounds them and
        // adding never blocks.
        pendingOperations = new LinkedBlockingQueue<>();
        pendingTasks = new LinkedBlockingDeque<>();
        // 具体上传流程
        init(config);
    }

    /**
     * 初始化一些对象 启动方式：
     * 1. 注册网络监听 2.线程池 3.同步数据库相关任务
     *
     * @param config 其有关模块的参数
     */
    private void init(BitHiveConfig config) {
        // The config is stored first because NetworkMonitor receives it and the later steps read
        // it.
        this.config = config;
        if (stsToken != null) {
            // 标记token需要重新获取
            stsToken.federationToken.setExpiration(0);
        }
        // 注册网络监听
        networkMonitor = new NetworkMonitor(this, config);
        // enqueue later asks this monitor isUploadAllowed to decide between startUpload and
        // stopUpload.
        networkMonitor.register(appContext);
        // 新建上传任务线程池
        uploadExecutor = Executors.newFixedThreadPool(config.getThreadCount(), new ThreadFactory() {
            @Override
            public Thread newThread(Runnable r) {
                // All upload threads share this name. A thread count below 1 makes
                // newFixedThreadPool throw IllegalArgumentException.
                return new Thread(r, "BitHive-Core");
            }
        });
        // 新建数据库任务线程池
        syncExecutor = new ThreadPoolExecutor(
                config.getThreadCount(), config.getThreadCount(), 15, TimeUnit.SECONDS, new LinkedBlockingQueue<Runnable>(),
                new ThreadFactory() {
                    @Override
                    public Thread newThread(Runnable r) {
                        return new Thread(r, "BitHive-Sync");
                    }
                });
        // Because core threads may time out, the pool drops to zero threads after 15 s idle
        // instead of keeping threadCount threads alive.
        syncExecutor.allowCoreThreadTimeOut(true);
        // 加载未上传的任务
        scheduleDb(new QueryJobsTask(database, config));
    }

    /**
     * 提交一个上传任务 有回调
     * 流程：1.新建上传任务 2.创建回调对象（将有日志功能） 3.同步数据库 4.放入任务队列
     *
     * @param request  上传的请求
     * @param listener 回调
     */
    public void submitWithCallback(UploadRequest request, UploadListener listener) {
        // 创建上传任务
        UploadJob uploadTask = new UploadJob(request, config, true, listener);
        // The callback is built before the checks, so early failures go through the same logging,
        // database record and listener path as upload failures.
        UploadCallback callback = new UploadCallback(uploadTask);
        // 如果已经关闭，直接回调
        if (shutdown) {
            // The method returns here before any job is created in the database or queued.
            callback.onFailure(request, UploadResult.failure("BitHive is shutdown."));
            return;
        }
        // 参数检查
        if (request == null) {
            callback.onFailure(null, UploadResult.failure("UploadJob is null."));
            return;
        }
        // 保存到数据库,入任务队列等待上传
        scheduleDb(new CreateJobTask(database, uploadTask));
        // The create task is queued on the single database thread before enqueueing, so its insert
        // comes before any result update for the same job. Listener-backed jobs go to the head of
        // the deque, so pollFirst takes them first: with [A, B] queued by submit, adding C gives
        // [C, A, B].
        enqueue(uploadTask, false);
    }

    /**
     * 提交一个上传任务 无回调
     * 流程：1.新建上传任务 2.创建回调对象（将有日志功能） 3.同步数据库 4.放入任务队列
     *
     * @param request 上传的请求
     */
    public void submit(UploadRequest request) {
        // Same flow as submitWithCallback but with no listener, so UploadCallback only logs and
        // records to the database.
        UploadJob uploadTask = new UploadJob(request, config, true, null);
        UploadCallback callback = new UploadCallback(uploadTask);
        // 如果已经关闭，直接回调
        if (shutdown) {
            callback.onFailure(request, UploadResult.failure("BitHive is shutdown."));
            return;
        }
        // 参数检查
        if (request == null) {
            callback.onFailure(null, UploadResult.failure("UploadJob is null."));
            return;
        }
        // 保存到数据库,入任务队列等待上传
        scheduleDb(new CreateJobTask(database, uploadTask));
        // Plain submissions are appended at the tail, so they run in arrival order behind any
        // listener-backed jobs.
        enqueue(uploadTask, true);
    }

    /**
     * 将对象放入队列并尝试上传
     *
     * @param job       UploadJob任务
     * @param addToTail 要放入的地方：true为队列尾，false为队列头
     */
    private synchronized void enqueue(UploadJob job, boolean addToTail) {
        // The method is synchronized on the engine, so for concurrent submitters the insert and
        // the start/stop decision happen together.
        if (addToTail) {
            // 放到队列末尾
            if (Debug.throwOnError) {
                // The deque has no set capacity, so add and offer act the same here. They would
                // differ only at capacity, where add throws and offer returns false.
                pendingTasks.add(job);
            } else {
                pendingTasks.offer(job);
            }
        } else {
            // 放到队列首部
            if (Debug.throwOnError) {
                pendingTasks.addFirst(job);
            } else {
                pendingTasks.offerFirst(job);
            }
        }
        // 根据网络状态设置状态变量（是否联网）
        if (networkMonitor.isUploadAllowed()) {
            startUpload();
        } else {
            stopUpload();
        }
    }

    /**
     * 具体上传操作
     *
     * @param job Upload Job任务
     * @return 同步上传的结果，异步上传时返回null
     */
    private UploadResult performUpload(UploadJob job) {
        // 检查参数，比如Config里面的Key
        if (!TextUtils.equals(job.getAppId(), config.getAppId()) || !TextUtils.equals(job.getUserId(), config.getUserId())) {
            // A mismatched app or user id fails without contacting the server or the listener.
            // This failure is returned but not recorded in the database.
            return UploadResult.failure("AppId or UserId is changed.");
        }
        UploadResult result;
        UploadRequest request = job.getRequest();
        UploadCallback callback = new UploadCallback(job);
        // isResumed picks the path. True uploads asynchronously and lets UploadCallback finish the
        // job. False puts the object synchronously and records the outcome here without calling
        // the listener.
        boolean uploadWithCallback = job.isResumed();
        try {
            // The shutdown check comes before any network work, and the catch below handles the
            // ShutdownException like any other failure.
            if (shutdown) {
                throw new ShutdownException();
            }
            // onStart is forwarded to the listener only for resumed jobs, through the main thread.
            // A ShutdownException from postToMain lands in the catch below.
            callback.onStart(request);
            // This call may block the pool thread while another thread holds stsLock to fetch a
            // token.
            StsResponse sts = waitForSts(job);
            // 单个文件直接取路径，多个文件压缩后拿压缩包路径
            String uploadFilePath;
            if (job.isZipEnabled()) {
                Utils.logDebug("starting zip file(s)");
                // 文件路径
                File uploadFileTempDir = new File(appContext.getCacheDir(), "BitHiveTmp");
                // Only a missing dir that mkdirs cannot create counts as an error.
                if (!uploadFileTempDir.exists() && !uploadFileTempDir.mkdirs()) {
                    throw new IOException("Can not create cache dir");
                }
                // 创建压缩文件
                File zipFile = new File(uploadFileTempDir, job.getId() + "_" + System.currentTimeMillis() + ".zip");
                // The archive name joins the job id and the current time. For example, job 42 at
                // 1700000000000 ms gives 42_1700000000000.zip under cacheDir/BitHiveTmp, so
                // repeated attempts at one job use distinct files.
                Utils.zipFiles(job.getFilePaths().toArray(new String[0]), zipFile.getPath());
                uploadFilePath = zipFile.getPath();
            } else {
                // Without zipping, only the first path is uploaded. An empty path list throws
                // IndexOutOfBoundsException, which the last catch below handles.
                uploadFilePath = job.getFilePaths().get(0);
            }
            // 获取OSS
            OSS oss = createOssClient(appContext, sts, job);
            // 设置上传请求
            String objectKey = Utils.joinPath(sts.fileStoreDir, job.getObjectKey());
            // The key is the STS-supplied store directory joined with the job's key, and the
            // bucket comes from the config.
            PutObjectRequest putRequest = new PutObjectRequest(config.getBucket(), objectKey, uploadFilePath);
            // 开启CRC64
            putRequest.setCRC64(OSSRequest.CRC64Config.YES);
            // 上传文件
            if (!uploadWithCallback) {
                // putObject blocks this pool thread until the put completes or throws.
                PutObjectResult putResult = oss.putObject(putRequest);
                // 获得结果
                if (putResult != null) {
                    // The reported result is this joined key, which is the same value
                    // handleSuccess reports on the async path.
                    String uploadUrl = Utils.joinPath(sts.fileStoreDir, job.getObjectKey());
                    result = UploadResult.success(uploadUrl);
                    recordSuccess(job.getId(), result);
                } else {
                    result = UploadResult.failure("Upload result is null");
                    recordFailure(job.getId(), result);
                }
                // The temporary archive is removed after both the success and the null-result
                // outcomes.
                if (job.isZipEnabled()) {
                    Utils.deleteFile(uploadFilePath);
                }
                return result;
            } else {
                // A separate callback instance serves as both the progress and the completion
                // callback for the async put. It deletes the archive and reports the outcome.
                UploadCallback ossCallback = new UploadCallback(job);
                putRequest.setProgressCallback(ossCallback);
                oss.asyncPutObject(putRequest, ossCallback);
                // null means the outcome arrives later through the OSS callback, not through this
                // return value.
                return null;
            }
        } catch (ShutdownException e) {
            // Every catch records the failure and notifies the listener of resumed jobs. Only the
            // last catch differs, because it may rethrow.
            result = UploadResult.failure(e.getMessage());
            recordFailure(job.getId(), result);
            if (Debug.logEnabled) {
                e.printStackTrace();
            }
            callback.onFailure(request, result);
            return result;
        } catch (IOException | ClientException | ServiceException e) {
            result = UploadResult.failure(e.getMessage());
            recordFailure(job.getId(), result);
            if (Debug.logEnabled) {
                e.printStackTrace();
            }
            callback.onFailure(request, result);
            return result;
        } catch (MaxErrorRetryException e) {
            result = UploadResult.failure(e.getMessage());
            recordFailure(job.getId(), result);
            if (Debug.logEnabled) {
                e.printStackTrace();
            }
            callback.onFailure(request, result);
            return result;
        } catch (StsServerException e) {
            result = UploadResult.failure(e.getMessage());
            recordFailure(job.getId(), result);
            if (Debug.logEnabled) {
                e.printStackTrace();
            }
            callback.onFailure(request, result);
            return result;
        } catch (Exception e) {
            result = UploadResult.failure(e.getMessage());
            recordFailure(job.getId(), result);
            // With the debug switch on, an unexpected exception is rethrown after the failure is
            // recorded, so the listener is not told. The exception ends up inside the FutureTask
            // that wraps this call.
            if (Debug.throwOnError) {
                throw e;
            }
            if (Debug.logEnabled) {
                e.printStackTrace();
            }
            callback.onFailure(request, result);
            return result;
        }
    }

    /**
     * 在主线程执行操作，已关闭时抛出ShutdownException
     *
     * @param action 操作的Runnable接口
     */
    private void postToMain(final Runnable action) {
        // postToMain throws at once when the engine is shut down, so a call from inside
        // performUpload's try block reaches its ShutdownException handler.
        if (shutdown) {
            throw new ShutdownException();
        }
        if (mainHandler != null) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    // The flag is checked again on the main thread because shutdown may have
                    // happened after posting. In that case the action is dropped.
                    if (shutdown) {
                        return;
                    }
                    action.run();
                }
            });
        }
    }

    /**
     * 阻塞上传队列，等待设置STS结果
     *
     * @return STS获取结果（包含Response和Token）
     * @throws MaxErrorRetryException 超过最大重试次数
     */
    private StsResponse waitForSts(UploadJob job) throws MaxErrorRetryException {
        synchronized (stsLock) {
            while (true) {
                // ensureSts runs with stsLock held, so only one thread checks or fetches at a
                // time. Threads that arrive during a fetch block on entry and then see the stored
                // token.
                if (ensureSts(job)) {
                    break;
                } else {
                    try {
                        // The thread waits here only when ensureSts reports a fetch already in
                        // progress. The notifyAll at the end of a fetch wakes these waiters to
                        // check again.
                        stsLock.wait();
                    } catch (InterruptedException e) {
                        // The interrupt is swallowed, which leaves the thread's interrupt flag
                        // cleared, and the loop tries again.
                        e.printStackTrace();
                    }
                }
            }
            // The token is read under the lock, so it is the one ensureSts just confirmed or
            // stored.
            return stsToken;
        }
    }

    /**
     * 保证拿到STS
     *
     * @param job 上传任务
     * @return 是否拿到STS Token
     * @throws MaxErrorRetryException 超过最大重试次数
     */
    private boolean ensureSts(UploadJob job) {
        // 获取参数，此时config已经赋值过
        StsResponse stsToken = this.stsToken;
        // A local copy of the field keeps the null check and the expiry check on the same object.
        OSSFederationToken token = stsToken != null ? stsToken.federationToken : null;
        // 已有Token且未过期（Expiration为秒）时直接使用
        if (token != null && token.getExpiration() > System.currentTimeMillis() / 1000) {
            // Expiration is in seconds, so the current time is divided by 1000. With expiration
            // 1000 and now at 999500 ms, the check is 1000 > 999 and the token is reused.
            return true;
        }
        // 其他线程正在请求时等待
        if (requestingSts) {
            // Another thread is fetching, so the caller waits on stsLock.
            return false;
        }
        // 拿到STS Token的流程
        requestingSts = true;
        BitHiveConfig config = this.config;
        // The retry count comes from the job. With 2, the token URL is requested at most twice.
        // With 0 or less, no request is made, and the exception below follows if no token is
        // stored.
        int maxErrorRetry = job.getMaxErrorRetry();
        int retry;
        // 重试多次直到成功/放弃
        for (retry = 0; retry < maxErrorRetry; retry++) {
            // 请求token，成功时此时会赋值
            requestSts(config);
            // 成功退出
            if (this.stsToken != null) {
                // The loop stops as soon as the field holds any token. requestSts leaves the field
                // unchanged when a request fails.
                break;
            }
        }
        // The flag is cleared before the possible throw so that a later call can start a new
        // fetch.
        requestingSts = false;
        // 重试多次失败，抛异常
        if (this.stsToken == null &&
            retry >= maxErrorRetry) {
            // The exception propagates through waitForSts to performUpload, which records it as a
            // failure.
            throw new MaxErrorRetryException();
        }
        // 唤醒其他等待的线程
        stsLock.notifyAll();
        // The method returns true after a fetch too, and waitForSts then returns whatever token is
        // stored.
        return true;
    }

    /**
     * 通过HTTP请求STS token 成功且配置未变更时保存结果
     *
     * @param config Bit Hive 配置
     */
    private void requestSts(BitHiveConfig config) {
        Utils.logDebug("starting request STS token");
        Map<String, Object> query = new HashMap<>();
        // These credentials come from the config passed in, which ensureSts read once from the
        // field.
        query.put("appId", config.getAppId());
        query.put("user", config.getUserId());
        query.put("token", config.getToken());
        // 进行http请求
        try {
            // Utils.appendQuery attaches the query map to the configured token URL.
            HttpURLConnection connection = (HttpURLConnection) new URL(Utils.appendQuery(config.getTokenUrl(), query)).openConnection();
            // Fixed 15 s connect and read timeouts apply here, independent of the job's timeout.
            connection.setConnectTimeout(15 * 1000);
            connection.setReadTimeout(15 * 1000);
            // 加载返回的Token
            String json = Utils.readStream(connection.getInputStream(), "utf-8");
            StsResponse result = new StsResponse(json);
            Utils.logDebug("request STS token success: result=" + result);
            // 仅在配置未变更时保存
            if (this.config.equals(config)) {
                this.stsToken = result;
            }
        } catch (MalformedURLException e) {
            // Failures are only logged. stsToken keeps its old value, and ensureSts decides
            // whether to try again.
            Utils.logError("request STS token failed: ", e);
        } catch (IOException e) {
            Utils.logError("request STS token failed: ", e);
        }
    }

    /**
     * 创建OSS Client
     *
     * @param context 上下文对象
     * @param sts     STS服务响应值
     * @param job     具体UploadTask
     * @return OSS Service
     * @throws StsServerException sts请求失败
     */
    private OSS createOssClient(Context context, StsResponse sts, UploadJob job) {
        // 结果检查
        if (sts == null || !sts.isSuccess()) {
            // This is thrown before any client is built, and performUpload turns it into a
            // recorded failure.
            throw new StsServerException();
        }
        // 新建Provider用于提供Token
        OSSStsTokenCredentialProvider stsProvider = new OSSStsTokenCredentialProvider(sts.federationToken);
        // 设置客户端信息，如超时
        ClientConfiguration conf = new ClientConfiguration();
        // The job's timeout serves as both the connect and the socket timeout. The job's retry
        // count sets the OSS client's own retries, which are separate from the STS retries.
        int timeoutMs = job.getRequestTimeout();
        int retry = job.getMaxErrorRetry();
        conf.setConnectionTimeout(timeoutMs);
        conf.setSocketTimeout(timeoutMs);
        conf.setMaxErrorRetry(retry);
        // 创建客户端
        return new OSSClient(context, config.getEndpoint(), stsProvider, conf);
    }

    /**
     * 记录上传成功
     */
    private void recordSuccess(long jobId, UploadResult result) {
        // The stored status is 200 for success and -1 for failure, each with the time of
        // recording. The update runs later on the database thread.
        scheduleDb(new UpdateJobResultTask(database, jobId, 200, new Date(), result));
    }

    /**
     * 记录上传失败
     */
    private void recordFailure(long jobId, UploadResult result) {
        // Same update task as recordSuccess, with status -1.
        scheduleDb(new UpdateJobResultTask(database, jobId, -1, new Date(), result));
    }

    /**
     * 提交一个数据库任务
     *
     * @param task 要提交的任务对象
     */
    private void scheduleDb(DatabaseTask task) {
        // 放入队列
        pendingOperations.add(task);
        // 开始执行数据库任务线程
        if (dbThread == null || !dbThread.isAlive()) {
            // TransactionThread loops forever and catches its own exceptions, so once started it
            // normally stays alive. This check starts a new one only if it has ended.
            dbThread = new TransactionThread();
            dbThread.start();
        }
    }

    /**
     * 开始执行
     */
    void startUpload() {
        Utils.logDebug("start perform Upload");
        // performing is set before the wake-up so that awaitJobs sees true when it checks its
        // condition again.
        performing = true;
        wakeSubmit();
        // 开始上传任务分发线程
        if (submitThread == null || !submitThread.isAlive()) {
            // A dispatcher is created on the first start, and again only if the previous one has
            // ended, for example after an exception rethrown in debug mode.
            submitThread = new SubmitThread();
            submitThread.setPriority(Thread.NORM_PRIORITY);
            submitThread.start();
        }
    }

    /**
     * 结束执行
     */
    void stopUpload() {
        Utils.logDebug("stop perform Upload");
        // stopUpload only clears the flag. Jobs already handed to the pool keep running, and the
        // dispatcher takes no new job after its next awaitJobs.
        performing = false;
    }

    /**
     * 阻塞任务分发线程，直到可以上传且有任务；startUpload和任务入队时唤醒
     */
    private void awaitJobs() {
        synchronized (pendingTasks) {
            // The loop waits while not shut down and either uploading is off or the deque is
            // empty. With performing true and 3 jobs queued, it returns at once.
            while (!shutdown && (!performing || pendingTasks.isEmpty())) {
                try {
                    pendingTasks.wait();
                } catch (InterruptedException e) {
                    // On interrupt the method returns early. The caller's pollFirst may then
                    // return null, and the caller just loops.
                    return;
                }
            }
        }
    }

    private void wakeSubmit() {
        synchronized (pendingTasks) {
            // notifyAll must be called while holding the same monitor that awaitJobs waits on.
            pendingTasks.notifyAll();
        }
    }

    /**
     * SubmitRequest
     */
    private final class SubmitThread extends Thread {

        private SubmitThread() {
            super("BitHive-SubmitRequest");
        }

        /**
         * 任务分发线程的结构
         * 1.检查状态（联网/暂停） 2.取出上传任务 3.提交到上传线程池 4.检查shutdown
         */
        @Override
        public void run() {
            // 循环上传
            while (!shutdown) {
                // Each iteration handles one job: wait, take the head, wrap it, hand it to the
                // pool.
                try {
                    // 状态检查：不可上传或无任务时阻塞等待
                    awaitJobs();
                    // The job is taken from the head, so jobs added with addFirst run first. The
                    // result can be null after an interrupted wait.
                    final UploadJob pollTask = pendingTasks.pollFirst();
                    if (pollTask == null) {
                        continue;
                    }

                    // 生成真正的DataJob任务
                    FutureTask<UploadResult> task = new FutureTask<>(new Callable<UploadResult>() {
                        @Override
                        public UploadResult call() throws Exception {
                            // This runs on an upload pool thread. Any exception it throws stays
                            // inside the FutureTask instead of reaching this thread.
                            return performUpload(pollTask);
                        }
                    });
                    // 提交拿到的任务
                    if (!shutdown) {
                        uploadExecutor.submit(task);
                    }
                } catch (Exception e) {
                    // In debug mode the exception ends this dispatcher, and startUpload creates a
                    // new one on its next call.
                    if (Debug.throwOnError) {
                        throw e;
                    }
                    Utils.logWarn(e);
                }
            }
        }
    }

    /**
     * 数据库事务操作线程
     */
    private final class TransactionThread extends Thread {

        private TransactionThread() {
            super("BitHive-DatabaseTransaction");
        }

        @Override
        public void run() {
            // The outer loop restarts the take loop after any exception, so one failing task does
            // not stop the ones after it.
            for (; ; ) {
                try {
                    while (true) {
                        // 取出队列头部的任务，队列为空时take阻塞等待
                        DatabaseTask task = pendingOperations.take();
                        // A query task runs for its result. The returned jobs go onto the tail of
                        // the upload deque. Every other task runs through call().
                        if (task instanceof QueryJobsTask) {
                            // 执行查询的任务
                            List<UploadJob> jobs = ((QueryJobsTask) task).execute();
                            if (jobs != null) {
                                // 未上传的任务拿出来重新排队
                                pendingTasks.addAll(jobs);
                                // This wakes the dispatcher but does not set performing, so
                                // reloaded jobs wait until uploading is allowed.
                                wakeSubmit();
                            }
                        } else {
                            task.call();
                        }
                    }
                } catch (Exception e) {
                    Utils.logWarn(e);
                }
            }
        }
    }

    /**
     * 上传回调实现 一些简化和封装
     */
    private class UploadCallback implements OSSCompletedCallback, OSSProgressCallback, UploadListener {

        /**
         * The job that every callback refers to for its listener, id and request. The OSS request
         * passed to the raw callbacks is used only for its key and file path.
         */
        private UploadJob task;

        private UploadCallback(UploadJob task) {
            this.task = task;
        }

        @Override
        public void onStart(final UploadRequest request) {
            Utils.logDebug("onUploadStart: jobObjectKey=" + request.getObjectKey());
            final UploadListener listener = task.getListener();
            // The listener is called only for resumed jobs that have one, and always on the main
            // thread through postToMain.
            if (task.isResumed() && listener != null) {
                postToMain(new Runnable() {
                    @Override
                    public void run() {
                        listener.onStart(request);
                    }
                });
            }
        }

        @Override
        public void onProgress(final UploadRequest request, final long currentSize, final long totalSize) {
            Utils.logDebug("onUploadProgress: jobObjectKey=" + request.getObjectKey() + ", currentSize=" + currentSize + ", totalSize=" + totalSize);
            final UploadListener listener = task.getListener();
            if (task.isResumed() && listener != null) {
                postToMain(new Runnable() {
                    @Override
                    public void run() {
                        listener.onProgress(request, currentSize, totalSize);
                    }
                });
            }
        }

        @Override
        public void onSuccess(final UploadRequest request, final UploadResult result) {
            Utils.logDebug("onUploadSuccess: jobObjectKey=" + request.getObjectKey() + ", ossObjectKey=" + result.getResultUrl());
            // The success is recorded before the listener is notified.
            recordSuccess(task.getId(), result);
            // 是否需要删除文件
            if (request.isDeleteAfterSuccess()) {
                for (String path : request.getFilePaths()) {
                    Utils.deleteFile(path);
                }
            }
            final UploadListener listener = task.getListener();
            if (task.isResumed() && listener != null) {
                postToMain(new Runnable() {
                    @Override
                    public void run() {
                        listener.onSuccess(request, result);
                    }
                });
            }
        }

        @Override
        public void onFailure(final UploadRequest request, final UploadResult result) {
            // request can be null here, from the null-request check in the submit methods.
            Utils.logDebug("onUploadFailure: jobObjectKey=" + (request != null ? request.getObjectKey() : null) + ", failureReason=" + result.getErrorMessage());
            recordFailure(task.getId(), result);
            final UploadListener listener = task.getListener();
            if (task.isResumed() && listener != null) {
                postToMain(new Runnable() {
                    @Override
                    public void run() {
                        listener.onFailure(request, result);
                    }
                });
            }
        }

        @Override
        public void onProgress(Object request, long currentSize, long totalSize) {
            // The casts hold because performUpload attaches this callback only to a
            // PutObjectRequest upload.
            handleProgress((PutObjectRequest) request, currentSize, totalSize);
        }

        @Override
        public void onSuccess(OSSRequest request, OSSResult result) {
            handleSuccess((PutObjectRequest) request, (PutObjectResult) result);
        }

        @Override
        public void onFailure(OSSRequest request, ClientException clientException, ServiceException serviceException) {
            handleFailure((PutObjectRequest) request, clientException, serviceException);
        }

        // ---------------------------------------------------

        public void handleProgress(PutObjectRequest request, long currentSize, long totalSize) {
            // This calls the UploadRequest overload because task.getRequest() has that static
            // type, so progress is reported against the job's own request.
            onProgress(task.getRequest(), currentSize, totalSize);
        }

        public void handleSuccess(PutObjectRequest request, PutObjectResult result) {
            // The OSS key, made of the store directory plus the job's key, becomes the result.
            String objectKey = request.getObjectKey();
            // The archive is removed before reporting. handleFailure does the same on failure.
            if (task.isZipEnabled()) {
                Utils.deleteFile(request.getUploadFilePath());
            }
            onSuccess(task.getRequest(), UploadResult.success(objectKey));
        }

        public void handleFailure(PutObjectRequest request, ClientException clientException, ServiceException serviceException) {
            // Request exception
            String errorMsg = "";
            // A client-side error wins when both are present. When neither is present, the message
            // stays empty.
            if (clientException != null) {
                // Client exception
                errorMsg = "clientException:" + clientException.getMessage();
            } else if (serviceException != null) {
                // Service exception
                errorMsg = "serviceException:" + serviceException.getMessage();
            }
            if (task.isZipEnabled()) {
                Utils.deleteFile(request.getUploadFilePath());
            }
            onFailure(task.getRequest(), UploadResult.failure(errorMsg));
        }
    }
}
