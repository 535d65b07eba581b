/*
 * Hosts the debug screens as fragments in sk_debug_container. The mode is read once from the
 * "ARG_MODE" intent extra, and every fragment receives its code under the same key. The root
 * DebugMenuFragment is placed only on first creation. showScreen then pushes each further screen
 * onto the back stack, and the back button pops one screen at a time, or closes the activity when
 * none is left. A thin view at the top grows to the display cutout's top inset.
 */
package pellevan.saykit.feature.debug

import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import androidx.activity.addCallback
import androidx.core.os.bundleOf
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import kotlin.NoWhenBranchMatchedException
import pellevan.saykit.R
import pellevan.saykit.core.CutoutHost
import pellevan.saykit.core.DebugActionsFragment
import pellevan.saykit.core.DebugAdsFragment
import pellevan.saykit.core.DebugBillingScreen
import pellevan.saykit.core.DebugConfigFragment
import pellevan.saykit.core.DebugGeneralInfoFragment
import pellevan.saykit.core.DebugLogsFragment
import pellevan.saykit.core.DebugMenuDelegate
import pellevan.saykit.core.DebugMenuFragment
import pellevan.saykit.core.DebugMenuItem
import pellevan.saykit.core.DebugScreenFragment
import pellevan.saykit.core.DebugTransactionsFragment
import pellevan.saykit.core.EditSymbolsFragment
import pellevan.saykit.core.PaymentsFragment
import pellevan.saykit.core.FragmentOwner
import pellevan.saykit.core.HomeFragment
import pellevan.saykit.core.LanguageFragment
import pellevan.saykit.core.LocalizationDebugFragment
import pellevan.saykit.core.Mode
import pellevan.saykit.core.StoragePreferencesFragment
import pellevan.saykit.core.ConsentFragment
import pellevan.saykit.core.StorageFragment
import pellevan.saykit.core.StorageTextFileFragment
import pellevan.saykit.core.SaleScreenFragment
import pellevan.saykit.core.TabularPathFragment
import pellevan.saykit.core.StorePurchasesFragment
import pellevan.saykit.core.LogSwitchFragment

class DebugMenuActivity : FragmentActivity(R.layout.sk_activity_debug_menu), DebugMenuDelegate, CutoutHost {
    /**
     * The extra is read on first use, and all screens share that one value.
     */
    private val modeLazy = lazy { resolveMode(this) }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // After recreation the fragment manager restores the existing fragment, so replacing it
        // again would only discard that restored state.
        if (savedInstanceState == null) {
            val rootFragment = DebugMenuFragment().apply { arguments = bundleOf("ARG_MODE" to modeLazy.value.code) }
            supportFragmentManager.beginTransaction()
                .replace(R.id.sk_debug_container, rootFragment)
                .commit()
        }
        onBackPressedDispatcher.addCallback(this) { handleBackPress() }
        applyCutoutInsets()
    }

    private fun handleBackPress() {
        // For example, after opening two screens the count is 2, so back returns to the first
        // screen; at 0 the root menu is showing and the activity finishes.
        if (supportFragmentManager.backStackEntryCount > 0) {
            supportFragmentManager.popBackStack()
        } else {
            finish()
        }
    }

    private fun applyCutoutInsets() {
        // Both ids must exist in sk_activity_debug_menu, or the !! throws here.
        val cutout = findViewById<View>(R.id.sk_cutout)!!
        ViewCompat.setOnApplyWindowInsetsListener(findViewById<View>(R.id.sk_debug_root)!!) { view, insets ->
            val insetsValue = insets.getInsets(WindowInsetsCompat.Type.displayCutout())
            // Layout params are reassigned only when the value changes, which avoids a layout
            // request on every insets pass. For example, a 0 height with an 80px inset is set to
            // 80, and the next pass with 80 does nothing.
            if (cutout.layoutParams.height != insetsValue.top) {
                (cutout.layoutParams as ViewGroup.MarginLayoutParams).height = insetsValue.top
                cutout.layoutParams = cutout.layoutParams
            }
            // The insets are returned unchanged, so they are not consumed here.
            insets
        }
    }

    /**
     * The branch is chosen by DebugMenuItem ordinal, so the order of the enum constants must match
     * this list. Reordering them opens the wrong screen, and any ordinal above 21 throws
     * NoWhenBranchMatchedException.
     */
    fun showScreen(item: DebugMenuItem, args: Bundle?) {
        val fragment: Fragment = when (item.ordinal) {
            0 -> HomeFragment().apply { arguments = bundleOf("ARG_MODE" to modeLazy.value.code) }
            1 -> DebugGeneralInfoFragment().apply { arguments = bundleOf("ARG_MODE" to modeLazy.value.code) }
            2 -> DebugActionsFragment().apply { arguments = bundleOf("ARG_MODE" to modeLazy.value.code) }
            3 -> LocalizationDebugFragment().apply { arguments = bundleOf("ARG_MODE" to modeLazy.value.code) }
            4 -> PaymentsFragment().apply { arguments = bundleOf("ARG_MODE" to modeLazy.value.code) }
            5 -> DebugBillingScreen().apply { arguments = bundleOf("ARG_MODE" to modeLazy.value.code) }
            6 -> DebugScreenFragment().apply { arguments = bundleOf("ARG_MODE" to modeLazy.value.code) }
            7 -> StorePurchasesFragment().apply { arguments = bundleOf("ARG_MODE" to modeLazy.value.code) }
            8 -> LanguageFragment().apply { arguments = bundleOf("ARG_MODE" to modeLazy.value.code) }
            9 -> DebugAdsFragment().apply { arguments = bundleOf("ARG_MODE" to modeLazy.value.code) }
            10 -> DebugLogsFragment().apply { arguments = bundleOf("ARG_MODE" to modeLazy.value.code) }
            11 -> DebugConfigFragment().apply { arguments = bundleOf("ARG_MODE" to modeLazy.value.code) }
            12 -> DebugTransactionsFragment().apply { arguments = bundleOf("ARG_MODE" to modeLazy.value.code) }
            13 -> StorageFragment().apply { arguments = bundleOf("ARG_MODE" to modeLazy.value.code) }
            14 -> StoragePreferencesFragment().apply { arguments = bundleOf("ARG_MODE" to modeLazy.value.code) }
            15 -> StorageTextFileFragment().apply { arguments = bundleOf("ARG_MODE" to modeLazy.value.code) }
            16 -> LogSwitchFragment().apply { arguments = bundleOf("ARG_MODE" to modeLazy.value.code) }
            17 -> ConsentFragment().apply { arguments = bundleOf("ARG_MODE" to modeLazy.value.code) }
            18 -> EditSymbolsFragment().apply { arguments = bundleOf("ARG_MODE" to modeLazy.value.code) }
            19 -> TabularPathFragment().apply { arguments = bundleOf("ARG_MODE" to modeLazy.value.code) }
            20 -> SaleScreenFragment().apply { arguments = bundleOf("ARG_MODE" to modeLazy.value.code) }
            21 -> FragmentOwner().apply { arguments = bundleOf("ARG_MODE" to modeLazy.value.code) }
            else -> throw NoWhenBranchMatchedException()
        }
        // Every branch above already sets arguments, so args are merged with putAll. An "ARG_MODE"
        // key in args overrides the activity's mode for that screen.
        if (args != null) {
            if (fragment.arguments == null) {
                fragment.arguments = args
            } else {
                fragment.requireArguments().putAll(args)
            }
        }
        // Each screen is pushed under its backStackName, which is what lets handleBackPress return
        // to the previous one.
        supportFragmentManager.beginTransaction()
            .replace(R.id.sk_debug_container, fragment)
            .addToBackStack(item.backStackName)
            .commit()
    }

    private fun resolveMode(activity: DebugMenuActivity): Mode {
        // A missing extra reads as -1, and whenever fromCode yields null, Light is used.
        return Mode.fromCode(activity.intent.getIntExtra("ARG_MODE", -1)) ?: Mode.Light
    }
}
