/*
 * Public content provider that adds nothing to BaseContentProvider.
 */
package pellevan.saykit

import pellevan.saykit.core.BaseContentProvider

class SayKitContentProvider : BaseContentProvider()
