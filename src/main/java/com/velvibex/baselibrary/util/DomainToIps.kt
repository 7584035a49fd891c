/*
 * Resolves lists of host entries to IP strings in two ways. The first uses the system resolver on
 * "host:port" entries and re-appends the port to each address. The second uses a DnsManager bound
 * to one given DNS server. Both toIps overloads start one coroutine per entry inside runBlocking,
 * wait for all with awaitAll, and merge the results into a LinkedHashSet, so duplicates collapse
 * and input order is kept. The second overload sends each usable entry to getIpsFromDomain, which
 * appends failed lookups to the caller's timeOutDomains list. Both calls block the calling thread
 * until every lookup ends.
 */
package com.velvibex.baselibrary.util

import com.qiniu.android.dns.DnsManager
import com.qiniu.android.dns.f_2
import com.qiniu.android.dns.local.c_2
import java.net.InetAddress
import java.util.concurrent.Executors
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.asCoroutineDispatcher
import kotlinx.coroutines.async
import kotlinx.coroutines.awaitAll
import kotlinx.coroutines.runBlocking

/**
* 功能描述: 将域名集合里的域名，去进行域名与IP的映射,得到映射后的IP列表<br>
* 注意：因为这里需要调用DNS，所以请耗时操作<br>
*/
object DomainToIps {

     fun toIps(domainList:List<String>):Set<String>{
        val set: MutableSet<String> = LinkedHashSet()
        runBlocking {
            // 每一项的格式为 域名:端口
            val deferreds = domainList.map {
              GlobalScope.async{
                  // Only the first two parts of the split are used: "a.com:443" gives host "a.com"
                  // and port "443", and each resolved address becomes "address:443".
                  val domain=it.split(":")[0]
                  val port=it.split(":")[1]
                  try {
                      InetAddress.getAllByName(domain).map { "${it.hostAddress}:${port}"  }
                  } catch (ex: Throwable) {
                      ex.logWarn()
                      listOf<String>()
                  }
              }
            }
            deferreds.awaitAll().forEach {
                set.addAll(it )
            }
        }
        return set
    }

    /**
     * 获取域名的Api的IP地址
     * @param dnsServer 自定义DNS的服务器IP地址<br>
     * @param list 需要获取的域名的集合<br>
     * @param  timeOutDomains 返回查询失败的域名集合<br>
     * @return 返回域名IP的结果集<br>
     */
    fun toIps(
        dnsServer: String,
        list: List<String>,
        timeOutDomains:  MutableList<String>

    ): List<String> {
        val set: MutableSet<String> = LinkedHashSet()
        val startTime:Long=System.currentTimeMillis()
        if(AppConfig.debug) {
            loge("dnsServer=${dnsServer}")
        }
        runBlocking {
            val resolvers = ArrayList<com.qiniu.android.dns.c_2>()
            resolvers.add(
                c_2(
                    InetAddress.getByName(dnsServer),
                    0.5f,
                    5312
                )
            )
            val mDns=DnsManager(f_2.c, resolvers.toTypedArray())
            //设置线程池大小
               val service=  Executors.newFixedThreadPool(DeviceUtils.getNumCores()*20)
                //设置返回执行异步结果的调度程序
                val nextList  = service.asCoroutineDispatcher()

            //把循环展开成n个异步处理
            val deferreds = list.map {
            // Each task runs on the fixed pool of twenty threads per core created above, and the
            // pool is closed once all results are merged.
            GlobalScope.async(nextList) {
                // Blank entries, and entries that still contain "*", a space or ";" after
                // trimming, return null and are skipped when merging. Other entries are passed on
                // untrimmed.
                if(it.isNotEmpty()){
                   val trimMo= it.trim()
                    if(trimMo.contains("*")==false
                        &&trimMo.contains(" ")==false
                        && trimMo.contains(";") == false) {

                       return@async getIpsFromDomain(mDns, it, timeOutDomains)
                    }
        }
                return@async null
        }}
            if(AppConfig.debug) {
                // This time is taken before awaitAll, so it covers only starting the tasks.
                loge("modianSize=${list.size} | endTime start=" + (System.currentTimeMillis() - startTime))
            }
            //去处等候所有的异步协成计算结果的出来
        deferreds.awaitAll().forEach {
            if(it!=null)
        set.addAll(it )
        }

            //需要关闭启动的线程池
            nextList.close()

        }

        if(AppConfig.debug) {
            loge("endTime end=" + (System.currentTimeMillis() - startTime))
        }
    // awaitAll returns results in input order, so the list follows the order of the first
    // appearance of each address.
    return set.toList()
}

/**
 * Returns the input unchanged when the part before the first "/" (with text after it) or the whole
 * string passes com.blankj.utilcode.util.v.a. Otherwise it queries dnsManager with the trimmed
 * string.
 */
private fun getIpsFromDomain(
dnsManager: DnsManager,
    url: String,
    timeOutDomains: MutableList<String>
): Set<String>? {

    val startTime:Long=System.currentTimeMillis()
    val set: MutableSet<String> = LinkedHashSet()

    //判断域名是否已经是IP地址，这样无须进行域名转换
    if (url.contains("/") && url.length > url.indexOf("/") + 1
        && com.blankj.utilcode.util.v.a(url.subSequence(0, url.indexOf("/")))
    ) {
        set.add(url!!)
    } else if (com.blankj.utilcode.util.v.a(url)) {
        set.add(url!!)
    } else {
        try {
            val ips = dnsManager.query(url!!.trim())
            set.addAll(ips)
        } catch (ex: java.lang.Exception) {
           loge("url=${url} | $ex")
            // After an exception the untrimmed url is recorded and an empty set is returned, not
            // null.
            timeOutDomains.add(url)
            ex.printStackTrace()
        }
    }
if(AppConfig.debug) {
}
    return set
}
}
