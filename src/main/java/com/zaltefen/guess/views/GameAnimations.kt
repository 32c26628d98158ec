/*
 * Plays Lottie animations on a given view through a companion object. The run and coin entry
 * points each choose an image folder, a JSON asset and a repeat count, then pass them to one
 * shared routine. That routine stops whatever is playing, makes the view visible, resets speed,
 * scale and progress, loads the asset and starts it. A listener attached on each play hides the
 * view when playback ends and clears its view animation on cancel.
 */
package com.zaltefen.guess.views

import android.animation.Animator
import android.view.View
import com.airbnb.lottie.LottieAnimationView

class GameAnimations {
    companion object AnimationPlayer {
        fun playRun(animationView: LottieAnimationView) {
            // -1 repeats forever
            playAnimation(animationView, "images_run", "cp_run.json", -1)
        }

        fun playCoin(animationView: LottieAnimationView) {
            // A repeat count of 0 plays the coin once, so its end callback then fires and the
            // listener hides the view.
            playAnimation(animationView, "images_coin", "coin.json", 0)
        }

        private fun playAnimation(animationView: LottieAnimationView,
                                  assetFolder: String,
                                  animationFile: String,
                                  repeatCount: Int) {
            animationView.apply {
                clearAnimation()
                cancelAnimation()
                visibility = View.VISIBLE
                loop(true)
                addAnimatorListener(HideOnEndListener(this))
                speed = 1f
                scale = 1f
                progress = 0f
                setRepeatCount(repeatCount)
                imageAssetsFolder = assetFolder
                setAnimation(animationFile)
                playAnimation()
            }
        }

        private class HideOnEndListener(
                private val view: LottieAnimationView
        ) : Animator.AnimatorListener {
            override fun onAnimationRepeat(animation: Animator) {

            }

            override fun onAnimationEnd(animation: Animator) {
                view.clearAnimation()
                view.visibility = View.GONE
            }

            override fun onAnimationCancel(animation: Animator) {
                view.clearAnimation()
            }

            override fun onAnimationStart(animation: Animator) {

            }
        }
    }
}
