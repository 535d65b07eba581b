/*
 * Builds the login screen's SayLoginViewModel. Each argument is taken from ServiceLocator, so the
 * first creation also creates any lazy part not yet used.
 */
package pellevan.saykit.core;

import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;
import androidx.lifecycle.viewmodel.CreationExtras;

import pellevan.shared.platform.CurrentDuration;

public final class SayLoginViewModelFactory implements ViewModelProvider.Factory {

    @Override
    public final <T extends ViewModel> T create(Class<T> modelClass, CreationExtras extras) {
        // Returns a SayLoginViewModel whatever modelClass asks for. The unchecked cast means a
        // request for another class fails where the caller uses the result. Each view model gets
        // its own new CurrentDuration.
        return (T) new SayLoginViewModel(
            ServiceLocator.loginRouter.getValue(),
            ServiceLocator.gson.getValue(),
            ServiceLocator.logger.getValue(),
            ServiceLocator.coroutineScopeLogic.getValue(),
            new CurrentDuration(),
            ServiceLocator.loginSettings.getValue(),
            ServiceLocator.loginTracker,
            ServiceLocator.eventTracker.getValue()
        );
    }
}
