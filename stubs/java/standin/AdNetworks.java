package standin;

import android.os.Handler;
import android.os.Looper;

import java.util.List;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Stand-in support shared by the ad network stand-ins in stubs/ (no network's own code): their
 * callbacks arrive on the main looper, as the real SDKs deliver them; each SDK start is recorded;
 * and a test may name ad units whose loads answer "no fill" or a load error.
 */
public final class AdNetworks {
    /** Each start of a network SDK, as "network:appId" (plus ":key" where a key is given). */
    public static final List<String> started = new CopyOnWriteArrayList<>();
    /** Ad units whose loads answer "no fill". */
    public static final Set<String> noFillUnits = ConcurrentHashMap.newKeySet();
    /** Ad units whose loads answer an error other than "no fill". */
    public static final Set<String> failingUnits = ConcurrentHashMap.newKeySet();

    private AdNetworks() {
    }

    /** Runs the callback on the main looper. */
    public static void post(Runnable callback) {
        new Handler(Looper.getMainLooper()).post(callback);
    }
}
