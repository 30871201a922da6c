// Stand-in for android.support.v4.content.WakefulBroadcastReceiver (Android support library v4): a
// receiver that starts a service while holding a partial wake lock, which the service releases
// with completeWakefulIntent when its work is done. The lock is the platform PowerManager's.
package android.support.v4.content;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.PowerManager;
import android.util.SparseArray;

public abstract class WakefulBroadcastReceiver extends BroadcastReceiver {

    private static final String EXTRA_ID = "android.support.content.wakelockid";
    private static final SparseArray<PowerManager.WakeLock> travas = new SparseArray<PowerManager.WakeLock>();
    private static int proximoId = 1;

    public static ComponentName startWakefulService(Context context, Intent intent) {
        synchronized (travas) {
            int id = proximoId++;
            if (proximoId <= 0)
                proximoId = 1;
            intent.putExtra(EXTRA_ID, id);
            ComponentName comp = context.startService(intent);
            if (comp == null)
                return null;
            PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
            PowerManager.WakeLock trava = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "wake:" + comp.flattenToShortString());
            trava.setReferenceCounted(false);
            trava.acquire(60 * 1000);
            travas.put(id, trava);
            return comp;
        }
    }

    public static boolean completeWakefulIntent(Intent intent) {
        int id = intent.getIntExtra(EXTRA_ID, 0);
        if (id == 0)
            return false;
        synchronized (travas) {
            PowerManager.WakeLock trava = travas.get(id);
            if (trava == null)
                return true;
            trava.release();
            travas.remove(id);
            return true;
        }
    }
}
