package standin;

import android.os.Handler;
import android.os.Looper;

import java.util.List;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Stand-in support shared by the ad network stand-ins in stubs/ (no network's own code): their
 * callbacks arrive on the main looper, as the real SDKs deliver them; each SDK start and AdMob
 * request is recorded; a test may name ad units whose loads answer "no fill" or a load error,
 * whose rewarded videos the player closes before their end, and the units set up as rewarded
 * where the network tells them apart only by its own settings (AdColony zones).
 */
public final class AdNetworks {
    /** Each start of a network SDK, as "network:appId" (plus ":key" where a key is given). */
    public static final List<String> started = new CopyOnWriteArrayList<>();
    /** Ad units whose loads answer "no fill". */
    public static final Set<String> noFillUnits = ConcurrentHashMap.newKeySet();
    /** Ad units whose loads answer an error other than "no fill". */
    public static final Set<String> failingUnits = ConcurrentHashMap.newKeySet();
    /** Units whose rewarded videos the player closes before their end: no reward, no completion. */
    public static final Set<String> closedEarlyUnits = ConcurrentHashMap.newKeySet();
    /** Each AdMob AdRequest given to a load, in order. */
    public static final List<Object> requests = new CopyOnWriteArrayList<>();
    /** AdColony zones set up as rewarded: only their shows grant a reward. */
    public static final Set<String> rewardedUnits = ConcurrentHashMap.newKeySet();

    private AdNetworks() {
    }

    /**
     * What a load of this unit answers: noFill for a unit in noFillUnits, error for one in
     * failingUnits, null (it loads) for any other unit and for none.
     */
    public static <E> E loadError(String unit, E noFill, E error) {
        if (unit == null) {
            return null;
        }
        if (noFillUnits.contains(unit)) {
            return noFill;
        }
        return failingUnits.contains(unit) ? error : null;
    }

    /** Runs the callback on the main looper. */
    public static void post(Runnable callback) {
        new Handler(Looper.getMainLooper()).post(callback);
    }
}
