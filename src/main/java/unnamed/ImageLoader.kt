/*
 * Groups static helpers for image lists that share no state and can be called independently. One
 * downloads a url and decodes it to a Bitmap on a ThreadUtils worker. Another loads a url into an
 * ImageView through Glide with a fallback drawable. The rest pause or resume Glide by RecyclerView
 * scroll state, compare lists element by element, and apply a loaded page to a FooterListAdapter.
 */
package unnamed

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.widget.ImageView
import androidx.annotation.DrawableRes
import androidx.recyclerview.widget.RecyclerView
import com.cyvivio.app.base.recycler.FooterListAdapter
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions

class ImageLoader {

    /** Result of [load]: the bitmap of the url, or the error that stopped it. */
    interface ImageLoadListener {
        fun onError(url: String?, e: Throwable?)
        fun onSuccess(url: String?, bitmap: Bitmap?)
    }

    companion object {

        /**
         * Downloads and decodes the image of the url on a worker thread and reports to the
         * listener there; a body that is no image is an error.
         */
        fun load(url: String?, listener: ImageLoadListener) {
            ThreadUtils.execute {
                try {
                    // A null or malformed url throws here and reaches onError, as do timeouts and
                    // IO errors.
                    val connection = java.net.URL(url).openConnection()
                    // Connecting and reading each time out after 15 seconds.
                    connection.connectTimeout = 15000
                    connection.readTimeout = 15000
                    // use closes the stream even if decoding throws. decodeStream returns null
                    // when the bytes are not a decodable image.
                    val bitmap = connection.getInputStream().use { BitmapFactory.decodeStream(it) }
                    if (bitmap == null) {
                        listener.onError(url, IllegalStateException("not an image: $url"))
                    } else {
                        // Both callbacks run on the worker thread, so any UI work in the listener
                        // must move to the main thread.
                        listener.onSuccess(url, bitmap)
                    }
                } catch (e: Exception) {
                    listener.onError(url, e)
                }
            }
        }

        fun <T> listsEqual(list1: List<T>, list2: List<T>): Boolean {
            // Lists of different sizes are unequal at once. Otherwise elements are compared
            // pairwise with equals, so [1, 2] and [2, 1] differ.
            if (list1.size != list2.size) {
                return false
            }
            val first = list1.toList()
            val second = list2.toList()
            for (i in first.indices) {
                if (first[i] != second[i]) {
                    return false
                }
            }
            return true
        }


        fun loadImage(context: Context, url: String?, imageView: ImageView, @DrawableRes defaultImageId: Int) {
            // The same drawable is shown while loading and when the load fails. Images are
            // center-cropped with a 100 ms cross-fade.
            Glide.with(context).load(url)
                    .placeholder(defaultImageId)
                    .error(defaultImageId)
                    .transition(DrawableTransitionOptions.withCrossFade(100))
                    .diskCacheStrategy(DiskCacheStrategy.AUTOMATIC)
                    .skipMemoryCache(false)
                    .centerCrop()
                    .into(imageView)
        }

        fun controlGlide(context: Context, scrollState: Int) {
            when (scrollState) {
                // Dragging and settling pause every Glide request for this context, and idle
                // resumes them. Any other state changes nothing.
                RecyclerView.SCROLL_STATE_DRAGGING, //手指拖动，暫停Glide加载图片//正在被外部拖拽,一般为用户正在用手指滚动
                RecyclerView.SCROLL_STATE_SETTLING -> { //自动滚动开始        //自动跳转状态
                    Glide.with(context).pauseRequests()
                }
                RecyclerView.SCROLL_STATE_IDLE -> { //滑停恢复Glide加载图片             //未移动状态
                    Glide.with(context).resumeRequests()
                }
            }
        }

        fun <T : Any> handleListLoaded(
            list: List<T>,
            adapter: FooterListAdapter<T>?,
            pageSize: Int,
            loadType: Int, // 1 替换全部数据，其余追加
            onNoMore: () -> Unit,
            onAdded: () -> Unit,
        ) {
            // loadType 1 replaces the adapter's items, and any other value appends them.
            if (loadType == 1) {
                adapter?.replaceItems(list)
            } else
                adapter?.addItems(list)
            // A page shorter than pageSize ends the list. With pageSize 20, 7 items show the end
            // footer and call onNoMore, while 20 items show the loading footer and mark more
            // pages. onAdded runs in both cases, even when adapter is null.
            if (list.size in 0..<pageSize) {
                adapter?.showFooterEnd()
                onNoMore()
            } else {
                adapter?.showFooterLoading()
                adapter?.setHasMore(true)
            }
            onAdded()
        }
    }  
}
