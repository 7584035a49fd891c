/*
 * Checks InitRepository: the init config fetched from the test backend stays readable through the
 * static getConfig, and getDbList returns the address set in the backend.dbList property before
 * the request. It also checks the country list loaded from the file shipped with the library,
 * which is sorted by pinyin, and the search view model's pinyin filter over it.
 */
package com.velvibex.baselibrary.data.repo;

import static com.velvibex.baselibrary.data.TestBackend.call;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.velvibex.baselibrary.data.TestBackend;
import com.velvibex.baselibrary.data.TestBackend.Result;
import com.velvibex.baselibrary.data.model.http.InitConfigResp;
import com.velvibex.baselibrary.viewmodel.Country;
import com.velvibex.baselibrary.viewmodel.CountrySearchViewModel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class InitRepositoryTest {

    @Test
    public void initConfigIsFetchedAndKept() throws Exception {
        TestBackend.setUp();
        // Set before the request; the same address is expected back from getDbList.
        System.setProperty("backend.dbList", "127.0.0.1:9100");
        Result<InitConfigResp> r = call(cb -> InitRepository.getInstance().requestInitConfig(cb));
        assertNull(r.error);
        InitConfigResp config = InitRepository.getConfig();
        assertEquals(r.resp, config);
        // Index 1 is the second main tab.
        assertEquals("vip", config.getMainTab().get(1).getTagAlias());
        assertTrue(InitRepository.getDbList().iterator().next().equals("127.0.0.1:9100"));
    }

    @Test
    public void countriesComeFromTheShippedFileInPinyinOrder() throws Exception {
        TestBackend.setUp();
        // Copied into an ArrayList so entries can be read by index.
        List<Country> countries = new ArrayList<>(InitRepository.getInstance().getAllCountries());
        Country china = null;
        // Matched on data "86"; if no country matches, china stays null and the next assertion
        // throws a NullPointerException.
        for (Country c : countries) if (c.getData().equals("86")) china = c;
        assertEquals("中国", china.getText());
        assertEquals("ZG", china.getAbbr());
        assertNotNull(china.getIconBmp());
        // The first entry in pinyin order.
        assertEquals("AERJILIYA", countries.get(0).getPinyin());
        assertTrue(countries.size() > 100);

        // the search screen's filter: by pinyin, under a letter header
        List<Country> found = new ArrayList<>(new CountrySearchViewModel(RuntimeEnvironment.getApplication()).filterCountries("zhongguo"));
        // The filtered list mixes letter headers with matches: five items, beginning with the
        // header "Z" and then the matching country.
        assertEquals(5, found.size());
        assertTrue(found.get(0).isHeader());
        assertEquals("Z", found.get(0).getText());
        assertEquals("中国", found.get(1).getText());
    }
}
