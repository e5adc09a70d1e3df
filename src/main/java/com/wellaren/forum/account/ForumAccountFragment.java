/*
 * Shows a forum account screen made of two list cards: an account card whose rows depend on
 * sign-in state (sign in, sign up, messages, conversations, profile, sign out) and a forum card
 * (people, statistics). onActivityCreated takes the session for the module id from the shared
 * session store, hides both card views and starts LoadCardsTask, which loads a missing config or
 * user, then builds both card models, shows them, rebuilds the options menu and fades out the
 * progress bar. Each row carries a string key that a click listener maps to an activity launch
 * carrying the module id. The refresh item and result code 111 rerun the load, and the search view
 * opens a search activity with the submitted query.
 */
package com.wellaren.forum.account;

import android.app.AlertDialog;
import android.app.SearchManager;
import android.app.SearchableInfo;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.widget.SearchView;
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

import com.wellaren.activity.MainActivity;
import com.wellaren.activity.forum.ForumConversationActivity;
import com.wellaren.activity.forum.ForumMessageActivity;
import com.wellaren.activity.forum.ForumPeopleActivity;
import com.wellaren.activity.forum.ForumProfileActivity;
import com.wellaren.activity.forum.ForumSearchActivity;
import com.wellaren.activity.forum.ForumSettingsActivity;
import com.wellaren.activity.forum.ForumSignInActivity;
import com.wellaren.activity.forum.ForumSignUpActivity;
import com.wellaren.activity.forum.ForumStatisticsActivity;
import com.wellaren.context.ApplicationContext;
import com.wellaren.data.forum.ForumSession;
import com.wellaren.fragment.BaseFragment;
import com.wellaren.manager.ForumSessionStore;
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

import java.util.ArrayList;
import java.util.List;

public final class ForumAccountFragment extends BaseFragment
        implements SearchView.OnCloseListener, SearchView.OnQueryTextListener {

    /**
     * Read from the "ARG_MODULE_ID" argument and passed to every activity launched from this
     * screen and to the session store's load and sign-out calls.
     */
    protected long moduleId;
    /**
     * Card builders and click handlers read this session when they run, so rows reflect its
     * sign-in state at build time, not at screen creation.
     */
    private ForumSession forumSession;
    /**
     * Latest load task; the refresh item checks its status so taps during a running load start
     * nothing.
     */
    private LoadCardsTask loadTask;
    /**
     * Reassigned on each menu creation; onQueryTextSubmit collapses it after launching a search.
     */
    protected MenuItem searchMenuItem = null;
    private SearchView searchView;
    /**
     * Application object cast to ApplicationContext; it supplies the config manager, session store
     * and preferences and is the context for every Intent here.
     */
    protected ApplicationContext app;

    /**
     * Both card views are looked up in the activity layout and stay hidden until the first load
     * finishes.
     */
    private CardViewNative accountCard;
    private CardViewNative forumCard;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without this the fragment's onCreateOptionsMenu and onOptionsItemSelected are not
        // called.
        setHasOptionsMenu(true);
        // The cast throws ClassCastException unless the app's Application class is
        // ApplicationContext.
        this.app = (ApplicationContext) getActivity().getApplicationContext();
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Exact, case-sensitive match: any value other than "DARK" selects the light layout.
        if (app.configManager.config.PrimaryBgColor.equals("DARK")) {
            return inflater.inflate(R.layout.forum_account_dark, null);
        } else {
            return inflater.inflate(R.layout.forum_account_light, null);
        }
    }

    @Override
    public final void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Bundle.getLong returns 0 when the key is absent.
        moduleId = getArguments().getLong("ARG_MODULE_ID");
        forumSession = app.forumSessionStore.getForumSession(moduleId);

        // Looked up through the activity rather than the fragment view, so these ids must resolve
        // uniquely in the activity's hierarchy.
        accountCard = (CardViewNative) getActivity().findViewById(R.id.card_account);
        // Hidden so empty cards don't show before data arrives; LoadCardsTask.onPostExecute makes
        // both visible.
        accountCard.setVisibility(View.GONE);
        forumCard = (CardViewNative) getActivity().findViewById(R.id.card_forum);
        forumCard.setVisibility(View.GONE);

        loadTask = new LoadCardsTask();
        loadTask.execute();
    }

    @Override
    public final void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        inflater.inflate(R.menu.forum_browse_option_menu, menu);
        // Any exception in menu setup is logged and the menu keeps whatever state it reached.
        try {
            MenuItem refreshItem = menu.findItem(R.id.menu_refresh);
            searchMenuItem = menu.findItem(R.id.menu_search);

            // Search appears only when guests may search or the user is signed in, and only inside
            // MainActivity; a guest with guest search off sees no search item. LoadCardsTask
            // invalidates the menu after loading, so this test reruns with the loaded user.
            if ((forumSession.isGuestSearchEnabled() || forumSession.isSignedIn()) && (getActivity() instanceof MainActivity)) {
                searchMenuItem.setVisible(true);
                searchView = (SearchView) searchMenuItem.getActionView();

                try {
                    searchView.setIconifiedByDefault(true);
                    searchView.setQueryHint(getString(R.string.search_hint));

                    // If the service is unavailable, no searchable info is set but the listeners
                    // below are still attached.
                    SearchManager searchManager = (SearchManager) this.app.getSystemService(Context.SEARCH_SERVICE);
                    if (searchManager != null) {
                        SearchableInfo info = searchManager.getSearchableInfo(getActivity().getComponentName());
                        searchView.setSearchableInfo(info);
                    }

                    // Submit and close events come back to this fragment's onQueryTextSubmit and
                    // onClose.
                    searchView.setOnQueryTextListener(this);
                    searchView.setOnCloseListener(this);
                } catch (Exception ex) {
                    ExceptionLogger.log(ex);
                }
                // Picks white or black icons from the contrast color of the action bar background;
                // an unparseable color string makes Color.parseColor throw, which the outer catch
                // logs, leaving the default icons.
                if (ColorUtils.getContrastColor(Color.parseColor(app.configManager.config.ActionBarBgColor)) == Color.WHITE) {
                    refreshItem.setIcon(R.drawable.ic_refresh_white_24dp);
                    searchMenuItem.setIcon(R.drawable.ic_search_white_24dp);
                } else {
                    refreshItem.setIcon(R.drawable.ic_refresh_black_24dp);
                    searchMenuItem.setIcon(R.drawable.ic_search_black_24dp);
                }
            } else {
                // In this branch the refresh icon keeps its default drawable.
                searchMenuItem.setVisible(false);
            }
        } catch (Exception ex) {
            ExceptionLogger.log(ex);
        }
    }

    @Override
    public final boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.menu_refresh:
                // A new load starts only when none exists or the previous one reached FINISHED.
                if (loadTask == null || loadTask.status == BackgroundTask.Status.FINISHED) {
                    loadTask = new LoadCardsTask();
                    loadTask.execute();
                }
                break;
        }

        // The refresh case falls through to the superclass result rather than returning true
        // itself.
        return super.onOptionsItemSelected(item);
    }

    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request code 111 triggers a reload; other results pass through without one.
        if (requestCode == 111) {
            loadTask = new LoadCardsTask();
            loadTask.execute();
        }
    }

    /**
     * Account card model; its rows and header are computed from forumSession each time the model
     * is built.
     */
    public final class AccountCard extends a_2 {
        private List<a_2.c_2> rows;

        public AccountCard(Context context) {
            super(context);
        }

        @Override
        protected final i a() {
            // Signed in with a non-empty user name: the header title is that name and the avatar
            // is the user's; otherwise the title is the generic account string and avatarUrl stays
            // null, so the default avatar is drawn.
            AccountCardHeader header = new AccountCardHeader(v);
            if (forumSession.isSignedIn() && !TextUtils.isEmpty(forumSession.user.userName)) {
                header.A = forumSession.user.userName;
                header.avatarUrl = forumSession.user.avatarUrl;
            } else {
                header.A = getString(R.string.account);
            }
            return header;
        }

        @Override
        protected final void b() {
            a(false);
        }

        @Override
        protected final List<a_2.c_2> c() {
            // A fresh list on each call, so rebuilding never accumulates rows.
            rows = new ArrayList<>();

            // Row order is fixed by these checks: a guest gets Sign in, then Sign up if enabled; a
            // signed-in user gets Messages and Conversations when enabled, then Profile and Sign
            // out. Example: signed in with messages on and conversations off gives Messages,
            // Profile, Sign out.
            if (!forumSession.isSignedIn()) {
                AccountCardRow row = new AccountCardRow(this);
                row.label = getString(R.string.sign_in);
                row.rowKey = "SIGNIN";
                row.iconRes = R.drawable.ic_person_grey600_18dp;
                rows.add(row);
            }
            if (!forumSession.isSignedIn()) {
                // Sign up is offered only when the forum config enables it
                if (forumSession.config != null && forumSession.config.signUpEnabled != null
                        && forumSession.config.signUpEnabled.equals("1")) {
                    AccountCardRow row = new AccountCardRow(this);
                    row.label = getString(R.string.sign_up);
                    row.rowKey = "SIGNUP";
                    row.iconRes = R.drawable.ic_person_grey600_18dp;
                    rows.add(row);
                }
            }
            if (forumSession.isSignedIn() && forumSession.isMessageEnabled()) {
                AccountCardRow row = new AccountCardRow(this);
                row.label = getString(R.string.messages);
                row.rowKey = "MESSAGE";
                row.iconRes = R.drawable.ic_message_grey600_18dp;
                rows.add(row);
            }
            if (forumSession.isSignedIn() && forumSession.isConversationEnabled()) {
                AccountCardRow row = new AccountCardRow(this);
                row.label = getString(R.string.conversations);
                row.rowKey = "CONVERSATION";
                row.iconRes = R.drawable.ic_message_grey600_18dp;
                rows.add(row);
            }
            if (forumSession.isSignedIn()) {
                AccountCardRow row = new AccountCardRow(this);
                row.label = getString(R.string.profile);
                row.rowKey = "PROFILE";
                row.iconRes = R.drawable.ic_account_circle_grey600_48dp;
                rows.add(row);
            }
            if (forumSession.isSignedIn()) {
                AccountCardRow row = new AccountCardRow(this);
                row.label = getString(R.string.sign_out);
                row.rowKey = "SIGNOUT";
                row.iconRes = R.drawable.ic_person_grey600_18dp;
                rows.add(row);
            }

            return rows;
        }

        @Override
        public final View a(a_2.c_2 cardRow, View view) {
            TextView label = (TextView) view.findViewById(R.id.row_label);
            TextView value = (TextView) view.findViewById(R.id.row_value);
            ImageView imageView = (ImageView) view.findViewById(R.id.icon);
            AccountCardRow row = (AccountCardRow) cardRow;
            label.setText(row.label);
            value.setText(row.value);
            imageView.setImageResource(row.iconRes);
            // The same tint, at alpha 200 of 255, is applied over the row's icon whatever drawable
            // it uses.
            imageView.setColorFilter(Color.argb(200, 60, 178, 239));
            return view;
        }

        @Override
        public final int d() {
            if (app.configManager.config.PrimaryBgColor.equals("DARK")) {
                return R.layout.forum_account_cardwithlist_item_dark;
            } else {
                return R.layout.forum_account_cardwithlist_item_light;
            }
        }

        /**
         * One account row; rowKey selects the action when the row is clicked.
         */
        public final class AccountCardRow extends a_2.a_3 {
            public String label;
            public String value;
            public int iconRes;
            public String rowKey;

            public AccountCardRow(b_2 cardm) {
                super(cardm);
                // Every row gets an identical listener that dispatches on the clicked row's
                // rowKey, so rowKey must be non-null by the time a row is clicked.
                a(new a_2.d_2() {
                    @Override
                    public final void a(a_2.c_2 card) {
                        AccountCardRow row = (AccountCardRow) card;
                        if (row.rowKey.equals("MESSAGE")) {
                            Intent intent = new Intent(app, ForumMessageActivity.class);
                            intent.putExtra("ARG_MODULE_ID", moduleId);
                            app.startActivity(intent);

                        } else if (row.rowKey.equals("CONVERSATION")) {
                            Intent intent = new Intent(app, ForumConversationActivity.class);
                            intent.putExtra("ARG_MODULE_ID", moduleId);
                            app.startActivity(intent);

                        } else if (row.rowKey.equals("SETTINGS")) {
                            Intent intent = new Intent(app, ForumSettingsActivity.class);
                            intent.putExtra("ARG_MODULE_ID", moduleId);
                            app.startActivity(intent);

                        } else if (row.rowKey.equals("PEOPLE")) {
                            Intent intent = new Intent(app, ForumPeopleActivity.class);
                            intent.putExtra("ARG_MODULE_ID", moduleId);
                            app.startActivity(intent);

                        } else if (row.rowKey.equals("PROFILE")) {
                            // Sign-in state is checked again at click time, since the session may
                            // have changed after the row was built.
                            if (forumSession.isSignedIn()) {
                                Intent intent = new Intent(app, ForumProfileActivity.class);
                                intent.putExtra("ARG_MODULE_ID", moduleId);
                                intent.putExtra("ARG_USER_NAME", forumSession.user.userName);
                                intent.putExtra("ARG_USER_ID", forumSession.user.userId);
                                app.startActivity(intent);
                            }
                        } else if (row.rowKey.equals("SIGNIN")) {
                            Intent intent = new Intent(app, ForumSignInActivity.class);
                            intent.putExtra("ARG_MODULE_ID", moduleId);
                            // Sign-in and sign-up are started through the host activity, so their
                            // results arrive at that activity's onActivityResult.
                            getActivity().startActivityForResult(intent, 3);

                        } else if (row.rowKey.equals("SIGNUP")) {
                            Intent intent = new Intent(app, ForumSignUpActivity.class);
                            intent.putExtra("ARG_MODULE_ID", moduleId);
                            getActivity().startActivityForResult(intent, 7);

                        } else if (row.rowKey.equals("SIGNOUT")) {
                            // The negative button has no listener and only dismisses the dialog.
                            new AlertDialog.Builder(getActivity())
                                    .setIcon(android.R.drawable.ic_dialog_alert)
                                    .setMessage(getString(R.string.sign_out_prompt))
                                    .setPositiveButton(getString(R.string.yes), new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            // The session user is cleared at once, so any card
                                            // rebuild already sees the signed-out state; the saved
                                            // name and password that loadAccount falls back to are
                                            // cleared too.
                                            forumSession.user = null;
                                            app.forumPreferences.setForumUserName(forumSession, null);
                                            app.forumPreferences.setForumPassword(forumSession, null);
                                            // Server sign-out runs in LogoutTask while the host
                                            // refresh happens immediately, without waiting for it.
                                            new LogoutTask().execute();

                                            // Throws ClassCastException if the host is not
                                            // MainActivity.
                                            MainActivity activity = (MainActivity) getActivity();
                                            activity.refresh();
                                        }
                                    })
                                    .setNegativeButton(getString(R.string.no), null)
                                    .show();
                        }
                    }
                });
            }
        }

        /**
         * Account header: draws the avatar, or a theme default when none, and sets the title text
         * and theme color.
         */
        public final class AccountCardHeader extends i {
            public String avatarUrl;

            public AccountCardHeader(Context context) {
                super(context, R.layout.forum_account_cardwithlist_header_main);
            }

            @Override
            public final void a(View view) {
                if (view != null) {
                    SimpleDraweeView small_pic_view = (SimpleDraweeView) view.findViewById(R.id.card_header_ico);
                    if (small_pic_view != null) {
                        try {
                            // Null or empty avatarUrl selects the default avatar for the current
                            // theme.
                            if (TextUtils.isEmpty(avatarUrl)) {
                                if (app.configManager.config.PrimaryBgColor.equals("DARK")) {
                                    small_pic_view.setController(Fresco.newDraweeControllerBuilder()
                                            .setImageRequest(ImageRequestBuilder.newBuilderWithResourceId(R.drawable.default_avatar_dark).build())
                                            .setAutoPlayAnimations(false)
                                            .setOldController(small_pic_view.getController())
                                            .build());
                                } else {
                                    small_pic_view.setController(Fresco.newDraweeControllerBuilder()
                                            .setImageRequest(ImageRequestBuilder.newBuilderWithResourceId(R.drawable.default_avatar_light).build())
                                            .setAutoPlayAnimations(false)
                                            .setOldController(small_pic_view.getController())
                                            .build());
                                }
                            } else {
                                small_pic_view.setController(Fresco.newDraweeControllerBuilder()
                                        .setImageRequest(ImageRequestBuilder.newBuilderWithSource(Uri.parse(avatarUrl)).build())
                                        .setAutoPlayAnimations(false)
                                        .setOldController(small_pic_view.getController())
                                        .build());
                            }
                        } catch (Exception e) {
                            // An image setup failure is only logged; the title below is still set.
                            ExceptionLogger.log(e);
                        }
                    }
                    TextView textTitle = (TextView) view.findViewById(R.id.card_header_title);
                    if (textTitle != null) {
                        textTitle.setText(A);
                        if (app.configManager.config.PrimaryBgColor.equals("DARK")) {
                            textTitle.setTextColor(app.getResources().getColor(R.color.theme_dark_title));
                        } else {
                            textTitle.setTextColor(app.getResources().getColor(R.color.theme_light_title));
                        }
                    }
                }
            }
        }
    }

    /**
     * Loads config and user, then builds and shows both cards; onPreExecute shows the progress bar
     * and onPostExecute fades it out.
     */
    private final class LoadCardsTask extends BackgroundTask {
        @Override
        protected final void onPostExecute(Object result) {
            // If the fragment was detached during the load, all view work is skipped, since
            // getString and getActivity would fail there.
            if (isAdded()) {
                // The Boolean from loadAccount is ignored: after a failed load the cards are still
                // built from whatever state the session holds, showing guest rows if no user
                // loaded.
                AccountCard accountCardModel = new AccountCard(app);
                accountCardModel.w();
                // The first load attaches the model with setCard; later loads hand the new model
                // to the existing card view's a method instead.
                if (accountCard.getCard() == null) {
                    accountCard.setCard(accountCardModel);
                } else {
                    accountCard.a(accountCardModel);
                }
                accountCard.setVisibility(View.VISIBLE);

                ForumCard forumCardModel = new ForumCard(app);
                forumCardModel.w();
                if (forumCard.getCard() == null) {
                    forumCard.setCard(forumCardModel);
                } else {
                    forumCard.a(forumCardModel);
                }
                forumCard.setVisibility(View.VISIBLE);
                // The search item depends on the loaded config and sign-in state.
                getActivity().invalidateOptionsMenu();

                // Fade out progress bar
                try {
                    // The view may already be gone; the check avoids a null lookup.
                    if (getView() != null) {
                        ProgressBar progress = (ProgressBar) getView().findViewById(R.id.progress);

                        Animation fadeOutAnimation = AnimationUtils.loadAnimation(getActivity(), R.anim.fade_out_fast);
                        // The animation alone leaves visibility unchanged; ProgressListener sets
                        // the bar GONE when it ends so it does not reappear.
                        fadeOutAnimation.setAnimationListener(new ProgressListener(progress));
                        progress.startAnimation(fadeOutAnimation);
                    }
                } catch (Exception ex) {
                    ExceptionLogger.log(ex);
                }
            }
        }

        @Override
        protected final Object doInBackground() {
            return loadAccount();
        }

        @Override
        protected final void onCancelled() {
        }

        /**
         * Returns true when no step throws and false after logging any exception. The checks read
         * forumSession, so a session that already has a config or user skips those loads. Example
         * on a cold start with saved login: config null leads to loadConfig; user null and no
         * store credentials copy the saved name and password into the store; then loadUser runs.
         */
        private Boolean loadAccount() {
            boolean result;
            try {
                if (forumSession.config == null) {
                    app.forumSessionStore.loadConfig(moduleId);
                }
                if (forumSession.user == null) {
                    if (!app.forumSessionStore.hasCredentials()) {
                        String userName = app.forumPreferences.getForumUserName(forumSession);
                        String password = app.forumPreferences.getForumPassword(forumSession);
                        app.forumSessionStore.setCredentials(userName, password);
                    }
                    app.forumSessionStore.loadUser(moduleId);
                }
                result = true;
            } catch (Exception ex) {
                ExceptionLogger.log(ex);
                result = false;
            }
            return result;
        }

        @Override
        protected final void onPreExecute() {
            try {
                // getView() may be null here; the resulting exception is caught and logged and the
                // bar is not shown.
                ProgressBar progress = (ProgressBar) getView().findViewById(R.id.progress);
                progress.setVisibility(ProgressBar.VISIBLE);
            } catch (Exception ex) {
                ExceptionLogger.log(ex);
            }
        }
    }

    /**
     * Forum card model with a fixed "forum" title and rows for people and statistics.
     */
    public final class ForumCard extends a_2 {
        private List<a_2.c_2> rows;

        public ForumCard(Context context) {
            super(context);
        }

        @Override
        protected final i a() {
            ForumCardHeader header = new ForumCardHeader(v);
            header.A = getString(R.string.forum);
            return header;
        }

        @Override
        protected final void b() {
            a(false);
        }

        @Override
        protected final List<a_2.c_2> c() {
            rows = new ArrayList<>();
            // People is listed for guests only when the forum config allows it
            if (forumSession.config != null && !forumSession.isPeopleHidden()
                    && (forumSession.config.guestPeopleEnabled != null && forumSession.config.guestPeopleEnabled.equals("1")
                    || forumSession.isSignedIn())) {
                ForumCardRow row = new ForumCardRow(this);
                row.label = getString(R.string.people);
                row.rowKey = "PEOPLE";
                row.iconRes = R.drawable.ic_group_grey600_48dp;
                rows.add(row);
            }
            // Statistics is always added, last.
            ForumCardRow row = new ForumCardRow(this);
            row.label = getString(R.string.statistics);
            row.rowKey = "STATISTICS";
            row.iconRes = R.drawable.ic_view_list_grey600_18dp;
            rows.add(row);
            return rows;
        }

        @Override
        public final View a(a_2.c_2 cardRow, View view) {
            TextView label = (TextView) view.findViewById(R.id.row_label);
            TextView value = (TextView) view.findViewById(R.id.row_value);
            ImageView imageView = (ImageView) view.findViewById(R.id.icon);
            ForumCardRow row = (ForumCardRow) cardRow;
            label.setText(row.label);
            value.setText(row.value);
            imageView.setImageResource(row.iconRes);
            imageView.setColorFilter(Color.argb(200, 60, 178, 239));
            return view;
        }

        @Override
        public final int d() {
            if (app.configManager.config.PrimaryBgColor.equals("DARK")) {
                return R.layout.forum_account_cardwithlist_item_dark;
            } else {
                return R.layout.forum_account_cardwithlist_item_light;
            }
        }

        /**
         * Forum header: hides the icon view when iconUrl is empty, otherwise loads it, then sets
         * the title and its theme color.
         */
        public final class ForumCardHeader extends i {
            public String iconUrl;

            public ForumCardHeader(Context context) {
                super(context, R.layout.forum_account_cardwithlist_header_main);
            }

            @Override
            public final void a(View view) {
                if (view != null) {
                    SimpleDraweeView small_pic_view = (SimpleDraweeView) view.findViewById(R.id.card_header_ico);
                    if (small_pic_view != null) {
                        if (TextUtils.isEmpty(iconUrl)) {
                            // GONE rather than a default image, so the title takes the icon's
                            // space.
                            small_pic_view.setVisibility(View.GONE);
                        } else {
                            try {
                                small_pic_view.setController(Fresco.newDraweeControllerBuilder()
                                        .setImageRequest(ImageRequestBuilder.newBuilderWithSource(Uri.parse(iconUrl)).build())
                                        .setAutoPlayAnimations(false)
                                        .setOldController(small_pic_view.getController())
                                        .build());
                            } catch (Exception e) {
                                ExceptionLogger.log(e);
                            }
                        }
                    }
                    TextView textTitle = (TextView) view.findViewById(R.id.card_header_title);
                    if (textTitle != null) {
                        textTitle.setText(A);
                        if (app.configManager.config.PrimaryBgColor.equals("DARK")) {
                            textTitle.setTextColor(app.getResources().getColor(R.color.theme_dark_title));
                        } else {
                            textTitle.setTextColor(app.getResources().getColor(R.color.theme_light_title));
                        }
                    }
                }
            }
        }

        /**
         * Forum row; the listener acts on STATISTICS and PEOPLE keys, and any other key does
         * nothing.
         */
        public final class ForumCardRow extends a_2.a_3 {
            public String label;
            public String value;
            public int iconRes;
            public String rowKey;

            public ForumCardRow(b_2 cardm) {
                super(cardm);
                a(new a_2.d_2() {
                    @Override
                    public final void a(a_2.c_2 card) {
                        ForumCardRow row = (ForumCardRow) card;

                        if (row.rowKey.equals("STATISTICS")) {
                            Intent intent = new Intent(app, ForumStatisticsActivity.class);
                            intent.putExtra("ARG_MODULE_ID", moduleId);
                            app.startActivity(intent);

                        } else if (row.rowKey.equals("PEOPLE")) {
                            Intent intent = new Intent(app, ForumPeopleActivity.class);
                            intent.putExtra("ARG_MODULE_ID", moduleId);
                            app.startActivity(intent);

                        }
                    }
                });
            }
        }
    }

    @Override
    public final boolean onQueryTextChange(String newText) {
        // Returning false leaves typing to the SearchView's default handling.
        return false;
    }

    @Override
    public final boolean onQueryTextSubmit(String query) {
        // The raw query goes to the search activity under "ARG_SEARCH_QUERY" along with the module
        // id.
        Intent intent = new Intent(app, ForumSearchActivity.class);
        intent.putExtra("ARG_MODULE_ID", moduleId);
        intent.putExtra("ARG_SEARCH_QUERY", query);
        app.startActivity(intent);

        searchMenuItem.collapseActionView();
        // Returning true marks the submit as handled, so the SearchView does not also fire its own
        // search intent.
        return true;
    }

    @Override
    public final boolean onClose() {
        // Returning false keeps the SearchView's default close behavior of clearing and
        // iconifying.
        return false;
    }

    /**
     * Signs out of the module through the session store, then clears the store's user name and
     * password fields whatever the sign-out returned.
     */
    private final class LogoutTask extends BackgroundTask {
        private boolean signedOut;

        @Override
        protected final void onPostExecute(Object result) {
            try {
                isAdded();
            } catch (Exception ex) {
                ExceptionLogger.log(ex);
            }
        }

        @Override
        protected final Object doInBackground() {
            signedOut = app.forumSessionStore.signOut(moduleId);
            ForumSessionStore store = app.forumSessionStore;
            store.userName = null;
            store.password = null;
            return null;
        }

        @Override
        protected final void onCancelled() {
        }

        @Override
        protected final void onPreExecute() {
        }
    }

    /**
     * Hides the given progress bar once the fade-out animation ends; the start and repeat
     * callbacks do nothing.
     */
    final class ProgressListener implements Animation.AnimationListener {

        private ProgressBar progressBar;

        public ProgressListener(ProgressBar progressBar) {
            this.progressBar = progressBar;
        }

        @Override
        public void onAnimationStart(Animation animation) {
        }

        @Override
        public void onAnimationRepeat(Animation animation) {
        }

        @Override
        public void onAnimationEnd(Animation animation) {
            progressBar.setVisibility(View.GONE);
        }
    }
}
