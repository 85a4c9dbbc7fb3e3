/*
 * Builds ready-made view animations: splash entrances, a staggered list entrance, scale pops,
 * vertical slides, and height expand and collapse. Every method returns a new animation and starts
 * nothing, so the caller attaches it to a view. Translate distances are raw pixels, while expand
 * converts its space argument from dp with the display density. The context is read only by the
 * AnimationSet constructors and by expand.
 */
package th.co.mirilix.bgm.z_util

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.view.animation.AlphaAnimation
import android.view.animation.Animation
import android.view.animation.AnimationSet
import android.view.animation.DecelerateInterpolator
import android.view.animation.LayoutAnimationController
import android.view.animation.OvershootInterpolator
import android.view.animation.ScaleAnimation
import android.view.animation.Transformation
import android.view.animation.TranslateAnimation

class JAnimation(internal var context: Context){

    /**
     * Fades in over 1000 ms while rising from 1000 px below in 500 ms. The third member holds
     * alpha at 1 from 1000 ms to 1500 ms, which stretches the set to 1.5 s.
     */
    fun animateSplash(): AnimationSet {
        val animation = AnimationSet(context, null)

        var fadeIn : Animation = AlphaAnimation(0f, 1f)
        fadeIn.duration = 1000
        animation.addAnimation(fadeIn)

        var transAnimation : Animation = TranslateAnimation(0f, 0f, 1000f, 0f)
        transAnimation.interpolator = DecelerateInterpolator(4f)
        transAnimation.duration = 500
        animation.addAnimation(transAnimation)

        var fadeOut : Animation = AlphaAnimation(1f, 1f)
        fadeOut.startOffset = 1000
        fadeOut.duration = 500
        animation.addAnimation(fadeOut)

        return animation
    }

    /**
     * Like animateSplash, but the view shrinks from 3x to normal size around its centre with an
     * overshoot. The 1-to-1 alpha member runs on to 2000 ms.
     */
    fun animateSplash2(): AnimationSet {
        val animation = AnimationSet(context, null)

        var fadeIn : Animation = AlphaAnimation(0f, 1f)
        fadeIn.duration = 1000
        animation.addAnimation(fadeIn)

        var scaleAnimation = ScaleAnimation(3f, 1f, 3f, 1f, Animation.RELATIVE_TO_SELF, .5f, Animation.RELATIVE_TO_SELF, .5f)
        scaleAnimation.duration = 1000
        scaleAnimation.interpolator = OvershootInterpolator()
        animation.addAnimation(scaleAnimation)

        var fadeOut : Animation = AlphaAnimation(1f, 1f)
        fadeOut.startOffset = 1000
        fadeOut.duration = 1000
        animation.addAnimation(fadeOut)

        return animation
    }

    /**
     * Each child fades in and rises 500 px over 300 ms. The 0.25 delay starts each next child 0.25
     * × 300 = 75 ms after the previous one.
     */
    fun animateRecyclerView(): LayoutAnimationController {

        var alphaAnimate : Animation = AlphaAnimation(0f, 1f)
        alphaAnimate.duration = 300
        alphaAnimate.fillAfter = true

        var translateAnimate : Animation = TranslateAnimation(0f, 0f, 500f, 0f)
        translateAnimate.interpolator = DecelerateInterpolator(4f)
        translateAnimate.duration = 300

        var animationSet = AnimationSet(true)
        animationSet.addAnimation(alphaAnimate)
        animationSet.addAnimation(translateAnimate)

        return LayoutAnimationController(animationSet, 0.25f)
    }

    /**
     * Grows from nothing to full size around the centre. The overshoot briefly passes 1x before
     * settling.
     */
    fun animateBubbleIn(): ScaleAnimation {

        val animation = ScaleAnimation(0f, 1f, 0f, 1f, Animation.RELATIVE_TO_SELF, .5f, Animation.RELATIVE_TO_SELF, .5f)
        animation.duration = 400
        animation.interpolator = OvershootInterpolator()

        return animation
    }

    /**
     * Starts at 1.2x and settles to 1x, a pulse for a view that is already shown.
     */
    fun animateBubble(): ScaleAnimation {

        val animation = ScaleAnimation(1.2f, 1f, 1.2f, 1f, Animation.RELATIVE_TO_SELF, .5f, Animation.RELATIVE_TO_SELF, .5f)
        animation.duration = 400
        animation.interpolator = OvershootInterpolator()

        return animation
    }

    /**
     * Shrinks from 1.2x to nothing around the centre. Without fillAfter the view snaps back when
     * it ends unless the caller hides it.
     */
    fun animateBubbleOut(): ScaleAnimation {

        val animation = ScaleAnimation(1.2f, 0f, 1.2f, 0f, Animation.RELATIVE_TO_SELF, .5f, Animation.RELATIVE_TO_SELF, .5f)
        animation.duration = 400
        animation.interpolator = OvershootInterpolator()

        return animation
    }

    fun animationFragmentSlideUp():TranslateAnimation{
        var animation : TranslateAnimation= TranslateAnimation(0f, 0f, 600f, 0f)
        animation.interpolator = DecelerateInterpolator(4f)
        animation.duration = 1000
        return animation
    }

    fun animationBarSlideUp():TranslateAnimation{
        var animation  = TranslateAnimation(0f, 0f, 200f, 0f)
        animation.interpolator = DecelerateInterpolator(4f)
        animation.duration = 400
        return animation
    }

    /**
     * Mirror of animationBarSlideUp: it moves the view 200 px down from its place. As with the
     * other slides, the end position is not kept unless the caller sets fillAfter or moves the
     * view.
     */
    fun animationBarSlideDown():TranslateAnimation{
        var animation  = TranslateAnimation(0f, 0f, 0f, 200f)
        animation.interpolator = DecelerateInterpolator(4f)
        animation.duration = 400
        return animation
    }

    /**
     * The view must already have layout params, because the height is written into them on every
     * frame. The target is space dp in pixels: space 100 at density 2.0 gives 200 px. The height
     * grows as target × time, and at time 1 it becomes WRAP_CONTENT, so the view ends at its
     * content height.
     */
    fun expand(v: View, space: Int): Animation {
        v.measure(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        v.visibility = View.VISIBLE
        val targetHeight = (space * context.getResources().getDisplayMetrics().density).toInt()
        v.layoutParams.height = 1

        val a: Animation = object : Animation() {
            override fun applyTransformation(interpolatedTime: Float, t: Transformation) {
                v.layoutParams.height = if (interpolatedTime == 1f) ViewGroup.LayoutParams.WRAP_CONTENT else (targetHeight * interpolatedTime).toInt()
                v.requestLayout()
            }

            override fun willChangeBounds(): Boolean {
                return true
            }

        }
        a.duration = 350
        return a
    }

    /**
     * initialHeight is read when the animation is built, so the view must already be measured; an
     * unmeasured view gives 0. At time 0.5 a 300 px view is 150 px tall. At time 1 it turns GONE,
     * and the shrunken height stays in its layout params.
     */
    fun collapse(v: View): Animation {
        val initialHeight = v.measuredHeight
        val a: Animation = object : Animation() {
            override fun applyTransformation(interpolatedTime: Float, t: Transformation) {
                if (interpolatedTime == 1f) {
                    v.visibility = View.GONE
                } else {
                    v.layoutParams.height = initialHeight - (initialHeight * interpolatedTime).toInt()
                    v.requestLayout()
                }
            }

            override fun willChangeBounds(): Boolean {
                return true
            }
        }
        a.duration = 350
        return a
    }


}
