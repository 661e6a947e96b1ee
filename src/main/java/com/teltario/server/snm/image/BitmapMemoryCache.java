/*
 * Caches bitmaps in memory, keyed first by an integer list position and then by URL, and frees
 * them with Bitmap.recycle when their positions fall outside a kept range or the cache is cleared.
 * put creates the per-position map on first use, and get returns null for an unknown position or
 * URL. recycleAllExcept and clear both go through recycle, which frees every bitmap at a position
 * and empties that position's map but leaves the position key in place. notifyDataChanged asks an
 * AbsListView to redraw.
 */
package com.teltario.server.snm.image;

import android.graphics.Bitmap;
import android.view.ViewGroup;
import android.widget.AbsListView;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class BitmapMemoryCache {

    private final ViewGroup mViewGroup;

    private final Map<Integer, Map<String, Bitmap>> mImageCache;

    public BitmapMemoryCache(ViewGroup v) {
        this.mViewGroup = v;
        this.mImageCache = new HashMap<Integer, Map<String, Bitmap>>();
    }

    public void put(int position, String url, Bitmap bitmap){
        if(!mImageCache.containsKey(position)){
            mImageCache.put(position, new HashMap<String, Bitmap>());
        }

        Map<String, Bitmap> imagesAtPosition = mImageCache.get(position);
        imagesAtPosition.put(url, bitmap);
    }

    public Bitmap get(int position, String url){
        return (mImageCache.containsKey(position))?
                mImageCache.get(position).get(url):null;
    }

    // recycle all cached bitmap except start to end. START and END pos are inclusive
    public void recycleAllExcept(int start, int end){
        for( Map.Entry<Integer, Map<String, Bitmap>> entry:mImageCache.entrySet() ){
            // Both bounds are inclusive: with start 3 and end 5, positions 2 and 6 are recycled
            // while 3, 4 and 5 are kept.
            if( entry.getKey() < start || entry.getKey() > end ){
                recycle(entry.getKey());
            }
        }
    }

    public void recycle(int position){
        if(mImageCache.containsKey(position)){
            Iterator<Map.Entry<String, Bitmap>> iter = mImageCache.get(position).entrySet().iterator();

            while (iter.hasNext()) {
                Map.Entry<String, Bitmap> entry = iter.next();
                Bitmap bitmap = entry.getValue();
                recycleBitmap(bitmap);
                // Removing through the iterator empties the inner map while it is being walked,
                // without a ConcurrentModificationException.
                iter.remove();
            }
        }
    }

    public void clear(){
        for( Map.Entry<Integer, Map<String, Bitmap>> entry:mImageCache.entrySet() ){
            recycle(entry.getKey());
            entry.getValue().clear();
        }
        mImageCache.clear();
    }

    private void recycleBitmap(Bitmap bitmap){
        // Skipping null or already recycled bitmaps means a bitmap stored under several URLs is
        // recycled only once.
        if(bitmap != null && !bitmap.isRecycled()){
            bitmap.recycle();
        }
    }

    public void notifyDataChanged(){
        if (mViewGroup != null && mViewGroup instanceof AbsListView) {
            // post runs invalidateViews on the view's thread, so this can be called from a
            // background loader; other ViewGroup types are ignored.
            mViewGroup.post(new Runnable() {
                @Override
                public void run() {
                    ((AbsListView) mViewGroup).invalidateViews();
                }
            });
        }
    }
}
