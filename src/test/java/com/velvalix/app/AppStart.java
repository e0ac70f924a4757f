/*
 * Starts the app through AppDriver, waits until MainActivity's home tab shows news and prices,
 * then writes an indented tree of the visible views and a PNG of the window for a person to look
 * at. Nothing is asserted: the only checks are AppDriver's timeouts.
 */
package com.velvalix.app;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TableLayout;
import android.widget.TextView;

import com.velvalix.app.ui.activity.MainActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * Not part of the plain test run: starts the app by hand with its stand-in gateway.
 *   mvn -q test -Dtest=AppStart
 * Launches SplashActivity, allows its permissions, waits until MainActivity's home tab is filled,
 * prints the visible views with their texts and saves target/screenshots/MainActivity.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {

    @Test
    public void start() throws Exception {
        MainActivity main = AppDriver.start();
        View root = main.getWindow().getDecorView();
        ListView news = main.findViewById(R.id.newsList);
        TableLayout prices = main.findViewById(R.id.priceTable);
        // A count above one means the price table holds more than its first row, so prices have
        // arrived as well as the news.
        AppDriver.idleUntil(() -> news.getCount() > 0 && prices.getChildCount() > 1);

        StringBuilder tree = new StringBuilder("MainActivity, stand-in gateway at " + AppDriver.gateway().url() + "\n");
        dump(root, 0, tree);
        File dir = new File("target/screenshots");
        dir.mkdirs();
        // The bitmap takes the decor view's laid-out size; with NATIVE graphics mode the draw call
        // below paints real pixels into it.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File png = new File(dir, "MainActivity.png");
        try (OutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        tree.append("screenshot: ").append(png.getAbsolutePath()).append('\n');
        System.out.print(tree);
        // The gateway is stopped here, so a later test in the same JVM cannot reuse it.
        AppDriver.gateway().stop();
    }

    /**
     * Walks the view tree depth first, two spaces of indent per level, for example `LinearLayout
     * #priceTable` under its parent with one more indent.
     */
    private static void dump(View v, int depth, StringBuilder sb) {
        // Views that are INVISIBLE or GONE are left out together with all their children.
        if (v.getVisibility() != View.VISIBLE) return;
        sb.append("  ".repeat(depth)).append(v.getClass().getSimpleName());
        if (v.getId() != View.NO_ID) {
            try {
                // Ids created in code rather than in resources have no entry name and throw here;
                // such views are printed without a name.
                sb.append(" #").append(v.getResources().getResourceEntryName(v.getId()));
            } catch (RuntimeException ignored) {
            }
        }
        if (v instanceof TextView) sb.append(" \"").append(((TextView) v).getText()).append('"');
        sb.append('\n');
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) dump(g.getChildAt(i), depth + 1, sb);
        }
    }
}
