package com.cyvivio.app

import android.widget.ViewAnimator
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.annotation.RealObject
import org.robolectric.shadows.ShadowViewAnimator

/**
 * The host's part of ViewAnimator as a device does it: on a device showNext/showPrevious of an
 * animator without children (the market-live header's and the market tab's ViewFlippers flip
 * before any child is added) leave it as it is, where Robolectric's shadow divides by the child
 * count and throws.
 */
@Implements(ViewAnimator::class)
class DeviceViewAnimator : ShadowViewAnimator() {
    @RealObject
    private lateinit var animator: ViewAnimator

    @Implementation
    override fun showNext() {
        if (animator.childCount > 0) super.showNext()
    }

    @Implementation
    override fun showPrevious() {
        if (animator.childCount > 0) super.showPrevious()
    }
}
