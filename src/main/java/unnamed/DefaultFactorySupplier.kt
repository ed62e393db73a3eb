package unnamed

import androidx.lifecycle.ViewModelProvider

/**
 * Supplies the view model factory for the activityViewModels property delegate.
 */
internal object DefaultFactorySupplier : () -> ViewModelProvider.Factory {

    /**
     * Every call creates a new factory.
     */
    override operator fun invoke(): ViewModelProvider.Factory = ViewModelFactory()
}
