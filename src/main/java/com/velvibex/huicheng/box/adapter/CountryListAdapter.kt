/*
 * Shows a country picker list where header rows carry a letter title and country rows carry a
 * flag, a name and a dialing code, both in one item layout. convertHeader and convert each switch
 * which half of that layout is visible, and set height, focusability and background for their kind
 * of row. Clicking a country row ends the hosting Activity with RESULT_OK and the chosen code
 * under the country_code extra.
 */
package com.velvibex.huicheng.box.adapter

import android.app.Activity
import android.content.Intent
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.blankj.utilcode.util.SizeUtils
import com.velvibex.baselibrary.ui.binding.BindingMultiItemAdapter
import com.velvibex.baselibrary.ui.binding.BindingViewHolder
import com.velvibex.baselibrary.util.setOnFastClickListener
import com.velvibex.baselibrary.viewmodel.Country
import com.velvibex.baselibrary.viewmodel.CountrySearchViewModel
import com.velvibex.huicheng.box.R
import com.velvibex.huicheng.box.databinding.CountryListItemBinding

  class CountryListAdapter(val selectCountryViewModel: CountrySearchViewModel): BindingMultiItemAdapter<Country, CountryListItemBinding>() {

    override fun convertHeader(holder: BindingViewHolder<CountryListItemBinding>, item: Country) {
        holder.itemView.layoutParams = RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, SizeUtils.dp2px(50f))
        holder.binding.letterTitle.visibility = View.VISIBLE
        holder.binding.countryLayout.visibility = View.GONE
        holder.itemView.isFocusable = false
        // Resource 0 clears the background, so header rows show no selector.
        holder.itemView.setBackgroundResource(0)
        holder.binding.letterTitle.text = item.text
    }

    override fun convert(holder: BindingViewHolder<CountryListItemBinding>, item: Country) {
        holder.binding.letterTitle.visibility = View.GONE
        holder.binding.countryLayout.visibility = View.VISIBLE
        holder.binding.countryName.text = item.text
        holder.binding.countryFlag.setImageBitmap(item.iconBmp)
        // A data value of 86 shows as +86.
        holder.binding.countryCode.text = "+" + item.data

        val view = holder.itemView
        view.layoutParams = RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, SizeUtils.dp2px(40f))

        view.isFocusable = true
        view.setBackgroundResource(R.drawable.country_listitem_selector)
        view.setOnFastClickListener {
            val context = view.context
            // Only an Activity context can take a result, so with any other context the click does
            // nothing.
            if (context is Activity) {
                val intent = Intent()
                intent.putExtra("country_code", item.data)
                context.setResult(Activity.RESULT_OK, intent)
                context.finish()
            }
        }
    }
}
