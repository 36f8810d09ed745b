/*
 * Drives the timeline and card-detail screens under Robolectric against the server that Jobs
 * reaches. Each test signs a user in with Jobs.signedIn, starts the drawer activity and then polls
 * with Jobs.waitFor until the screen reaches an expected state. The timeline tests read card
 * identifiers straight from the TimelineAdapter through cards, and shows compares them as a set,
 * so neither the order on screen nor duplicates matter. The card tests open a card by clicking its
 * timeline row (openCard) or by building CardDetailActivity from an intent, then find the
 * article's fragment view with page. pick switches the timeline's filter through the action bar
 * spinner.
 */
package com.ixvaro.fulltime.ui.core.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Spinner;

import com.ixvaro.fulltime.Jobs;
import com.ixvaro.fulltime.R;
import com.ixvaro.fulltime.model.core.Card;
import com.ixvaro.fulltime.ui.core.activities.CardDetailActivity;
import com.ixvaro.fulltime.ui.core.activities.DrawerActivity;
import com.ixvaro.fulltime.ui.core.activities.ImageDisplayActivity;
import com.ixvaro.fulltime.ui.core.adapters.TimelineAdapter;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class TimelineJobsTest {

    @Test
    public void timelineOverallTopTeamAndCompetition() throws Exception {
        Jobs.signedIn("Tim Line", 1, 3);
        DrawerActivity activity = Jobs.start();
        // With no filter picked the timeline must hold exactly these eight cards. Each later pick
        // must replace the whole set, because shows compares for equality and a leftover card
        // would keep the wait from ending.
        shows(activity, 1, 6, 7, 8, 9, 12, 13, 14);
        pick(activity, R.id.teams_menu, "Top news");
        shows(activity, 1, 6, 8, 9);
        pick(activity, R.id.teams_menu, "Northgate Rovers");
        shows(activity, 1, 9, 14);
        pick(activity, R.id.teams_menu, "Bundesstaat Liga");
        shows(activity, 6, 7, 8, 12, 13);
    }

    @Test
    public void timelineNextPageOnScroll() throws Exception {
        Jobs.signedIn("Page Turner", 1, 1, 2, 3, 4);
        DrawerActivity activity = Jobs.start();
        ListView list = (ListView) activity.findViewById(R.id.timeline_list_view);
        // The first page holds 20 cards. Card 21 only arrives after the list is moved to its last
        // row, position 19, which makes the adapter ask for the next page.
        Jobs.waitFor("the first page", () -> cards(activity).size() == 20);
        assertFalse(cards(activity).contains(21L));
        list.setSelection(19);
        Jobs.waitFor("the next page", () -> cards(activity).size() == 21);
        assertTrue(cards(activity).contains(21L));
        // Once the one-card second page has settled, the adapter's page counter is read twice, a
        // second apart. Equal values show that reaching the end stops further page requests while
        // the list stays at the bottom.
        Jobs.settle(1500);
        int page = ((TimelineAdapter) list.getAdapter()).mPage;
        Jobs.settle(1000);
        assertEquals("pages asked after the end", page, ((TimelineAdapter) list.getAdapter()).mPage);
    }

    @Test
    public void cardArticleAndRelatedSources() throws Exception {
        Jobs.signedIn("Card Reader", 1);
        // The expected article and its related articles come from the server itself, so the
        // assertions follow whatever data it serves rather than fixed text.
        JSONObject article = Jobs.call("GET", "cards/1", null, null).getJSONObject("main_article");
        JSONArray related = Jobs.call("GET", "cards/1/related_articles", null, null).getJSONArray("articles");
        CardDetailActivity detail = openCard(Jobs.start(), article.getString("title"));
        View page = page(detail, article.getString("title"));
        assertNotNull(Jobs.text(page, article.getString("source_name")));

        // The click sits inside the wait, so it is repeated on every poll until some dialog
        // exists.
        Jobs.waitFor("the other sources", () -> {
            page.findViewById(R.id.ft_other_sources_link).performClick();
            return ShadowDialog.getLatestDialog() != null;
        });
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The title carries the count of related articles; with three of them it reads "Related
        // articles (3)".
        assertEquals("Related articles (" + related.length() + ")", shadowOf(dialog).getTitle());
        ListView sources = (ListView) dialog.findViewById(R.id.list_in_dialog);
        for (int i = 0; i < related.length(); i++) {
            assertNotNull(Jobs.row(sources, related.getJSONObject(i).getString("source_name")));
        }
        View first = Jobs.row(sources, related.getJSONObject(0).getString("title"));
        // Tapping the first source must hand its URL to a browser as an ACTION_VIEW intent, taken
        // from the application's queue of started activities.
        sources.performItemClick(first, sources.getPositionForView(first), 0);
        Intent browser = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals(related.getJSONObject(0).getString("url"), browser.getDataString());
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)  // pictures decoded as Android does, a page's bytes not
    public void photoFullScreen() throws Exception {
        Jobs.signedIn("Photo Viewer", 1);
        JSONObject article = Jobs.call("GET", "cards/1", null, null).getJSONObject("main_article");
        String title = article.getString("title");
        CardDetailActivity detail = openCard(Jobs.start(), title);
        page(detail, title).findViewById(R.id.view_news_detail_photo_icon).performClick();
        ImageDisplayActivity viewer = Jobs.next(detail, ImageDisplayActivity.class);
        // The viewer loads the picture in the background, and its loading view going to GONE marks
        // the end of that load.
        Jobs.waitFor("the photo", () -> viewer.findViewById(R.id.loading_image).getVisibility() == View.GONE);
        Bitmap photo = ((BitmapDrawable) ((ImageView) viewer.findViewById(R.id.photo_detail)).getDrawable()).getBitmap();
        assertEquals(64, photo.getWidth()); // the server's picture for the article

        // A link that serves a page and not a picture ends in the viewer's error.
        Jobs.settle(200);  // the viewer's one download thread ends
        // A second viewer is built directly, with the article's page URL as imgURL, so the bytes
        // it downloads are not a picture.
        Robolectric.buildActivity(ImageDisplayActivity.class, new Intent(RuntimeEnvironment.getApplication(),
                ImageDisplayActivity.class).putExtra("imgURL", article.getString("url"))).setup();
        Jobs.waitFor("the error", () -> "I AM ERROR".equals(ShadowToast.getTextOfLatestToast()));
    }

    /** A card about no team or competition the user follows is named after its first team. */
    @Test
    public void cardOfNoFollowedTeamNamesItsFirstTeam() throws Exception {
        Jobs.signedIn("Away Fan", 5);  // card 2 is about teams 2 and 3 and competition 1
        JSONObject article = Jobs.call("GET", "cards/2", null, null).getJSONObject("main_article");
        // The card is opened straight from an intent for card 2 and its article id, without
        // passing through the timeline.
        CardDetailActivity detail = Robolectric.buildActivity(CardDetailActivity.class, CardDetailActivity.Initializer
                .intentForCardWithArticle(RuntimeEnvironment.getApplication(), 2, article.getLong("id"))).setup().get();
        // The page must show the card's first team by name.
        assertNotNull(Jobs.text(page(detail, article.getString("title")), "Kingsbridge City"));
    }

    /** Picks the row showing label in the action bar spinner of menuItem. */
    static void pick(Activity activity, int menuItem, String label) {
        // The spinner lives inside the action view of the options menu item, not in the activity
        // layout.
        Spinner spinner = (Spinner) shadowOf(activity).getOptionsMenu().findItem(menuItem).getActionView()
                .findViewById(R.id.category_spinner);
        for (int i = 0; i < spinner.getCount(); i++) {
            // Each row is built with getDropDownView and searched for the label, so the match uses
            // the text a user would see. setSelection with false selects the row without
            // animating.
            if (Jobs.text(spinner.getAdapter().getDropDownView(i, null, spinner), label) != null) {
                spinner.setSelection(i, false);
                return;
            }
        }
        // The test stops here when no row carries the label, instead of going on with the old
        // filter.
        fail("no " + label + " in the spinner");
    }

    /**
     * Returns an empty set while the list has no adapter yet, so waits can poll before the
     * timeline has loaded.
     */
    private static Set<Long> cards(Activity activity) {
        Set<Long> ids = new HashSet<>();
        TimelineAdapter adapter = (TimelineAdapter) ((ListView) activity.findViewById(R.id.timeline_list_view)).getAdapter();
        for (Card card : adapter == null ? new ArrayList<Card>() : adapter.getCards()) {
            ids.add(card.identifier);
        }
        return ids;
    }

    /**
     * Waits until the timeline holds exactly these ids, no more and no fewer.
     */
    private static void shows(Activity activity, long... cardIds) throws Exception {
        Set<Long> expected = new HashSet<>();
        for (long id : cardIds) {
            expected.add(id);
        }
        Jobs.waitFor("cards " + expected, () -> cards(activity).equals(expected));
    }

    private static CardDetailActivity openCard(DrawerActivity activity, String title) throws Exception {
        ListView list = (ListView) activity.findViewById(R.id.timeline_list_view);
        // Needs both an adapter and at least one card before searching for the row, since Jobs.row
        // runs over the list's current rows.
        Jobs.waitFor("the timeline", () -> list.getAdapter() != null && !cards(activity).isEmpty());
        View row = Jobs.row(list, title);
        list.performItemClick(row, list.getPositionForView(row), 0);
        // Takes the CardDetailActivity that the row click queued.
        return Jobs.next(activity, CardDetailActivity.class);
    }

    /** The article page that shows title. */
    private static View page(CardDetailActivity detail, String title) throws Exception {
        // A one-element array lets the lambda hand the found view back out. Each poll scans every
        // fragment, skipping null entries and fragments without a view, and the last fragment
        // showing the title wins.
        View[] page = new View[1];
        Jobs.waitFor("the article " + title, () -> {
            for (Fragment fragment : detail.getSupportFragmentManager().getFragments()) {
                if (fragment != null && fragment.getView() != null && Jobs.text(fragment.getView(), title) != null) {
                    page[0] = fragment.getView();
                }
            }
            return page[0] != null;
        });
        return page[0];
    }
}
