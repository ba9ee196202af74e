/*
 * Binds each XpModel to an item_main row of a BaseQuickAdapter list. The XP value fills both the
 * title and the button text, and the button is registered for child clicks.
 */
package ir.veldetix.googleplaygamesbooster.adapter

import android.support.v4.content.res.ResourcesCompat

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder

import ir.veldetix.googleplaygamesbooster.R
import ir.veldetix.googleplaygamesbooster.adapter.model.XpModel

class AdapterMain : BaseQuickAdapter<XpModel, BaseViewHolder>(R.layout.item_main) {

    override fun convert(helper: BaseViewHolder?, item: XpModel?) {
        helper?.setText(R.id.textItemMainTitle, "to get ${item?.xp} XP touch the button")
            ?.setText(R.id.buttonItemMainShowVideo, "get ${item?.xp} XP")

        // Registering the button id routes its taps to the adapter's item-child click listener.
        helper?.addOnClickListener(R.id.buttonItemMainShowVideo)
        // item must be non-null here. Touched rows get colorAccent and others get
        // colorPrimaryDark, and the colour is set on every bind so a recycled row never keeps an
        // old one.
        if (item!!.touched) {
            helper?.setTextColor(
                R.id.textItemMainTitle,
                ResourcesCompat.getColor(mContext.resources, R.color.colorAccent, null)
            )
        } else {
            helper?.setTextColor(
                R.id.textItemMainTitle,
                ResourcesCompat.getColor(mContext.resources, R.color.colorPrimaryDark, null)
            )
        }
    }
}
