/*
 * Base for Robolectric tests: it starts one in-process server per test class on a fixed port and
 * resets ARouter after each test. It also provides helpers that pump the main looper until a
 * condition holds and that gather the visible texts of a view tree.
 */
package com.talvodor.financial;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alibaba.android.arouter.core.LogisticsCenter;
import com.alibaba.android.arouter.launcher.ARouter;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import server.Server;

/** Runs the app under Robolectric against the server replacement, in-process on the port of api_host. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
    /**
     * Must match the port in api_host, because the app builds every address from that resource.
     */
    public static final int PORT = 18080;
    protected static Server server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = Server.start(PORT);
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    @After
    public void resetRouter() {
        // ARouter's statics outlive the test's Application within one Robolectric sandbox
        ARouter.getInstance().destroy();
        // suspend also clears ARouter's route tables, so the next test's Application initialises
        // routing from scratch.
        LogisticsCenter.suspend();
    }

    /** Runs the main looper until the condition holds (answers arrive from OkHttp's threads), 5 s at most. */
    public static boolean waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 5000;
        while (System.currentTimeMillis() < end) {
            // Each pass drains the main looper so posted callbacks run, then sleeps 20 ms to let
            // network threads make progress.
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return true;
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                return false;
            }
        }
        // One last check after the deadline, so a condition that became true during the final
        // sleep still counts.
        return condition.getAsBoolean();
    }

    /** The texts of the shown TextViews under a view, in layout order. */
    public static List<String> shownTexts(View view) {
        List<String> texts = new ArrayList<>();
        collect(view, texts);
        return texts;
    }

    private static void collect(View view, List<String> texts) {
        // isShown also requires every ancestor to be visible and attached, so a hidden branch is
        // skipped whole.
        if (!view.isShown()) {
            return;
        }
        if (view instanceof TextView) {
            // Texts are trimmed, and blank ones are left out.
            String text = ((TextView) view).getText().toString().trim();
            if (!text.isEmpty()) {
                texts.add(text);
            }
        } else if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collect(group.getChildAt(i), texts);
            }
        }
    }
}
