// Stand-in for BaseRecyclerViewAdapterHelper 2.x (com.chad.library), which no registry here serves:
// a RecyclerView adapter that inflates one row layout, binds each item through convert() and hands
// clicks on a row's child views to one listener.
package com.chad.library.adapter.base

import android.content.Context
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

abstract class BaseQuickAdapter<T, K : BaseViewHolder>(private val layoutResId: Int) :
    RecyclerView.Adapter<K>() {

    interface OnItemChildClickListener {
        fun onItemChildClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int)
    }

    protected lateinit var mContext: Context
    var data: List<T> = ArrayList()
    internal var childClickListener: OnItemChildClickListener? = null
    private var animate = false
    private var firstOnly = true
    private var lastAnimated = -1

    protected abstract fun convert(helper: K?, item: T?)

    fun setNewData(data: List<T>?) {
        this.data = data ?: ArrayList()
        lastAnimated = -1
        notifyDataSetChanged()
    }

    fun openLoadAnimation() {
        animate = true
    }

    fun isFirstOnly(firstOnly: Boolean) {
        this.firstOnly = firstOnly
    }

    fun setOnItemChildClickListener(listener: OnItemChildClickListener) {
        childClickListener = listener
    }

    /**
     * Counts only data rows; the library's adapter also counts its header, footer, empty and
     * load-more views, which this stub lacks.
     */
    override fun getItemCount() = data.size

    override fun onAttachedToRecyclerView(recyclerView: RecyclerView) {
        mContext = recyclerView.context
    }

    @Suppress("UNCHECKED_CAST")
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): K =
        BaseViewHolder(LayoutInflater.from(mContext).inflate(layoutResId, parent, false), this) as K

    override fun onBindViewHolder(holder: K, position: Int) {
        convert(holder, data[position])
        // Rows fade in as they are bound: only the first time each, unless isFirstOnly(false).
        if (animate && (!firstOnly || position > lastAnimated)) {
            holder.itemView.alpha = 0f
            holder.itemView.animate().alpha(1f).duration = 300
            lastAnimated = maxOf(lastAnimated, position)
        }
    }
}

open class BaseViewHolder(view: View, private val adapter: BaseQuickAdapter<*, *>) :
    RecyclerView.ViewHolder(view) {

    fun setText(viewId: Int, value: CharSequence?) =
        apply { itemView.findViewById<TextView>(viewId).text = value }

    fun setTextColor(viewId: Int, color: Int) =
        apply { itemView.findViewById<TextView>(viewId).setTextColor(color) }

    fun addOnClickListener(viewId: Int) = apply {
        itemView.findViewById<View>(viewId).setOnClickListener {
            adapter.childClickListener?.onItemChildClick(adapter, it, adapterPosition)
        }
    }
}
