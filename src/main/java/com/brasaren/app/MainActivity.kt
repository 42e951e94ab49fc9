/*
 * Serves as the signed-in home screen. Users without a session are sent to LoginActivity; everyone
 * else gets a drawer and a set of menu cards, each shown only when its permission is granted. On
 * creation it also checks in the background whether the app is enabled and, only if so, whether a
 * newer build exists, showing a dialog for either case. The unread badge is refreshed from three
 * triggers that all call refreshNotificationBadge: every onResume, a 45-second main-thread polling
 * loop that runs between onResume and onPause, and a broadcast from BrasarenMessagingService.
 * Because onCreate can return before binding and drawer are set, later lifecycle methods check
 * isInitialized before touching them.
 */
package com.brasaren.app

import android.content.BroadcastReceiver
import android.content.Intent
import android.content.IntentFilter
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import androidx.activity.enableEdgeToEdge
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.app.AppCompatDelegate
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import androidx.drawerlayout.widget.DrawerLayout
import androidx.lifecycle.lifecycleScope
import com.brasaren.app.databinding.ActivityMainBinding
import com.brasaren.app.push.BrasarenMessagingService
import com.google.android.material.navigation.NavigationView
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class MainActivity : AppCompatActivity() {
    private lateinit var binding: ActivityMainBinding
    private lateinit var drawer: DrawerLayout
    /**
     * True while a polling loop is scheduled. startPolling sets it, stopPolling clears it, and the
     * posted runnable stops rescheduling itself once it reads false.
     */
    private var isPolling = false
    /**
     * Handler on the main looper, so polled badge refreshes start on the UI thread. stopPolling
     * drops every pending message on it in one call.
     */
    private val pollingHandler = Handler(Looper.getMainLooper())
    /**
     * A single instance is kept so that unregisterNotificationReceiver removes the same object
     * that registerNotificationReceiver added.
     */
    private val notificationReceiver = NotificationBroadcastReceiver()
    
    companion object {
        // Used both as the delay before the first polled refresh and as the gap between later
        // ones.
        private const val POLLING_INTERVAL_MS = 45000L // 45 mp
    }
    
    // Notification permission launcher (Android 13+)
    private val notificationPermissionLauncher = registerForActivityResult(
        ActivityResultContracts.RequestPermission()
    ) { isGranted ->
        if (isGranted) {
            // The result is only logged. The launcher is created as a field initializer because
            // registerForActivityResult must be called before the activity reaches the started
            // state.
            android.util.Log.d("MainActivity", "Notification permission engedélyezve")
        } else {
            android.util.Log.w("MainActivity", "Notification permission elutasítva")
        }
    }

    /**
     * The login check runs first. The status and update checks are launched before inflation but
     * complete asynchronously. Receiver registration comes last, after binding exists for the
     * badge code it triggers.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Ensure user is logged in
        if (!Auth.isLoggedIn(this)) {
            // NEW_TASK with CLEAR_TASK replaces the whole task, so Back cannot return here. The
            // early return leaves binding, drawer and the receiver unset, which onResume,
            // onBackPressed and unregisterNotificationReceiver each tolerate.
            startActivity(Intent(this, LoginActivity::class.java).apply { addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK) })
            return
        }

        // Ellenőrizzük az app engedélyezettségét
        checkAppPermission()

        // Edge-to-edge support
        enableEdgeToEdge()
        
        // Apply theme preference before inflating views
        applyThemePreference()
        
        binding = ActivityMainBinding.inflate(layoutInflater)
        setContentView(binding.root)
        
        // Apply window insets to header navigation bar
        ViewCompat.setOnApplyWindowInsetsListener(binding.headerBar) { v, insets ->
            val systemBars = insets.getInsets(WindowInsetsCompat.Type.systemBars())
            // Top padding: status bar + 8
            val topPadding = systemBars.top + 8
            // Padding is in pixels: a 63 px status bar gives the header 71 px of top padding, and
            // its left, right and bottom padding stay as they were.
            v.setPadding(
                v.paddingLeft,
                topPadding,
                v.paddingRight,
                v.paddingBottom
            )
            // The insets are returned unconsumed, so they still reach the header's child views.
            insets
        }
        
        // Apply window insets to the content container
        ViewCompat.setOnApplyWindowInsetsListener(binding.contentContainer) { v, insets ->
            val systemBars = insets.getInsets(WindowInsetsCompat.Type.systemBars())
            // Bottom padding: navigation bar
            val bottomPadding = systemBars.bottom
            // Only the bottom padding changes, so the content ends above the navigation bar; a 48
            // px bar gives 48 px of padding.
            v.setPadding(
                v.paddingLeft,
                v.paddingTop,
                v.paddingRight,
                bottomPadding
            )
            insets
        }

        // The drawer is kept in a field because onBackPressed also needs it.
        drawer = findViewById(R.id.drawerLayout)
        val navView: NavigationView = findViewById(R.id.navView)

        binding.btnMenu.setOnClickListener { drawer.open() }
        // Settings and logout start screens, and other item ids do nothing. The drawer closes for
        // every item, and returning true marks the selection as handled.
        navView.setNavigationItemSelectedListener { item ->
            when (item.itemId) {
                R.id.nav_settings -> startActivity(Intent(this, SettingsActivity::class.java))
                R.id.nav_logout -> {
                    // The coroutine is tied to this activity's lifecycle. The login screen opens
                    // only after UserRepository.logout returns, and the cleared task then removes
                    // this screen.
                    lifecycleScope.launch {
                        com.brasaren.app.network.UserRepository.logout(this@MainActivity)
                        val i = Intent(this@MainActivity, LoginActivity::class.java)
                        i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)
                        startActivity(i)
                    }
                }
            }
            // Runs immediately, while the logout coroutine may still be pending.
            drawer.close()
            true
        }

        // Header user
        val displayName = Auth.getDisplayName(this)
        // ifBlank turns a whitespace-only name into an empty string, and a blank name hides the
        // view entirely.
        binding.headerUserName.text = displayName.ifBlank { "" }
        binding.headerUserName.visibility = if (displayName.isBlank()) android.view.View.GONE else android.view.View.VISIBLE
        
        // Verzió számok beállítása
        try {
            // The version label comes from the installed package, for example "v2.0" for
            // versionName 2.0.
            val packageInfo = packageManager.getPackageInfo(packageName, 0)
            val versionName = packageInfo.versionName
            val navHeaderView = navView.getHeaderView(0)
            val navHeaderVersion = navHeaderView.findViewById<android.widget.TextView>(R.id.navHeaderVersion)
            navHeaderVersion.text = "v$versionName"
        } catch (e: Exception) {
            // If the package lookup or the label update throws, the header shows a fixed version
            // string instead.
            val navHeaderView = navView.getHeaderView(0)
            val navHeaderVersion = navHeaderView.findViewById<android.widget.TextView>(R.id.navHeaderVersion)
            navHeaderVersion.text = "v1.22"
        }

        // Notifications button
        binding.btnNotif.setOnClickListener {
            startActivity(Intent(this, NotificationsActivity::class.java))
        }

        // Card click handlers
        setupMenuCards()
        
        // Request notification permission
        requestNotificationPermission()
        
        // Regisztráljuk broadcast receiver-t
        registerNotificationReceiver()
    }
    
    /**
     * All four cards use the same child ids for icon, title and description. Each lookup is
     * therefore made on its card view rather than on the activity, which would return the first
     * match only.
     */
    private fun setupMenuCards() {
        // Időkapu foglalások
        val cardTimePortal = findViewById<com.google.android.material.card.MaterialCardView>(R.id.cardTimePortalBookings)
        cardTimePortal.findViewById<android.widget.ImageView>(R.id.cardIcon).setImageResource(R.drawable.ic_calendar_24)
        cardTimePortal.findViewById<android.widget.TextView>(R.id.cardTitle).text = "Időkapu foglalások"
        cardTimePortal.findViewById<android.widget.TextView>(R.id.cardDescription).text = "Időkapu foglalások kezelése és megtekintése"
        // Csak azoknak, akik hozzáférnek
        val canAccessBookings = Auth.hasPermission(this, "android.bookings.access")
        // A card without the permission is GONE. It takes no space and cannot be tapped, even
        // though its click listener is still set below.
        cardTimePortal.visibility = if (canAccessBookings) android.view.View.VISIBLE else android.view.View.GONE
        cardTimePortal.setOnClickListener {
            startActivity(Intent(this, TimePortalBookingsActivity::class.java))
        }
        
        // Dobozok kezelése
        val cardBox = findViewById<com.google.android.material.card.MaterialCardView>(R.id.cardBoxManagement)
        cardBox.findViewById<android.widget.ImageView>(R.id.cardIcon).setImageResource(R.drawable.ic_box_24)
        cardBox.findViewById<android.widget.TextView>(R.id.cardTitle).text = "Dobozok kezelése"
        cardBox.findViewById<android.widget.TextView>(R.id.cardDescription).text = "Dobozok nyilvántartása és kezelése"
        val canAccessBoxes = Auth.hasPermission(this, "android.boxes.access")
        cardBox.visibility = if (canAccessBoxes) android.view.View.VISIBLE else android.view.View.GONE
        cardBox.setOnClickListener {
            startActivity(Intent(this, BoxManagementActivity::class.java))
        }
        
        // Leltár
        val cardInventory = findViewById<com.google.android.material.card.MaterialCardView>(R.id.cardInventory)
        cardInventory.findViewById<android.widget.ImageView>(R.id.cardIcon).setImageResource(R.drawable.ic_inventory_24)
        cardInventory.findViewById<android.widget.TextView>(R.id.cardTitle).text = "Leltár"
        cardInventory.findViewById<android.widget.TextView>(R.id.cardDescription).text = "Leltár készítése és megtekintése"
        // Either the view or the edit permission is enough to show the inventory card.
        val canViewInventory = Auth.hasPermission(this, "android.inventory.view") || Auth.hasPermission(this, "android.inventory.edit")
        cardInventory.visibility = if (canViewInventory) android.view.View.VISIBLE else android.view.View.GONE
        cardInventory.setOnClickListener {
            startActivity(Intent(this, InventoryActivity::class.java))
        }
        
        // Kellékanyag leltár
        val cardSupplyInventory = findViewById<com.google.android.material.card.MaterialCardView>(R.id.cardSupplyInventory)
        // Kellékanyag leltár ikon (lábnyomok monokróm)
        cardSupplyInventory.findViewById<android.widget.ImageView>(R.id.cardIcon).setImageResource(R.drawable.ic_paw_monochrome)
        cardSupplyInventory.findViewById<android.widget.TextView>(R.id.cardTitle).text = "Kellékanyag leltár"
        cardSupplyInventory.findViewById<android.widget.TextView>(R.id.cardDescription).text = "Kellékanyag leltár kezelése"
        val canAccessSupplyInventory = Auth.hasPermission(this, "android.supply_inventory.access")
        cardSupplyInventory.visibility = if (canAccessSupplyInventory) android.view.View.VISIBLE else android.view.View.GONE
        cardSupplyInventory.setOnClickListener {
            startActivity(Intent(this, SupplyInventoryActivity::class.java))
        }
    }

    override fun onResume() {
        super.onResume()
        // This is false after the early return in onCreate, and then nothing here runs. Otherwise
        // the name is re-read in case it changed while the screen was away, for example after a
        // visit to Settings.
        if (::binding.isInitialized) {
            val displayName = Auth.getDisplayName(this)
            binding.headerUserName.text = displayName.ifBlank { "" }
            binding.headerUserName.visibility = if (displayName.isBlank()) android.view.View.GONE else android.view.View.VISIBLE
            // refreshNotificationBadge() már ellenőrzi a binding inicializálását
            refreshNotificationBadge()
            // Does nothing if a loop is already running, so repeated resumes never stack loops.
            startPolling()
        }
    }

    /**
     * Stopping here, and starting again in onResume, means the server is polled only while this
     * screen is in the foreground.
     */
    override fun onPause() {
        super.onPause()
        // Polling leállítása, amikor a Activity nem aktív
        stopPolling()
    }

    override fun onDestroy() {
        super.onDestroy()
        // BroadcastReceiver regisztráció eltávolítása
        unregisterNotificationReceiver()
        // Kilépéskor csak akkor töröljük az auth adatokat, ha nincs auto-login
        if (isFinishing && !LoginPrefs.isAutoLoginEnabled(this)) {
            // isFinishing is false when the activity is destroyed only for a configuration change,
            // so auth data survives rotation. It is also kept whenever auto-login is enabled.
            Auth.clearAuth(this)
        }
    }
    
    /**
     * Maps each stored ThemePrefs mode to the matching AppCompat night mode. The setting is
     * global, so it applies to every AppCompat activity in the process.
     */
    private fun applyThemePreference() {
        when (ThemePrefs.getMode(this)) {
            ThemePrefs.Mode.SYSTEM -> AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM)
            ThemePrefs.Mode.LIGHT -> AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_NO)
            ThemePrefs.Mode.DARK -> AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_YES)
        }
    }
    
    /**
     * Below API 33 nothing happens, since no runtime grant is needed. Otherwise there are three
     * cases: an existing grant is only logged; after an earlier refusal, an explanatory dialog
     * comes first and its positive button launches the request; in every other case the request is
     * launched directly.
     */
    private fun requestNotificationPermission() {
        // Notification permission (Android 13+)
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.TIRAMISU) {
            if (androidx.core.content.ContextCompat.checkSelfPermission(
                    this,
                    android.Manifest.permission.POST_NOTIFICATIONS
                ) == android.content.pm.PackageManager.PERMISSION_GRANTED
            ) {
                // Permission already granted
                android.util.Log.d("MainActivity", "Notification permission már megadva")
            } else if (shouldShowRequestPermissionRationale(android.Manifest.permission.POST_NOTIFICATIONS)) {
                // Show rationale
                androidx.appcompat.app.AlertDialog.Builder(this)
                    .setTitle("Értesítések engedélyezése")
                    .setMessage("Az alkalmazás értesítéseket küld fontos információkról. Kérjük, engedélyezd az értesítéseket!")
                    .setPositiveButton("Engedélyezem") { _, _ ->
                        notificationPermissionLauncher.launch(android.Manifest.permission.POST_NOTIFICATIONS)
                    }
                    .setNegativeButton("Most nem") { dialog, _ ->
                        dialog.dismiss()
                    }
                    .show()
            } else {
                // Request permission directly
                notificationPermissionLauncher.launch(android.Manifest.permission.POST_NOTIFICATIONS)
            }
        }
    }
    
    /**
     * An exception from the status call is only logged, and the update check is then skipped as
     * well.
     */
    private fun checkAppPermission() {
        lifecycleScope.launch {
            try {
                val appStatus = com.brasaren.app.network.AppStatusRepository.checkAppStatus()
                if (!appStatus.enabled) {
                    // The dialog cannot be cancelled, so its only exit is OK, which finishes every
                    // activity in this task's affinity.
                    runOnUiThread {
                        androidx.appcompat.app.AlertDialog.Builder(this@MainActivity)
                            .setTitle("Alkalmazás letiltva")
                            .setMessage(appStatus.message)
                            .setPositiveButton("OK") { _, _ ->
                                finishAffinity() // Bezárja az összes Activity-t
                            }
                            .setCancelable(false)
                            .show()
                    }
                    // Ends the coroutine so that a disabled app never reaches the update check.
                    return@launch
                }
                
                // Ha az app engedélyezett, ellenőrizzük a verziót
                checkForUpdate()
            } catch (e: Exception) {
                android.util.Log.w("MainActivity", "Nem sikerült ellenőrizni az alkalmazás állapotát: ${e.message}")
            }
        }
    }
    
    /**
     * The network call runs on the IO dispatcher, and the result is handled back on the lifecycle
     * scope's main thread.
     */
    private fun checkForUpdate() {
        lifecycleScope.launch {
            try {
                val latest = withContext(kotlinx.coroutines.Dispatchers.IO) {
                    com.brasaren.app.network.UpdateRepository.checkLatest(BuildConfig.BASE_URL, BuildConfig.API_APP_LATEST)
                }
                // A null result, a response that is not ok, or a report that no build exists all
                // end the check silently.
                if (latest != null && latest.ok && latest.exists) {
                    // The update dialog appears only when the server's versionCode is strictly
                    // greater than the installed one; a missing versionCode counts as 0 and never
                    // triggers it.
                    val currentVersionCode = com.brasaren.app.update.UpdateManager.installedVersionCode(this@MainActivity)
                    val latestVersionCode = latest.versionCode ?: 0
                    // With an installed code of 21, a server code of 22 shows the dialog, while 21
                    // or 20 show nothing.
                    if (latestVersionCode > currentVersionCode) {
                        // Új verzió elérhető
                        val packageInfo = packageManager.getPackageInfo(packageName, 0)
                        val currentVersion = packageInfo.versionName
                        // A missing server version name is shown with a fixed fallback word
                        // instead of null.
                        val latestVersion = latest.versionName ?: "ismeretlen"
                        
                        runOnUiThread {
                            androidx.appcompat.app.AlertDialog.Builder(this@MainActivity)
                                .setTitle("Frissítés elérhető")
                                .setMessage("Új verzió érhető el: $latestVersion\n\nJelenlegi verzió: $currentVersion\n\nA frissítéshez lépj a Beállítások menübe, vagy indítsd újra az alkalmazást.")
                                .setPositiveButton("Beállítások") { _, _ ->
                                    val intent = Intent(this@MainActivity, SettingsActivity::class.java)
                                    startActivity(intent)
                                }
                                .setNegativeButton("Később", null)
                                .show()
                        }
                    }
                }
            } catch (e: Exception) {
                android.util.Log.w("MainActivity", "Nem sikerült ellenőrizni a verziót: ${e.message}")
            }
        }
    }
    
    /**
     * Used by onResume, the polling loop and the broadcast receiver. The guard covers calls that
     * arrive before binding is set.
     */
    private fun refreshNotificationBadge() {
        // Ellenőrizzük, hogy a binding már inicializálva van-e
        if (!::binding.isInitialized) {
            android.util.Log.w("MainActivity", "Badge frissítés kihagyása: binding nincs inicializálva")
            return
        }
        android.util.Log.d("MainActivity", "Badge frissítése...")
        lifecycleScope.launch {
            // Any Throwable from the request, including a network failure, becomes a count of 0,
            // so errors hide the badge rather than keeping an old number.
            val count = try {
                val resp = withContext(kotlinx.coroutines.Dispatchers.IO) {
                    com.brasaren.app.network.NotificationsRepository.unreadCount()
                }
                resp.count
            } catch (t: Throwable) {
                android.util.Log.e("MainActivity", "Hiba a badge lekérdezésekor: ${t.message}")
                0
            }
            android.util.Log.d("MainActivity", "Olvasatlan értesítések száma: $count")
            val badge = binding.badgeNotif
            // Only a positive count is shown: 3 displays "3", while 0 or any negative value hides
            // the badge.
            if (count > 0) {
                badge.text = count.toString()
                badge.visibility = android.view.View.VISIBLE
                android.util.Log.d("MainActivity", "Badge megjelenítve: $count")
            } else {
                badge.visibility = android.view.View.GONE
                android.util.Log.d("MainActivity", "Badge elrejtve (nincs értesítés)")
            }
        }
    }
    
    /**
     * The badge was already refreshed in onResume, so the first polled refresh waits one full
     * interval.
     */
    private fun startPolling() {
        if (isPolling) {
            android.util.Log.d("MainActivity", "Polling már fut, átugrás")
            return
        }
        isPolling = true
        android.util.Log.d("MainActivity", "Polling elindítva (${POLLING_INTERVAL_MS}ms)")
        
        val pollingRunnable = object : Runnable {
            override fun run() {
                // Checked on every tick, so a stop between ticks ends the loop even if a message
                // was already queued.
                if (isPolling && ::binding.isInitialized) {
                    android.util.Log.d("MainActivity", "Polling: badge frissítése...")
                    refreshNotificationBadge()
                    // The runnable re-posts itself, giving one refresh every 45 seconds for as
                    // long as polling stays on.
                    pollingHandler.postDelayed(this, POLLING_INTERVAL_MS)
                }
            }
        }
        // Első frissítés 45 mp múlva, majd 45 mp-enként
        pollingHandler.postDelayed(pollingRunnable, POLLING_INTERVAL_MS)
    }
    
    private fun stopPolling() {
        isPolling = false
        // A null token removes all callbacks and messages on this handler, including the pending
        // polling runnable.
        pollingHandler.removeCallbacksAndMessages(null)
    }
    
    /**
     * Registered once in onCreate and removed in onDestroy, so broadcasts update the badge even
     * while polling is paused.
     */
    private fun registerNotificationReceiver() {
        val filter = IntentFilter(BrasarenMessagingService.ACTION_NOTIFICATION_RECEIVED)
        // Android 13+ (API 33+) esetén export flag szükséges
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            // RECEIVER_NOT_EXPORTED keeps this receiver from getting broadcasts sent by other
            // apps.
            registerReceiver(notificationReceiver, filter, android.content.Context.RECEIVER_NOT_EXPORTED)
        } else {
            registerReceiver(notificationReceiver, filter)
        }
        android.util.Log.d("MainActivity", "NotificationReceiver regisztrálva")
    }
    
    private fun unregisterNotificationReceiver() {
        try {
            // The catch covers the case where onCreate returned early and the receiver was never
            // registered.
            unregisterReceiver(notificationReceiver)
        } catch (e: IllegalArgumentException) {
            // Már nincs regisztrálva
        }
    }
    
    /**
     * An inner class so it can call refreshNotificationBadge on this activity. onReceive runs on
     * the main thread, and the refresh moves its own network call to IO.
     */
    inner class NotificationBroadcastReceiver : BroadcastReceiver() {
        override fun onReceive(context: android.content.Context?, intent: Intent?) {
            android.util.Log.d("MainActivity", "Broadcast fogadva: ${intent?.action}")
            if (intent?.action == BrasarenMessagingService.ACTION_NOTIFICATION_RECEIVED) {
                android.util.Log.d("MainActivity", "Push értesítés érkezett, badge frissítése...")
                // Badge frissítése azonnal
                refreshNotificationBadge()
            }
        }
    }

    @Suppress("DEPRECATION")
    @Deprecated("Deprecated in Java")
    override fun onBackPressed() {
        // The drawer may be unset after the early return in onCreate; an open drawer is closed
        // first, and only a closed one lets Back leave the screen.
        if (::drawer.isInitialized && drawer.isOpen) drawer.close() else super.onBackPressed()
    }
}
