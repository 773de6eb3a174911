/*
 * Collects analytics events in an in-memory map, stores them in a local SQLite database through
 * StatisticsDbHelper, and posts them in batches to a server through Volley. onEvent caches each
 * event, and once polling has started it hands a flush to the executor given to init. A one-thread
 * scheduler runs UploadTask, whose syncData writes the cache to the database, picks one batch with
 * loadPendingBeans, posts it encrypted and signed, and deletes it when the reply is "0". Success,
 * or 15 failures, cancels the current schedule and starts a new one with a longer first delay. In
 * the shown code the first schedule starts only from onBackground, and both public entry points do
 * nothing until init has set the context, queue, executor and database helper on the shared
 * singleton.
 */
package com.common.common.statistic2;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.os.Build;
import android.text.TextUtils;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.toolbox.RequestFuture;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.common.common.UserApp;
import com.common.common.UserAppHelper;
import com.common.common.statistic.StatisticsDbHelper;
import com.common.common.utils.AppAttribution;
import com.common.common.utils.ChannelHelper;
import com.common.common.utils.CryptoUtils;
import com.common.common.utils.DeviceInfo;
import com.common.common.utils.InitCallbacks;
import com.common.common.utils.InstallTimeHelper;
import com.common.common.utils.InstallVersionHelper;
import com.common.common.utils.NamedThreadFactory;
import com.google.gson.Gson;
import config.ConfigReader;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;
import java.util.TimerTask;
import java.util.UUID;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

/**
 * 统计管理
 */
public class StatisticsReporter {
    /**
     * Events not yet written to the database, keyed by a fresh id and kept in arrival order. The
     * map is created on first use and cleared after each write to the database.
     */
    private LinkedHashMap<String, StatisticsBean2> cache;
    /**
     * The put happens under the map's own lock, which flushCache and CacheFlushTask also hold
     * while they save and clear. So an event can't be added between their save and their clear and
     * then be lost.
     */
    private void cacheBean(String key, StatisticsBean2 bean) {// 这个地方有一个事件过来，存一次
        if (cache == null) {
            cache = new LinkedHashMap<>();
        }
        synchronized (cache) { //确保线程安全
            cache.put(key, bean);
        }
    }

    /**
     * 应用在后台时，立即上报一次
     */
    synchronized void scheduleImmediateUpload() {
        // Synchronized like onUploadSuccess and onUploadGaveUp, so only one of them replaces
        // uploadFuture at a time. A delay of 0 runs the first pass at once, and later passes
        // follow 2000 ms after each one ends.
        log("应用切到后台立即上报一次");
        if (uploadFuture != null) {
            //强制打断上次循环的任务，否则下面的scheduleWithFixedDelay在任务执行中是不生效的
            uploadFuture.cancel(false);
        }
        // cancel(false) lets a pass already running finish but stops its later repeats, so only
        // the new task keeps polling.
        schedulePoll(0, 2000);
    }

    /**
     * 应用切后台接口，外部会调用
     */
    public void onBackground() {
        // Before init there is no context or database to work with, so the call is dropped.
        if (!isInitialized()) {
            return;
        }
        scheduleImmediateUpload();
    }

    /**
     * Handle of the repeating UploadTask now scheduled; every reschedule cancels it before
     * replacing it.
     */
    private ScheduledFuture<?> uploadFuture;

    /**
     * 读取在线参数，获取轮询间隔
     *
     * @return 时间间隔，毫秒
     */
    private long getPollInterval() {
        // The online value is in seconds. When it is empty, a value of "30" gives 30000 ms.
        String eventfreq_s = ConfigReader.getString("eventfreq_s");
        if (TextUtils.isEmpty(eventfreq_s)) {
            return 60 * 1000;
        }
        log("获取在线参数的轮询时间(秒)：" + eventfreq_s);
        int sec;
        try {
            // A value that isn't an integer, such as "1.5", throws here and falls back to 60000
            // ms.
            sec = Integer.valueOf(eventfreq_s);
        } catch (Exception e) {
            log("在线参数转换失败：" + eventfreq_s);
            return 60 * 1000;
        }
        // Multiplying by a long keeps large second counts from overflowing int. A value of 0 gives
        // no delay before the next pass.
        return sec * 1000L;
    }

    /**
     * 成功时执行这个方法
     */
    synchronized void onUploadSuccess() {
        // Runs after syncData returned 1, which also covers the case of having nothing to send.
        // The next pass waits the configured interval, then repeats every 2000 ms.
        long interval = this.getPollInterval();
        log("成功后延迟：" + interval + "再次轮询");
        if (uploadFuture != null) {
            //强制打断上次循环的任务，否则下面的scheduleWithFixedDelay在任务执行中是不生效的
            uploadFuture.cancel(false);
        }
        schedulePoll(interval, 2000);
    }

    /**
     * 失败了15次后调用
     */
    synchronized void onUploadGaveUp() {
        // Fixed at 60 s whatever eventfreq_s holds.
        long interval = 60 * 1000;
        log("失败了15次后，延迟：" + interval + "再次轮询");
        if (uploadFuture != null) {
            //强制打断上次循环的任务，否则下面的scheduleWithFixedDelay在任务执行中是不生效的
            uploadFuture.cancel(false);
        }
        schedulePoll(interval, 2000);
    }

    /**
     * @param interval  延迟多久执行，毫秒
     * @param intervals 第一次执行后，间隔多久执行，毫秒
     */
    private void schedulePoll(long interval, long intervals) {
        // The single thread means UploadTask passes never overlap, so syncData is not run twice at
        // once by the scheduler.
        if (scheduler == null) {
            this.scheduler = Executors.newScheduledThreadPool(1, new NamedThreadFactory("Statistics2ThreadPool"));
        }

        // If building the common fields fails before the bean exists, nothing is scheduled. The
        // caller has already cancelled the old task, so polling stays stopped until the next call
        // here.
        RqStatisBean2 bean = buildRequestBean();
        if (bean == null) {
            return;
        }
        // A missing app id also leaves nothing scheduled.
        if (!TextUtils.isEmpty(bean.getAppId())) {
            // The task keeps one request bean for all its passes. syncData overwrites its uuid,
            // version, oaid and data on each pass, while the other fields stay as built here.
            UploadTask task = new UploadTask(buildRequestBean());
            // With a fixed delay, each pass starts intervals ms after the previous one ends, so a
            // slow 10 s upload pushes the next pass back.
            uploadFuture = scheduler.scheduleWithFixedDelay(task, interval, intervals, TimeUnit.MILLISECONDS);
        }
    }

    private ScheduledExecutorService scheduler;
    private ExecutorService executor;
    private StatisticsDbHelper dbHelper;
    /**
     * Counts events since the last flush; it is reset by flushCache and onEventTriggered.
     */
    private int clickCount; // 点击次数，即事件数
    private Context context;
    /**
     * Set by the first UploadTask pass that finds a database helper, and cleared by
     * isDatabaseReady when the helper is null. Until it is set, events only wait in the cache for
     * syncData to save them.
     */
    private boolean running = false;

    private Gson gson;

    private Gson getGson() {
        if (gson == null) {
            gson = new Gson();
        }
        return gson;
    }

    /**
     * The queue passed to init; it may be null, in which case getRequestQueue builds one.
     */
    private RequestQueue requestQueue;

    /**
     * Without an outside queue a Volley queue is made on the first call and kept.
     */
    private RequestQueue getRequestQueue() {
        // 外部没有传入时自建
        if (requestQueue == null) {
            requestQueue = Volley.newRequestQueue(context);
        }
        return requestQueue;
    }

    /**
     * The whole request bean, batch data included, becomes JSON. encryptParams then turns it into
     * the three form fields statVer, ENCODE_DATA and sign.
     */
    private HashMap<String, String> buildParams(RqStatisBean2 bean) throws Exception {
        String json = getGson().toJson(bean, RqStatisBean2.class);
        log("入参json：" + json);
        return encryptParams(json, "3.1", "statVer");
    }

    /**
     * Returns "0" only when the trimmed reply is exactly "0". Any other text gives "-1", and so
     * does a null reply, whose NullPointerException is caught here.
     */
    private String parseResult(String result) {
        String ret = "-1";
        try {
            if ("0".equals(result.trim())) {
                ret = "0";
            }
        } catch (Exception e) {
            log("同步程序异常，返回数据解析异常:" + e);
        }
        return ret;
    }

    /**
     * Only getInstance creates the object, using double-checked locking on the volatile field
     * below.
     */
    private StatisticsReporter() {
    }

    public static StatisticsReporter getInstance() {
        if (instance == null) {
            synchronized (StatisticsReporter.class) {
                if (instance == null) {
                    instance = new StatisticsReporter();
                }
            }
        }
        return instance;
    }

    //单例
    private static volatile StatisticsReporter instance;

    /**
     * Each call replaces the context, queue and executor and creates a new database helper on the
     * same singleton. The initialized flag is set only after all of these, so entry points see a
     * complete setup.
     */
    public static StatisticsReporter init(Context context, RequestQueue requestQueue, ExecutorService executor) {
        getInstance().context = context;
        getInstance().requestQueue = requestQueue;
        getInstance().executor = executor;
        getInstance().initDb(context);
        getInstance().log("初始化完成");
        initialized = true;
        return getInstance();
    }

    private static boolean initialized;

    private static boolean isInitialized() {
        return initialized;
    }

    /**
     * 事件入库
     *
     * @param event_id 事件标识ID
     * @param label    事件名称
     */
    public static synchronized void onEvent(String event_id, String label) {
        // Events before init are dropped, not queued.
        if (!isInitialized()) {
            return;
        }

        getInstance().log("触发事件统计onEvent  event_id(事件ID)/label(事件名称)：" + event_id + "/" + label);
        // The date is stored as yyyymmdd in GMT+8, whatever the device's time zone.
        String date = getInstance().currentDate();

        StatisticsBean2 b = getInstance().buildStatisticsBean(event_id, label, date);
        // The key is a new id of its own, so events of the same millisecond each keep their
        // place in the cache (which keeps them in the order they came).
        String cacheKey = getInstance().generateId();
        getInstance().cacheBean(cacheKey, b); //缓存这次事件

        // Before the first poll, events stay in the cache until syncData's flushCache saves them.
        if (getInstance().running) {//轮询任务开始执行后才有
            //确保数据库有
            getInstance().ensureDatabase(UserAppHelper.curApp());
            getInstance().onEventTriggered(); //记录本次事件到次数
        }
    }

    /**
     * Status 1 is the value loadPendingBeans passes to its pending and failed-upload queries.
     */
    private StatisticsBean2 buildStatisticsBean(String event_id, String label, String date) {
        StatisticsBean2 b = new StatisticsBean2();
        b.setUuid(generateId());
        b.setEvent(event_id);
        b.setLabel(label);
        b.setTstamp(System.currentTimeMillis());
        b.setDate(date);
        b.setStatus(1);
        // Each event carries the version current when it fired, which lets loadPendingBeans send
        // rows from another version as their own batch.
        b.setVer(this.getAppVersion(UserAppHelper.curApp()));
        return b;
    }

    /**
     * Also clears running, so onEvent stops dispatching flushes while no helper exists.
     */
    private boolean isDatabaseReady() {
        if (dbHelper == null) {
            running = false;
            return false;
        }
        return true;
    }

    private void ensureDatabase(Context context) {
        if (!isDatabaseReady()) {
            initDb(context);
        }
    }

    /**
     * Batches read back from the database that already carry an upid, grouped by that upid in read
     * order. Each call hands out one group.
     */
    private LinkedHashMap<String, ArrayList<StatisticsBean2>> failedUploads;

    /**
     * Batches are chosen in this order: leftover groups from memory, then failed-upload rows
     * grouped by upid, then unsent rows of another version, then unsent rows of the current
     * version. The last two are capped at 100 rows.
     */
    private ArrayList<StatisticsBean2> loadPendingBeans() {
        if (failedUploads != null && !failedUploads.isEmpty() && failedUploads.size() > 0) {
            // The first key in insertion order is handed out and removed, so each group is offered
            // once per read.
            String uuid = (String) failedUploads.keySet().toArray()[0];
            log("发现有上传不成功的缓存数据key：" + uuid);
            ArrayList<StatisticsBean2> list = failedUploads.get(uuid);
            failedUploads.remove(uuid);
            log("发现有上传不成功的缓存数据条数：" + list.size());
            return list;
        }

        List<StatisticsBean2> beans = new ArrayList<>();
        // With rows upid A, A, B, the A group is returned now and group B waits in failedUploads
        // for a later pass.
        List<StatisticsBean2> beans2 = dbHelper.queryFailedUploads(1); //查本地DB上传不成功的数据
        String uuid = "";
        if (beans2 != null && !beans2.isEmpty()) {//上次上传不成功的数据缓存起来，返回第一条
            log("查询本地DB上传不成功的数据条数：" + beans2.size());
            if (failedUploads == null) {
                failedUploads = new LinkedHashMap<>();
            }
            for (StatisticsBean2 bean : beans2) {
                if (TextUtils.isEmpty(uuid)) {
                    uuid = bean.getUpid();
                }
                if (failedUploads.containsKey(bean.getUpid())) {
                    failedUploads.get(bean.getUpid()).add(bean);
                } else {
                    ArrayList<StatisticsBean2> list = new ArrayList<>();
                    list.add(bean);
                    failedUploads.put(bean.getUpid(), list);
                }
            }
            beans = failedUploads.remove(uuid);
        } else {
            // Unsent rows whose version differs from the current one, at most 100, are sent before
            // current rows.
            List<StatisticsBean2> beans3 = dbHelper.queryOtherVersion(1, 100, this.getAppVersion(UserAppHelper.curApp())); //查询本地DB没有上传版本数据量最大100条
            //先上报上一版本的，如果上一版本没有，那就上报当前版本的
            if (beans3 != null && !beans3.isEmpty()) {
                log("发现上一版本有没有上传的数据(最大条数100)条数:" + beans3.size());
                for (StatisticsBean2 bean : beans3) {
                    // Here uuid holds a version, not an id. For row versions 1.0, 1.1, 1.0, only
                    // the two 1.0 rows form this batch, and the 1.1 row waits for a later pass.
                    if (TextUtils.isEmpty(uuid)) {//就近原则优先上传上一版本的所有数据，就不考虑两个版本没有上传的数据了
                        uuid = bean.getVer();
                        log("上一版本的版本号:" + uuid);
                    }
                    if (bean.getVer().equals(uuid)) {
                        beans.add(bean);
                    }
                }
            } else {
                beans = dbHelper.queryPending(1, 100); //查询本地DB没有上传的数据
                log("查询本地DB未上传的数据条数(最大条数100)：" + beans.size());
            }

            if (!beans.isEmpty()) {
                log("最终准备上报的数据条数(最大条数100)：" + beans.size());
                //缓存上传的数据
                uuid = this.generateId();
                for (StatisticsBean2 bean : beans) {
                    bean.setUpid(uuid);
                }
                dbHelper.saveAll(beans); //写入DB
            }
        }

        log("准备上传的数据条数：" + beans.size());
        // An ArrayList is returned as is; only other list types are copied.
        if (beans instanceof ArrayList) {
            return (ArrayList<StatisticsBean2>) beans;
        }
        ArrayList<StatisticsBean2> _beans = new ArrayList<>();
        _beans.addAll(beans);
        return _beans;
    }

    private void deleteUploaded(List<StatisticsBean2> beans) {
        dbHelper.deleteAll(beans);
    }

    /**
     * Blocks the polling thread for up to 10 s on the future. Volley errors come out as
     * ExecutionException and the wait limit as TimeoutException, and syncData turns each of these
     * into a failed pass.
     */
    private String upload(RqStatisBean2 bean) throws Exception {
        log("开始上传到服务器");
        RequestFuture<String> future = RequestFuture.newFuture();
        Request<String> request = new ParamsRequest(Request.Method.POST, this.buildUrl("/EventStatSeqRTServ/report.do"), this.buildParams(bean), future, future);
        // The tag lets these requests be found in the shared queue, for example to cancel them by
        // tag.
        request.setTag("Statistics2Thread");
        getRequestQueue().add(request);
        String result = future.get(10000L, TimeUnit.MILLISECONDS);
        log("服务器返回：" + result);
        return result;
    }

    private static boolean isNetworkAvailable() {
        return com.common.common.net.NetworkUtils.isConnected(UserAppHelper.curApp());
    }

    /**
     * 先将缓存中的数据写入本地DB，无论是否上传
     */
    private void flushCache(boolean innet) {
        // Runs before the network check in syncData, so events reach the database even when
        // offline.
        if (cache != null && !cache.isEmpty()) {
            log("将缓存写入到本地DB cache size:" + cache.size());
            synchronized (cache) {
                this.dbHelper.saveAll(cache.values());
                cache.clear();
            }
            clickCount = 0;
        }
    }

    /**
     * Returns 1 when online and the batch was either accepted or empty; it returns -1 when offline
     * or on any failure. On failure the batch rows stay in the database for a retry.
     */
    private int syncData(RqStatisBean2 bean) {
        boolean innet = isNetworkAvailable();
        flushCache(innet);

        int result = -1;

        if (innet) {
            ArrayList<StatisticsBean2> beans = this.loadPendingBeans();

            if (beans != null && !beans.isEmpty()) {
                // The request id is the batch's upid, so a batch sent again after a failure reuses
                // the same id.
                bean.setUuid(beans.get(0).getUpid());
                // Rows with no stored version are reported under the current app version.
                if(TextUtils.isEmpty(beans.get(0).getVer())){
                    bean.setAppVer(getAppVersion(UserAppHelper.curApp()));
                }else{
                    bean.setAppVer(beans.get(0).getVer());
                }
                String oaid = DeviceInfo.getOaid();
                if (oaid == null) {
                    oaid = "";
                }
                bean.setOaid(oaid);
                bean.setData(beans);

                try {
                    String str = this.upload(bean);

                    // Only the answer "0" counts as success, which is the only case where the
                    // batch is deleted locally; a null response ends in the catch and counts as a
                    // failure.
                    boolean uploadSuc = "0".equals(this.parseResult(str));
                    if (!uploadSuc) {
                        log("同步失败");
                        return result;
                    } else {
                        log("上传服务器成功");
                        this.deleteUploaded(beans); //成功后本地数据库清空已同步数据
                        log("删除已同步的本地数据");
                    }
                } catch (InterruptedException e) {
                    log("同步失败，InterruptedException:" + e.getMessage());
                    Thread.currentThread().interrupt();
                    return result;
                } catch (ExecutionException e) {
                    log("同步失败，ExecutionException:" + e.getMessage());
                    return result;
                } catch (TimeoutException e) {
                    log("同步失败 TimeoutException:" + e.getMessage());
                    return result;
                } catch (Exception e) {
                    log("同步程序异常，err:" + e);
                    return result;
                }
            } else {
                log("没有要同步的数据");
            }

            // Reached both after a successful upload and when there was nothing to send.
            result = 1;
        } else {
            log("没有网络");
        }
        return result;
    }

    /**
     * 点击到规定次数(1次)，立即将缓存写入本地DB
     */
    private void onEventTriggered() {
        // With a threshold of 1, every event after polling starts queues one flush on the
        // executor. The same CacheFlushTask instance is reused each time.
        clickCount++;
        if (clickCount >= 1) { //这个地方是点击(即事件次数)
            log("点击次数超过阈值1");
            if (flushTask == null) {
                flushTask = new CacheFlushTask();
            }
            executor.execute(flushTask);
            clickCount = 0;
        }
    }

    /**
     * 生成唯一标识，String(32)
     */
    private String generateId() {
        // A random UUID without its dashes, 32 hex characters long.
        return UUID.randomUUID().toString().replaceAll("-", "");
    }

    private String currentDate() {
        Calendar now = Calendar.getInstance(TimeZone.getTimeZone("GMT+8"), Locale.CHINA); //北京的时间
        int year = now.get(Calendar.YEAR);
        int month = now.get(Calendar.MONTH) + 1;
        int day = now.get(Calendar.DATE);
        // The arithmetic packs the date as yyyymmdd; for example, month 3 and day 5 add 305 to
        // year times 10000. The padded format below covers results that are not eight digits long.
        String date = year * 10000 + month * 100 + day + "";
        if (date.length() == 8) {
            return date;
        }
        return String.format(Locale.CHINA, "%d%02d%02d", year, month, day);
    }

    /**
     * The plain JSON is both encoded and signed, and the version goes in under the key given by
     * the caller.
     */
    private HashMap<String, String> encryptParams(String json, String version, String verkey) throws Exception {
        HashMap<String, String> map = new HashMap<>();
        map.put(verkey, version);
        String data = CryptoUtils.encode(json);
        map.put("ENCODE_DATA", data);
        String sign = CryptoUtils.sign(json);
        map.put("sign", sign);
        log("加密后：" + map.toString());
        return map;
    }

    /**
     * The path is appended to the base URL that NetConfig holds under "oldevent".
     */
    private String buildUrl(String method) {
        if (UserApp.isDebugVersion()) {
            return com.common.common.net.NetConfig.getInstance().getUrl("oldevent") + method;
        }
        return com.common.common.net.NetConfig.getInstance().getUrl("oldevent") + method;
    }

    private void initDb(Context context) {
        // The helper is assigned before the database is opened, so isDatabaseReady returns true
        // even if opening or preparing the table throws below.
        dbHelper = new StatisticsDbHelper(context, null);
        SQLiteDatabase db;
        try {
            db = dbHelper.getWritableDatabase();
            dbHelper.prepareTable(db, new StatisticsDao2());
        } catch (Exception e) {
        }
    }

    private CacheFlushTask flushTask;

    /**
     * Saves and clears the cache on the executor's thread. It leaves clickCount alone and skips
     * its work when no helper exists, and it shares the cache lock with flushCache.
     */
    private class CacheFlushTask implements Runnable {
        @Override
        public void run() {
            if (isDatabaseReady() && cache != null && !cache.isEmpty()) {
                log("将缓存写入本地DB size: " + cache.size());
                synchronized (cache) {
                    StatisticsReporter.this.dbHelper.saveAll(cache.values());
                    cache.clear();
                }
            }
        }
    }

    /**
     * If an exception occurs after the bean is created, a partly filled bean is returned; the
     * caller gets null only when getChannel itself fails.
     */
    private RqStatisBean2 buildRequestBean() {//构造公共部分参数
        RqStatisBean2 bean = null;
        try {
            String chnl = ChannelHelper.getInstance().getChannel();// 渠道
            bean = new RqStatisBean2();
            bean.setAdId(ChannelHelper.getInstance().getAdId() + "");
            bean.setOriChnl(ChannelHelper.getInstance().getOriginalChannel());
            bean.setAppId(AppAttribution.getInstance().getAppId());
            bean.setPkg(UserAppHelper.curApp().getPackageName());
            bean.setChnl(chnl);
            bean.setDevType("1");
            bean.setOsVer(String.valueOf(Build.VERSION.SDK_INT));
            bean.setDeviceId(DeviceInfo.getDeviceId(false));
            bean.setAdrid(DeviceInfo.getAndroidId());
            bean.setImei(DeviceInfo.getImei());
            bean.setImsi(DeviceInfo.getImsi());
            bean.setDevsn(DeviceInfo.getSerial());
            bean.setMac(DeviceInfo.getMac(null));
            bean.setAfid(AppAttribution.getAfId(UserAppHelper.curApp()));
            bean.setCamp(AppAttribution.getCampaign(UserAppHelper.curApp()));
            bean.setSite_id(AppAttribution.getSiteId(UserAppHelper.curApp()));
            bean.setMedia(AppAttribution.getMedia(UserAppHelper.curApp()));
            bean.setFstTime(InstallTimeHelper.getFirstInstallTime(context));
            bean.setInstallVer(InstallVersionHelper.getInstance().getInstallVersion(context));
            bean.setTimeSp(System.currentTimeMillis());
        } catch (Exception e) {
            log("构建requestBean出错，" + e.getMessage());
        }
        return bean;
    }

    private void log(String msg) {
        InitCallbacks.log("COM-Statistics2", msg);
    }

    public String getAppVersion(Context appContext) {
        return UserAppHelper.getVersionName(appContext);
    }

    /**
     * t counts failed passes of this instance and is never reset. finished makes any later run of
     * this instance return at once, and the replacement task starts with fresh counts.
     */
    private class UploadTask extends TimerTask {
        private RqStatisBean2 bean;
        int t = 0;
        boolean finished = false;

        public UploadTask(RqStatisBean2 bean) {
            this.bean = bean;
        }

        @Override
        public void run() {
            log("子线程轮询开始");
            if (finished) {
                log("子线程已结束");
                return;
            }
            if (!isDatabaseReady()) {
                log("没有初始化");
                return;
            }
            // Marks polling as started, so onEvent begins flushing each event to the database
            // without waiting for the next pass.
            running = true;
            try {
                // Exceptions are caught here because a scheduleWithFixedDelay task that throws
                // gets no further runs. An exception also skips t++, so it does not count toward
                // the 15 failures.
                int result = syncData(bean);
                if (result == 1) {
                    log("数据上报成功");
                    finished = true;
                    // Runs on the scheduler thread and cancels this task's own future, then
                    // schedules a new task for the next pass.
                    StatisticsReporter.getInstance().onUploadSuccess();
                } else {
                    t++;
                    log("上报失败，重试次数：" + t);
                }
                // With 2000 ms between passes and up to 10 s for each upload wait, giving up takes
                // roughly 30 s to 3 min.
                if (t >= 15) {//重试15次，重试失败
                    log("上报失败，重试大于了要求次数：15");
                    finished = true;
                    StatisticsReporter.getInstance().onUploadGaveUp();
                }
            } catch (Exception e) {
                log("轮询程序异常：" + e.getMessage());
            }
            log("等待下一次轮询");
        }
    }

    /**
     * Sends the encrypted map as POST form fields through getParams.
     */
    private class ParamsRequest extends StringRequest {
        private HashMap<String, String> params;

        public ParamsRequest(int method, String url, HashMap<String, String> params, Response.Listener<String> listener, Response.ErrorListener errorListener) {
            super(method, url, listener, errorListener);
            this.params = params;

            //设置重试机制：超时时间10000ms；重试次数0；遇到超时，重试机制因子，默认都是1f
            int defaultTimeoutMs = 10000;
            // Zero retries means a failure reaches the future once, within upload's 10 s wait.
            int defaultMaxRetries = 0;
            float defaultBackoffMultiplier = DefaultRetryPolicy.DEFAULT_BACKOFF_MULT;//默认值
            DefaultRetryPolicy retryPolicy = new DefaultRetryPolicy(defaultTimeoutMs, defaultMaxRetries, defaultBackoffMultiplier);
            this.setRetryPolicy(retryPolicy);
        }

        @Override
        protected Map<String, String> getParams() throws AuthFailureError {
            // Without a map, StringRequest's own default parameters are used.
            if (params != null) {
                return params;
            }
            return super.getParams();
        }
    }
}
