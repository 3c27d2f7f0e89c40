/*
 * Tests the list of the signed-in user's relatives, opened from the Me screen's "more" link. The
 * list is a pull-to-refresh view wrapping a swipe-menu list. The helpers read row names straight
 * from the adapter, read the server's names for the user, and find on-screen rows. A
 * swipe-to-delete helper opens a row's menu and answers the confirmation. The tests cover
 * reloading on pull-down, the empty label, late avatar downloads on reused rows, and deleting a
 * relative from the server, the local database and the home count.
 */
package com.lannoria.fitsleep_nurse_gold.module.family;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.csym.ui.widget.SwipeMenuListView;
import com.fitsleep_nurse.greendao.RelativeTable;
import com.lannoria.fitsleep_nurse_gold.R;
import com.lannoria.fitsleep_nurse_gold.base.MyApplication;
import com.lannoria.fitsleep_nurse_gold.module.me.MeActivity;
import com.lannoria.fitsleep_nurse_gold.module.me.MeTestBase;
import com.lannoria.fitsleep_nurse_gold.view.PullToRefreshSwipeMenuListView;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import stubserver.AppServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class RelativeListActivityTest extends MeTestBase {

    private RelativeListActivity openList(int relatives) {
        MeActivity me = openMe(relatives);
        click(me, R.id.tv_mefriend_more);
        return next(me, RelativeListActivity.class);
    }

    private static PullToRefreshSwipeMenuListView pullList(RelativeListActivity list) {
        return list.findViewById(R.id.mPullSwipeMenuListView);
    }

    /**
     * Names are taken by building each row through the adapter from after the header views to the
     * adapter's count, so rows that are not on screen are included.
     */
    private static List<String> names(RelativeListActivity list) {
        SwipeMenuListView rows = pullList(list).getRefreshableView();
        ListAdapter adapter = rows.getAdapter();
        List<String> out = new ArrayList<>();
        for (int i = rows.getHeaderViewsCount(); i < adapter.getCount(); i++) {
            out.add(((TextView) adapter.getView(i, null, rows).findViewById(R.id.tv_rela_name)).getText().toString());
        }
        return out;
    }

    private List<String> serverNames() {
        List<String> out = new ArrayList<>();
        // The test reads and edits server.relatives under the server's monitor, the same lock held
        // when it removes entries below.
        synchronized (server) {
            for (AppServer.Relative r : server.relatives) {
                if (user.getUserCode().equals(r.userCode)) {
                    out.add(r.careUserName);
                }
            }
        }
        return out;
    }

    private static View row(RelativeListActivity list, int index) {
        SwipeMenuListView rows = pullList(list).getRefreshableView();
        // getChildAt counts only laid-out children, so the adapter position (index plus headers)
        // is shifted by the first visible position.
        return rows.getChildAt(index + rows.getHeaderViewsCount() - rows.getFirstVisiblePosition());
    }

    /** Swipes the row aside, taps its Delete item and answers the confirmation with the button. */
    private static void swipeAndDelete(RelativeListActivity list, int index, int button) {
        ViewGroup row = (ViewGroup) row(list, index);
        // Dragging from x 250 to x 100 at the row's vertical middle slides the row left to show
        // its menu.
        float y = row.getTop() + row.getHeight() / 2f;
        drag(pullList(list).getRefreshableView(), 250, y, 100, y);
        // The row's second child is the menu, and its first item is Delete. The row must be
        // scrolled by exactly that item's width, meaning the menu is fully open.
        View delete = ((ViewGroup) row.getChildAt(1)).getChildAt(0);
        assertTrue(row.getScrollX() > 0 && row.getScrollX() == delete.getWidth());
        assertTrue(delete.performClick());
        ShadowAlertDialog.getLatestAlertDialog().getButton(button).performClick();
    }

    @Test
    public void listShowsRelativesAndPullDownReloads() {
        signInWith("Ann", "Bob");
        RelativeListActivity list = openList(2);
        assertEquals(Arrays.asList("Ann", "Bob"), names(list));
        // With rows present, the empty label is INVISIBLE rather than GONE.
        assertEquals(View.INVISIBLE, list.findViewById(R.id.tv_empty).getVisibility());
        addRelative("Cid", null);
        View ptr = pullList(list);
        // A drag from y 20 to y 400 pulls the list down and starts a reload, which picks up the
        // relative added on the server.
        drag(ptr, 100, 20, 100, 400);
        idleUntil(() -> names(list).size() == 3 && !pullList(list).isRefreshing());
        assertEquals(Arrays.asList("Ann", "Bob", "Cid"), names(list));
        // All of this user's relatives are removed on the server, so the next pull yields an empty
        // list and shows the label.
        synchronized (server) {
            server.relatives.removeIf(r -> user.getUserCode().equals(r.userCode));
        }
        drag(ptr, 100, 20, 100, 400);
        idleUntil(() -> names(list).isEmpty() && !pullList(list).isRefreshing());
        assertEquals(View.VISIBLE, list.findViewById(R.id.tv_empty).getVisibility());

        // A reply other than "0" ends the pull too, so the list can be pulled again.
        AppServer.Api relatives = server.route("/app/userkin/list", req -> AppServer.reply("1", null));
        try {
            drag(ptr, 100, 20, 100, 400);
            assertTrue(pullList(list).isRefreshing());
            idleUntil(() -> !pullList(list).isRefreshing());
        } finally {
            // The original handler is put back even if an assertion fails, so later tests see
            // normal replies.
            server.route("/app/userkin/list", relatives);
        }
    }

    @Test
    public void avatarArrivingAfterItsRowWasReusedStaysOffTheOtherRelative() {
        signInWith("Ann", "Bob", "Cid");
        RelativeListActivity list = openList(3);
        SwipeMenuListView rows = pullList(list).getRefreshableView();
        ListAdapter adapter = rows.getAdapter();
        int first = rows.getHeaderViewsCount();
        // Adapter positions include the header views, so Ann and Cid are at first and first + 2.
        RelativeTable ann = (RelativeTable) adapter.getItem(first), cid = (RelativeTable) adapter.getItem(first + 2);
        String annPhoto = server.newCode("ann") + ".png", cidPhoto = server.newCode("cid") + ".png";
        ann.setUserImg(annPhoto);
        ann.setUserImgUrl(server.storeFile(annPhoto, png(0xFFD02020)));
        cid.setUserImg(cidPhoto);
        cid.setUserImgUrl(server.storeFile(cidPhoto, png(0xFF2050C0)));

        View row = adapter.getView(first, null, rows);      // Ann's photo starts downloading
        adapter.getView(first + 1, row, rows);               // the row is reused for Bob, who has none
        View cidRow = adapter.getView(first + 2, null, rows);
        // The downloaded avatar is cached under img with ".png" added after the stored name.
        File annSaved = new File(new File(list.getCacheDir(), "img"), annPhoto + ".png");
        // Waiting for Ann's file and Cid's blue image gives Ann's late download time to land
        // before the reused row is checked.
        idleUntil(() -> annSaved.exists() && near(centre(cidRow.findViewById(R.id.iv_rela_image)), 0xFF2050C0));
        assertEquals("Bob", text(row, R.id.tv_rela_name));
        // The row now showing Bob must not have taken Ann's red image.
        assertFalse(near(centre((ImageView) row.findViewById(R.id.iv_rela_image)), 0xFFD02020));
    }

    @Test
    public void swipedRelativeIsDeletedEverywhereAfterConfirmation() {
        signInWith("Ann", "Bob");
        RelativeListActivity list = openList(2);
        swipeAndDelete(list, 0, AlertDialog.BUTTON_POSITIVE);
        idleUntil(() -> names(list).equals(Arrays.asList("Bob")));
        assertEquals(Arrays.asList("Bob"), serverNames());
        // The deletion must also leave exactly one row in the local relative table.
        assertEquals(1, MyApplication.getInstance().getDaoSession().getRelativeTableDao().count());
        // The home screen's relative count follows the deletion.
        idleUntil(() -> "1".equals(text(home, R.id.tv_count)));
    }

    @Test
    public void swipeMenuAndRowTapAddressTheirOwnRelative() {
        signInWith("Ann", "Bob", "Cid");
        RelativeListActivity list = openList(3);
        SwipeMenuListView rows = pullList(list).getRefreshableView();
        View cid = row(list, 2);
        // Tapping the third row must open the info screen for Cid, not for a neighbouring row.
        rows.performItemClick(cid, rows.getPositionForView(cid), 2);
        Intent info = shadowOf(list).getNextStartedActivity();
        assertEquals("Cid", info.getStringExtra("careName"));

        // Cancelling leaves Bob in place. The second swipe on the same row then deletes Bob,
        // proving the menu acts on its own row.
        swipeAndDelete(list, 1, AlertDialog.BUTTON_NEGATIVE);
        swipeAndDelete(list, 1, AlertDialog.BUTTON_POSITIVE);
        idleUntil(() -> names(list).equals(Arrays.asList("Ann", "Cid")));
        assertEquals(Arrays.asList("Ann", "Cid"), serverNames());
    }
}
