/*
 * Exercises the newspaper-covers screen and card sharing on a Robolectric device. A share target
 * registered before each test makes the app's share dialog list a "Mail" app. sharedText picks
 * that app and returns the text of the send intent it started, which each sharing test checks for
 * a title line and a short link built from the fulltime.server property. The second test leaves
 * the covers screen while its request is in flight, then waits for the answer and checks that the
 * grid does not come back.
 */
package com.ixvaro.fulltime.ui.core.fragments;

import static com.ixvaro.fulltime.Jobs.start;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.ResolveInfo;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

import com.ixvaro.fulltime.Jobs;
import com.ixvaro.fulltime.R;
import com.ixvaro.fulltime.networking.GlobalNetQueue;
import com.ixvaro.fulltime.networking.requests.RequestBuilder.URLv2;
import com.ixvaro.fulltime.ui.core.activities.CardDetailActivity;
import com.ixvaro.fulltime.ui.core.activities.DrawerActivity;
import com.ixvaro.fulltime.ui.core.activities.ImageDisplayActivity;
import com.ixvaro.fulltime.widget.application.FullTimeApp;

import java.util.concurrent.atomic.AtomicBoolean;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class CoverJobsTest {

    /** An app on the device that takes shared text, as the share dialog lists them. */
    @Before
    public void aShareTarget() {
        // The package manager shadow returns this entry for text/plain ACTION_SEND queries, and
        // its label is what Jobs.row later finds in the dialog.
        ResolveInfo mail = new ResolveInfo();
        mail.activityInfo = new ActivityInfo();
        mail.activityInfo.packageName = "org.example.mail";
        mail.activityInfo.name = "org.example.mail.Send";
        mail.activityInfo.applicationInfo = new ApplicationInfo();
        mail.activityInfo.applicationInfo.packageName = "org.example.mail";
        mail.activityInfo.applicationInfo.nonLocalizedLabel = "Mail";
        shadowOf(FullTimeApp.instance().getPackageManager())
                .addResolveInfoForIntent(new Intent(Intent.ACTION_SEND).setType("text/plain"), mail);
    }

    /** The covers grid, one cover in the viewer, its full-screen image, then sharing it. */
    @Test
    public void coversGridViewerAndShare() throws Exception {
        Jobs.signedIn("Reader", 1);
        DrawerActivity activity = start();
        Jobs.row((ListView) activity.findViewById(R.id.navigation_drawer), "Newspaper covers").performClick();
        Jobs.waitFor("the covers", () -> Jobs.text(activity.findViewById(R.id.container), "Diario del Balón") != null);
        AbsListView grid = (AbsListView) activity.findViewById(R.id.newspaper_grid);
        assertEquals(4, grid.getCount());
        View cover = Jobs.row(grid, "Diario del Balón");
        // Item clicks need the row's position and adapter id, both read from the view itself.
        int position = grid.getPositionForView(cover);
        grid.performItemClick(cover, position, grid.getItemIdAtPosition(position));

        Jobs.waitFor("the viewer", () -> activity.findViewById(R.id.pager_covers) != null);
        ViewPager pager = (ViewPager) activity.findViewById(R.id.pager_covers);
        Jobs.waitFor("the cover", () -> Jobs.text(pager, "Diario del Balón") != null);
        // The viewer opens on the page of the cover tapped in the grid.
        assertEquals(position, pager.getCurrentItem());
        View page = Jobs.text(pager, "Diario del Balón");
        // Climbs from the title text to the pager's direct child, so the next lookups by id stay
        // within this page rather than a neighbouring page with the same ids.
        while (page.getParent() != pager) {
            page = (View) page.getParent();
        }
        page.findViewById(R.id.partial_cover_mask).performClick();
        // Pops the intent the mask click started; it must name the full-screen image activity.
        Intent image = shadowOf(FullTimeApp.instance()).getNextStartedActivity();
        assertEquals(ImageDisplayActivity.class.getName(), image.getComponent().getClassName());
        assertTrue(image.getStringExtra("imgURL").endsWith("/img/cover_2.png"));

        Jobs.settle(100);  // ButterKnife takes one click a frame
        page.findViewById(R.id.partial_cover_share).performClick();
        // Shared text is the cover name, a newline, then a short link.
        assertTrue(sharedText(activity).startsWith("Diario del Balón\n" + shortLinks()));
    }

    /** The covers grid left (its loader cancelled, then back) before its covers arrive. */
    @Test
    public void coversGridLeftWhileItsCoversLoad() throws Exception {
        Jobs.signedIn("Leaver", 1);
        DrawerActivity activity = start();
        AtomicBoolean answered = new AtomicBoolean();
        // Registered before the drawer click so no covers reply is missed; compareAndSet from
        // false keeps the flag true once any finished request's URL starts with the covers base.
        GlobalNetQueue.get().addRequestFinishedListener(
                request -> answered.compareAndSet(false, request.getUrl().startsWith(URLv2.NewspaperCovers.base)));
        Jobs.row((ListView) activity.findViewById(R.id.navigation_drawer), "Newspaper covers").performClick();
        activity.getSupportFragmentManager().executePendingTransactions();
        // The grid is laid out but its reply has not come yet, so the screen is left below while
        // it is still loading.
        assertTrue(activity.findViewById(R.id.newspaper_grid) != null && !answered.get());

        // Back on the latest dialog cancels the loader, then back on the activity leaves the
        // covers screen.
        ShadowDialog.getLatestDialog().onBackPressed();
        activity.onBackPressed();
        activity.getSupportFragmentManager().executePendingTransactions();
        // Waits for the reply that was in flight, after which the grid must still be absent.
        Jobs.waitFor("the covers' answer", answered::get);
        assertEquals(null, activity.findViewById(R.id.newspaper_grid));
    }

    /** A timeline card opened, then shared outside the app with a short link. */
    @Test
    public void shareACardOutside() throws Exception {
        Jobs.signedIn("Sharer", 1);
        DrawerActivity drawer = start();
        AbsListView timeline = (AbsListView) drawer.findViewById(R.id.timeline_list_view);
        // Waits until the first row is an article card, with a title view, before tapping it at
        // position 0.
        Jobs.waitFor("the timeline", () -> timeline.getChildCount() > 0
                && timeline.getChildAt(0).findViewById(R.id.list_item_timeline_article_title) != null);
        timeline.performItemClick(timeline.getChildAt(0), 0, 0);
        CardDetailActivity card = Jobs.next(drawer, CardDetailActivity.class);
        Jobs.waitFor("the article", () -> card.findViewById(R.id.share_news_to_external_icon) != null);
        String title = ((TextView) card.findViewById(R.id.ft_news_detail_title)).getText().toString();
        card.findViewById(R.id.share_news_to_external_icon).performClick();
        String text = sharedText(card);
        // The shared text is the assertion message, so a failure shows what was shared.
        assertTrue(text, text.startsWith(title + "\n"));
        assertTrue(text, text.contains("\n" + shortLinks()));
    }

    private static String shortLinks() {
        // Built from the fulltime.server system property; if it is unset, the host reads null.
        return "http://" + System.getProperty("fulltime.server") + "/s/";
    }

    /** Picks the share target in the share dialog; the text of the intent sent to it. */
    private static String sharedText(Activity activity) throws Exception {
        // Polls until the latest dialog holds the grid of share targets.
        Jobs.waitFor("the share dialog", () -> ShadowDialog.getLatestDialog() != null
                && ShadowDialog.getLatestDialog().findViewById(R.id.grid_in_dialog) != null);
        Dialog dialog = ShadowDialog.getLatestDialog();
        AbsListView targets = (AbsListView) dialog.findViewById(R.id.grid_in_dialog);
        View mail = Jobs.row(targets, "Mail");
        // Tapping the Mail cell from the registered share target starts the send intent read next.
        targets.performItemClick(mail, targets.getPositionForView(mail), 0);
        Intent sent = shadowOf(activity.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, sent.getAction());
        // The intent goes to the exact activity registered in aShareTarget.
        assertEquals("org.example.mail.Send", sent.getComponent().getClassName());
        return sent.getStringExtra(Intent.EXTRA_TEXT);
    }
}
