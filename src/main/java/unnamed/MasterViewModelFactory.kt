/*
 * Builds MasterStockViewModel, for that class or any supertype of it, each time with a new
 * MarketQuoteRepository. Any other class throws IllegalArgumentException.
 */
package unnamed

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

/**
 * Creates the master-stock pages' view model with its quote repository.
 */
class MasterViewModelFactory : ViewModelProvider.Factory {
    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        if (modelClass.isAssignableFrom(MasterStockViewModel::class.java)) {
            return MasterStockViewModel(MarketQuoteRepository()) as T
        }
        throw IllegalArgumentException("Unknown ViewModel class")
    }
}
