/*
 * An ExtendedFloatingActionButton that adds nothing, with the context-and-attributes constructor
 * that layout inflation calls.
 */
package bitpit.launcher.screen

import android.content.Context
import android.util.AttributeSet
import com.google.android.material.floatingactionbutton.ExtendedFloatingActionButton

class CustomExtendedFab(context: Context, attrs: AttributeSet?) : ExtendedFloatingActionButton(context, attrs)
