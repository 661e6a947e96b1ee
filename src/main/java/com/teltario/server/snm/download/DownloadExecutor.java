/*
 * Runs downloads on a fixed pool of four threads and asks registered listeners for new work
 * whenever slots free up. Each task must be a DownloadRunnable. beforeExecute counts the task by
 * priority and adds it to runningList, and afterExecute undoes both and then calls triggerExecute.
 * triggerExecute signals the high-priority listener once per free high slot, up to three, and the
 * normal listener once per slot the high tasks leave. Listeners answer by calling execute, so
 * start only has to kick off this cycle on an idle pool, and stop shuts the pool down only when
 * nothing runs or waits.
 */
package com.teltario.server.snm.download;

import java.util.ArrayList;
import java.util.concurrent.PriorityBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class DownloadExecutor extends ThreadPoolExecutor {

    private static String TAG = DownloadExecutor.class.getSimpleName();

    private static long KEEP_ALIVE_TIME = 0L;

    /**
     * MAX_HIGH caps the high-priority requests triggerExecute makes. Normal requests fill what the
     * running high tasks leave, so with three high tasks running one slot remains for normal work.
     */
    private static int MAX_HIGH;
    private static int MAX_POOL_SIZE;
    static {
        MAX_HIGH = 3;
        MAX_POOL_SIZE = MAX_HIGH + 1;
    }

    private static DownloadExecutor sDownloadExecutor;
    /**
     * Tasks currently running, guarded by mLock; killRunnable walks this list as well as the
     * queue.
     */
    private ArrayList<DownloadRunnable> runningList = new ArrayList<DownloadRunnable>();
    private Object mLock = new Object();
    /**
     * Running counts per priority, changed by calculatePool under this executor's monitor;
     * triggerExecute reads them under the same monitor.
     */
    private int highRunningNum = 0;
    private int normalRunningNum = 0;

    /**
     * Priority values a DownloadRunnable reports; calculatePool counts only these two, so a task
     * with any other value runs uncounted.
     */
    public static class PRIORITY{
        public static final int HIGH = 10;
        public static final int NORMAL = 1;
    }

    private HighPriorityExecutorListener mHighPriorityExecutorListener = null;
    /**
     * Each call of onFinishExecute announces one free slot for the listener's priority;
     * HighPriorityDownloader answers each call with at most one task.
     */
    interface ExecutorListener{
        void onFinishExecute();
    }

    public interface HighPriorityExecutorListener extends ExecutorListener{
    }

    private NormalPriorityExecutorListener mNormalPriorityExecutorListener = null;
    public interface NormalPriorityExecutorListener extends ExecutorListener{
    }

    /**
     * Sequence number handed to each task as it starts; see beforeExecute for its range.
     */
    private int mMarker = 0;

    private DownloadExecutor(){
        // Core and maximum size are equal, so the thread count stays at MAX_POOL_SIZE and the
        // keep-alive time has no effect. Each pool has its own queue, with no comparator, so it
        // uses natural ordering: every task placed in it must therefore be Comparable.
        super( MAX_POOL_SIZE, MAX_POOL_SIZE, KEEP_ALIVE_TIME, TimeUnit.MILLISECONDS, new PriorityBlockingQueue<Runnable>());
        highRunningNum = 0;
        normalRunningNum = 0;
    }

    /**
     * Creates the pool on first use and again after stop has cleared the instance.
     */
    public static DownloadExecutor getInstance(){
        if(sDownloadExecutor == null){
            sDownloadExecutor = new DownloadExecutor();
        }
        return sDownloadExecutor;
    }

    /**
     * There is one listener slot per priority, so registering replaces the previous listener, and
     * a listener of neither subtype is ignored.
     */
    public void registerExecutorListener(ExecutorListener listener){
        if(listener instanceof HighPriorityExecutorListener){
            mHighPriorityExecutorListener = (HighPriorityExecutorListener) listener;
        }else if(listener instanceof NormalPriorityExecutorListener){
            mNormalPriorityExecutorListener = (NormalPriorityExecutorListener) listener;
        }
    }

    public boolean isHighPriorityExecutorListenerExist(){
        return mHighPriorityExecutorListener != null;
    }

    public boolean isNormalPriorityExecutorListenerExist(){
        return mNormalPriorityExecutorListener != null;
    }

    /**
     * Clears the slot matching the listener's subtype, whether or not this is the instance that
     * was registered.
     */
    public void unregisterExecutorListener(ExecutorListener listener){
        if(listener instanceof HighPriorityExecutorListener){
            mHighPriorityExecutorListener = null;
        }else if(listener instanceof NormalPriorityExecutorListener){
            mNormalPriorityExecutorListener = null;
        }
    }

    @Override
    protected void beforeExecute(Thread t, Runnable r) {
        if(r != null && runningList != null){
            // Because of this cast, every submitted task must be a DownloadRunnable, or a
            // ClassCastException is thrown on the worker thread.
            DownloadRunnable dr = (DownloadRunnable)r;
            // Starting from 0, markers run 1, 2, ..., 1001, then wrap to 0 and continue 1, 2, and
            // so on.
            if(mMarker > 1000){
                mMarker = 0;
            }else{
                mMarker++;
            }
            dr.setMarker(mMarker);
            calculatePool(dr, 1);
            synchronized (mLock) {
                runningList.add(dr);
            }
        }
        super.beforeExecute(t, r);
    }

    private synchronized void calculatePool(DownloadRunnable dr,final int num) {
        if(dr.getPriority() == PRIORITY.HIGH){
            highRunningNum += num;
        }else if(dr.getPriority() == PRIORITY.NORMAL){
            normalRunningNum += num;
        }
    }

    @Override
    public void execute(Runnable command) {
        super.execute(command);
    }

    @Override
    protected void afterExecute(Runnable r, Throwable t) {
        if(r != null && runningList != null){
            DownloadRunnable dr = (DownloadRunnable)r;
            calculatePool(dr, -1);
            synchronized (mLock) {
                runningList.remove(dr);
            }
        }
        // Runs after each task, so every finished download asks the listeners to refill the freed
        // slot; this chain keeps the pool busy while the downloaders have work.
        triggerExecute();
        super.afterExecute(r, t);
    }

    /**
     * Only an idle pool needs this kick, because while tasks run afterExecute asks for refills on
     * its own.
     */
    public void start(){
        if(runningList != null && runningList.isEmpty()){
            triggerExecute();
        }
    }

    public boolean stop(){
        boolean result = false;
        // Only succeeds when the pool is idle. It then ends the pool's threads and drops the
        // singleton, so the next getInstance builds a new pool.
        if(runningList.isEmpty() && getQueue().isEmpty()){
            shutdown();
            highRunningNum = 0;
            normalRunningNum = 0;
            mHighPriorityExecutorListener = null;
            mNormalPriorityExecutorListener = null;
            sDownloadExecutor = null;
            result = true;
        }
        return result;
    }

    /**
     * Marks the tasks waiting in the queue and the tasks already running.
     */
    public synchronized void killRunnable(int source,final String accountName){
        // The queue's iterator works on a snapshot, so tasks queued during this loop may be
        // missed.
        for(Runnable r : getQueue() ){
            DownloadRunnable dr = (DownloadRunnable)r;
            if(dr != null){
                dr.setToCheckObject(source, accountName);
            }
        }
        synchronized (mLock) {
            for(DownloadRunnable dr : runningList){
                dr.setToCheckObject(source, accountName);
            }
        }
    }

    /**
     * Example: with one high and one normal task running (2 of 4 slots), the high listener is
     * called twice (i = 1, 2) and the normal listener twice (j = 1, 2, bound 4 - 1 = 3). Because
     * calculatePool also locks this executor, the counts cannot change while the loops run, so
     * tasks these calls submit are counted only afterwards and requests may exceed the free slots;
     * extra tasks wait in the queue.
     */
    private synchronized void triggerExecute(){
        if(highRunningNum + normalRunningNum < MAX_POOL_SIZE){
            for(int i = highRunningNum ; i < MAX_HIGH ; i++ ){
                if(mHighPriorityExecutorListener != null){
                   mHighPriorityExecutorListener.onFinishExecute();
                }
            }

            for(int j = normalRunningNum ; j < MAX_POOL_SIZE - highRunningNum ; j++ ){
                if(mNormalPriorityExecutorListener != null){
                   mNormalPriorityExecutorListener.onFinishExecute();
                }
            }
        }
    }

}
