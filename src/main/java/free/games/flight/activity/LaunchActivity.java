/*
 * Inflates the launch layout into the shared container and rebuilds binding as a LaunchBinding to
 * reach the message text. It then starts a three-second interval on the main thread whose ticks go
 * to a LaunchCallback. On sign-in it stores a SignInHelper for the client and hands TRUE to
 * another LaunchCallback; onDestroy disposes the interval.
 */
package free.games.flight.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;

import app.signin.SignInActivity;
import app.ui.listeners.LaunchCallback;

import bindings.LaunchBinding;

import free.games.flight.R;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;

import java.util.concurrent.TimeUnit;

import signin.SignInHelper;

/**
 * The first screen: it signs in and shows a new message every few seconds meanwhile; signed in or
 * not, the app then moves on to map selection.
 */
public final class LaunchActivity extends SignInActivity {
    public Disposable messages;

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        final View content = getLayoutInflater().inflate(R.layout.activity_launch, binding.dynamicContent, false);
        setCurrentScreen(() -> content);
        // The new binding keeps the old root and container and adds the message view found in the
        // inflated content.
        binding = new LaunchBinding(binding, (TextView) content.findViewById(R.id.messageText));
        // The first tick comes after three seconds, not at once; ticks arrive on the main thread,
        // so the callback may touch views.
        messages = Observable.interval(3L, TimeUnit.SECONDS, AndroidSchedulers.mainThread())
                .subscribe(new LaunchCallback(this, 1));
    }

    @Override
    public void onDestroy() {
        messages.dispose();
        super.onDestroy();
    }

    @Override
    public void onSignedIn(GoogleSignInAccount googleSignInAccount) {
        // The shared helper is replaced on every sign-in and is set before the callback runs.
        SignInHelper.instance = new SignInHelper(googleSignInClient);
        new LaunchCallback(this, 0).accept(Boolean.TRUE);
    }
}
