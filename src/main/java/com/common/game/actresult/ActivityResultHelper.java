/*
 * Each request goes to one tagged ResultFragment, which the helper finds in the activity's
 * FragmentManager or adds to it. The fragment gives the request its own code and keeps the
 * callback under that code. When the activity passes the result to the fragment, the fragment
 * removes the callback and calls it once. The callback gets null at once when the context is not
 * an activity or nothing handles the intent.
 */
package com.common.game.actresult;

import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentManager;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.util.SparseArray;

import com.common.common.utils.LogUtil;

/**
 * Starts an intent for its result from an activity, through a headless fragment that it adds to
 * the activity, so the activity itself needs no result handling.
 */
public class ActivityResultHelper {
    private static final String TAG = "COM-ActivityResultHelper";
    private static final String FRAGMENT_TAG = "com.common.game.actresult.ResultFragment";

    private final Context context;

    public interface Callback {
        /**
         * The result intent; null when the started page was cancelled or none could start.
         */
        void onResult(Intent data);
    }

    public ActivityResultHelper(Context context) {
        this.context = context;
    }

    public void startForResult(Intent intent, Callback callback) {
        if (!(context instanceof Activity)) {
            LogUtil.d(TAG, "not an activity: " + context);
            callback.onResult(null);
            return;
        }
        FragmentManager manager = ((Activity) context).getFragmentManager();
        // Reusing the tagged fragment keeps one fragment per activity, so every pending request
        // code and its callback live in the same map.
        ResultFragment fragment = (ResultFragment) manager.findFragmentByTag(FRAGMENT_TAG);
        if (fragment == null) {
            fragment = new ResultFragment();
            // commitAllowingStateLoss lets the add go through even after the activity has saved
            // its state.
            manager.beginTransaction().add(fragment, FRAGMENT_TAG).commitAllowingStateLoss();
            // Running the pending add now attaches the fragment before start is called; an
            // unattached fragment cannot start an activity for a result.
            manager.executePendingTransactions();
        }
        fragment.start(intent, callback);
    }

    public static class ResultFragment extends Fragment {
        /**
         * Callbacks live only in this fragment instance; a result whose code has no callback here
         * is ignored.
         */
        private final SparseArray<Callback> callbacks = new SparseArray<>();
        private int nextRequestCode = 1;

        void start(Intent intent, Callback callback) {
            // Codes count up from 1 within each fragment, so two requests in flight never share a
            // callback.
            int requestCode = nextRequestCode++;
            callbacks.put(requestCode, callback);
            try {
                startActivityForResult(intent, requestCode);
            } catch (ActivityNotFoundException e) {
                LogUtil.d(TAG, "nothing handles " + intent + ": " + e);
                callbacks.remove(requestCode);
                callback.onResult(null);
            }
        }

        @Override
        public void onActivityResult(int requestCode, int resultCode, Intent data) {
            Callback callback = callbacks.get(requestCode);
            if (callback != null) {
                callbacks.remove(requestCode);
                // Only RESULT_OK passes the data on; a cancel or any other code gives null.
                callback.onResult(resultCode == Activity.RESULT_OK ? data : null);
            }
        }
    }
}
