package pellevan.saykit.core;

import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;
import androidx.lifecycle.viewmodel.CreationExtras;

import com.google.gson.Gson;

import kotlinx.coroutines.CoroutineScope;

import pellevan.shared.platform.CurrentDuration;

public final class SayLoginViewModelFactory implements ViewModelProvider.Factory {

    @Override
    public final <T extends ViewModel> T create(Class<T> modelClass, CreationExtras extras) {
        return (T) new SayLoginViewModel(
            (LoginRouter) ServiceLocator.loginRouter.getValue(),
            (Gson) ServiceLocator.gson.getValue(),
            (Logger) ServiceLocator.logger.getValue(),
            (CoroutineScope) ServiceLocator.coroutineScopeLogic.getValue(),
            new CurrentDuration(),
            (LoginSettings) ServiceLocator.loginSettings.getValue(),
            ServiceLocator.loginTracker,
            (Analytics) ServiceLocator.eventTracker.getValue()
        );
    }
}
