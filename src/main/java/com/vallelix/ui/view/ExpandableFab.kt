/*
 * Wraps a floating action menu whose behavior follows the state property. Assigning a state runs
 * setNewState, which closes any open menu and drops the old buttons and listeners. It then either
 * fades the widget out, shows one icon that reports its action to selectionListener, or shows a
 * plus icon that toggles a list of mini buttons built from the actions. Opening, closing and
 * toggling are ignored unless the state is MULTIPLE. An optional sibling layout, named by a styled
 * attribute and looked up on attach, fades its translucent background in and out alongside the
 * menu through two animators created at that point.
 */
package com.vallelix.ui.view

import android.animation.Animator
import android.animation.ValueAnimator
import android.content.Context
import android.content.res.ColorStateList
import android.graphics.Color
import android.util.AttributeSet
import android.view.View
import com.github.clans.fab.FloatingActionButton
import com.github.clans.fab.FloatingActionMenu
import com.vallelix.extensions.fadeIn
import com.vallelix.extensions.fadeOut
import com.vallelix.extensions.getColorCompat
import com.vallelix.extensions.getDrawableCompat
import com.vallelix.extensions.setTintCompat
import com.vallelix.extensions.setVisible
import com.vallelix.util.NetworkColors
import nl.vallelix.facilicom.R
import nl.vallelix.vallelix.R.styleable

/**
 * A widget that has several states:
 * - [FabState.SINGLE] state displays a standard FAB button
 * - [FabState.MULTIPLE] state displays a button with an + icon, which opens a menu with a list
 * of several more buttons
 * - [FabState.NONE] state should make the button disappear
 *
 * Note: to be able to set the optional background to appear as the button is expanding set its id to [shadowLayoutRef]
 */
class ExpandableFab : FloatingActionMenu {

    /**
     * The initializer writes the backing field directly, so setNewState is not run for the default
     * state. The setter runs setNewState before storing the value, so close(false) there still
     * sees the previous state and collapses a menu that was MULTIPLE.
     */
    var state: FabState = FabState.SINGLE(FabAction.DEFAULT)
        set(value) {
            setNewState(value)
            field = value
        }
    var selectionListener: ((FabAction) -> Unit)? = null
    private var shadowLayout: View? = null
    private var shadowLayoutRef: Int? = null
    /**
     * These are created only in initBackgroundAnimation, so open and close check isInitialized
     * before starting them.
     */
    private lateinit var showShadowLayoutAnimator: ValueAnimator
    private lateinit var hideShadowLayoutAnimator: ValueAnimator

    /**
     * Colors come from the NetworkColors singleton, with the same toolbar background for normal
     * and pressed. This constructor reads no attributes, so no shadow layout is ever set up
     * through it.
     */
    constructor(context: Context) : super(context) {
        val toolbarBgColor = NetworkColors.getInstance().toolbarBgColor
        val toolbarFgColor = NetworkColors.getInstance().toolbarFgColor
        menuButtonColorNormal = toolbarBgColor
        menuButtonColorPressed = toolbarBgColor
        menuIconView.imageTintList = ColorStateList.valueOf(toolbarFgColor)
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        val toolbarBgColor = NetworkColors.getInstance().toolbarBgColor
        val toolbarFgColor = NetworkColors.getInstance().toolbarFgColor
        menuButtonColorNormal = toolbarBgColor
        menuButtonColorPressed = toolbarBgColor
        menuIconView.imageTintList = ColorStateList.valueOf(toolbarFgColor)
        resolveAttrs(attrs)
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    ) {
        val toolbarBgColor = NetworkColors.getInstance().toolbarBgColor
        val toolbarFgColor = NetworkColors.getInstance().toolbarFgColor
        menuButtonColorNormal = toolbarBgColor
        menuButtonColorPressed = toolbarBgColor
        menuIconView.imageTintList = ColorStateList.valueOf(toolbarFgColor)
        resolveAttrs(attrs)
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        shadowLayoutRef?.let {
            // The lookup searches only the parent's view tree; if nothing matches, shadowLayout
            // stays null and no animators are built.
            shadowLayout = (parent as View).findViewById(it)
            initBackgroundAnimation()
        }
    }

    override fun open(animate: Boolean) {
        if (state is FabState.MULTIPLE) {
            super.open(animate)
            if (::showShadowLayoutAnimator.isInitialized) {
                showShadowLayoutAnimator.start()
            }

            // a click on the expanded menu area closes it again
            setOnClickListener {
                close(true)
            }
        }
    }

    override fun close(animate: Boolean) {
        if (state is FabState.MULTIPLE) {
            setOnClickListener(null)
            // Setting a click listener makes the view clickable, so clearing the listener alone
            // would leave the area still taking touches.
            isClickable = false

            super.close(animate)
            if (::hideShadowLayoutAnimator.isInitialized) {
                hideShadowLayoutAnimator.start()
            }
        }
    }

    private fun initBackgroundAnimation() {
        shadowLayout?.let { layout ->
            layout.setVisible(false)
            // Only the alpha is animated, while the color's own red, green and blue stay fixed, so
            // the layout fades from fully transparent up to the resource's alpha and back down.
            val backgroundColor = context.getColorCompat(R.color.black_40)
            val backgroundColorAlpha = Color.alpha(backgroundColor)
            val red = Color.red(backgroundColor)
            val green = Color.green(backgroundColor)
            val blue = Color.blue(backgroundColor)

            showShadowLayoutAnimator = ValueAnimator.ofInt(0, backgroundColorAlpha)
            showShadowLayoutAnimator.duration = ANIMATION_DURATION_MS
            showShadowLayoutAnimator.addUpdateListener { animation ->
                layout.setBackgroundColor(
                    Color.argb(
                        animation.animatedValue as Int,
                        red,
                        green,
                        blue
                    )
                )
            }
            showShadowLayoutAnimator.addListener(object : Animator.AnimatorListener {
                // The layout becomes visible as the fade-in starts and is hidden only after the
                // fade-out ends, so it stays shown for the whole transition.
                override fun onAnimationStart(animation: Animator) {
                    layout.setVisible(true)
                }

                override fun onAnimationEnd(animation: Animator) {}
                override fun onAnimationCancel(animation: Animator) {}
                override fun onAnimationRepeat(animation: Animator) {}
            })

            hideShadowLayoutAnimator = ValueAnimator.ofInt(backgroundColorAlpha, 0)
            hideShadowLayoutAnimator.duration = ANIMATION_DURATION_MS
            hideShadowLayoutAnimator.addUpdateListener { animation ->
                layout.setBackgroundColor(
                    Color.argb(
                        animation.animatedValue as Int,
                        red,
                        green,
                        blue
                    )
                )
            }
            hideShadowLayoutAnimator.addListener(object : Animator.AnimatorListener {
                override fun onAnimationStart(animation: Animator) {}
                override fun onAnimationEnd(animation: Animator) {
                    layout.setVisible(false)
                }

                override fun onAnimationCancel(animation: Animator) {}
                override fun onAnimationRepeat(animation: Animator) {}
            })
        }
    }

    /**
     * In SINGLE and NONE states the menu never expands; there the menu button reports its action
     * or has no listener at all.
     */
    override fun toggle(animated: Boolean) {
        if (state is FabState.MULTIPLE) {
            super.toggle(animated)
        }
    }

    // reads the id of the optional shadow layout; -1 means none was set
    private fun resolveAttrs(attrs: AttributeSet?) = context.obtainStyledAttributes(
        attrs,
        styleable.ExpandableFab,
        0,
        0
    ).apply {
        shadowLayoutRef =
            getResourceId(styleable.ExpandableFab_expandableShadowLayout, -1).let {
                if (it == -1) null else it
            }
        // The styled attributes are recycled once the id is read, and nothing else is taken from
        // them.
        recycle()
    }

    private fun setNewState(newState: FabState) {
        close(false)
        removeAllMenuButtons()
        setOnMenuButtonClickListener(null)
        when (newState) {
            is FabState.NONE -> fadeOut()
            is FabState.SINGLE -> {
                // Tinting has to follow setImageResource, because that call replaces the drawable
                // the tint is applied to.
                menuIconView.setImageResource(newState.action.icon)
                menuIconView.drawable.setTintCompat(context.getColorCompat(R.color.white))
                setOnMenuButtonClickListener { selectionListener?.invoke(newState.action) }
                fadeIn()
            }
            is FabState.MULTIPLE -> {
                menuIconView.setImageResource(R.drawable.fab_add)
                setOnMenuButtonClickListener { toggle(true) }
                // Each action becomes a mini button, added in list order; an empty list leaves the
                // plus button with nothing to expand.
                newState.actions
                    .map(this::mapActionToFab)
                    .forEach(this::addMenuButton)
                menuIconView.drawable.setTintCompat(context.getColorCompat(R.color.white))
                fadeIn()
            }
        }
    }

    private fun mapActionToFab(action: FabAction): FloatingActionButton {
        // Actions without a label resource, such as DEFAULT and ADD, get an empty label text.
        val label = action.label?.let { context.getString(it) } ?: ""
        val fab = buildFab(label, action.icon)
        fab.setOnClickListener { selectionListener?.invoke(action) }
        return fab
    }

    private fun buildFab(label: String, icon: Int): FloatingActionButton =
        FloatingActionButton(context).apply {
            labelText = label
            // If getDrawableCompat returns null, no image is set on the button.
            context.getDrawableCompat(icon)?.let {
                it.setTintCompat(context.getColorCompat(R.color.grey_icon))
                setImageDrawable(it)
            }
            buttonSize = FloatingActionButton.SIZE_MINI
            colorNormal = context.getColorCompat(R.color.white)
            colorPressed = context.getColorCompat(R.color.white)
            colorRipple = context.getColorCompat(R.color.ripple_generic)
        }

    companion object {
        /**
         * The show and hide animators of the shadow layout both use this duration.
         */
        private const val ANIMATION_DURATION_MS = 300L
    }
}
