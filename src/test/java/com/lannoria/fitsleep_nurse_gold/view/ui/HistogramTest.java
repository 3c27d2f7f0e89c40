package com.lannoria.fitsleep_nurse_gold.view.ui;

import android.graphics.Bitmap;
import android.graphics.Color;

import com.lannoria.fitsleep_nurse_gold.module.activity.HomeTestBase;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;

/** Bar lengths against the grid lines 40%, 60%, 80%, 100%, drawn into a bitmap. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class HistogramTest extends HomeTestBase {

    @Test
    public void barEndsOnTheGridScale() {
        int[] values = {20, 40, 50, 60, 70, 80, 100};
        List<HisData> rows = new ArrayList<>();
        for (int v : values) {
            HisData d = new HisData();
            d.setValue(v);
            d.setDay(1);
            d.setWeek("Sun");
            rows.add(d);
        }
        Histogram chart = new Histogram(RuntimeEnvironment.getApplication());
        chart.setHisDatas(rows);
        // 1000 x 750: labels 100 wide, 40% line at 190, then one line every 240 (430, 670, 910).
        Bitmap b = render(chart, 1000, 750);
        float[] ends = {145, 190, 310, 430, 550, 670, 910};
        for (int i = 0; i < values.length; i++) {
            assertEquals("value " + values[i], ends[i], end(b, 50 + i * 100), 3);
        }

        // Over 100 the bar stops at the last line, in a chart of one row.
        HisData over = new HisData();
        over.setValue(150);
        over.setDay(1);
        over.setWeek("Sun");
        chart = new Histogram(RuntimeEnvironment.getApplication());
        chart.setHisDatas(List.of(over));
        assertEquals(910, end(render(chart, 1000, 750), 350), 3);
    }

    /** One past the last coloured pixel of the row through y. */
    private static int end(Bitmap b, int y) {
        int end = 0;
        for (int x = 100; x < b.getWidth(); x++) {
            int p = b.getPixel(x, y);
            if (Color.red(p) != Color.green(p) || Color.green(p) != Color.blue(p)) {
                end = x + 1;
            }
        }
        return end;
    }
}
