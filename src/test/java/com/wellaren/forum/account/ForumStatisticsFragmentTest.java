/*
 * Tests the forum statistics screen. ForumStatisticsActivity is built for a module id, and its
 * fragment fetches that forum's counts from the TestSupport servers and shows them as key=value
 * rows on a card, or shows the empty view instead. The first test also builds a StatisticsCard by
 * hand, after the servers have stopped, to check how a long value is cut. The second test checks
 * that a refusal for the unknown module 9 shows a message, while the refresh run after the servers
 * stopped shows the empty view with no toast.
 */
package com.wellaren.forum.account;

import static com.wellaren.TestSupport.await;
import static com.wellaren.TestSupport.cardTexts;
import static com.wellaren.TestSupport.clickRow;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import com.moi.news2017.R;
import com.wellaren.TestSupport;
import com.wellaren.activity.forum.ForumStatisticsActivity;
import com.wellaren.data.KeyValueItem;

import it.gmariotti.cardslib.library.view.CardViewNative;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class ForumStatisticsFragmentTest {
    private ActivityController<ForumStatisticsActivity> controller;
    private ForumStatisticsActivity activity;

    private void launch(long moduleId) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ForumStatisticsActivity.class);
        // The module id chooses the forum: 1 exists on the test servers and 9 does not.
        intent.putExtra("ARG_MODULE_ID", moduleId);
        controller = Robolectric.buildActivity(ForumStatisticsActivity.class, intent).setup();
        activity = controller.get();
    }

    @After
    public void destroy() {
        controller.destroy();
    }

    @Test
    public void showsTheServersCountsAndToastsAWholeValue() throws Exception {
        TestSupport servers = TestSupport.startServers();
        try {
            launch(1);
            View card = activity.findViewById(R.id.card_statistics_stats);
            await(() -> card.getVisibility() == View.VISIBLE);

            assertEquals(Arrays.asList("Statistics", "Threads=3", "Posts=7", "Members=3", "Active members=2",
                    "Members online=0", "Guests online=1"), cardTexts(card));
            assertEquals(View.GONE, activity.findViewById(R.id.empty).getVisibility());
            clickRow(card, "Posts");
            // Clicking a row is expected to toast that row's full value.
            assertEquals("7", ShadowToast.getTextOfLatestToast());
        } finally {
            servers.stopServers();
        }

        // A value over 20 characters shows its first 19 and "...".
        ForumStatisticsFragment fragment = (ForumStatisticsFragment) activity.getSupportFragmentManager().findFragmentById(android.R.id.content);
        // StatisticsCard is an inner class, so it is created through the fragment instance; it
        // gets one item set by hand, with no server involved.
        ForumStatisticsFragment.StatisticsCard statisticsCard = fragment.new StatisticsCard(activity);
        KeyValueItem item = new KeyValueItem();
        item.key = "Posts";
        // This value has 25 characters, and its first 19 are "1,234,567,890,123,4", so the
        // expected row is that text followed by "...".
        item.value = "1,234,567,890,123,456,789";
        statisticsCard.statsItems = Collections.singletonList(item);
        statisticsCard.w();
        CardViewNative card = activity.findViewById(R.id.card_statistics_stats);
        card.a(statisticsCard);
        assertEquals(Arrays.asList("Statistics", "Posts=1,234,567,890,123,4..."), cardTexts(card));
    }

    @Test
    public void refusalShowsEmptyViewWithMessageAndNoServerShowsItSilently() throws Exception {
        TestSupport servers = TestSupport.startServers();
        try {
            launch(9);
            await(() -> activity.findViewById(R.id.empty).getVisibility() == View.VISIBLE);
            // A refusal from the server comes back as this toast together with the empty view, and
            // the card stays hidden.
            assertEquals("No forum with id 9", ShadowToast.getTextOfLatestToast());
            assertEquals(View.GONE, activity.findViewById(R.id.card_statistics_stats).getVisibility());
        } finally {
            servers.stopServers();
        }

        // The toast record is cleared and the empty view hidden first, so the checks below prove
        // that the refresh made after the servers stopped showed the empty view again and no
        // toast.
        ShadowToast.reset();
        activity.findViewById(R.id.empty).setVisibility(View.GONE);
        shadowOf(activity).clickMenuItem(R.id.menu_refresh);
        await(() -> activity.findViewById(R.id.empty).getVisibility() == View.VISIBLE);
        assertNull(ShadowToast.getLatestToast());
    }
}
