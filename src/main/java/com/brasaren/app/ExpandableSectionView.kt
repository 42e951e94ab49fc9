/*
 * Inflates a header and content layout into itself and reads the title and the starting open state
 * from XML attributes. It keeps one boolean, expanded, which render() turns into the content's
 * visibility and the chevron icon. Each tap on the header flips the boolean and calls render()
 * again.
 */
package com.brasaren.app

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

/**
 * Lenyitható beállítás-szakasz: a fejlécre koppintva elrejti vagy megmutatja a tartalmát. A tartalmat
 * a hívó fújja fel a getContentContainer() alá.
 */
class ExpandableSectionView(context: Context, attrs: AttributeSet?) : LinearLayout(context, attrs) {

    private val content: LinearLayout
    private val expandIcon: ImageView
    private var expanded: Boolean

    init {
        orientation = VERTICAL
        LayoutInflater.from(context).inflate(R.layout.expandable_section, this, true)
        content = findViewById(R.id.sectionContent)
        expandIcon = findViewById(R.id.expandIcon)
        // The TypedArray is read for both attributes and then recycled, so every read of it has to
        // come before recycle().
        val a = context.obtainStyledAttributes(attrs, R.styleable.ExpandableSectionView)
        findViewById<TextView>(R.id.sectionTitle).text = a.getString(R.styleable.ExpandableSectionView_sectionTitle)
        // Attribútum nélkül nyitva indul
        expanded = a.getBoolean(R.styleable.ExpandableSectionView_sectionExpanded, true)
        a.recycle()
        // This first render applies the XML starting state before any tap, so a section declared
        // closed starts hidden.
        render()
        findViewById<View>(R.id.sectionHeader).setOnClickListener {
            expanded = !expanded
            render()
        }
    }

    private fun render() {
        // GONE rather than INVISIBLE, so a collapsed section takes up no space in the surrounding
        // layout.
        content.visibility = if (expanded) View.VISIBLE else View.GONE
        expandIcon.setImageResource(if (expanded) R.drawable.ic_chevron_down_24 else R.drawable.ic_chevron_right_24)
    }

    /**
     * Views added here are hidden and shown together with the section, because render() only
     * toggles this container.
     */
    fun getContentContainer(): ViewGroup = content
}
