package com.velvibex.baselibrary.data.remote

import android.app.Application
import android.os.Looper
import com.velvibex.baselibrary.FakeNodeServer
import com.velvibex.baselibrary.data.model.tcp.FlowControlResp
import com.velvibex.baselibrary.data.repo.InitRepository
import com.velvibex.baselibrary.net.tcp.TcpCallback
import com.velvibex.baselibrary.net.tcp.TcpException
import com.velvibex.baselibrary.util.AppConfig
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Assert.fail
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.Shadows.shadowOf

/** Flow control against the node servers of the synced list, over TCP on 127.0.0.1. */
// a plain Application: these tests set up what the VPN side needs themselves
@Config(application = Application::class)
@RunWith(RobolectricTestRunner::class)
class NodeServerRemoteDataSourceTest {

    @Before
    fun setUp() {
        AppConfig.buildModule = "hc_box"
        InitRepository.ConfigHolder.dbServerIpSet().clear()
    }

    private fun requestFlowControl(vararg servers: String): Any {
        InitRepository.ConfigHolder.dbServerIpSet().apply { clear(); addAll(servers) }
        var result: Any? = null
        NodeServerRemoteDataSource().requestFlowControl(1, object : TcpCallback<FlowControlResp> {
            override fun onResponse(resp: FlowControlResp) {
                result = resp
            }

            override fun onFailure(e: TcpException) {
                result = e
            }
        })
        repeat(1000) {
            shadowOf(Looper.getMainLooper()).idle()
            result?.let { return it }
            Thread.sleep(10)
        }
        fail("no answer")
        return Unit
    }

    @Test
    fun unreachableServersEndInTheNetworkError() {
        val e = requestFlowControl(FakeNodeServer.deadAddress(), FakeNodeServer.deadAddress()) as TcpException
        assertEquals("灰名单流量控制：网络错误", e.message)
        assertEquals("参数校验异常：服务器列表为空", (requestFlowControl() as TcpException).message)
    }

    @Test
    fun failsOverToTheNextServer() {
        FakeNodeServer { "next_update_period=42" }.use { live ->
            val resp = requestFlowControl(FakeNodeServer.deadAddress(), live.address) as FlowControlResp
            assertEquals(42, resp.nextUpdatePeriod)
            assertEquals("cmd=flow_control;platform=4;appType=4;userId=-1;vipType=1;hasFlow=1", live.requests.poll())
        }
    }

    @Test
    fun anAnswerThatDoesNotParseFailsWithoutTryingTheNextServer() {
        FakeNodeServer { "busy" }.use { bad ->
            FakeNodeServer { "next_update_period=42" }.use { live ->
                val e = requestFlowControl(bad.address, live.address) as TcpException
                assertEquals(TcpException.CODE_BAD_RESPONSE, e.code)
                assertTrue(live.requests.isEmpty())
            }
        }
    }
}
