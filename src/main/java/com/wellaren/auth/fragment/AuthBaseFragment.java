/*
 * Shared base of the auth fragments: a loadingListener field left for subclasses to assign, and
 * long toasts shown from a string resource or plain text.
 */
package com.wellaren.auth.fragment;

import android.support.v4.app.Fragment;
import android.widget.Toast;

import com.wellaren.activity.auth.AuthOnLoadingListener;

/**
 * Base of the auth screens: the hosting activity as loading listener, and toasts.
 */
public abstract class AuthBaseFragment extends Fragment {
    protected AuthOnLoadingListener loadingListener;

    protected void showToast(int id) {
        showToast(getString(id));
    }

    protected void showToast(CharSequence message) {
        Toast.makeText(getActivity(), message, Toast.LENGTH_LONG).show();
    }
}
