package com.wellaren.activity.forum;

import android.support.v7.app.AppCompatActivity;

/**
 * Target of the forum account screen; this part of the app holds no screen for it.
 */
public class ForumProfileActivity extends AppCompatActivity {
}
