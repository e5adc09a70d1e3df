package com.wellaren.fragment;

import android.support.v4.app.Fragment;

/**
 * Base of the app's screens that are not auth screens.
 */
public abstract class BaseFragment extends Fragment {
}
