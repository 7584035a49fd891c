package com.velvibex.baselibrary.service

import android.app.Activity
import android.app.ActivityManager
import android.app.Application
import android.content.ComponentName
import android.content.Intent
import android.content.pm.ApplicationInfo
import android.content.pm.PackageInfo
import android.os.Looper
import com.velvibex.baselibrary.FakeNodeServer
import com.velvibex.baselibrary.data.model.http.InitConfigResp
import com.velvibex.baselibrary.data.repo.InitRepository
import com.velvibex.baselibrary.jni.Tun2SocksJni
import com.velvibex.baselibrary.net.udp.ReportInfoData
import com.velvibex.baselibrary.service.ServiceMessenger.SERVICE_STATUS_PROXY_START
import com.velvibex.baselibrary.service.ServiceMessenger.SERVICE_STATUS_SERVICE_EXCEPTION
import com.velvibex.baselibrary.service.ServiceMessenger.SERVICE_STATUS_SERVICE_STOP
import com.velvibex.baselibrary.service.ServiceMessenger.SERVICE_STATUS_START
import com.velvibex.baselibrary.service.ServiceMessenger.SERVICE_STATUS_SUCCESS
import com.velvibex.baselibrary.util.AppConfig
import com.velvibex.baselibrary.util.BuildInfo
import java.net.DatagramPacket
import java.net.DatagramSocket
import java.net.InetAddress
import java.time.Duration
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Assert.fail
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ServiceController

/** The VPN service as the app drives it through ServiceMessenger.Main. */
// a plain Application: these tests set up what the VPN side needs themselves
@Config(application = Application::class)
@RunWith(RobolectricTestRunner::class)
class Tp2cnServiceTest {
    private val app: Application = RuntimeEnvironment.getApplication()
    /**
     * A getter, so each use shadows the main looper that is current at that moment.
     */
    private val looper get() = shadowOf(Looper.getMainLooper())
    private lateinit var service: ServiceController<Tp2cnService>
    /**
     * Every status the service reports, in arrival order.
     */
    private val statuses = mutableListOf<Pair<Int, String>>()

    private val callback = object : ServiceMessenger.BindCallback {
        override fun onStatusChanged(status: Int, msg: String) {
            statuses += status to msg
        }

        override fun onTpTimeChanged(time: Int) {}
    }

    @Before
    fun setUp() {
        // Set before the service is created.
        AppConfig.buildModule = "hc_box"
        BuildInfo.setCachedClass(Activity::class.java)
        service = Robolectric.buildService(Tp2cnService::class.java).create()
        bind()
        // the binding pushed the main data an earlier test synced
        InitRepository.ConfigHolder.dbServerIpSet().clear()
    }

    @After
    fun tearDown() {
        AppConfig.debug = false
    }

    private fun bind() {
        // onBind is called directly and the binder is registered with the shadow application, so
        // bindService connects to this service instance.
        val binder = service.get().onBind(Intent(app, Tp2cnService::class.java))
        shadowOf(app).setComponentNameAndServiceForBindService(ComponentName(app, Tp2cnService::class.java), binder)
        ServiceMessenger.Main.bindService(app, callback)
        // Idling delivers the connection and the first status to the callback.
        looper.idle()
    }

    /** What the system does with the start request ServiceMessenger.Main sent. */
    private fun deliverStart() {
        // (Robolectric also lists the bind intents as started)
        service.withIntent(shadowOf(app).allStartedServices.last()).startCommand(0, 1)
    }

    /** Runs the main looper until [take] gives something (replies and answers arrive there). */
    private fun <T> awaitOnMain(what: () -> String, step: Duration = Duration.ZERO, take: () -> T?): T {
        // Up to 500 rounds of advancing the looper by step and sleeping 10 ms: about 5 s of real
        // time, and with a 1 s step up to 500 s of looper time.
        repeat(500) {
            looper.idleFor(step)
            take()?.let { return it }
            Thread.sleep(10)
        }
        fail("no ${what()}")
        // fail always throws, but this throw lets the function type-check with a return type T.
        throw AssertionError()
    }

    private fun awaitStatus(status: Int) = awaitOnMain({ "status $status in $statuses" }) {
        // The first matching pair, so a status reported twice yields its earlier message.
        statuses.firstOrNull { it.first == status }
    }

    private fun connect(apps: List<String>, nodeServer: String) {
        // Only the package list of the app list is filled in.
        val config = InitConfigResp().apply {
            dbServer = InitConfigResp.DbServer().apply {
                tpList = InitConfigResp.TpList().apply { appPackageName = apps }
            }
        }
        ServiceMessenger.Main.syncMainData(
            initConfigResp = config,
            reportInfoData = ReportInfoData().apply { username = "alice" },
            dbServerIpList = setOf(nodeServer)
        )
        // Idling hands the synced data to the service before the start request.
        looper.idle()
        ServiceMessenger.Main.startService(app, ServiceMessenger.StartParams().apply {
            ip = "127.0.0.1"; tcpPort = 1080; udpPort = 7300; username = "alice"; password = "secret"
        })
        deliverStart()
    }

    @Test
    fun boundServiceAnswersStatusAndReceivesMainData() {
        // Binding alone reports one START with an empty message.
        assertEquals(listOf(SERVICE_STATUS_START to ""), statuses)
        val config = InitConfigResp()
        val dead = FakeNodeServer.deadAddress()
        // A node address with nothing behind it, so syncing does not depend on a reachable server.
        ServiceMessenger.Main.syncMainData(debug = true, initConfigResp = config, dbServerIpList = setOf(dead))
        looper.idle()
        assertTrue(AppConfig.debug)
        assertSame(config, InitRepository.ConfigHolder.getConfig())
        assertEquals(setOf(dead), InitRepository.ConfigHolder.dbServerIpSet())
    }

    @Test
    fun connectRunsTheTunnelAndStopEndsIt() {
        // Installed so the tunnel builder's app lookup finds the package.
        shadowOf(app.packageManager).installPackage(PackageInfo().apply {
            packageName = "com.example.game"
            applicationInfo = ApplicationInfo().apply { packageName = "com.example.game" }
        })
        FakeNodeServer { "next_update_period=60" }.use { nodeServer ->
            DatagramSocket(nodeServer.address.substringAfter(":").toInt(), InetAddress.getByName("127.0.0.1")).use { reports ->
                connect(listOf(" com.example.game"), nodeServer.address)
                awaitStatus(SERVICE_STATUS_SUCCESS)
                // START comes twice, once from the binding and once from the start request, before
                // PROXY_START and SUCCESS.
                assertEquals(
                    listOf(SERVICE_STATUS_START, SERVICE_STATUS_START, SERVICE_STATUS_PROXY_START, SERVICE_STATUS_SUCCESS),
                    statuses.map { it.first })
                // the process strategy: everything routed, only the listed app
                val tun = ShadowTunBuilder.lastConfig
                assertEquals(listOf("0.0.0.0/0"), tun.routes.map { it.destination.toString() })
                // The package was passed with a leading space and is allowed without it.
                assertEquals(listOf("com.example.game"), tun.allowedApplications)

                // flow control starts 3 s after the engine
                assertEquals("cmd=flow_control;platform=4;appType=4;userId=-1;vipType=1;hasFlow=3",
                    awaitOnMain({ "flow-control request" }, Duration.ofSeconds(1)) { nodeServer.requests.poll() })

                // a connection the engine reports goes out as a UDP report
                Tun2SocksJni.reportIp("93.184.216.34", 443)
                // The report must arrive within 5 s and fit in 2048 bytes.
                val packet = DatagramPacket(ByteArray(2048), 2048)
                reports.soTimeout = 5000
                reports.receive(packet)
                val report = String(packet.data, 0, packet.length)
                // The report carries the IP, the port and the username given to syncMainData.
                assertTrue(report, report.contains("\"ip\":\"93.184.216.34\"") && report.contains("\"port\":443") && report.contains("alice"))
            }
        }

        // The ActivityManager shadow lists the service as running when stop is sent.
        shadowOf(app.getSystemService(ActivityManager::class.java)).setServices(listOf(
            ActivityManager.RunningServiceInfo().apply { service = ComponentName(app, Tp2cnService::class.java) }))
        ServiceMessenger.Main.stop(app)
        deliverStart()
        assertTrue(shadowOf(service.get()).isStoppedBySelf)
        // No live thread named tun2socks is left.
        assertFalse(Thread.getAllStackTraces().keys.any { it.name == "tun2socks" && it.isAlive })
        // the flow-control polling ended with the tunnel
        assertEquals(Duration.ZERO, looper.nextScheduledTaskTime)
        statuses.clear()
        bind()
        // A fresh binding after stop reports SERVICE_STOP with an empty message.
        assertEquals(listOf(SERVICE_STATUS_SERVICE_STOP to ""), statuses)
    }

    @Test
    fun domainRoutesLimitedToListedAppsLeaveOutTheSelfExclusion() {
        shadowOf(app.packageManager).installPackage(PackageInfo().apply {
            packageName = "com.example.game"
            applicationInfo = ApplicationInfo().apply { packageName = "com.example.game" }
        })
        val config = InitConfigResp().apply {
            dbServer = InitConfigResp.DbServer().apply {
                tpList = InitConfigResp.TpList().apply { appPackageName = listOf("com.example.game") }
            }
        }
        // Builder is an inner class of VpnService, so it is built from the created service.
        val builder = service.get().Builder()
        // The strategy fills the builder directly, without going through the start request.
        DomainAndProcessVpnStrategy(MainProgressData(false, config, false, null, null), emptyList()).setup(builder)
        builder.establish()
        assertEquals(listOf("com.example.game"), ShadowTunBuilder.lastConfig.allowedApplications)
        assertEquals(listOf("198.18.0.0/15"), ShadowTunBuilder.lastConfig.routes.map { it.destination.toString() })
    }

    @Test
    fun failedSetupIsReportedWithItsMessage() {
        // The package is not installed, so the app lookup fails during setup.
        connect(listOf("com.example.missing"), FakeNodeServer.deadAddress())
        awaitStatus(SERVICE_STATUS_SERVICE_EXCEPTION)
        val (_, msg) = statuses.last()
        // The exception status carries the package name in its message.
        assertTrue(msg, msg.contains("com.example.missing"))
    }
}
