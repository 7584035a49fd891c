/*
 * Builds the list shown on a country search screen from the countries held by InitRepository.
 * filterCountries walks every country, keeps those whose pinyin, abbr or data contain the filter
 * text (ignoring case), and puts each kept country into a TreeSet next to a header entry made from
 * its first pinyin initial.
 */
package com.velvibex.baselibrary.viewmodel

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import com.velvibex.baselibrary.data.repo.InitRepository
import com.velvibex.baselibrary.util.PinyinUtils
import java.util.TreeSet

class CountrySearchViewModel(app: Application) : AndroidViewModel(app) {

    private val initRepository = InitRepository.instance

    /**
     * 获取所有国家列表
     */
    private fun getAllCountries(): TreeSet<Country> {
        return initRepository.getAllCountries()
    }

    /**
     * 过滤国家列表
     */
    fun filterCountries(filter: String = ""): TreeSet<Country> {
        // Ordering and duplicate removal follow Country's own comparison. Whether repeated headers
        // for the same letter collapse into one depends on that comparison.
        val countryList = TreeSet<Country>()
        getAllCountries().forEach {
            //根据filter过滤
            if (filter.isEmpty()
                    || it.pinyin.contains(filter, true)
                    || it.abbr.contains(filter, true)
                    || it.data.contains(filter, true)) {

                val firstLetter = PinyinUtils.getFirstPinyinInitial(it.text)

                // The header entry holds only the letter, with empty second and third values, and
                // its pinyin is also set to that letter.
                countryList.add(Country(firstLetter, "", "").also { country ->
                    country.pinyin = firstLetter
                })
                countryList.add(it)
            }
        }
        return countryList
    }
}
