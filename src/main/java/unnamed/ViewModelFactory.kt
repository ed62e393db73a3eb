/*
 * Builds ViewModel instances for ViewModelProvider, wiring each supported class to the
 * repositories it needs. Branches are tested top to bottom and the first match wins. A class
 * matching no branch raises IllegalArgumentException. Most repositories are constructed fresh on
 * each call, while UserSettingsRepository and IndexCaptureDragonRepository are referenced as
 * values rather than constructed.
 */
package unnamed

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

class ViewModelFactory : ViewModelProvider.Factory {
    /**
     * The cast holds because a branch is taken only when modelClass is the built class or a
     * supertype of it. For example, asking for ViewModel itself matches the first branch and
     * yields a TextLiveViewModel.
     */
    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        return when {
            // The test is isAssignableFrom, not equality, so a supertype request takes the first
            // branch whose class extends it.
            modelClass.isAssignableFrom(TextLiveViewModel::class.java)
                -> TextLiveViewModel(ApiRepository(), MarketQuoteRepository())
            modelClass.isAssignableFrom(HotspotHistoryViewModel::class.java)
                -> HotspotHistoryViewModel(HotspotHistoryRepository())
            modelClass.isAssignableFrom(MessageSwitchViewModel::class.java)
                -> MessageSwitchViewModel(UserSettingsRepository)
            modelClass.isAssignableFrom(MasterStockViewModel::class.java)
                -> MasterStockViewModel(MarketQuoteRepository())
            modelClass.isAssignableFrom(EmotionalCycleViewModel::class.java)
                -> EmotionalCycleViewModel(HotspotHistoryRepository())
            modelClass.isAssignableFrom(HistorySelectionViewModel::class.java)
                -> HistorySelectionViewModel(StockSelectionRepository())
            modelClass.isAssignableFrom(NewsViewModel::class.java)
                -> NewsViewModel(ApiRepository())
            modelClass.isAssignableFrom(InfoViewModel::class.java)
                -> InfoViewModel(ApiRepository())
            modelClass.isAssignableFrom(BestViewModel::class.java)
                -> BestViewModel(ApiRepository())
            modelClass.isAssignableFrom(LiveViewModel::class.java)
                -> LiveViewModel(ApiRepository())
            modelClass.isAssignableFrom(CoreHotspotViewModel::class.java)
                -> CoreHotspotViewModel(WisdomRepository())
            modelClass.isAssignableFrom(StockSelectViewModel::class.java)
                -> StockSelectViewModel(WisdomRepository())
            modelClass.isAssignableFrom(BlockFilterViewModel::class.java)
                -> BlockFilterViewModel(WisdomRepository())
            // Needs five dependencies, mixing the shared IndexCaptureDragonRepository with freshly
            // constructed repositories.
            modelClass.isAssignableFrom(StockSignalViewModel::class.java)
                -> StockSignalViewModel(
                    IndexCaptureDragonRepository,
                    MarketDataRepository(),
                    QuoteFactorRepository(),
                    QuoteRepository(),
                    CartRepository()
                )
            modelClass.isAssignableFrom(LimitBlockFilterViewModel::class.java)
                -> LimitBlockFilterViewModel(LimitUpBlockFilter())
            modelClass.isAssignableFrom(MarketDataViewModel::class.java)
                -> MarketDataViewModel(IndexCaptureDragonRepository)
            // Last known class; anything else falls to the throwing else branch.
            modelClass.isAssignableFrom(ModeSettingViewModel::class.java)
            ->ModeSettingViewModel(UserSettingsRepository)
            else -> throw IllegalArgumentException("Unknown ViewModel class")
        } as T
    }
}
