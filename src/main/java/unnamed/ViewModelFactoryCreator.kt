/*
 * Supplies a new ViewModelFactory each time a factory is requested.
 */
package unnamed

import androidx.lifecycle.ViewModelProvider

internal object ViewModelFactoryCreator : () -> ViewModelProvider.Factory {
    override fun invoke(): ViewModelProvider.Factory = ViewModelFactory()
}
