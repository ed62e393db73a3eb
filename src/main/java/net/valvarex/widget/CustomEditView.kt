/*
 * A numeric input widget that shows either one EditText or a row of single-character cells
 * separated by flexible spacers, chosen by layoutMode. Styling comes from XML attributes in
 * applyAttributes or later from updateStyle, and both end in rebuildCells, which throws away the
 * old cells and builds new ones from the current fields. In multi-cell mode a text watcher moves
 * focus forward after each typed character. Key and focus listeners share the cellEmpty flag so
 * that backspace can clear the current cell or step back. After every text change the listener
 * gets the joined text of all cells and its length.
 */
package net.valvarex.widget

import android.content.Context
import android.content.res.TypedArray
import android.graphics.Color
import android.os.Build
import android.text.Editable
import android.text.InputFilter
import android.text.InputType
import android.text.TextWatcher
import android.util.AttributeSet
import android.view.Gravity
import android.view.KeyEvent
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.LinearLayout
import kotlin.jvm.JvmOverloads
import unnamed.ViewUtils
import unnamed.setTypeface

class CustomEditView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyle: Int = 0
) : LinearLayout(context, attrs, defStyle) {

    // 私有属性
    private var textColor: Int = Color.BLACK      // 设置 EditText 中的文本颜色
    /**
     * Applied through EditText.textSize, so it is read as sp; 0 leaves the EditText's own default,
     * and this size is put back whenever a cell becomes empty.
     */
    private var textSize: Int = 16                // 设置 EditText 中的字体大小
    /**
     * Applied only while a cell holds text; 0 keeps whatever size the cell already has.
     */
    private var selectedTextSize: Int = 16                // 设置选中 EditText 中的字体大小
    /**
     * Applied only to the single field of layoutMode 0.
     */
    private var hintTextColor: Int = Color.GRAY   // 设置 EditText 中提示文本的颜色
    /**
     * Shown only in the single field of layoutMode 0.
     */
    private var hint: String = ""                  // 设置 EditText 的提示文本
    /**
     * Height of every cell and of every spacer between cells.
     */
    private var cellHeight: Int = ViewGroup.LayoutParams.MATCH_PARENT
    /**
     * Width of each cell in multi-cell mode; the single field always uses MATCH_PARENT.
     */
    private var cellWidth: Int = ViewGroup.LayoutParams.MATCH_PARENT
    private var backgroundResId: Int = 0
    /**
     * Applied only on API 29 and higher, and only when non-zero.
     */
    private var cursorDrawableResId: Int = 0
    // 获得焦点时该输入框是否为空
    private var cellEmpty = false
    /**
     * Used only when layoutMode is not 0. handleBackspace indexes cells by this count, so it must
     * not exceed cells.size.
     */
    private var cellCount: Int = 1
    /**
     * Typeface set at creation and whenever a cell empties; null skips the typeface call.
     */
    private var normalFontName: String? = null
    /**
     * Typeface switched in when a cell gets text; null skips the switch.
     */
    private var selectedFontName: String? = null
    /**
     * 0 builds one wide field; any other value builds cellCount single-character cells.
     */
    private var layoutMode: Int = 0
    /**
     * Receives the length and text of all cells joined; it is set only through updateStyle.
     */
    private var textChangeListener: ((Int, String) -> Unit)? = null

    /**
     * Holds only the EditText cells in display order; spacer views are children of the layout but
     * not in this list, so child indices and cell indices differ.
     */
    private val cells: MutableList<EditText> = mutableListOf()

    /**
     * Recomputed on every read by joining the cells in order, e.g. cells "1", "2", "", "" give
     * "12".
     */
    private val joinedText: String
        get() = cells.joinToString("") { it.text.toString() }

    init {
        // 初始化时解析属性
        applyAttributes(context, attrs)
    }
    /**
     * The weight argument is used as the layout width, so the single field gets MATCH_PARENT and
     * each cell in a row gets cellWidth, with cellHeight as the height. With textFilter a cell
     * takes one character and selects its content on focus, so typing replaces the existing digit
     * instead of being blocked by the length filter.
     */
    private fun createCell(weight: Int, textFilter: Boolean = false): EditText {
        return EditText(context).apply {
            setBackgroundResource(backgroundResId)
            gravity = Gravity.CENTER
            inputType = InputType.TYPE_CLASS_NUMBER
            setTextColor(textColor)
            this@CustomEditView.normalFontName?.let { setTypeface(it) }
            if (this@CustomEditView.textSize != 0) {
                this.textSize = this@CustomEditView.textSize.toFloat()
            }
            // The textCursorDrawable setter exists only from API 29, so older devices keep the
            // default cursor.
            if (cursorDrawableResId != 0 && Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                textCursorDrawable = ViewUtils.getDrawable(context, cursorDrawableResId)
            }
            if (textFilter) {
                filters = arrayOf(InputFilter.LengthFilter(1))
                setSelectAllOnFocus(true)
            }
            layoutParams = LayoutParams(weight, cellHeight)
        }
    }

    private fun applyAttributes(context: Context, attrs: AttributeSet?){
        var ta: TypedArray? = null
        try {
            // Attributes are read only when the view is inflated from XML; otherwise the fields
            // keep their initial values.
            if (attrs!= null){
                ta = context.obtainStyledAttributes(attrs,AttrIds.CustomEditView)
                textColor = ta?.getColor(AttrIds.textColor,textColor) ?: Color.BLACK
                textSize = resolveDimension(ta,AttrIds.textSize,textSize)
                selectedTextSize = resolveDimension(ta,AttrIds.selectedTextSize,selectedTextSize)
                PopupDialogs.log("set_text_size","init=>>textSize=$textSize, textSizeSelect=$selectedTextSize")
                hintTextColor = ta?.getColor(AttrIds.hintTextColor,hintTextColor) ?: Color.GRAY
                // Absent attributes reset hint to an empty string and the font names to null
                // rather than keeping earlier values.
                hint = ta?.getString(AttrIds.CustomEditView_hint) ?: ""
                backgroundResId  = ta?.getResourceId(AttrIds.backgroundResId,0) ?: 0
                cursorDrawableResId = ta?.getResourceId(AttrIds.cursorDrawableResId,0) ?: 0
                cellHeight = ta?.getDimensionPixelOffset(AttrIds.cellHeight,cellHeight) ?: cellHeight
                cellWidth = ta?.getDimensionPixelOffset(AttrIds.cellWidth,cellWidth) ?: cellWidth
                cellCount = ta?.getInt(AttrIds.cellCount,cellCount) ?: cellCount
                normalFontName = ta?.getString(AttrIds.normalFontName)
                selectedFontName = ta?.getString(AttrIds.selectedFontName)
                layoutMode = ta?.getInt(AttrIds.layoutMode, 0) ?: 0
            }
        }finally {
            // Recycled in finally so the TypedArray is returned even if reading an attribute
            // throws.
            ta?.recycle()
        }

        // Runs whether or not attrs was given, so a view made in code still gets its cells.
        rebuildCells()
    }

    /**
     * Reads a pixel size with -1 marking an absent attribute; a present value passes through
     * ViewUtils.convertDimension, otherwise default comes back unchanged, e.g. a missing textSize
     * keeps 16.
     */
    fun resolveDimension(ta: TypedArray?,attrIndex:Int,default: Int): Int{
        val dimension = ta?.getDimensionPixelSize(attrIndex,-1) ?: -1
        return if (dimension != -1) ViewUtils.convertDimension(context,dimension) else default
    }

    /**
     * Must run after the fields change, because createCell and the listeners read them at build
     * time. Clearing cells and removing all children first keeps repeated calls from updateStyle
     * from stacking old cells; any typed text is lost.
     */
    private fun rebuildCells() {
        cells.clear()
        orientation = HORIZONTAL
        setBackgroundColor(Color.TRANSPARENT)
        removeAllViews()
        // 模式是0时只有一个输入框
        if (layoutMode == 0){
            val cell = createCell(LayoutParams.MATCH_PARENT)
            cell.hint = hint
            cell.setHintTextColor(hintTextColor)
            setWatcher(cell)
            cells.add(cell)
            addView(cell)
        } else{
            for (i in 0 until cellCount){
                val cell = createCell(cellWidth,true)
                setWatcher(cell)
                setKeyListener(cell)
                setOnFocusChange(cell)
                cells.add(cell)
                addView(cell)
                // Spacers go only between cells: with cellCount 4 the row is cell, spacer, cell,
                // spacer, cell, spacer, cell, and the weight-1 spacers share the leftover width
                // evenly.
                if (i in 0 until (cellCount - 1)){
                    val space = View(context).apply {
                        layoutParams = LayoutParams(0,cellHeight).apply {
                            weight = 1f
                        }
                    }
                    addView(space)
                }
            }
        }
    }

    /**
     * Moves focus from the focused cell to the next one only when the focused cell has text and is
     * not the last; the last cell keeps focus.
     */
    private fun advanceFocus() {
        for (i in cells.indices) {
            if (cells[i].isFocused) {
                if (i < cells.size - 1) {
                    val text = cells[i].text.toString()
                    if (text.isEmpty()) return
                    cells[i + 1].requestFocus()
                }
            }
        }
    }

    /**
     * Finds the focused cell among the first cellCount, defaulting to index 0 when none is
     * focused. Past the first cell it moves focus back, first clearing the current cell when
     * cellEmpty is false and it still has text: focus on index 2 holding "5" with cellEmpty false
     * clears it and focuses index 1, while an index 2 that was empty on focus only gives up focus.
     * On the first cell it just clears the text.
     */
    private fun handleBackspace() {
        val currentIndex = (0 until cellCount).find { cells[it].isFocused } ?: 0
        val currentEdit = cells[currentIndex]
        if (currentIndex > 0) {
            val prevEdit = cells[currentIndex - 1]
            if (!cellEmpty){
                if (currentEdit.text.isNotEmpty()){
                    currentEdit.setText("")
                }
                prevEdit.requestFocus()
            }else{
                prevEdit.requestFocus()
            }
        } else {
            currentEdit.setText("")
        }
    }

    private fun setKeyListener(editText: EditText) {
        // Reacts on key release; returning false leaves the event unconsumed, so the EditText's
        // own delete handling still runs.
        editText.setOnKeyListener { _, keyCode, event ->
            if (keyCode == KeyEvent.KEYCODE_DEL && event.action == KeyEvent.ACTION_UP) {
                handleBackspace()
            }
            false
        }
    }

    private fun setOnFocusChange(editText: EditText) {
        // Records on focus whether the cell was empty, which handleBackspace reads later; the
        // watcher sets it to false once text is typed.
        editText.setOnFocusChangeListener { _, hasFocus ->
            if (hasFocus){
                cellEmpty = editText.text.toString() == ""
            }
        }
    }

    private fun setWatcher(editText: EditText) {
        editText.addTextChangedListener(object : TextWatcher {
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

            // Switches the cell between the selected and normal font and size depending on whether
            // it now holds text, and advances focus only after a non-empty change, so clearing a
            // cell never moves focus.
            override fun afterTextChanged(s: Editable?) {
                if (s != null && s.isNotEmpty()){
                    selectedFontName?.let { editText.setTypeface(it) }
                    if (selectedTextSize!=0){
                        editText.textSize = selectedTextSize.toFloat()
                        PopupDialogs.log("set_text_size","textSizeSelect=$selectedTextSize")
                    }

                    advanceFocus()
                    cellEmpty = false
                }else{
                    normalFontName?.let { editText.setTypeface(it) }
                    if (textSize!=0){
                        editText.textSize = textSize.toFloat()
                        PopupDialogs.log("set_text_size","textSize=$textSize")
                    }
                }
                // Fires after every change in any cell, emptying included, e.g. cells "3", "", "",
                // "" report (1, "3").
                val text = joinedText
                textChangeListener?.invoke(text.length,text)
            }
        })
    }

    /**
     * Only non-null arguments replace current values, so nothing can be reset to null here and
     * omitted settings stay as they are. The rebuild at the end applies everything at once and
     * discards the current cells and their text.
     */
    fun updateStyle(
        textColor: Int? = null,
        textSize: Int? = null,
        selectedTextSize: Int? = null,
        hintTextColor: Int? = null,
        hint: String? = null,
        cursorDrawableResId: Int? = null,
        backgroundResId: Int? = null,
        cellHeight: Int? = null,
        cellWidth: Int? = null,
        cellCount: Int? = null,
        normalFontName: String? = null,
        selectedFontName: String? = null,
        layoutMode: Int? = null,
        textChangeListener: ((Int, String) -> Unit)? = null
    ) {
        textColor?.let { this.textColor = it }
        textSize?.let { this.textSize = it }
        selectedTextSize?.let { this.selectedTextSize = it }
        hintTextColor?.let { this.hintTextColor = it }
        hint?.let { this.hint = it }
        cursorDrawableResId?.let { this.cursorDrawableResId = it }
        backgroundResId?.let { this.backgroundResId = it }
        cellHeight?.let { this.cellHeight = it }
        cellWidth?.let { this.cellWidth = it }
        cellCount?.let { this.cellCount = it }
        normalFontName?.let { this.normalFontName = it }
        selectedFontName?.let { this.selectedFontName = it }
        layoutMode?.let { this.layoutMode = it }
        textChangeListener?.let { this.textChangeListener = it }
        rebuildCells()
    }
}
