/*
 * Provides, as classes, the four lambdas that a viewModels delegate takes. The first returns a
 * fixed fragment. The second casts a producer's result to ViewModelStoreOwner. The last two read
 * the store and the creation extras from an owner held in a Lazy. Every named subclass below only
 * passes its argument to one of these four bases.
 */
package pellevan.saykit.core

import androidx.fragment.app.Fragment
import androidx.lifecycle.HasDefaultViewModelProviderFactory
import androidx.lifecycle.ViewModelStore
import androidx.lifecycle.ViewModelStoreOwner
import androidx.lifecycle.viewmodel.CreationExtras

/** The fragment whose view model a debug screen asks for, as `viewModels()` produces its owner. */
open class ScreenFragmentProducer(private val fragment: Fragment) : () -> Fragment {
    override fun invoke(): Fragment = fragment
}

/** The owner of a debug screen's view models, from its producer. */
open class ScreenOwnerProducer(private val producer: () -> Any) : () -> ViewModelStoreOwner {
    /**
     * The producer runs on each call. The cast throws ClassCastException when the producer returns
     * anything that is not a ViewModelStoreOwner.
     */
    override fun invoke(): ViewModelStoreOwner = producer() as ViewModelStoreOwner
}

/** The view model store of a debug screen's owner. */
open class ScreenStoreProducer(private val owner: Lazy<ViewModelStoreOwner>) : () -> ViewModelStore {
    /**
     * Reading value resolves the owner on the first call; later calls reuse that owner.
     */
    override fun invoke(): ViewModelStore = owner.value.viewModelStore
}

/** The creation extras of a debug screen's owner, empty when it gives none. */
open class ScreenExtrasProducer(private val owner: Lazy<ViewModelStoreOwner>) : () -> CreationExtras {
    /**
     * An owner that does not implement HasDefaultViewModelProviderFactory gets
     * CreationExtras.Empty instead of its own extras.
     */
    override fun invoke(): CreationExtras =
        (owner.value as? HasDefaultViewModelProviderFactory)?.defaultViewModelCreationExtras ?: CreationExtras.Empty
}

/**
 * These seven classes differ from ScreenFragmentProducer only in name.
 */
class FragmentOwnerProvider(fragment: Fragment) : ScreenFragmentProducer(fragment)
class OwnerProvider(fragment: Fragment) : ScreenFragmentProducer(fragment)
class ValueProvider(fragment: Fragment) : ScreenFragmentProducer(fragment)
class ConstantLambda(fragment: Fragment) : ScreenFragmentProducer(fragment)
class InterfaceFragmentProducer(fragment: Fragment) : ScreenFragmentProducer(fragment)
class FragmentProducer(fragment: Fragment) : ScreenFragmentProducer(fragment)
class GeneralInfoOwnerProducer(fragment: Fragment) : ScreenFragmentProducer(fragment)

/**
 * These seven classes differ from ScreenOwnerProducer only in name.
 */
class OwnerProducer(producer: () -> Any) : ScreenOwnerProducer(producer)
class OwnerFunction(producer: () -> Any) : ScreenOwnerProducer(producer)
class ProviderFunction(producer: () -> Any) : ScreenOwnerProducer(producer)
class InterfaceOwnerProducer(producer: () -> Any) : ScreenOwnerProducer(producer)
class StoreOwnerProducer(producer: () -> Any) : ScreenOwnerProducer(producer)
class OwnerSupplier(producer: () -> Any) : ScreenOwnerProducer(producer)
class GeneralInfoOwnerLazy(producer: () -> Any) : ScreenOwnerProducer(producer)

/**
 * These eight classes differ from ScreenStoreProducer only in name.
 */
class VmStoreProducer(owner: Lazy<ViewModelStoreOwner>) : ScreenStoreProducer(owner)
class StoreFactory(owner: Lazy<ViewModelStoreOwner>) : ScreenStoreProducer(owner)
class OwnerViewModelStoreProducer(owner: Lazy<ViewModelStoreOwner>) : ScreenStoreProducer(owner)
class ViewModelStoreLambda(owner: Lazy<ViewModelStoreOwner>) : ScreenStoreProducer(owner)
class InterfaceStoreProducer(owner: Lazy<ViewModelStoreOwner>) : ScreenStoreProducer(owner)
class ViewModelStoreProducer(owner: Lazy<ViewModelStoreOwner>) : ScreenStoreProducer(owner)
class StoreProducer(owner: Lazy<ViewModelStoreOwner>) : ScreenStoreProducer(owner)
class GeneralInfoStoreProducer(owner: Lazy<ViewModelStoreOwner>) : ScreenStoreProducer(owner)

/**
 * These seven classes differ from ScreenExtrasProducer only in name.
 */
class VmFactoryProducer(owner: Lazy<ViewModelStoreOwner>) : ScreenExtrasProducer(owner)
class DefaultsFactory(owner: Lazy<ViewModelStoreOwner>) : ScreenExtrasProducer(owner)
class CreationExtrasLambda(owner: Lazy<ViewModelStoreOwner>) : ScreenExtrasProducer(owner)
class InterfaceExtrasProducer(owner: Lazy<ViewModelStoreOwner>) : ScreenExtrasProducer(owner)
class CreationExtrasProducer(owner: Lazy<ViewModelStoreOwner>) : ScreenExtrasProducer(owner)
class FactoryProducer(owner: Lazy<ViewModelStoreOwner>) : ScreenExtrasProducer(owner)
class GeneralInfoExtrasProducer(owner: Lazy<ViewModelStoreOwner>) : ScreenExtrasProducer(owner)
