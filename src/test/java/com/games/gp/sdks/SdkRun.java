package com.games.gp.sdks;

import static org.robolectric.Shadows.shadowOf;

import android.content.pm.PackageInfo;
import android.os.Looper;
import android.os.SystemClock;

import com.games.gp.sdks.ad.biz.AdController;
import com.games.gp.sdks.ad.channel.ChannelType;
import com.games.gp.sdks.ad.models.PushType;
import com.unity3d.player.UnityPlayer;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.time.Instant;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import standin.AdServer;

/**
 * Runs the program as the game does: the stand-in ad server serving a data folder, the SDK
 * pointed at it with gp.ad.server, and SDKMainActivity launched under Robolectric.
 */
public class SdkRun {
    public final File data;
    public final AdServer server;
    public SDKMainActivity activity;

    /** A data folder holding the sample's files, with IosAdnew.json replaced by config (null: none). */
    public SdkRun(String config) throws Exception {
        // The SDK's classes read the looper's clock (robolectric.properties); start it at today.
        SystemClock.setCurrentTimeMillis(Instant.now().toEpochMilli());
        data = Files.createTempDirectory("adserver").toFile();
        File sample = new File("stubs/server-data");
        for (String name : new String[]{"getGmginfo.json", "gmgadissue.json", "gmgADIssue3.json", "img"}) {
            copy(new File(sample, name), new File(data, name));
        }
        if (config != null) {
            write("IosAdnew.json", config);
        }
        server = new AdServer(data);
        System.setProperty("gp.ad.server", server.start());
    }

    public SdkRun launch(long millis) {
        activity = Robolectric.buildActivity(SDKMainActivity.class).setup().get();
        return run(millis);
    }

    public void write(String name, String content) throws Exception {
        Files.write(new File(data, name).toPath(), content.getBytes(StandardCharsets.UTF_8));
    }

    /**
     * Lets the program run: the main looper's clock moves on by millis in steps, and after each
     * step the SDK's background threads are waited for.
     */
    public SdkRun run(long millis) {
        for (long t = 0; t < millis; t += 100) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            for (Thread thread : Thread.getAllStackTraces().keySet()) {
                if (thread != Thread.currentThread() && thread.getName().startsWith("Thread-")) {
                    try {
                        thread.join(10000);
                    } catch (InterruptedException e) {
                        throw new RuntimeException(e);
                    }
                }
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
        return this;
    }

    /** Lets the program run until done holds (at most 30 s of its time); answers done. */
    public boolean until(BooleanSupplier done) {
        for (int i = 0; i < 150 && !done.getAsBoolean(); i++) {
            run(200);
        }
        return done.getAsBoolean();
    }

    /** Installs an app (by package name) in the device's package manager. */
    public static void install(String packageName) {
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
    }

    /** The channel pool of an ad type, in pool order (empty when the type has none). */
    @SuppressWarnings("unchecked")
    public static List<ChannelType> pool(PushType type) throws Exception {
        Field datas = AdController.class.getDeclaredField("Datas");
        datas.setAccessible(true);
        Map<PushType, List<ChannelType>> map = (Map<PushType, List<ChannelType>>) datas.get(AdController.getInstance());
        return map == null || !map.containsKey(type) ? new ArrayList<ChannelType>() : map.get(type);
    }

    /** The game's messages to gameObject so far, as "method(message)". */
    public static String sentTo(String gameObject) {
        StringBuilder sb = new StringBuilder();
        for (String s : UnityPlayer.sent) {
            if (s.startsWith(gameObject + ".")) {
                sb.append(s.substring(gameObject.length() + 1)).append(' ');
            }
        }
        return sb.toString().trim();
    }

    private static void copy(File from, File to) throws Exception {
        if (from.isDirectory()) {
            to.mkdirs();
            for (File f : from.listFiles()) {
                copy(f, new File(to, f.getName()));
            }
        } else {
            Files.copy(from.toPath(), to.toPath());
        }
    }
}
