package pellevan.saykit.core

import androidx.fragment.app.Fragment

/** The fragment that view model lambdas take their owner and default factory from. */
typealias FragmentHost = Fragment
