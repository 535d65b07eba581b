// Stand-in for UMP's form error (see UserMessagingPlatform): the stand-in's requests don't fail.
package com.google.android.ump;

public final class FormError {
}
