package pellevan.saykit.core;

import androidx.lifecycle.ViewModelProvider;

import kotlin.jvm.functions.Function0;

/**
 * Adapts a FactoryOwner into a Function0 that returns the owner's view model factory. It reads the
 * owner's factory holder on every invocation.
 */
public final class FactoryProvider implements Function0 {

    public final FactoryOwner factoryOwner;

    public FactoryProvider(FactoryOwner factoryOwner) {
        this.factoryOwner = factoryOwner;
    }

    @Override
    public final Object invoke() {
        return (ViewModelProvider.Factory) this.factoryOwner.factory.getValue();
    }
}
