/*
 * Launcher activity that shows a ForumAccountFragment for the forum module id from the app
 * settings, created on a fresh start and swapped for a new one each time refresh runs.
 */
package com.wellaren.activity;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.wellaren.context.ApplicationContext;
import com.wellaren.forum.account.ForumAccountFragment;

/**
 * The launcher: the account screen of the forum module named in the app settings.
 */
public class MainActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // After recreation the fragment manager restores the old fragment, so a second one must
        // not be made here.
        if (savedInstanceState == null) {
            refresh();
        }
    }

    /**
     * Shows a new account screen, built from the forum session's current state.
     */
    public void refresh() {
        Bundle args = new Bundle();
        args.putLong("ARG_MODULE_ID", ((ApplicationContext) getApplication()).appSettings.forumModuleId);
        ForumAccountFragment fragment = new ForumAccountFragment();
        fragment.setArguments(args);
        getSupportFragmentManager().beginTransaction().replace(android.R.id.content, fragment).commit();
    }
}
