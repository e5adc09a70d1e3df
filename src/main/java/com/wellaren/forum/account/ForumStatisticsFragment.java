/*
 * Shows one forum module's statistics as a list card, loaded in the background and reloaded on
 * demand. onActivityCreated reads the module id, looks up its forum session, hides both the card
 * and the empty-state text, and starts a StatisticsLoadTask. The task shows the progress bar,
 * connects the session if needed, and fetches the statistics. It then turns each present figure
 * into a key/value row, shows either the filled StatisticsCard or the empty view, and fades the
 * progress bar out. The refresh menu item and a returning activity with request code 111 rerun the
 * same task, and the theme's "DARK" background setting picks dark or light layouts throughout.
 */
package com.wellaren.forum.account;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.wellaren.context.ApplicationContext;
import com.wellaren.data.KeyValueItem;
import com.wellaren.data.forum.ForumSession;
import com.wellaren.data.forum.ForumStatistics;
import com.wellaren.service.forum.ForumResponse;
import com.wellaren.task.BackgroundTask;
import com.wellaren.util.ColorUtils;
import com.wellaren.util.ExceptionLogger;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.request.ImageRequestBuilder;
import com.moi.news2017.R;

import it.gmariotti.cardslib.library.a.b_2;
import it.gmariotti.cardslib.library.a.i;
import it.gmariotti.cardslib.library.prototypes.a_2;
import it.gmariotti.cardslib.library.view.CardViewNative;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

public final class ForumStatisticsFragment extends Fragment {

    private CardViewNative statsCard;
    private TextView emptyView;

    /**
     * Looked up once in onActivityCreated; fetchStatistics checks its connection on every load to
     * decide whether to connect first.
     */
    private ForumSession forumSession;

    /**
     * Most recent load; the refresh item uses its status to avoid starting a second load while one
     * is still running.
     */
    private StatisticsLoadTask loadTask;

    protected ApplicationContext appContext;
    protected long moduleId;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
        // Cached here because the view, menu and card code all read theme settings and the session
        // store from it.
        appContext = (ApplicationContext) getActivity().getApplicationContext();
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Exact string match, so any value other than "DARK" falls back to the light layout.
        if (appContext.appSettings.theme.PrimaryBgColor.equals("DARK")) {
            return inflater.inflate(R.layout.forum_statistics_dark, null);
        } else {
            return inflater.inflate(R.layout.forum_statistics_light, null);
        }
    }

    @Override
    public final void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Bundle.getLong returns 0 when the argument is absent, so the fragment expects its
        // creator to supply the module id.
        moduleId = getArguments().getLong("ARG_MODULE_ID");
        forumSession = appContext.forumSessionStore.getForumSession(moduleId);

        // Both views are looked up through the activity and start hidden, so nothing shows until
        // the first load settles which one to display.
        statsCard = (CardViewNative) getActivity().findViewById(R.id.card_statistics_stats);
        statsCard.setVisibility(View.GONE);
        emptyView = (TextView) getActivity().findViewById(R.id.empty);
        emptyView.setVisibility(View.GONE);

        // Load data
        loadTask = new StatisticsLoadTask();
        // Unlike the refresh item, this starts a load without checking whether one is already
        // running.
        loadTask.execute();

    }

    @Override
    public final void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        inflater.inflate(R.menu.forum_statistics_option_menu, menu);
        try {
            MenuItem refreshItem = menu.findItem(R.id.menu_refresh);
            // Picks an icon that contrasts with the action bar color, white or black. If the color
            // string does not parse, the exception is logged and the icon from the menu resource
            // stays.
            int color = ColorUtils.getContrastColor(Color.parseColor(appContext.appSettings.theme.ActionBarBgColor));
            if (color == Color.WHITE) {
                refreshItem.setIcon(R.drawable.ic_refresh_white_24dp);
            } else {
                refreshItem.setIcon(R.drawable.ic_refresh_black_24dp);
            }
        } catch (Exception ex) {
            ExceptionLogger.log(ex);
        }
    }

    @Override
    public final boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.menu_refresh:
                // A new load starts only when none exists or the last one has finished, so
                // repeated taps during a load are ignored.
                if (loadTask == null || loadTask.status == BackgroundTask.Status.FINISHED) {
                    loadTask = new StatisticsLoadTask();
                    loadTask.execute();
                }
                break;
        }
        // Returns the superclass result even for the handled refresh item.
        return super.onOptionsItemSelected(item);
    }

    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 111 reloads the statistics without checking the current task.
        if (requestCode == 111) {
            // Load data
            loadTask = new StatisticsLoadTask();
            loadTask.execute();
        }
    }

    /**
     * Hides the progress bar once its fade-out animation ends, so it does not stay visible after
     * the fade completes.
     */
    final class ProgressHideListener implements Animation.AnimationListener {

        private ProgressBar progressBar;

        public ProgressHideListener(ProgressBar progressBar) {
            this.progressBar = progressBar;
        }

        @Override
        public void onAnimationEnd(Animation animation) {
            this.progressBar.setVisibility(View.GONE);
        }

        @Override
        public void onAnimationRepeat(Animation animation) {
            // Do Nothing
        }

        @Override
        public void onAnimationStart(Animation animation) {
            // Do Nothing
        }

    }

    /**
     * statsItems must be assigned before c() builds the rows; the load task sets it right after
     * construction.
     */
    public final class StatisticsCard extends a_2 {

        private List<a_2.c_2> cardRows;
        List<KeyValueItem> statsItems;

        public StatisticsCard(Context context) {
            super(context);
        }

        @Override
        protected final i a() {
            // The header title is the localized "statistics" string; iconUrl stays as the header
            // leaves it.
            StatisticsCardHeader header = new StatisticsCardHeader(v);
            header.A = getString(R.string.statistics);
            return header;
        }

        @Override
        protected final void b() {
            a(false);
        }

        @Override
        protected final List<a_2.c_2> c() {
            // One row per item, in list order, each with the same grey list icon; cardRows is
            // rebuilt on every call.
            cardRows = new ArrayList<a_2.c_2>();
            for (KeyValueItem item : statsItems) {
                StatisticsRow row = new StatisticsRow(this);
                row.label = item.key;
                row.value = item.value;
                row.iconRes = R.drawable.ic_view_list_grey600_18dp;
                cardRows.add(row);
            }

            return cardRows;
        }

        @Override
        public final View a(a_2.c_2 cardRow, View view) {
            TextView label = (TextView) view.findViewById(R.id.row_label);
            TextView value = (TextView) view.findViewById(R.id.row_value);
            ImageView icon = (ImageView) view.findViewById(R.id.icon);

            //Retrieve row
            StatisticsRow mainRow = (StatisticsRow) cardRow;

            //Label
            label.setText(mainRow.label);
            // Values longer than 20 characters are cut to their first 19 plus "...". A
            // 21-character value shows as 22 characters, while a value of exactly 20 is shown
            // whole. The row's click toast still shows the full value.
            if (mainRow.value.length() > 20)
                value.setText(mainRow.value.substring(0, 19) + "...");
            else
                value.setText(mainRow.value);
            icon.setImageResource(mainRow.iconRes);
            // Tints every row icon with one fixed ARGB color at alpha 200 of 255, whatever the
            // theme.
            icon.setColorFilter(Color.argb(200, 60, 178, 239));
            return view;
        }

        @Override
        public final int d() {
            // Row layout follows the same "DARK" theme test as the fragment's own layout.
            if (appContext.appSettings.theme.PrimaryBgColor.equals("DARK")) {
                return R.layout.forum_statistics_cardwithlist_item_dark;
            } else {
                return R.layout.forum_statistics_cardwithlist_item_light;
            }
        }

        public final class StatisticsCardHeader extends i {

            public String iconUrl;

            public StatisticsCardHeader(Context context) {
                super(context, R.layout.forum_statistics_cardwithlist_header_info);
            }

            @Override
            public final void a(View view) {
                if (view != null) {
                    //Retrieve ImageView
                    SimpleDraweeView icon = (SimpleDraweeView) view.findViewById(R.id.card_header_ico);
                    if (icon != null) {
                        // The header icon is shown only when iconUrl is non-empty and is parsed
                        // as an image URI; otherwise it is hidden.
                        if (TextUtils.isEmpty(iconUrl)) {
                            icon.setVisibility(View.GONE);
                        } else {
                            try {
                                // Any exception from parsing the URI or building the request is
                                // logged and leaves the icon as it was; passing the old controller
                                // lets the view reuse it.
                                icon.setController(Fresco.newDraweeControllerBuilder()
                                        .setImageRequest(ImageRequestBuilder.newBuilderWithSource(Uri.parse(iconUrl)).build())
                                        .setAutoPlayAnimations(false)
                                        .setOldController(icon.getController())
                                        .build());
                            } catch (Exception ex) {
                                ExceptionLogger.log(ex);
                            }
                        }
                    }

                    //Retrieve Text
                    TextView title = (TextView) view.findViewById(R.id.card_header_title);
                    if (title != null) {
                        title.setText(super.A);

                        // Title text color follows the theme, taken from the application
                        // resources.
                        if (appContext.appSettings.theme.PrimaryBgColor.equals("DARK")) {
                            title.setTextColor(appContext.getResources().getColor(R.color.theme_dark_title));
                        } else {
                            title.setTextColor(appContext.getResources().getColor(R.color.theme_light_title));
                        }
                    }
                }
            }

        }

        public final class StatisticsRow extends a_2.a_3 {
            public String label;
            public String value;
            public int iconRes;

            public StatisticsRow(b_2 card) {
                super(card);
                // Tapping a row shows its full, untruncated value in a long toast.
                a(new a_2.d_2() {
                    @Override
                    public void a(a_2.c_2 cardRow) {
                        StatisticsRow rowItem = (StatisticsRow) cardRow;
                        Toast.makeText(appContext, rowItem.value, Toast.LENGTH_LONG).show();
                    }
                });
            }
        }
    }

    private final class StatisticsLoadTask extends BackgroundTask {

        @Override
        protected final void onPostExecute(Object result) {
            ForumResponse<ForumStatistics> response = (ForumResponse<ForumStatistics>) result;
            // Checked because the fragment may have been detached while the fetch ran; getString
            // and the view lookups below need an attached fragment.
            if (isAdded()) {

                if (response != null && response.success && response.data != null) {
                    // Default-locale DecimalFormat adds grouping, so in an English locale 1234567
                    // becomes "1,234,567".
                    DecimalFormat df = new DecimalFormat();

                    List<KeyValueItem> items = new ArrayList<KeyValueItem>();
                    // Each figure becomes a row only when the server sent it. Row order is fixed:
                    // threads, posts, members, active members, online, guests online.
                    if (response.data.totalThreads != null) {
                        KeyValueItem item = new KeyValueItem();
                        item.key = getString(R.string.total_threads);
                        item.value = df.format(response.data.totalThreads);
                        items.add(item);
                    }
                    if (response.data.totalPosts != null) {
                        KeyValueItem item = new KeyValueItem();
                        item.key = getString(R.string.total_posts);
                        item.value = df.format(response.data.totalPosts);
                        items.add(item);
                    }
                    if (response.data.totalMembers != null) {
                        KeyValueItem item = new KeyValueItem();
                        item.key = getString(R.string.total_members);
                        item.value = df.format(response.data.totalMembers);
                        items.add(item);
                    }
                    if (response.data.activeMembers != null) {
                        KeyValueItem item = new KeyValueItem();
                        item.key = getString(R.string.active_members);
                        item.value = df.format(response.data.activeMembers);
                        items.add(item);
                    }
                    if (response.data.totalOnline != null) {
                        KeyValueItem item = new KeyValueItem();
                        item.key = getString(R.string.total_online);
                        item.value = df.format(response.data.totalOnline);
                        items.add(item);
                    }
                    if (response.data.guestOnline != null) {
                        KeyValueItem item = new KeyValueItem();
                        item.key = getString(R.string.guest_online);
                        item.value = df.format(response.data.guestOnline);
                        items.add(item);
                    }
                    // A successful response with no figures at all is treated like a failure for
                    // display: the card is hidden and the empty view is shown.
                    if (items.size() > 0) {
                        StatisticsCard forumStatsCard = new StatisticsCard(appContext);
                        forumStatsCard.statsItems = items;
                        forumStatsCard.w();
                        // The first load installs the card on the view; later loads hand the new
                        // card to the existing view instead.
                        if (statsCard.getCard() == null) {
                            statsCard.setCard(forumStatsCard);
                        } else {
                            statsCard.a(forumStatsCard);
                        }

                        statsCard.setVisibility(View.VISIBLE);
                        emptyView.setVisibility(View.GONE);
                    } else {
                        statsCard.setVisibility(View.GONE);
                        emptyView.setVisibility(View.VISIBLE);
                    }
                } else {
                    statsCard.setVisibility(View.GONE);
                    emptyView.setVisibility(View.VISIBLE);
                    // The server message is toasted only when non-empty. A null response, from a
                    // failed fetch, just shows the empty view.
                    if (response != null && response.message != null && response.message.length() > 0) {
                        Toast.makeText(getActivity(), response.message, Toast.LENGTH_LONG).show();
                    }
                }

                // Runs on every attached completion, success or not, so the progress bar shown by
                // onPreExecute is always faded out. A missing progress view ends up in the catch
                // and is logged.
                try {
                    if (getView() != null) {
                        ProgressBar progressBar = (ProgressBar) getView().findViewById(R.id.progress);
                        Animation animationHide = AnimationUtils.loadAnimation(getActivity(), R.anim.fade_out_fast);
                        animationHide.setAnimationListener(new ProgressHideListener(progressBar));
                        progressBar.startAnimation(animationHide);
                    }
                } catch (Exception ex) {
                    ExceptionLogger.log(ex);
                }
            }
        }

        @Override
        protected final Object doInBackground() {
            // The result is typed as Object; onPostExecute casts it back to the statistics
            // response.
            return fetchStatistics();
        }

        @Override
        protected final void onCancelled() {
        }

        @Override
        protected final void onPreExecute() {
            try {
                // If the view or progress bar is not there yet, the exception is logged and the
                // load goes ahead without a visible indicator.
                ProgressBar progress = (ProgressBar) getView().findViewById(R.id.progress);
                progress.setVisibility(View.VISIBLE);
            } catch (Exception ex) {
                ExceptionLogger.log(ex);
            }
        }

        private ForumResponse<ForumStatistics> fetchStatistics() {
            ForumResponse<ForumStatistics> response = null;
            try {
                // Connect first when the forum session has no connection yet
                if (forumSession.connection == null) {
                    appContext.forumSessionStore.connect(moduleId);
                }

                response = appContext.forumSessionStore.getStatistics(moduleId);
            } catch (Exception ex) {
                ExceptionLogger.log(ex);
            }
            return response;
        }

    }
    
}
