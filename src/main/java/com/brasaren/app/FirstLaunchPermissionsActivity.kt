/*
 * Runs a first-launch screen that asks for camera permission and, on Android 13 and up,
 * notification permission, then hands off to SplashActivity. Two boolean fields hold the grant
 * state. onCreate seeds them from the system, each launcher callback or request path overwrites
 * one, and each change ends in updatePermissionStatus, which redraws the status text and sets
 * whether the continue button is enabled. Continue and skip both end in continueToApp, which saves
 * the first-launch flags and replaces the task. The launchers are created as field initializers,
 * so they are registered before the activity starts, as the result API requires.
 */
package com.brasaren.app

import android.Manifest
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Build
import android.os.Bundle
import android.widget.Button
import android.widget.TextView
import android.widget.Toast
import androidx.activity.enableEdgeToEdge
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat

class FirstLaunchPermissionsActivity : AppCompatActivity() {
    
    private lateinit var btnContinue: Button
    private lateinit var tvPermissionStatus: TextView
    
    /**
     * After onCreate, only the launcher callbacks write this, and requestNotificationPermission
     * writes only the notification flag.
     */
    private var cameraPermissionGranted = false
    /**
     * Becomes true on devices below Android 13, so there the summary shows the all-granted message
     * once camera alone is granted.
     */
    private var notificationPermissionGranted = false
    
    // Permission request launcher for camera
    private val cameraPermissionLauncher = registerForActivityResult(
        ActivityResultContracts.RequestPermission()
    ) { isGranted ->
        cameraPermissionGranted = isGranted
        if (isGranted) {
            Toast.makeText(this, "Kamera engedély megadva", Toast.LENGTH_SHORT).show()
        } else {
            Toast.makeText(this, "Kamera engedély szükséges a vonalkód olvasáshoz", Toast.LENGTH_LONG).show()
        }
        // Redrawing here makes a denial disable the continue button again if the camera flag turns
        // false.
        updatePermissionStatus()
    }
    
    // Permission request launcher for notifications (Android 13+)
    private val notificationPermissionLauncher = registerForActivityResult(
        ActivityResultContracts.RequestPermission()
    ) { isGranted ->
        notificationPermissionGranted = isGranted
        if (isGranted) {
            Toast.makeText(this, "Értesítési engedély megadva", Toast.LENGTH_SHORT).show()
        } else {
            Toast.makeText(this, "Értesítési engedély ajánlott a push üzenetekhez", Toast.LENGTH_LONG).show()
        }
        updatePermissionStatus()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        enableEdgeToEdge()
        setContentView(R.layout.activity_first_launch_permissions)
        
        // Set title
        title = "Engedélyek beállítása"
        
        // Initialize views
        btnContinue = findViewById(R.id.btnContinue)
        tvPermissionStatus = findViewById(R.id.tvPermissionStatus)
        
        val btnRequestCamera = findViewById<Button>(R.id.btnRequestCamera)
        val btnRequestNotifications = findViewById<Button>(R.id.btnRequestNotifications)
        val btnSkip = findViewById<Button>(R.id.btnSkip)
        
        // Set click listeners
        btnRequestCamera.setOnClickListener { 
            requestCameraPermission()
        }
        
        btnRequestNotifications.setOnClickListener { 
            requestNotificationPermission()
        }
        
        btnContinue.setOnClickListener { 
            continueToApp()
        }
        
        btnSkip.setOnClickListener {
            skipPermissions()
        }
        
        // Check current permission status
        checkCurrentPermissions()
        // Must run after the views are bound, because updatePermissionStatus writes both lateinit
        // view fields and would throw if they were still unset.
        updatePermissionStatus()
    }
    
    private fun checkCurrentPermissions() {
        // Check camera permission
        cameraPermissionGranted = ContextCompat.checkSelfPermission(
            this,
            Manifest.permission.CAMERA
        ) == PackageManager.PERMISSION_GRANTED
        
        // Check notification permission (Android 13+)
        notificationPermissionGranted = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            ContextCompat.checkSelfPermission(
                this,
                Manifest.permission.POST_NOTIFICATIONS
            ) == PackageManager.PERMISSION_GRANTED
        } else {
            true // Not required before Android 13
        }
    }
    
    private fun requestCameraPermission() {
        // When the flag is already true, a toast is shown instead of starting the launcher, so no
        // system prompt appears.
        if (cameraPermissionGranted) {
            Toast.makeText(this, "Kamera engedély már megadva", Toast.LENGTH_SHORT).show()
        } else {
            cameraPermissionLauncher.launch(Manifest.permission.CAMERA)
        }
    }
    
    private fun requestNotificationPermission() {
        // Below Android 13 there is no runtime notification prompt, so the else branch sets the
        // flag directly and redraws instead of launching.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            if (notificationPermissionGranted) {
                Toast.makeText(this, "Értesítési engedély már megadva", Toast.LENGTH_SHORT).show()
            } else {
                notificationPermissionLauncher.launch(Manifest.permission.POST_NOTIFICATIONS)
            }
        } else {
            Toast.makeText(this, "Ezen az Android verzión automatikusan elérhető", Toast.LENGTH_SHORT).show()
            notificationPermissionGranted = true
            updatePermissionStatus()
        }
    }
    
    private fun updatePermissionStatus() {
        val cameraStatus = if (cameraPermissionGranted) "✓ Megadva" else "❌ Hiányzik"
        val notificationStatus = if (notificationPermissionGranted) "✓ Megadva" else "❌ Hiányzik"
        
        // trimIndent removes the shared indentation. The blank line separates the two status lines
        // from the summary, which shows the all-granted message only when both flags are true.
        val statusText = """
            Kamera engedély: $cameraStatus
            Értesítési engedély: $notificationStatus
            
            ${if (cameraPermissionGranted && notificationPermissionGranted) 
                "Minden engedély rendben! Folytathatod az alkalmazás használatát." 
                else "Néhány engedély még hiányzik. Az alkalmazás korlátozott funkcionalitással működik."}
        """.trimIndent()
        
        // Only the camera flag decides whether continue is enabled. Notification state changes
        // just the text, and skip stays available either way.
        tvPermissionStatus.text = statusText
        
        // Enable continue button if at least camera permission is granted
        btnContinue.isEnabled = cameraPermissionGranted
    }
    
    private fun continueToApp() {
        // Mark permissions requested and first launch as completed
        FirstLaunchPrefs.markPermissionsRequested(this)
        // Both flags are written whether or not any permission was granted. Each write uses apply,
        // so it is committed in memory at once and saved to disk in the background.
        FirstLaunchPrefs.markFirstLaunchCompleted(this)
        
        // Navigate to SplashActivity to continue normal app flow
        val intent = Intent(this, SplashActivity::class.java)
        // CLEAR_TASK together with NEW_TASK removes every activity in the current task, so
        // pressing back from the splash screen cannot return here.
        intent.flags = Intent.FLAG_ACTIVITY_CLEAR_TASK or Intent.FLAG_ACTIVITY_NEW_TASK
        startActivity(intent)
        finish()
    }
    
    private fun skipPermissions() {
        // Skip writes the same flags as continue, which lets the user leave even while the
        // continue button is disabled.
        Toast.makeText(this, "Engedélyeket később is megadhatsz a beállításokban", Toast.LENGTH_LONG).show()
        continueToApp()
    }
}
