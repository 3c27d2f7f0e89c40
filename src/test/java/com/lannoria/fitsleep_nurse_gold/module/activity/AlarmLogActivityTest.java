package com.lannoria.fitsleep_nurse_gold.module.activity;

import android.support.v7.widget.RecyclerView;

import com.lannoria.fitsleep_nurse_gold.R;

import org.junit.Test;

import static org.junit.Assert.assertEquals;

/**
 * Opens a relative's alarm log from home through the daily button and the real-time screen, and
 * checks the paged list. The expected counts show that events of type off are left out and that
 * the first page covers ten events. A failed page request shows net_bad, and the same page is
 * asked for again on the next scroll.
 */
public class AlarmLogActivityTest extends HomeTestBase {

    /** The alarm log of a relative whose monitor has these events, opened from home through real-time. */
    private AlarmLogActivity openLog(String... events) {
        signedIn();
        // Events are listed newest first, and each gets a date one day earlier than the one
        // before.
        relative("Dad", monitor("online", "82", new int[]{66}, new int[]{16}, events));
        HomeActivity home = home(1);
        click(home, R.id.tv_daily);
        RealTimeActivity real = next(home, RealTimeActivity.class);
        click(real, R.id.tv_alarm_log);
        AlarmLogActivity log = next(real, AlarmLogActivity.class);
        return log;
    }

    @Test
    public void pagesThroughEventsWithoutOffThenSaysNoMore() {
        // Worked count: the first ten events hold one off, so 9 rows show. The remaining three
        // hold another, so 2 more make 11. A third scroll finds nothing and shows end_data.
        AlarmLogActivity log = openLog("slowHeart", "off", "overBreath", "slowBreath", "overHeart", "stopBreath",
                "exception", "slowHeart", "slowSinusRhythm", "overHeart", "off", "slowHeart", "overBreath");
        RecyclerView list = log.findViewById(R.id.recycler_view);
        idleUntil(() -> list.getAdapter().getItemCount() == 9);
        list.scrollBy(0, 5000);
        idleUntil(() -> list.getAdapter().getItemCount() == 11);
        list.scrollBy(0, 5000);
        idleUntil(() -> log.getString(R.string.end_data).equals(lastToast()));
        assertEquals(11, list.getAdapter().getItemCount());

        click(log, R.id.ib_question);
        next(log, ExceptionDescriptionActivity.class);
    }

    @Test
    public void pageThatFailedIsAskedForAgainOnTheNextScroll() {
        // With no off events, the first page of ten shows 10 rows and the remaining two bring the
        // list to 12.
        AlarmLogActivity log = openLog("slowHeart", "overBreath", "slowBreath", "overHeart", "stopBreath",
                "exception", "slowHeart", "slowSinusRhythm", "overHeart", "slowHeart", "overBreath", "overHeart");
        RecyclerView list = log.findViewById(R.id.recycler_view);
        idleUntil(() -> list.getAdapter().getItemCount() == 10);
        // Cutting off the warn-list path makes only the second page fail; the finally restores it
        // so later tests see the server as before.
        server.cutOff.add("/app/userkin/warnlist");
        try {
            list.scrollBy(0, 5000);
            idleUntil(() -> log.getString(R.string.net_bad).equals(lastToast()));
        } finally {
            server.cutOff.remove("/app/userkin/warnlist");
        }
        // A small scroll back and a scroll down again trigger a new load; reaching 12 proves the
        // failed page was requested again rather than skipped.
        list.scrollBy(0, -100);
        list.scrollBy(0, 5000);
        idleUntil(() -> list.getAdapter().getItemCount() == 12);
    }
}
