package pellevan.saykit.core;

import androidx.lifecycle.DefaultLifecycleObserver;
import androidx.lifecycle.LifecycleOwner;

import kotlin.Lazy;
import kotlin.time.Duration;

import org.jetbrains.annotations.NotNull;

public final class ActivityLifecycleObserver implements DefaultLifecycleObserver {

    @NotNull
    public final LoginDialog dialog;

    public ActivityLifecycleObserver(@NotNull LoginDialog loginDialog) {
        this.dialog = loginDialog;
    }

    @Override
    public void onStart(@NotNull LifecycleOwner lifecycleOwner) {
        LoginDialog loginDialog = this.dialog;
        LogUtils.log((Logger) ServiceLocator.logger.getValue(), loginDialog.dialogName, "onActivityStart", null);
        ((LoginViewModel) ((Lazy) loginDialog.viewModel).getValue()).elapsed = null;
    }

    @Override
    public void onStop(@NotNull LifecycleOwner lifecycleOwner) {
        LoginDialog loginDialog = this.dialog;
        LogUtils.log((Logger) ServiceLocator.logger.getValue(), loginDialog.dialogName, "onActivityStop", null);
        LoginViewModel loginViewModel = (LoginViewModel) ((Lazy) loginDialog.viewModel).getValue();
        loginViewModel.elapsed = Duration.box_impl(loginViewModel.currentDuration.getValue_UwyO8pc());
    }
}
