package com.velvibex.huicheng.box.settings

import android.os.Bundle
import android.view.View
import androidx.core.widget.doAfterTextChanged
import androidx.fragment.app.viewModels
import androidx.recyclerview.widget.LinearLayoutManager
import com.velvibex.baselibrary.viewmodel.CountrySearchViewModel
import com.velvibex.huicheng.box.adapter.CountryListAdapter
import com.velvibex.huicheng.box.databinding.FragmentSelectCountryBinding

/** Country picker: typing filters by pinyin, abbreviation or code; a row returns "country_code". */
class SelectCountryFragment : BaseFragment<FragmentSelectCountryBinding>() {

    private val countrySearchViewModel by viewModels<CountrySearchViewModel>()

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val adapter = CountryListAdapter(countrySearchViewModel)
        binding.countryListview.layoutManager = LinearLayoutManager(context)
        binding.countryListview.adapter = adapter
        adapter.setList(countrySearchViewModel.filterCountries())
        binding.search.doAfterTextChanged {
            adapter.setList(countrySearchViewModel.filterCountries(it.toString().trim()))
        }
    }
}
