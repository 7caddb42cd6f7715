package com.cylarel.infiniteemoji;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.time.Duration;
import java.util.List;
import java.util.stream.Collectors;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

/**
 * The start: does the launcher's part, lets the posted work run and prints what the native game
 * received. The tests start the app the same way.
 */
@RunWith(RobolectricTestRunner.class)
public class Launch
{
    static ActivityController<PlatformActivity> start()
    {
        ShadowJNIHelper.calls.clear();
        ActivityController<PlatformActivity> controller = Robolectric.buildActivity(PlatformActivity.class).setup();
        idle(2000);
        return controller;
    }

    static void idle(long ms)
    {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    static List<String> logs(String tag)
    {
        return ShadowLog.getLogsForTag(tag).stream().map(log -> log.msg).collect(Collectors.toList());
    }

    @Test
    public void launch()
    {
        start();
        ShadowJNIHelper.calls.forEach(System.out::println);
    }
}
