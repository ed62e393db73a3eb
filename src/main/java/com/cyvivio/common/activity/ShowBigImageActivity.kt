/*
 * Shows a swipeable full-screen gallery of image URLs taken from the launch bundle, starting at a
 * given index, with an "n/total" counter and a download button. onReadIntent fills imageUrls and
 * currentPosition, and initViews reads both to draw the counter and build the pager. A page
 * callback keeps currentPosition in step, so the counter and download act on the visible image.
 * Each page is a PhotoView loaded by Glide, and tapping it closes the activity with its
 * transition.
 */
package com.cyvivio.common.activity

import android.app.Activity
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.widget.ImageView
import android.widget.TextView

import androidx.core.app.ActivityCompat
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import androidx.viewpager2.widget.ViewPager2.OnPageChangeCallback

import com.cyvivio.app.base.BaseActivity
import com.cyvivio.util.ImageSaver
import com.bumptech.glide.Glide
import com.github.chrisbanes.photoview.PhotoView

import kotlin.math.max

class ShowBigImageActivity : BaseActivity() {
	companion object
	
	private lateinit var vpPhoto: ViewPager2
	private lateinit var ivDownload: ImageView
	private lateinit var tvCount: TextView
	private val imageUrls = mutableListOf<String>()
	private var currentPosition: Int = 0
	private lateinit var imgAdapter: PhotoAdapter
	
	override fun getLayoutResId(): Int = R.layout.activity_show_big_image
	
	
	override fun initViews() {
		vpPhoto = findViewById(R.id.vp_photo)!!
		ivDownload = findViewById(R.id.iv_download)!!
		tvCount = findViewById(R.id.tv_count)!!
		// Saves the image at currentPosition, which the page callback updates on every swipe.
		ivDownload.setOnClickListener { v ->
			ImageSaver.saveImage(this, imageUrls[currentPosition])
		}
		// Both calls read imageUrls and currentPosition, so onReadIntent's values must already be
		// in place.
		updateCounter()
		setupPager()
	}

	
	override fun bindListeners() {
	
	}

	override fun getEnterAnimations(): IntArray {
		return IntArray(0)
	}

	override fun getFinishAnimations(): IntArray {
		return IntArray(0)
	}

	override fun onCreate(savedInstanceState: Bundle?) {
		// Window features must be requested before content is set, so this comes ahead of
		// super.onCreate.
		this.requestWindowFeature(Window.FEATURE_CONTENT_TRANSITIONS)
		super.onCreate(savedInstanceState)
	}

	override fun isTransparentStatus(): Boolean {
		return true
	}
	
	override fun onReadIntent(bundle: Bundle?) {
		bundle?.run {
			// "arg" holds the URL list and "arg_one" the start index, which defaults to 0 when
			// absent.
			getStringArrayList("arg")?.let { imageUrls.addAll(it) }
			currentPosition = getInt("arg_one", 0)
		}
	}
	
	private fun setupPager() {
		imgAdapter = PhotoAdapter(this)
		// ViewPager2 rejects a limit below 1 other than its default constant, so max keeps it at 1
		// for an empty list. With 5 URLs, all 5 pages stay alive.
		vpPhoto.offscreenPageLimit = max(imageUrls.size, 1)
		vpPhoto.registerOnPageChangeCallback(object : OnPageChangeCallback() {
			override fun onPageSelected(position: Int) {
				currentPosition = position
				updateCounter()
			}
		})
		vpPhoto.adapter = imgAdapter
		imgAdapter.setImages(imageUrls)
		vpPhoto.setCurrentItem(currentPosition)
	}
	
	private fun updateCounter() {
		// With currentPosition 0 and three URLs the counter reads "1/3".
		val builder = "${currentPosition + 1}/${imageUrls.size}"
		tvCount.text = builder
	}
	
	class PhotoAdapter(private val activity: Activity) :
		RecyclerView.Adapter<PhotoAdapter.PhotoViewHolder>() {
		private val items = mutableListOf<String>()
		
		override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): PhotoViewHolder {
			val view =
				LayoutInflater.from(parent.context).inflate(R.layout.item_photo, parent, false)
			return PhotoViewHolder(activity, view)
		}
		
		override fun onBindViewHolder(holder: PhotoViewHolder, position: Int) =
			holder.loadImage(items[position])
		
		override fun getItemCount(): Int = items.size
		
		/**
		 * Copies the elements into the adapter's own list, so later changes to the passed list do
		 * not affect paging.
		 */
		fun setImages(list: List<String>) {
			items.clear()
			items.addAll(list)
			notifyItemRangeChanged(0, items.size)
		}
		
		class PhotoViewHolder(private val activity: Activity, itemView: View) :
			RecyclerView.ViewHolder(itemView) {
			/**
			 * The root view of item_photo must be a PhotoView, or this cast throws.
			 */
			private var photoView: PhotoView = itemView as PhotoView
			
			fun loadImage(url: String) {
				// default_banner is shown while the image loads and when the load fails.
				Glide.with(this.photoView).load(url).error(R.mipmap.default_banner).placeholder(R.mipmap.default_banner)
					.into(this.photoView)
				this.photoView.setOnClickListener { ActivityCompat.finishAfterTransition(this.activity) }
			}
		}
	}
}
