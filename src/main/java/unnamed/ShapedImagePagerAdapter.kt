/*
 * A looping pager adapter that shows one image per item, with rounded corners when the view is a
 * ShapeableImageView. createView builds, sizes and starts loading each view, wrapping it in a
 * FrameLayout when a context exists. After setDataLooped, onItemInstantiated reloads pages while
 * the needToBind flag is set. It clears the flag once the last item index is reached. Loading
 * takes a bitmap from the in-memory map and crops it to the view when one is stored for the URL,
 * and otherwise uses Glide.
 */
package unnamed

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Matrix
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.request.RequestOptions
import com.google.android.material.imageview.ShapeableImageView
import com.google.android.material.shape.CornerFamily
import kotlin.math.max

/**
 * @param radius ImageView圆角大小
 * @param imageWidth 加载 [ImageView] 的宽度，单位px
 * @param imageHeight 加载 [ImageView] 的高度，单位px
 * @param scaleType ImageView的scaleType
 * @param getUrl [T]对象中的图片URL抓取方法
 */
open class ShapedImagePagerAdapter<T>(
    private val context: Context?,
    private val radius: Int = 0,
    private val imageWidth: Int,
    private val imageHeight: Int,
    private val scaleType: ImageView.ScaleType = ImageView.ScaleType.CENTER_CROP,
    private val getUrl: (T, ImageView) -> String,
) : LoopPagerAdapter<T>() {

    // 需要绑定数据
    private var needToBind = false
    /**
     * Maps an image URL to its bitmap and is read through the synchronized getCacheBitmap.
     */
    private val cachedBitmap = mutableMapOf<String, Bitmap>()

    /**
     * The default height is 200dp converted to px. Scaling by the larger ratio makes the bitmap
     * cover w by h before a centered crop. Example: a 400x200 bitmap with w=h=300 uses scale
     * max(0.75, 1.5)=1.5, giving 600x300, then a crop at x=150, y=0 to 300x300. When w is 0 or
     * less, as for an unmeasured view, the bitmap is returned unchanged.
     */
    private fun cropBitmap(bitmap: Bitmap, w: Int, h: Int = DensityUtil.dip2px(context, 200f)): Bitmap {
        val bitmapTemp = if (bitmap.height == bitmap.width && bitmap.width == w) {
            // 原图为正方形，不用处理
            bitmap
        } else {
            // 压缩、剪切到指定图片大小
            if (w > 0) {
                val scale = max(w.toFloat() / bitmap.width, h.toFloat() / bitmap.height)
                val matrix = Matrix()
                matrix.setScale(scale, scale)
                val tempBmp = Bitmap.createBitmap(bitmap, 0, 0, bitmap.width, bitmap.height, matrix, false)
                Bitmap.createBitmap(
                    tempBmp, (tempBmp.width - w) / 2, (tempBmp.height - h) / 2,
                    w, h
                )
            } else {
                bitmap
            }
        }
        return bitmapTemp
    }

    /**
     * 调整 ImageView 的尺寸
     */
    private fun fixViewSize(url: String, iv: ImageView) {
        // With both sizes set, the view gets a fixed px size; otherwise -1 and -2 mean
        // match_parent width and wrap_content height.
        if (imageWidth != 0 && imageHeight != 0) {
            iv.layoutParams = FrameLayout.LayoutParams(imageWidth, imageHeight)
            iv.scaleType = scaleType
        } else {
            iv.layoutParams = FrameLayout.LayoutParams(-1, -2)
        }

        loadImage(url, iv)
    }

    @Synchronized
    private fun getCacheBitmap(url: String): Bitmap? = cachedBitmap[url]

    /**
     * 加载图片
     */
    private fun loadImage(url: String, iv: ImageView) {
        // Both paths post to the view's queue, so the work runs on the UI thread after pending
        // layout, when measuredWidth may be known.
        getCacheBitmap(url)?.also { bitmap ->
            iv.post {
                setBitmap(bitmap = bitmap, iv = iv, adapter = this)
            }
        } ?: run {
            iv.post {
                loadByGlide(iv, url)
            }
        }
    }

    private fun setBitmap(bitmap: Bitmap, iv: ImageView, adapter: ShapedImagePagerAdapter<T>) {
        // A zero dimension would make whRatio and the crop scale divide by zero.
        if (bitmap.height == 0 || bitmap.width == 0) {
            return
        }

        val whRatio = 1.0f * bitmap.width / bitmap.height
        AppLogger.Logger.debug(
            "NewBitmapPagerAdapter",
            "whRatio=$whRatio, ivWidth=${iv.measuredWidth}" +
                    ", bitmap[w=${bitmap.width}, h=${bitmap.height}]"
        )
        // This first crop uses the 200dp default height; when imageHeight is set, it is redone
        // with that height and the first result is discarded.
        var bitmapTemp = adapter.cropBitmap(bitmap, iv.measuredWidth)
        if (adapter.imageHeight != 0) {
            bitmapTemp = adapter.cropBitmap(bitmap, iv.measuredWidth, adapter.imageHeight)
        }
        iv.setImageBitmap(bitmapTemp)
        AppLogger.Logger.debug(
            "NewBitmapPagerAdapter",
            "scaleBitmap[w=${bitmapTemp.width}, h=${bitmapTemp.height}]"
        )
    }

    private fun loadByGlide(it: ImageView, url: String) {
        try {
            // Memory caching is skipped while all disk caching is kept. An
            // IllegalArgumentException from Glide is printed, and the load is dropped.
            Glide.with(it)
                .load(url)
                .apply(RequestOptions().skipMemoryCache(true).diskCacheStrategy(DiskCacheStrategy.ALL))
                .into(it)
        } catch (e: IllegalArgumentException) {
            e.printStackTrace()
        }
    }

    override fun setDataLooped(data: List<T>?) {
        // Setting the flag before delegating makes the following onItemInstantiated calls reload
        // images for the new data.
        this.needToBind = true
        super.setDataLooped(data)
    }

    fun onPageSelected(pos: Int) {}

    override fun createView(dataPos: Int): View {
        val item: T? = try {
            // An index outside getItems yields null, which is still passed on to getUrl as T.
            getItems()[dataPos]
        } catch (e: IndexOutOfBoundsException) {
            null
        }
        val iv = createImageView()
        iv.scaleType = scaleType
        (iv as? ShapeableImageView)?.let {
            val shapeModel = it.shapeAppearanceModel.toBuilder()
            // The radius is applied to all four corners as a px value.
            shapeModel.setAllCorners(CornerFamily.ROUNDED, getRadius().toFloat())
            val shapeAppearanceModel = shapeModel.build()
            it.shapeAppearanceModel = shapeAppearanceModel
        }
        // The fixed id lets onItemInstantiated find this ImageView inside its container later.
        iv.id = R.id.id_lpa_image_view
        @Suppress("UNCHECKED_CAST")
        val url = getUrl(item as T, iv)
        fixViewSize(url, iv)
        // Without a context there is no container, and the bare ImageView is returned.
        val container = context?.run {
            FrameLayout(this)
        }
        container?.layoutParams = ViewGroup.LayoutParams(-1, -2)
        container?.addView(iv)
        return container ?: iv
    }

    override fun onItemInstantiated(view: View, pagePos: Int) {
        if (needToBind) {
            val item: T? = try {
                getItems()[pagePos]
            } catch (e: IndexOutOfBoundsException) {
                null
            }
            // This relies on the view having been built by createView, which assigns this id.
            val iv = view.findViewById<ImageView>(R.id.id_lpa_image_view)!!
            @Suppress("UNCHECKED_CAST")
            val url: String = getUrl(item as T, iv)
            loadImage(url, iv)
            // Example: with four items, binding stops once pagePos reaches 3 or more.
            if (pagePos >= getItems().lastIndex) {
                needToBind = false
            }
            AppLogger.Logger.debug("${ShapedImagePagerAdapter::class.java.simpleName}", "更新了图片， 图片链接：$url")
        }
    }

    /**
     * 创建 ImageView
     */
    protected open fun createImageView(): ImageView = ShapeableImageView(context)

    fun getRadius() = radius

    /**
     * Always true here.
     */
    override fun isCacheEnabled(): Boolean {
        return true
    }
}
