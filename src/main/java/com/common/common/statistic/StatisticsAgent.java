/*
 * Collects event counts and durations in memory, writes them to a local SQLite store and uploads
 * them in batches to a statistics server on a background schedule. Static record methods feed
 * recordStatistic, which merges or adds StatisticsBean entries in pendingCache and cacheList;
 * after polling has started, every 11th record makes flushOnThreshold run CacheFlushTask on the
 * executor passed to init. init must run first, since record calls return early until then, and
 * onAppLaunch starts a ReportTask through schedulePoll. Each ReportTask run goes through
 * uploadData: flushCache, buildUploadBatch, postToServer and deleteSynced. A success reschedules
 * after the online poll interval, and 15 failures reschedule after 60 seconds.
 */
package com.common.common.statistic;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.toolbox.RequestFuture;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.common.common.AppType;
import com.common.common.BaseActivityHelper;
import com.common.common.ConfigHelper;
import com.common.common.UserAppHelper;
import com.common.common.net.NetConfig;
import com.common.common.net.NetworkUtils;
import com.common.common.utils.AppAttribution;
import com.common.common.utils.ChannelHelper;
import com.common.common.utils.CryptoUtils;
import com.common.common.utils.DeviceInfo;
import com.common.common.utils.InstallTimeHelper;
import com.common.common.utils.InstallVersionHelper;
import com.common.common.utils.LogUtil;
import com.common.common.utils.NamedThreadFactory;
import com.common.common.utils.NumberUtils;
import com.google.gson.ExclusionStrategy;
import com.google.gson.FieldAttributes;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.sdk.common.utils.AFInfoUtils;
import config.ConfigReader;
import performance.PerfTracker;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;
import java.util.TimerTask;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

/**
 * 事件和时长统计
 */
public class StatisticsAgent {
    /**
     * Holds each newly created bean once, in insertion order; later records of the same key update
     * that same object in place, so the change shows here too. In non-accumulated mode this list
     * is what gets saved to the DB.
     */
    private CopyOnWriteArrayList<StatisticsBean> cacheList = null;// 本地缓存(可重复)
    /**
     * Keyed by recordKey: event_id + label + date in accumulated mode, so repeats on one day merge
     * into one bean; otherwise the key comes from UserAppHelper.getUUID().
     */
    private ConcurrentHashMap<String, StatisticsBean> pendingCache = null;// 本地缓存KEY(不可重复)
    private Context context;
    private Gson plainGson;
    private Gson gsonExcludingTstamp;
    /**
     * Set true by ReportTask once the DB is ready and cleared by isDbReady when dbHelper is null;
     * while false, recordStatistic keeps events in memory only.
     */
    private boolean flushPending = false;
    private RequestQueue requestQueue;
    private ExecutorService executor;
    private CacheFlushTask cacheFlushTask; // 缓存任务
    private StatisticsDbHelper dbHelper; // 本地数据库
    private ScheduledExecutorService scheduler;
    /**
     * Beans loaded back from the DB and grouped by upload id; buildUploadBatch takes out one group
     * per call until the map is empty.
     */
    private HashMap<String, ArrayList<StatisticsBean>> failedUploads;// 上传不成功的数据
    private static volatile StatisticsAgent instance;
    /**
     * Handle of the current fixed-delay ReportTask; it is cancelled before every reschedule so
     * that only the newest task keeps running.
     */
    private ScheduledFuture<?> scheduledReport;
    private static boolean initialized;
    /**
     * Counts records since the last flush; reset by flushOnThreshold after it triggers and by
     * flushCache.
     */
    private int eventCount;
    private static boolean testMode = false;

    private StatisticsAgent() {
    }

    private void log(String msg) {
        LogUtil.d("COM-StatisticsAgent", msg);
    }

    // 返回内容为"0"视为成功
    private String parseSyncResult(String result) {
        String pd = "-1";
        try {
            if ("0".equals(result.trim())) {
                // 请求成功
                pd = "0";
            }
        } catch (Exception e) {
            log("同步程序异常，返回数据解析异常:" + e);
        }

        return pd;
    }


    /**
     * 准备上传的统计数据
     */
    private ArrayList<StatisticsBean> buildUploadBatch() {
        // 从缓存查找是否有上传不成功的数据
        List<StatisticsBean> via = null;
        if (failedUploads != null && !failedUploads.isEmpty() && failedUploads.size() > 0) {

            // Takes whichever key HashMap iteration yields first; group order is not defined.
            Object k = failedUploads.keySet().toArray()[0];
            log("发现有上传不成功的缓存数据key：" + k);
            via = failedUploads.get(k);
            failedUploads.remove(k);
            log("发现有上传不成功的缓存数据条数：" + via.size());
            // Groups already held in the map were stamped when first loaded, so they are returned
            // without re-stamping or saving.
            return (ArrayList<StatisticsBean>) via;
        } else {
            // 查本地DB
            via = new ArrayList<StatisticsBean>();
            List<StatisticsBean> ps = dbHelper.queryFailedUploads(1);
            if (ps != null && !ps.isEmpty()) {
                log("查询本地DB上传不成功的数据条数：" + ps.size());
                if (failedUploads == null)
                    failedUploads = new HashMap<String, ArrayList<StatisticsBean>>();
                // 重新放入到缓存
                String k = "";
                // k keeps the first row's upload id, so the batch returned below is the group of
                // the first row and the others wait in failedUploads.
                for (StatisticsBean a : ps) {
                    if (TextUtils.isEmpty(k))
                        k = a.getUpid();
                    if (failedUploads.containsKey(a.getUpid())) {
                        failedUploads.get(a.getUpid()).add(a);
                    } else {
                        ArrayList<StatisticsBean> ab = new ArrayList<StatisticsBean>();
                        ab.add(a);
                        failedUploads.put(a.getUpid(), ab);
                    }
                }
                // 如果数据库有多条不同的upload_id，只取其中同一个upload_id的统计数据，然后下次上传时取下一个upload_id数据一直到无数据
                via = failedUploads.remove(k);
            } else {
                // 查本地DB 上一版本有没有上传的数据，最大条数100
                List<StatisticsBean> prev_v = dbHelper.queryOtherVersion(1, 100, getAppVersion(UserAppHelper.curApp()));
                if (prev_v != null && !prev_v.isEmpty()) {
                    log("发现上一版本有没有上传的数据(最大条数100)条数:" + prev_v.size());
                    via = new ArrayList<StatisticsBean>();
                    String ver0 = "";
                    for (StatisticsBean a : prev_v) {
                        if (TextUtils.isEmpty(ver0)) {
                            ver0 = a.getVer();
                            log("上一版本的版本号:" + ver0);
                        }
                        // Assumes each row has a non-null version, since getVer() is compared
                        // directly.
                        if (a.getVer().equals(ver0))
                            via.add(a);
                    }
                } else {
                    // 查本地DB未上传的数据，最大条数100
                    via = dbHelper.queryPending(1, 100);
                    log("查询本地DB未上传的数据条数(最大条数100)：" + via.size());
                }


                if (!via.isEmpty()) {
                    log("最终准备上报的数据条数(最大条数100)：" + via.size());

                    // 重新设置为同一批次的统计数据
                    String upid = generateUuid();
                    for (StatisticsBean a : via) {
                        a.setUpid(upid);
                        // 日期不是8位数字时修正，并上报BUGLY
                        if (!TextUtils.isEmpty(a.getDate()) && !a.getDate().matches("[0-9]{8}")) {
                            try {
                                Calendar aCalendar = Calendar.getInstance(TimeZone.getTimeZone("GMT+8"), Locale.CHINA);
                                aCalendar.setTimeInMillis(a.getTstamp() == null ? System.currentTimeMillis() : a.getTstamp() * 1000L);
                                int year = aCalendar.get(Calendar.YEAR);
                                int month = aCalendar.get(Calendar.MONTH) + 1;
                                int day = aCalendar.get(Calendar.DAY_OF_MONTH);
                                String dateStr = (year * 10000 + month * 100 + day) + "";
                                BuglyStatistic.reportCaught(new Throwable("处理-事件统计的日期格式从DB取出有误：" + a.getDate() + ",处理后" + dateStr));
                                log("上报日期格式异常给BUGLY");
                                a.setDate(dateStr);
                            } catch (Exception e) {
                            }

                        }
                    }
                    dbHelper.saveAll(via);
                }
            }
        }
        log("准备上传的数据条数：" + via.size());
        // Callers get an ArrayList; a copy is made only if the DB helper returned another List
        // type.
        return via instanceof ArrayList ? (ArrayList<StatisticsBean>) via : new ArrayList<StatisticsBean>(via);
    }

    /**
     * 某个事件的次数统计
     *
     * @param event_id 事件ID
     * @param label    事件名称
     * @param n        事件次数
     */
    public static void recordEvent(String event_id, String label, int n) {
        // Events recorded before init are dropped, not queued.
        if (!isInitialized())
            return;
        getInstance().log("触发事件统计onEvent  event_id(事件ID)/label(事件名称)/n(事件次数)：" + event_id + "/" + label + "/" + n);
        recordStatistic(event_id, label, n, 0);
    }


    /**
     * 获取在线参数的轮询时间(秒)，转成毫秒单位
     */
    private long getPollInterval() {
        // 默认轮询间隔时间
        long pollInterval = 60 * 1000;
        String in = ConfigReader.getString("eventfreq_s"); // 一次上报间隔(单位：秒)(默认60s)
        if (TextUtils.isEmpty(in))
            return pollInterval;
        log("获取在线参数的轮询时间(秒)：" + in);
        try {
            int pollInterval1 = Integer.valueOf(in);
            pollInterval = ((long) pollInterval1) * 1000;// 转成毫秒单位
        } catch (Exception e) {
            log("在线参数转换失败：" + in);
        }

        return pollInterval;

    }

    /**
     * 检查数据库是否可用
     * <p>
     * 若尚未初始化则取消写DB标记并返回false。
     *
     * @return true 表示数据库已初始化可正常使用，false 表示数据库未初始化需先做初始化
     */
    private boolean isDbReady() {
        // 数据库尚未始化
        if (dbHelper == null) {
            flushPending = false;
            return false;
        }
        return true;
    }

    /**
     * Runs CacheFlushTask on the 11th record since the last reset (eventCount goes to 11, which is
     * over 10), then starts counting again. One CacheFlushTask instance is reused for every flush.
     */
    private void flushOnThreshold() {
        eventCount++;
        // 点击超过指定次数入库
        if (eventCount > 10) {
            log("点击次数超过阈值10");
            if (cacheFlushTask == null) {
                cacheFlushTask = new CacheFlushTask();
            }
            executor.execute(cacheFlushTask);
            eventCount = 0;
        }
    }

    /**
     * Both caches are snapshotted, and only what the snapshot holds is cleared, so events recorded
     * meanwhile stay in the live caches and are not lost. cacheList is not null here because
     * putCachedBean creates it together with pendingCache.
     */
    private void flushCache(boolean isNetworkAvailable) {
        if ((pendingCache != null) && (!pendingCache.isEmpty())) {
            log("将缓存写入到本地DB cache size:" + pendingCache.size());
            // 先取出来，防止有新的事件进入，数据被误清掉
            Map<String, StatisticsBean> cacheLocal = new HashMap<>();
            cacheLocal.putAll(pendingCache);
            ArrayList<StatisticsBean> cacheListLocal = new ArrayList<>(cacheList);
            // 如果有网络连接，清缓存
            if (isNetworkAvailable) {
                // Removing the snapshot's entries removes only keys whose value is still the same
                // bean, leaving entries added during the flush.
                pendingCache.entrySet().removeAll(cacheLocal.entrySet());
                log("网络可连接，清理缓存");
            }
            // cacheList可重复记录，立即删除
            cacheList.removeAll(cacheListLocal);
            // Accumulated mode stores the merged beans of pendingCache, otherwise every bean of
            // cacheList.
            if (isAccumulatedDurationEnabled()) {
                dbHelper.saveAll(cacheLocal.values());
            } else {
                dbHelper.saveAll(cacheListLocal);
            }
            eventCount = 0;
        }
    }

    /**
     * Writes the current cache contents to the DB without clearing either cache; clearing happens
     * only in flushCache before an upload.
     */
    private class CacheFlushTask implements Runnable {
        public void run() {
            if (isDbReady()) {
                log("将缓存写入本地DB size: " + pendingCache.size());
                if (isAccumulatedDurationEnabled()) {
                    if ((pendingCache != null) && (!pendingCache.isEmpty())) {
                        dbHelper.saveAll(pendingCache.values());
                    }
                } else {
                    if ((cacheList != null) && (!cacheList.isEmpty())) {
                        ArrayList<StatisticsBean> cacheListLocal = new ArrayList<>(cacheList);
                        dbHelper.saveAll(cacheListLocal);
                    }
                }
            }
        }
    }

    /**
     * Builds a new dbHelper only when none exists, which lets recording continue after isDbReady
     * found it missing.
     */
    private void ensureDatabase(Context context) {
        if (!isDbReady())
            initDatabase(context);
    }

    /**
     * 记录某个时长
     *
     * @param event_id 事件ID
     * @param label    事件名称
     * @param n        事件次数
     * @param du       时长
     */
    public static void recordDurationEvent(String event_id, String label, int n, long du) {
        if (!isInitialized())
            return;

        getInstance().log("触发时长统计onEventDuration  event_id(事件ID)/label(事件名称)/times(次数)/ms(时长)：" + event_id + "/" + label + "/" + n + "/" + du);
        recordStatistic(event_id, label, n, du);
    }

    private String generateUuid() {
        return UUID.randomUUID().toString().replaceAll("-", "");
    }

    /**
     * Returns 1 when online and either nothing was pending or the server replied "0" and the batch
     * was deleted locally; returns -1 when offline or when the post fails in any way, leaving the
     * batch in the DB. ReportTask counts each -1 toward its 15-failure limit.
     */
    private int uploadData(RqStatisBean statBean) {
        // 当前是否有网络
        boolean isNetworkAvailable = isNetworkAvailable();
        // 刷新缓存
        flushCache(isNetworkAvailable);
        ArrayList<StatisticsBean> upl_list = null;
        int result = -1;
        if (!isNetworkAvailable) {
            log("没有网络");
        } else {
            upl_list = buildUploadBatch();
            if (upl_list != null && !upl_list.isEmpty()) {
                // Every bean in a batch shares one upload id, so the first bean's id identifies
                // the whole request.
                statBean.setUuid(upl_list.get(0).getUpid());
                if (TextUtils.isEmpty(upl_list.get(0).getVer()))
                    statBean.setAppVer(getAppVersion(UserAppHelper.curApp()));
                else
                    statBean.setAppVer(upl_list.get(0).getVer());
                String oaid = DeviceInfo.getOaid();
                if (oaid == null) {
                    oaid = "";
                }
                statBean.setOaid(oaid);
                // Marks requests sent from an SDK-type host app with proxy "1"; other app types
                // send "0".
                if (AppType.SDK.equals(UserAppHelper.getAppType())) {
                    statBean.setProxy("1");
                } else {
                    statBean.setProxy("0");
                }


                statBean.setData(upl_list);
                try {
                    String serverStr = postToServer(statBean);
                    serverStr = parseSyncResult(serverStr);
                    // Deletion happens only after a "0" reply; on any other reply the rows stay
                    // and are retried in a later batch.
                    if ("0".equals(serverStr)) {
                        log("上传服务器成功");
                        // 第一次事件上传情况
                        PerfTracker.logPostFirst(PerfTracker.POST_FIRST_EVENT);
                        // 删除本地DB同步成功的数据
                        deleteSynced(upl_list);
                        log("删除已同步的本地数据");
                    } else {
                        log("同步失败");
                        return result;
                    }
                } catch (InterruptedException e) {
                    log("同步失败，InterruptedException:" + e.getMessage());
                    // Restores the interrupt flag that future.get cleared, so the scheduler thread
                    // still sees the interruption.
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
            result = 1;
        }

        return result;
    }

    /**
     * Request type sent by postToServer; it keeps the form-parameter body of FormStringRequest and
     * returns true from useFrameworkEncryption.
     */
    class EncryptedStringRequest extends FormStringRequest {
        EncryptedStringRequest(int method, String url, HashMap params,
                               Response.Listener listener, Response.ErrorListener errorListener) {
            super(method, url, params, listener, errorListener);
        }

        protected boolean useFrameworkEncryption() {
            return true;
        }
    }

    /**
     * The RequestFuture is both success and error listener, so future.get blocks the polling
     * thread for up to 10 seconds; an error response comes back as ExecutionException and a
     * timeout as TimeoutException, both handled in uploadData.
     */
    private String postToServer(RqStatisBean statBean) throws Exception {
        log("开始上传到服务器");
        String result;
        final RequestFuture<String> future = RequestFuture.newFuture();
        String url = buildUrl("/EventStatServ/report.do");
        HashMap params = buildRequestParams(statBean);
        Request<String> lrq = new EncryptedStringRequest(Request.Method.POST,
                url, params, future, future);
        lrq.setTag("StatisticsThread");
        getRequestQueue().add(lrq);
        String response = null;
        response = future.get(10000, TimeUnit.MILLISECONDS);
        result = response;
        log("服务器返回：" + result);
        return result;
    }

    /**
     * Sends the given map as the form body; DefaultRetryPolicy(10000, 0, ...) allows one attempt
     * with a 10-second socket timeout, matching the 10-second wait in postToServer.
     */
    class FormStringRequest extends StringRequest {
        private HashMap<String, String> params;

        public FormStringRequest(int method, String url, HashMap<String, String> params,
                                 Response.Listener<String> listener, Response.ErrorListener errorListener) {
            super(method, url, listener, errorListener);
            this.params = params;
            setRetryPolicy(new DefaultRetryPolicy(10000, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        }

        @Override
        protected Map<String, String> getParams() throws AuthFailureError {
            if (params != null) {
                return params;
            }
            return super.getParams();
        }
    }

    /**
     * Creates the single-thread scheduler on first use and builds a fresh request bean for each
     * new task. If the bean is null or has an empty appId, nothing is scheduled and polling stops
     * until another schedulePoll call. With fixed delay, each run starts interval ms after the
     * previous one ends, so a blocked upload never overlaps the next run.
     */
    private void schedulePoll(long delay, long interval) {
        if (scheduler == null)
            scheduler = Executors.newScheduledThreadPool(1, new NamedThreadFactory("StatisticsThreadPool"));
        RqStatisBean snb = buildRequestBean();
        if (snb == null)
            return;
        if (!TextUtils.isEmpty(snb.getAppId())) {
            ReportTask task = new ReportTask(snb);
            scheduledReport = scheduler.scheduleWithFixedDelay(task, delay, interval, TimeUnit.MILLISECONDS);
        }

    }

    /**
     * 构建渠道统计请求参数
     *
     * @param statBean RqStatisBean实体
     * @return Map<String, String>
     * @throws Exception
     */
    private HashMap<String, String> buildRequestParams(RqStatisBean statBean) throws Exception {
        String statJson;
        // 蓄积型
        if (isAccumulatedDurationEnabled())
            statJson = getGsonWithoutTstamp().toJson(statBean, RqStatisBean.class);
            // 非蓄积型
        else {
            statJson = getPlainGson().toJson(statBean, RqStatisBean.class);
        }

        log("入参json：" + statJson);

        return buildParams(statJson, "3.2", "statVer");
    }

    /**
     * On unless both sources are zero: the local config defaults to 1, and the online parameter is
     * converted by NumberUtils.toInt with 0 as its fallback. Example: local 0 and online "1" still
     * turn it on.
     */
    public static boolean isAccumulatedDurationEnabled() {
        return ConfigHelper.getInt("isAccumulatedDuration", 1) != 0
                || NumberUtils.toInt(BaseActivityHelper.getOnlineConfigParams("isAccumulatedDuration"), 0) != 0;
    }

    /**
     * Synchronized on the class, so concurrent records do not race on the same bean. Example in
     * accumulated mode: recording ("a", "b", 1, 0) twice on one day gives one bean with key "ab" +
     * date and times 2; durations add the same way, and a null stored count or duration counts as
     * zero.
     */
    private static synchronized void recordStatistic(String event_id, String label, int n, long du) {
        String today = getInstance().getTodayDate();
        String recordKey;
        if (isAccumulatedDurationEnabled()) {
            recordKey = event_id + label + today;
        } else {
            recordKey = UserAppHelper.getUUID();
        }
        StatisticsBean cachedBean = getInstance().findCachedBean(recordKey);
        if (cachedBean != null) {
            int times = cachedBean.getTimes() != null ? n + cachedBean.getTimes() : n;
            cachedBean.setTimes(times);
            long duration = cachedBean.getDu() != null ? du + cachedBean.getDu() : du;
            cachedBean.setDu(duration);
        } else {
            StatisticsBean bean = getInstance().newStatisticsBean(event_id, label, today);
            bean.setTimes(n);
            bean.setDu(du);
            getInstance().putCachedBean(recordKey, bean);
        }

        // 轮询开始后才检查DB，并按点击次数刷入DB
        if (getInstance().flushPending) {
            getInstance().ensureDatabase(UserAppHelper.curApp());
            getInstance().flushOnThreshold();
        }
    }

    /**
     * 记录单次的毫秒数的时长统计
     *
     * @param event_id 事件ID
     * @param label    事件名称
     * @param du       时长；单位：毫秒
     */
    public static void recordDuration(String event_id, String label, long du) {
        // Counts one occurrence with the given duration in milliseconds.
        recordDurationEvent(event_id, label, 1, du);
    }

    private Gson getPlainGson() {
        if (this.plainGson == null)
            this.plainGson = new Gson();
        return this.plainGson;
    }

    /**
     * Creates the map on first use and returns null then, so the first record always makes a new
     * bean.
     */
    private StatisticsBean findCachedBean(String recordKey) {
        if (pendingCache == null) {
            pendingCache = new ConcurrentHashMap<>();
            return null;
        }
        return pendingCache.get(recordKey);
    }

    /**
     * The same bean object goes into both collections, so later in-place updates show in both.
     */
    private void putCachedBean(String recordKey, StatisticsBean bean) {
        if (pendingCache == null)
            pendingCache = new ConcurrentHashMap<>();
        if (cacheList == null)
            cacheList = new CopyOnWriteArrayList<>();
        pendingCache.put(recordKey, bean);
        cacheList.add(bean);
    }


    /**
     * First upload attempt right away, then a new run 2 seconds after each run ends; needs init to
     * have set the context used for the request queue and request bean.
     */
    public void onAppLaunch(Context context) {
        // 开始统计统计第一次上传耗时
        PerfTracker.logStartTotal(PerfTracker.POST_FIRST_EVENT);
        log("开始启动上报");
        schedulePoll(0, 2000L);
    }


    /**
     * 记录单次事件，无时长
     *
     * @param event_id 事件ID
     * @param label    事件名称
     */
    public static void recordEventWithLabel(String event_id, String label) {
        recordEvent(event_id, label, 1);
    }

    /**
     * Builds yyyyMMdd for the GMT+8 calendar as year*10000 + month*100 + day. If the number is not
     * eight digits, it reports the value and falls back to a format that zero-pads month and day.
     */
    private String getTodayDate() {
        Calendar aCalendar = Calendar.getInstance(TimeZone.getTimeZone("GMT+8"), Locale.CHINA);
        int year = aCalendar.get(Calendar.YEAR);
        int month = aCalendar.get(Calendar.MONTH) + 1;
        int day = aCalendar.get(Calendar.DAY_OF_MONTH);
        String dateStr = (year * 10000 + month * 100 + day) + "";
        if (dateStr.length() == 8)
            return dateStr;
        try {
            BuglyStatistic.reportCaught(new Throwable("事件统计的日期格式转换有误超过了8位：" + dateStr));
            log("上报日期格式异常给BUGLY");
        } catch (Exception e) {
        }

        return String.format(Locale.CHINA, "%d%02d%02d", year, month, day);
    }

    /**
     * 记录单个事件事件，无时长
     *
     * @param event_id 事件ID
     */
    public static void recordEventCount(String event_id, int count) {
        recordEvent(event_id, null, count);
    }

    /**
     * Produces three form fields: the version under version_field, the encoded JSON under
     * ENCODE_DATA and a signature under sign, both from CryptoUtils over the same plain JSON.
     */
    private HashMap<String, String> buildParams(String json, String sversion, String version_field)
            throws Exception {
        HashMap<String, String> params = new HashMap<String, String>();
        params.put(version_field, sversion);
        params.put("ENCODE_DATA", CryptoUtils.encode(json));
        params.put("sign", CryptoUtils.sign(json));
        return params;
    }

    /**
     * 记录单个事件事件，有时长
     *
     * @param event_id 事件ID
     * @param ms       时长；单位：毫秒
     */
    public static void recordDurationOnly(String event_id, long ms) {
        recordDuration(event_id, null, ms);
    }

    /**
     * 记录单次事件，无标签，无时长
     *
     * @param event_id 事件ID
     */
    public static void recordEventOnce(String event_id) {
        recordEventWithLabel(event_id, null);
    }

    /**
     * Each bean gets its own uuid, separate from the batch upload id set later; tstamp is in
     * seconds, status starts at 1 and ver is the current app version.
     */
    private StatisticsBean newStatisticsBean(String event_id, String label, String today) {
        StatisticsBean aStatisticsBean = new StatisticsBean();
        aStatisticsBean.setUuid(generateUuid());
        aStatisticsBean.setEvent(event_id);
        aStatisticsBean.setLabel(label);
        aStatisticsBean.setTstamp(System.currentTimeMillis() / 1000L);
        aStatisticsBean.setDate(today);
        aStatisticsBean.setStatus(1);
        aStatisticsBean.setVer(getAppVersion(UserAppHelper.curApp()));
        return aStatisticsBean;
    }

    /**
     * Removes exactly the uploaded batch from the DB after the server accepted it.
     */
    private void deleteSynced(List<StatisticsBean> sl) {
        dbHelper.deleteAll(sl);
    }

    private RequestQueue getRequestQueue() {
        // Without a queue from init, a Volley queue is created on the first call and kept.
        if (requestQueue == null)
            requestQueue = Volley.newRequestQueue(context);
        return requestQueue;
    }

    private static boolean isInitialized() {
        return initialized;
    }

    /**
     * 构建统计请求参数对象
     */
    private RqStatisBean buildRequestBean() {
        RqStatisBean statisBean = null;
        try {
            String channel;
            // The channel comes from AFInfoUtils when the isJJLDMode config flag is on, otherwise
            // from ChannelHelper.
            if (ConfigHelper.getBoolean("isJJLDMode", false)) {
                LogUtil.log("COM-StatisticsAgent", "青木盒子模式上报");
                channel = AFInfoUtils.getInstance().getAfChannel();
            } else {
                channel = ChannelHelper.getInstance().getChannel();
            }

            statisBean = new RqStatisBean();
            statisBean.setAdId(ChannelHelper.getInstance().getAdId());
            statisBean.setOriChnl(ChannelHelper.getInstance().getOriginalChannel());
            if (AppType.SDK.equals(UserAppHelper.getAppType())) {
                statisBean.setAppId(AppAttribution.getAppId(UserAppHelper.curApp()));
            } else {
                statisBean.setAppId(AppAttribution.getInstance().getAppId());
            }
            statisBean.setPkg(UserAppHelper.curApp().getPackageName());
            statisBean.setChnl(channel);
            statisBean.setDevType("1");
            statisBean.setOsVer(String.valueOf(android.os.Build.VERSION.SDK_INT));
            statisBean.setDeviceId(DeviceInfo.getDeviceId(false));
            statisBean.setAdrid(DeviceInfo.getAndroidId());
            statisBean.setImei(DeviceInfo.getImei());
            statisBean.setImsi(DeviceInfo.getImsi());
            statisBean.setDevsn(DeviceInfo.getSerial());
            statisBean.setMac(DeviceInfo.getMac(null));
            statisBean.setAfid(AppAttribution.getAfId(UserAppHelper.curApp()));
            statisBean.setCamp(AppAttribution.getCampaign(UserAppHelper.curApp()));
            statisBean.setSite_id(AppAttribution.getSiteId(UserAppHelper.curApp()));
            statisBean.setMedia(AppAttribution.getMedia(UserAppHelper.curApp()));
            statisBean.setFstTime(InstallTimeHelper.getFirstInstallTime(context));
            statisBean.setInstallVer(InstallVersionHelper.getInstance().getInstallVersion(context));
        } catch (Exception ex) {
            log("构建requestBean出错，" + ex.getMessage());
        }
        return statisBean;
    }

    /**
     * 请使用init 方法获取对象
     */
    public static StatisticsAgent getInstance() {
        if (instance == null) {
            synchronized (StatisticsAgent.class) {
                if (instance == null) {
                    instance = new StatisticsAgent();
                }
            }
        }

        return instance;
    }

    public String getAppVersion(Context context) {
        return UserAppHelper.getVersionName(context);
    }

    /**
     * Fills context, queue and executor and opens the DB before setting initialized, so recording
     * stays disabled until setup finishes. Polling starts later through onAppLaunch; calling init
     * again replaces these fields and creates a new dbHelper.
     */
    public static StatisticsAgent init(Context context, RequestQueue requestQueue,
                                       ExecutorService executor) {
        instance = StatisticsAgent.getInstance();
        instance.context = context;
        instance.requestQueue = requestQueue;
        instance.executor = executor;
        instance.initDatabase(context);
        instance.log("初始化完成");
        initialized = true;
        return instance;
    }

    /**
     * dbHelper is assigned before the database is opened, so isDbReady reports true even when
     * opening or preparing the table throws, since those exceptions are ignored.
     */
    private void initDatabase(Context context) {
        this.dbHelper = new StatisticsDbHelper(context, null);
        SQLiteDatabase db = null;
        try {
            db = this.dbHelper.getWritableDatabase();
            dbHelper.prepareTable(db, new StatisticsDao());
        } catch (Exception e) {
        }

    }

    /**
     * The strategy skips any field named tstamp in every serialized class and skips no classes.
     */
    private GsonBuilder buildGsonBuilder() {
        GsonBuilder builder = new GsonBuilder();
        builder.setExclusionStrategies(new ExclusionStrategy() {
            @Override
            public boolean shouldSkipClass(Class<?> clazz) {
                return false;
            }

            @Override
            public boolean shouldSkipField(FieldAttributes field) {
                if (field.getName().equals("tstamp")) {
                    return true;
                }
                return false;
            }
        });
        return builder;
    }

    private Gson getGsonWithoutTstamp() {
        if (gsonExcludingTstamp == null) {
            gsonExcludingTstamp = buildGsonBuilder().create();
        }
        return gsonExcludingTstamp;
    }

    /**
     * Run repeatedly by the scheduler as a plain Runnable. failCount and finished belong to this
     * task instance, so each reschedule starts again from zero failures; once finished, later runs
     * return at once until the cancellation takes effect.
     */
    private class ReportTask extends TimerTask {
        private RqStatisBean statBean;
        int failCount = 0;
        boolean finished = false;

        public ReportTask(RqStatisBean statBean) {
            this.statBean = statBean;
        }

        @Override
        public void run() {
            log("子线程轮询开始");
            if (finished) {
                log("子线程已结束");
                return;
            }
            if (!isDbReady()) {
                log("没有初始化");
                return;
            }
            // 允许写DB
            flushPending = true;
            try {
                int result = uploadData(statBean);
                // Result 1 includes the case of nothing to send, so an idle app also moves to the
                // longer poll interval.
                if (result == 1) {
                    log("数据上报成功");
                    finished = true;
                    StatisticsAgent.getInstance().onReportSuccess();
                } else {
                    failCount++;
                    log("上报失败，重试次数：" + failCount);
                    // Fifteen -1 results, each run 2 seconds after the previous one ends, lead to
                    // a 60-second pause; an exception from uploadData is only logged and does not
                    // count.
                    if (failCount >= 15) {
                        log("上报失败，重试大于了要求次数：" + 15);
                        finished = true;
                        StatisticsAgent.getInstance().onReportFailure();
                    }
                }
            } catch (Exception ex) {
                log("轮询程序异常：" + ex.getMessage());
            }
            log("等待下一次轮询");
        }

    }

    /**
     * 上报成功后，按在线参数的轮询时间重新开始轮询
     */
    synchronized void onReportSuccess() {

        long pollInterval1 = getPollInterval();
        log("成功后延迟：" + pollInterval1 + "再次轮询");
        if (scheduledReport != null) {
            scheduledReport.cancel(false);
        }
        schedulePoll(pollInterval1, 2000L);
    }


    /**
     * 上报失败15次后，延迟1分钟重新开始轮询
     */
    synchronized void onReportFailure() {

        // Pauses for 60 seconds, then a new task polls every 2 seconds with a fresh failure count.
        long pollInterval1 = 60000;
        log("失败了15次后，延迟：" + pollInterval1 + "再次轮询");
        if (scheduledReport != null) {
            scheduledReport.cancel(false);
        }
        schedulePoll(pollInterval1, 2000L);
    }

    /**
     * 应用从前台转到后台时，需要立即补报一次
     */
    public void onAppBackground() {
        if (!isInitialized())
            return;
        reportOnBackground();
    }

    synchronized void reportOnBackground() {
        // A zero delay runs the new task at once, whatever the previous task's wait was.
        long pollInterval1 = 0;
        log("应用切到后台立即上报一次");
        if (scheduledReport != null) {
            scheduledReport.cancel(false);
        }
        schedulePoll(pollInterval1, 2000L);
    }

    /**
     * Both branches build the same URL from the "oldevent" base; testMode only adds a log line.
     */
    private String buildUrl(String path) {
        if (testMode) {
            log("地址：http://192.168.10.9:8080");
            return NetConfig.getInstance().getUrl("oldevent") + path;
        }
        return NetConfig.getInstance().getUrl("oldevent") + path;
    }

    /**
     * Checked before each upload; while offline uploadData returns -1 and the cache keeps its
     * merged beans.
     */
    private static boolean isNetworkAvailable() {
        return NetworkUtils.isConnected(UserAppHelper.curApp());
    }
}
