/*
 * Shows a form that takes an email address, sends it to the app's login service off the main
 * thread, and reports the outcome as a toast. The single submit button has two roles: until a send
 * succeeds it validates and sends, and after that it tells the host through
 * LoginHelpSuccessListener that help is complete. onAttach requires the host activity to implement
 * the loading and help listeners. AuthOptions from the arguments is used only for the logo.
 */
package com.wellaren.auth.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.moi.news2017.R;
import com.wellaren.activity.auth.AuthOnLoadingListener;
import com.wellaren.activity.auth.AuthOptions;
import com.wellaren.context.ApplicationContext;
import com.wellaren.task.BackgroundTask;

public final class LoginHelpFragment extends AuthBaseFragment implements View.OnClickListener {
    private EditText emailInput;
    private Button submitButton;
    private LoginHelpSuccessListener helpListener;
    private TextView instructionsText;
    private AuthOptions authOptions;
    /**
     * Set only when the service call returns without an exception; from then on the button
     * completes the flow instead of sending again.
     */
    private boolean emailSent = false;

    public LoginHelpFragment() {
    }

    public static LoginHelpFragment newInstance(Bundle configOptions) {
        LoginHelpFragment fragment = new LoginHelpFragment();
        fragment.setArguments(configOptions);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup parent, Bundle savedInstanceState) {
        this.authOptions = AuthOptions.fromBundle(this.getArguments(), this.getActivity());
        View forgotPasswordView = inflater.inflate(R.layout.auth_login_help_fragment, parent, false);
        ImageView appLogo = (ImageView) forgotPasswordView.findViewById(R.id.app_logo);
        this.instructionsText = (TextView) forgotPasswordView.findViewById(R.id.login_help_instructions);
        this.emailInput = (EditText) forgotPasswordView.findViewById(R.id.login_help_email_input);
        this.submitButton = (Button) forgotPasswordView.findViewById(R.id.login_help_submit);
        if (appLogo != null && this.authOptions.appLogo != null) {
            appLogo.setImageResource(this.authOptions.appLogo);
        }

        // The submit button is used without a null check, so the layout must contain it.
        this.submitButton.setOnClickListener(this);
        return forgotPasswordView;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The loading listener is checked first and the help listener second; whichever is missing
        // throws.
        if (activity instanceof AuthOnLoadingListener) {
            this.loadingListener = (AuthOnLoadingListener) activity;
            if (activity instanceof LoginHelpSuccessListener) {
                this.helpListener = (LoginHelpSuccessListener) activity;
            } else {
                throw new IllegalArgumentException("Activity must implemement AuthOnLoginHelpSuccessListener");
            }
        } else {
            throw new IllegalArgumentException("Activity must implemement AuthOnLoadingListener");
        }
    }

    @Override
    public void onClick(View view) {
        // For example, a tap with an empty field only toasts, a tap with text sends the request,
        // and once a send has succeeded the next tap calls onHelpCompleted.
        if (!this.emailSent) {
            String email = this.emailInput.getText().toString();
            if (email.length() == 0) {
                this.showToast(R.string.auth_no_email_toast);
            } else {
                this.sendHelpRequest();
            }
        } else {
            this.helpListener.onHelpCompleted();
        }

    }

    /**
     * Sends the typed email to the login service in the background. When the service takes it,
     * its message is toasted and emailSent is set; otherwise the reason is toasted.
     */
    private void sendHelpRequest() {
        // The text is read again at send time and kept in finals so the anonymous task can use
        // them on its worker thread.
        final String email = this.emailInput.getText().toString();
        final ApplicationContext appContext = (ApplicationContext) getActivity().getApplicationContext();
        new BackgroundTask() {
            @Override
            protected Object doInBackground() {
                try {
                    // A failure is returned instead of thrown, so onPostExecute can tell it apart
                    // from the message by its type.
                    return appContext.loginManager.service.sendHelpRequest(email);
                } catch (Exception ex) {
                    return ex;
                }
            }

            @Override
            protected void onPostExecute(Object result) {
                // If the fragment was detached while the request ran, nothing is shown and
                // emailSent is left unchanged.
                if (!isAdded()) {
                    return;
                }
                if (result instanceof Exception) {
                    // String.valueOf turns a null exception message into the text "null" for the
                    // toast.
                    showToast(String.valueOf(((Exception) result).getMessage()));
                } else {
                    emailSent = true;
                    // A successful result is cast to String and shown as the service's message.
                    showToast((String) result);
                }
            }
        }.execute();
    }

    public interface LoginHelpSuccessListener {
        void onHelpCompleted();
    }
}
