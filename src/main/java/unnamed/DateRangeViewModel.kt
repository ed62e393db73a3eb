/*
 * Holds a pair of date strings as observable LiveData. Each date is passed through
 * DateTimeUtils.reformatDate with the slash pattern and the compact pattern before the pair is
 * published.
 */
package unnamed

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

class DateRangeViewModel : ViewModel() {

    private val displayDatePattern: String = "yyyy/MM/dd"
    private val compactDatePattern: String = "yyyyMMdd"

    private val dateRange = MutableLiveData<Pair<String, String>>()

    fun getDateRange(): MutableLiveData<Pair<String, String>> {
        return dateRange
    }

    fun setDateRange(dateText: Pair<String, String>) {
        val range = Pair(
            DateTimeUtils.reformatDate(dateText.first, displayDatePattern, compactDatePattern),
            DateTimeUtils.reformatDate(dateText.second, displayDatePattern, compactDatePattern)
        )
        // Pair compares both strings by value, so an unchanged range posts nothing and observers
        // are not notified again.
        if (dateRange.value != range) {
            dateRange.postValue(range)
        }
    }
}
